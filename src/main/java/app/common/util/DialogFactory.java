/*
 * Builds and shows three styled dialogs over an Activity: a confirm/cancel dialog whose confirm
 * button unlocks after a five-second countdown, the same dialog without the countdown, and an app
 * update prompt. Each method inflates a layout, fills its text views, wires the cancel button to
 * dismiss, blocks cancelling by touching outside, then shows the dialog only if the activity is
 * not finishing. The confirm or update listener comes from the caller and is attached as is, so
 * closing the dialog after a confirm is left to the caller. That is why the first two methods
 * return the Dialog and the update method returns its update button.
 */
package app.common.util;

import app.docfile.localstore.EventTracker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltero.mobile.ofd.lite.R;

public class DialogFactory {


    /**
     * The caller's listener can only run once the countdown has ended, since the confirm button
     * starts disabled and grey and is enabled in onFinish.
     */
    public static Dialog showCountdownDialog(final Activity activity, final String title, final String confirm, String cancel, final String tips, final View.OnClickListener onClickListener) {
        final Dialog dialog = new Dialog(activity, R.style.updateDialog);
        View countDownView = LayoutInflater.from(activity).inflate(R.layout.dialog_normal_dialog, null);
        TextView dialogTitle = (TextView) countDownView.findViewById(com.mivabex.uiextensions.R.id.tv_title);
        dialogTitle.setText(title);
        TextView dialogTips = (TextView) countDownView.findViewById(R.id.tv_tips);
        dialogTips.setText(tips);
        final TextView confirmButton = (TextView) countDownView.findViewById(R.id.tv_confirm);
        TextView cancelButton = (TextView) countDownView.findViewById(R.id.tv_cancel);
        cancelButton.setText(cancel);
        confirmButton.setEnabled(false);
        confirmButton.setTextColor(Color.GRAY);
        dialog.setContentView(countDownView);
        dialog.setCanceledOnTouchOutside(false);
        // Counts down 5000 ms in 1000 ms steps. Each tick prefixes the confirm text with the whole
        // seconds left plus one: 4200 ms left gives 4200/1000 = 4, plus 1, shown as "(5)". The
        // last second, such as 999 ms, therefore shows "(1)" and not "(0)".
        final CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                confirmButton.setText("(" + (millisUntilFinished / 1000 + 1) + ")" + confirm);
            }

            @Override
            public void onFinish() {
                confirmButton.setText(confirm);
                confirmButton.setEnabled(true);
                // Once finished, the button takes a red color resource and starts accepting
                // clicks.
                confirmButton.setTextColor(activity.getResources().getColor(R.color.text_color_red4));
            }
        };
        countDownTimer.start();
        confirmButton.setOnClickListener(onClickListener);
        cancelButton.setOnClickListener(v -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        // The dialog is shown only while the activity is not finishing; otherwise it is returned
        // unshown.
        if (!dialog.isShowing() && activity instanceof Activity && !activity.isFinishing()) {
            dialog.show();
        }
        // Cancelling the timer on every dismissal, whether from the cancel button, the back key or
        // the caller, stops pending ticks from writing to the button of a closed dialog.
        dialog.setOnDismissListener(dialog1 -> {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        });
        return dialog;
    }

    /**
     * Uses the same layout as the countdown dialog, but the confirm button is usable at once and
     * no timer is involved.
     */
    public static Dialog showNormalDialog(final Activity activity, final String title, final String confirm, String cancel, final String tips, final View.OnClickListener onClickListener) {
        Dialog dialog = new Dialog(activity, R.style.updateDialog);
        View countDownView = LayoutInflater.from(activity).inflate(R.layout.dialog_normal_dialog, null);
        TextView dialogTitle = (TextView) countDownView.findViewById(com.mivabex.uiextensions.R.id.tv_title);
        TextView dialogTips = (TextView) countDownView.findViewById(R.id.tv_tips);
        TextView cancelButton = (TextView) countDownView.findViewById(R.id.tv_cancel);
        TextView confirmButton = (TextView) countDownView.findViewById(R.id.tv_confirm);
        dialogTitle.setText(title);
        dialogTips.setText(tips);
        confirmButton.setText(confirm);
        cancelButton.setText(cancel);
        confirmButton.setOnClickListener(onClickListener);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(countDownView);
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing() && activity instanceof Activity && !activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * The title and button text come from string resources and the version is set as given. An
     * empty or null content falls back to a default message string.
     */
    public static Button showUpdateDialog(final Activity activity, final String version, final String content, String type, final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.updateDialog);
        View updateDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_tradepwd_ges_update, null);
        LinearLayout tradepwd_title_ll = (LinearLayout) updateDialogView.findViewById(R.id.tradepwd_title_ll);
        TextView dialogTitle = (TextView) updateDialogView.findViewById(com.mivabex.uiextensions.R.id.tv_title);
        TextView tv_version = (TextView) updateDialogView.findViewById(R.id.message_version);
        TextView tv_content = (TextView) updateDialogView.findViewById(com.mivabex.sdk.R.id.message);
        Button negativeButton = (Button) updateDialogView.findViewById(R.id.negativeButton);
        Button updateButton = (Button) updateDialogView.findViewById(R.id.positiveButton);
        dialogTitle.setText(activity.getResources().getString(R.string.me_update_dialog_title));
        tradepwd_title_ll.setVisibility(View.VISIBLE);
        tv_version.setText(version);
        if (!TextUtils.isEmpty(content)) {
            tv_content.setText(content);
        } else {
            tv_content.setText(activity.getString(R.string.me_update_dialog_content));
        }
        updateButton.setText(activity.getString(R.string.me_update_dialog_button_update));
        updateButton.setOnClickListener(listener);
        // type must not be null, because a switch on a null String throws NullPointerException.
        // "1" hides the negative button and makes the dialog non-cancelable, so the back key
        // cannot close it. "2" lets the negative button dismiss the dialog and record the cancel
        // with EventTracker. Any other value leaves the negative button as inflated, with no
        // listener set here.
        switch (type) {
            case "1":
                negativeButton.setVisibility(View.GONE);
                dialog.setCancelable(false);
                break;
            case "2":
                negativeButton.setText(activity.getString(R.string.cancel_text));
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        EventTracker.trackCancelUpdateClick(activity);
                    }
                });
                break;
        }

        dialog.setContentView(updateDialogView);
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing() && activity instanceof Activity && !activity.isFinishing()) {
            dialog.show();
        }
        // Returns the update button rather than the dialog, so the caller can change the button's
        // text or state but gets no handle here to dismiss the dialog.
        return updateButton;
    }
}
