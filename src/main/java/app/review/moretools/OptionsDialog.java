/*
 * Shows a centered dialog, 80% of the real screen width, with two text options separated by a
 * one-pixel line. Tapping the first reports true and the second false to the listener set with
 * setCallback, if any, and then closes the dialog.
 */
package app.review.moretools;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivabex.uiextensions.R;

import androidx.annotation.NonNull;
import app.common.ScreenUtils;

public class OptionsDialog extends Dialog {

    public Context context;
    public LinearLayout container;
    public int horizontalPadding;
    public int verticalPadding;
    public LinearLayout.LayoutParams itemParams;
    public OnOptionSelectedListener callback;

    public OptionsDialog(@NonNull Context context) {
        super(context);

        this.context = context;
        // For a real screen width of 1080 px this gives (int) 864.0 = 864 px. The content
        // container uses the same width.
        int dialogWidth = (int) (0.8 * ScreenUtils.getRealScreenWidth(context));
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(context.getResources()
                .getDrawable(R.drawable.background_solid_write_radius_8dp));
        // The paddings and itemParams are fields because addOption reads them, so they must be set
        // before the first addOption call below.
        horizontalPadding = ScreenUtils.dpToPx(context, 20);
        verticalPadding = ScreenUtils.dpToPx(context, 12);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addContentView(container, new ViewGroup.LayoutParams(dialogWidth
                , FrameLayout.LayoutParams.MATCH_PARENT));

        itemParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                , FrameLayout.LayoutParams.WRAP_CONTENT);

        // The order of these calls sets the on-screen order: first option, divider, second option.
        addOption(new TextView(context), R.string.clip_auto_text, true);
        View line = new View(context);
        line.setLayoutParams(new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1));
        line.setBackgroundColor(context.getResources().getColor(R.color.ux_color_dialog_cutting_line));
        container.addView(line);
        addOption(new TextView(context), R.string.clip_manual_text, false);
    }

    /**
     * Final, so a subclass cannot change what the constructor calls. All options share the same
     * itemParams object and padding.
     */
    public final void addOption(TextView optionTV, int stringResId, final boolean auto) {
        optionTV.setLayoutParams(itemParams);
        optionTV.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        optionTV.setText(context.getResources().getString(stringResId));
        optionTV.setTextColor(context.getResources().getColor(R.color.ux_text_color_subhead_dark));
        optionTV.setBackgroundResource(R.drawable.rd_menu_item_selector);
        optionTV.setTextSize(16);
        container.addView(optionTV);
        optionTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback may be left unset, and the dialog still closes.
                if(callback != null) {
                    callback.onSelected(auto);
                }
                dismiss();
            }
        });
    }

    /**
     * Returns this so the call can be chained, as in new OptionsDialog(ctx).setCallback(l).show().
     */
    public OptionsDialog setCallback(OnOptionSelectedListener callback) {
        this.callback = callback;
        return this;
    }

    public interface OnOptionSelectedListener {
        void onSelected(boolean auto);
    }

}
