/*
 * Builds a terms-of-use dialog in code: a message and two buttons stacked vertically. Agree calls
 * the listener, when one is set, and then dismisses the dialog. Decline cancels it, which reaches
 * the cancel listener given through the second setListener. A touch outside the dialog does not
 * close it.
 */
package ext.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltero.mobile.ofd.lite.R;

/**
 * The dialog shown at start until the user agrees to the terms of use: agreeing tells the listener
 * and closes it; declining cancels it.
 */
public class StartupDialog extends Dialog {
    /**
     * Null until setListener(Listener) is called; agree still closes the dialog without a
     * listener.
     */
    private Listener mListener;

    public interface Listener {
        void onAgree();
    }

    public StartupDialog(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(context);
        message.setText(R.string.startup_dialog_message);
        content.addView(message);
        Button agree = new Button(context);
        agree.setText(R.string.startup_dialog_agree);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAgree();
                }
                dismiss();
            }
        });
        content.addView(agree);
        Button decline = new Button(context);
        decline.setText(R.string.startup_dialog_decline);
        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled rather than dismissed so that the OnCancelListener runs;
                // dismiss alone would skip it.
                cancel();
            }
        });
        content.addView(decline);
        setContentView(content);
        // The back key can still cancel the dialog; only touches outside it are blocked.
        setCanceledOnTouchOutside(false);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * The overload is chosen by argument type: passing an OnCancelListener here wires up the
     * decline path.
     */
    public void setListener(DialogInterface.OnCancelListener listener) {
        setOnCancelListener(listener);
    }
}
