/*
 * Inflates a password layout into an AlertDialog that cannot be cancelled. It fills in the title
 * and the two button labels, attaches the caller's listeners, and shows the dialog at once.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltero.mobile.ofd.lite.R;

public class PasswordDialogs {
    public static Dialog showPasswordDialog(Context context, String positiveText, String title
            , View.OnClickListener okClickListener, String negativeText, View.OnClickListener cancelClickListener) {
        AlertDialog.Builder passwordDialogBuilder = new AlertDialog.Builder(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        View customView = inflater.inflate(R.layout.dialog_password, null);
        TextView tvTitle = (TextView) customView.findViewById(com.mivabex.uiextensions.R.id.tv_title);
        tvTitle.setText(title);
        Button confirmBtn = customView.findViewById(com.mivabex.uiextensions.R.id.confirmBtn);
        confirmBtn.setText(positiveText);
        // These are plain View listeners on buttons inside the layout, not AlertDialog buttons.
        // Tapping them does not close the dialog, so the caller has to dismiss the returned
        // dialog.
        confirmBtn.setOnClickListener(okClickListener);
        Button cancelBtn = customView.findViewById(R.id.cancelBth);
        cancelBtn.setText(negativeText);
        cancelBtn.setOnClickListener(cancelClickListener);
        passwordDialogBuilder.setView(customView);
        // Back presses and taps outside do not close the dialog, so closing depends on the
        // caller's button handling.
        passwordDialogBuilder.setCancelable(false);
        return passwordDialogBuilder.show();
    }
}
