/*
 * Builds and shows a version-conflict alert. The message comes from a fixed string resource, and
 * the caller supplies the title and the label and action of both buttons.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltero.mobile.ofd.lite.R;

import app.common.ScreenUtils;

public class ConflictDialogs {
    /**
     * Returns the dialog already on screen, so callers can keep it to dismiss later. Buttons set
     * through AlertDialog.Builder close the dialog once their listener has run.
     */
    public static Dialog showConflictDialog(Context context, String title, String positiveText
            , DialogInterface.OnClickListener okClickListener, String negativeText, DialogInterface.OnClickListener cancelClickListener) {
        AlertDialog.Builder conflictDialogBuilder = new AlertDialog.Builder(context);
        conflictDialogBuilder.setTitle(title);
        LinearLayout containerLayout = new LinearLayout(context);
        // The inset is 20dp on the left and right, 10dp on top and none at the bottom. It is
        // converted to pixels so it looks the same on every screen density.
        int padding = ScreenUtils.dpToPx(context, 20);
        containerLayout.setPadding(padding, ScreenUtils.dpToPx(context, 10), padding, 0);
        TextView contentTextView = new TextView(context);
        contentTextView.setText(context.getResources().getString(R.string.doc_version_conflict_info));
        containerLayout.addView(contentTextView);
        conflictDialogBuilder.setView(containerLayout);
        conflictDialogBuilder.setPositiveButton(positiveText, okClickListener);
        conflictDialogBuilder.setNegativeButton(negativeText, cancelClickListener);
        return conflictDialogBuilder.show();
    }

}
