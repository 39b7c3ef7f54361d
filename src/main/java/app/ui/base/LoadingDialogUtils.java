/*
 * Manages one reusable, transparent loading AlertDialog per instance, with a message line and a
 * progress line. showLoading builds the dialog on first use and shows the same one again on later
 * calls. setMessage and updateProgress write into its text views only once they exist, and dismiss
 * closes the dialog only while it is showing. A DismissListener set through setOnMyDismissListener
 * is called whenever the dialog closes.
 */
package app.ui.base;

import app.common.util.CommonUtils;
import app.logging.LogUtil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltero.mobile.ofd.lite.R;

/**
 * loading Dialog Utils
 */

public class LoadingDialogUtils {
    public AlertDialog dialog;
    public TextView messageText, progressText;

    public DismissListener dismissListener;

    public void setMessage(String message) {
        if (messageText != null) messageText.setText(message);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * When a dialog already exists, its message is reset to the loading string and it is shown
     * again, keeping the cancelable setting it was built with. If that throws, the error is logged
     * and a fresh dialog replaces it.
     */
    public AlertDialog showLoading(final Context context, boolean cancelable) {
        if (dialog != null) {
            try {
                messageText.setText(context.getString(R.string.loading));
                dialog.show();
                return dialog;
            } catch (Exception e) {
                LogUtil.logExceptionToFile(TAG, e);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyTransparentDialog);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        messageText = (TextView) dialogView.findViewById(R.id.loadingContentTV);
        progressText = (TextView) dialogView.findViewById(R.id.progressTV);
        builder.setView(dialogView);
        builder.setCancelable(cancelable);
        dialog = builder.show();

        // A dim amount of 0 leaves the screen behind the dialog undimmed.
        dialog.getWindow().setDimAmount(0f);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The field is read at dismissal time, so a listener set after showing still gets
                // called.
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });

        return dialog;
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * With no known total (zero or negative), the text shows the bytes received so far via
     * formatFileSize. Otherwise it shows a percentage: 512 of 2048 gives 512*100/2048 = 25%. The
     * float product avoids overflowing a long for large sizes, and the cast truncates, so 2047 of
     * 2048 shows 99%.
     */
    public void updateProgress(long currentSize, long totalSize) {
        int progress;
        if (totalSize <= 0) {
            if (progressText != null){
                String sizeText = CommonUtils.formatFileSize(currentSize);
                progressText.setText(sizeText);
            }
        } else {
            progress = (int) (currentSize*100.0f/totalSize);
            if (progressText != null){
                progressText.setText(progress + "%");
            }
        }
    }

    public interface DismissListener {
        public void onDismiss();
    }

    public static String TAG = "MyDialogUtils";

    public void setOnMyDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }


    public void release() {
    }
}
