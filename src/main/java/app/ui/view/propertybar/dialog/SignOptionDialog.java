/*
 * Builds a dialog without a title bar entirely in code: a vertical column holding a larger title,
 * a description, a hint line, and a full-width row with cancel- and OK-labelled buttons aligned to
 * its end edge. The constructor creates every view once and keeps it in a final field. Callers
 * fill the texts through setTitle and the view getters, attach their own click handlers to the two
 * buttons, and then call show and dismiss.
 */
package app.ui.view.propertybar.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The dialog that asks what to do with a placed signature: a title, a description, a hint line,
 * and the clear and confirm buttons. The caller sets the texts and the button actions.
 */
public class SignOptionDialog {
    private final Dialog dialog;
    private final TextView titleView;
    private final TextView descriptionView;
    private final TextView hintView;
    private final Button clearButton;
    private final Button confirmButton;

    public SignOptionDialog(Context context) {
        dialog = new Dialog(context);
        // The window feature must be requested before setContentView runs at the end of the
        // constructor, or the platform refuses it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The owner activity is set only when the context really is an Activity; with any other
        // context it stays unset.
        if (context instanceof Activity) {
            dialog.setOwnerActivity((Activity) context);
        }
        // Converts 16 dp to pixels; the cast truncates, so at density 2.625 the padding is 42 px,
        // and at density 2.0 it is 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        // The float overload sizes the text in scaled pixels (sp).
        titleView.setTextSize(18f);
        descriptionView = new TextView(context);
        hintView = new TextView(context);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        clearButton = new Button(context);
        // The labels come from the platform's cancel and OK strings; no click listener is set
        // here, so neither button does anything until a caller adds one.
        clearButton.setText(android.R.string.cancel);
        confirmButton = new Button(context);
        confirmButton.setText(android.R.string.ok);
        buttons.addView(clearButton);
        buttons.addView(confirmButton);
        root.addView(titleView);
        root.addView(descriptionView);
        root.addView(hintView);
        // The row must span the full width, or its END gravity would have no spare space to push
        // the buttons into.
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public TextView getDescriptionView() {
        return descriptionView;
    }

    public TextView getHintView() {
        return hintView;
    }

    public Button getClearButton() {
        return clearButton;
    }

    public Button getConfirmButton() {
        return confirmButton;
    }

    /**
     * This listener runs only when the dialog is cancelled, for example by the back key, and not
     * when dismiss() is called.
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
