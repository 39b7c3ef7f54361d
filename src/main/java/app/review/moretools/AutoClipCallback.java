/*
 * Handles the choice made in the clip options dialog that ClipClickListener opens: the automatic
 * choice runs through the fragment's presenter, and the other choice opens the bar's manual clip
 * dialog.
 */
package app.review.moretools;

public class AutoClipCallback implements OptionsDialog.OnOptionSelectedListener {
    public final ClipClickListener clickListener;

    public AutoClipCallback(ClipClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSelected(boolean autoClip) {
        if (autoClip) {
            // The clip label and icon are refreshed only when clipAuto returns true; on false the
            // bar's status is not reread.
            if (clickListener.fragment.getUIFragmentPresenter().clipAuto(
                    clickListener.bar.activity,
                    clickListener.fragment.getParams()
            )) {
                clickListener.bar.updateClipUi(clickListener.fragment.getParams().getFilePath());
            }
        } else {
            clickListener.bar.showClipDialog(clickListener.layout, clickListener.fragment);
        }
    }
}
