/*
 * A dialog that edits a print Params object. Its annotation switch writes to printParams at once.
 * The page range is held in the dialog: either all pages, stored as an empty string, or the text
 * in the input. It is written only when submit succeeds with a listener set. Submitting an empty
 * custom range shakes the input and keeps the dialog open. Without a listener, submit only
 * dismisses.
 */
package app.search;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivabex.uiextensions.Params;
import com.mivabex.uiextensions.R;

import app.common.DebouncedClickListener;
import app.common.ScreenUtils;

import androidx.annotation.NonNull;

/**
 * 打印设置的弹框
 */
public class PrintSettingDialog extends Dialog {
    public boolean allPages;
    public OnSubmitListener listener;
    public ObjectAnimator shakeAnimator;

    public PrintSettingDialog(@NonNull Context context, Params printParams) {
        super(context);
        setContentView(R.layout.dialog_print_setting);
        Window window = getWindow();
        // The window takes 80% of the real screen width, for example 1080 px becomes 864, and
        // wraps its content in height.
        window.setLayout((int) (ScreenUtils.getRealScreenWidth(context) * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_solid_write_radius_8dp));
        final ImageView annotView = findViewById(R.id.iv_print_annot);
        annotView.setImageResource(printParams.isPrintRenderAnnotEnabled() ? R.drawable.rd_setting_on : R.drawable.rd_setting_off);
        annotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag changes in printParams immediately, so cancelling the dialog does not
                // undo it.
                printParams.setPrintRenderAnnotEnabled(!printParams.isPrintRenderAnnotEnabled());
                annotView.setImageResource(printParams.isPrintRenderAnnotEnabled() ? R.drawable.rd_setting_on : R.drawable.rd_setting_off);
            }
        });
        final EditText text = findViewById(R.id.et_print_pages);
        final ImageView pagesView = findViewById(R.id.iv_print_pages);
        // A null or empty stored range means all pages, because TextUtils.isEmpty covers both
        // cases.
        allPages = TextUtils.isEmpty(printParams.getPrintPages());
        text.setVisibility(allPages ? View.GONE : View.VISIBLE);
        pagesView.setImageResource(allPages ? R.drawable.rd_setting_on : R.drawable.rd_setting_off);
        text.setText(allPages ? "" : printParams.getPrintPages());
        pagesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allPages = !allPages;
                // The input is cleared on every toggle, so switching back to a custom range always
                // starts empty.
                text.setText("");
                text.setVisibility(allPages ? View.GONE : View.VISIBLE);
                pagesView.setImageResource(allPages ? R.drawable.rd_setting_on : R.drawable.rd_setting_off);
            }
        });
        findViewById(R.id.tv_submit).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // With no listener, neither branch runs, and the page range in printParams is left
                // as it was.
                if (null != listener) {
                    String pages = text.getText().toString();
                    if (allPages) {
                        printParams.setPrintPages("");
                    } else {
                        if (TextUtils.isEmpty(pages)) {
                            shakeInput(text);
                            // Returning here skips dismiss(), so the user can type a range and
                            // submit again.
                            return;
                        }
                        printParams.setPrintPages(pages);
                    }
                    listener.onSubmit();
                }
                dismiss();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The animator is built once and bound to the first input passed in; later calls only restart
     * it. It runs once and repeats 5 times, so 6 passes of 100 ms, about 600 ms of -10 to 10 px
     * movement.
     */
    public void shakeInput(EditText input) {
        if (shakeAnimator == null) {
            shakeAnimator = ObjectAnimator.ofFloat(input, "translationX",
                    -10.0F, 10.0F).setDuration(100);
            shakeAnimator.setInterpolator(new LinearInterpolator());
            shakeAnimator.setRepeatCount(5);
        }
        shakeAnimator.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancels the shake if it is still running when the dialog closes.
        if (null != shakeAnimator && shakeAnimator.isRunning()) {
            shakeAnimator.cancel();
        }
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public PrintSettingDialog setListener(OnSubmitListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnSubmitListener {
        void onSubmit();
    }
}
