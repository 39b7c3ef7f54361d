/*
 * Builds and at once shows a modal alert whose title is the encrypted-file string and whose body
 * is the dialog_password layout; button texts and listeners come from the caller.
 */
package app.review.moretools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.mivabex.uiextensions.R;

public class PasswordDialog {

    public static Dialog createPasswordDialog(Context context, String positiveText, DialogInterface.OnClickListener positiveButtonListener, String negativeText, DialogInterface.OnClickListener negativeButtonListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.encrypted_file));
        View passwordView = LayoutInflater.from(context).inflate(R.layout.dialog_password, null);
        builder.setView(passwordView);
        // Back presses and outside taps do not close this dialog.
        builder.setCancelable(false);
        builder.setPositiveButton(positiveText, positiveButtonListener);
        builder.setNegativeButton(negativeText, negativeButtonListener);
        // No reference to the inflated view is kept here, so it can be reached only through the
        // returned Dialog.
        return builder.show();
    }
}
