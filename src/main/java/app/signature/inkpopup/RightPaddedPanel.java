/*
 * InkViewBase whose rightPadding comes from a dimension resource, truncated to whole pixels by the
 * int cast.
 */
package app.signature.inkpopup;

import app.ui.ext.widget.popup.InkViewBase;

import android.content.Context;

import com.mivabex.uiextensions.R;

public class RightPaddedPanel extends InkViewBase {

    public RightPaddedPanel(Context context) {
        super(context);
        this.rightPadding = (int) context.getResources().getDimension(R.dimen.ux_horz_right_margin_pad);
    }

}
