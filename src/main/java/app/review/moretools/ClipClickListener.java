/*
 * Responds to taps on the clip icon in ReadModeSetBar. An unlicensed tap shows a toast and returns
 * early, so the bar stays open. Otherwise it either opens the options dialog, whose
 * AutoClipCallback reaches back through this listener for the bar, fragment and layout, or turns
 * clipping off and refreshes the bar; both paths then dismiss the bar.
 */
package app.review.moretools;

import android.view.View;
import android.widget.LinearLayout;

import com.mivabex.sdk.LicenseManager;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.UIFragment;

import app.common.ToastUtil;

public class ClipClickListener implements View.OnClickListener {
    public final ReadModeSetBar bar;
    public final UIFragment fragment;
    public final LinearLayout layout;

    public ClipClickListener(ReadModeSetBar bar, UIFragment fragment, LinearLayout layout) {
        this.bar = bar;
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (!LicenseManager.isAuthorized("file_page_clipping")) {
            ToastUtil.showToast(bar.activity, bar.context.getResources().getString(R.string.switch_module_failed_clipping));
            return;
        }
        // clipStatus holds whatever the bar's last updateClipUi call read for the open file.
        if (bar.clipStatus == 1000) {
            new OptionsDialog(bar.activity).setCallback(new AutoClipCallback(this)).show();
        } else {
            fragment.getUIFragmentPresenter().clipClose(bar.activity, fragment.getParams());
            bar.updateClipUi(fragment.getParams().getFilePath());
        }
        bar.dismiss();
    }
}
