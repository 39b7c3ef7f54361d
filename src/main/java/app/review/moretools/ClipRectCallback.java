/*
 * Receives results from the manual clip dialog. A crop rectangle is applied through the presenter
 * and the bar's clip UI is refreshed. An orientation change dismisses the open dialog and
 * schedules ClipRotateRunnable to build a new one 50 ms later. Both paths set bar.clipDialog to
 * null, and the bar tests that field to know whether a dialog is open.
 */
package app.review.moretools;

import android.graphics.RectF;
import android.os.Handler;
import android.widget.LinearLayout;

import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.UIFragment;
import com.mivabex.uiextensions.modules.clip.DialogClipManual;

public class ClipRectCallback implements DialogClipManual.OnClipRectResultCallBack {
    public final ReadModeSetBar bar;
    public final UIFragment fragment;
    public final LinearLayout layout;

    public ClipRectCallback(ReadModeSetBar bar, UIFragment fragment, LinearLayout layout) {
        this.bar = bar;
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public void onOrientationChanged() {
        LogUtil.d(ReadModeSetBar.getLogTag(), "----------- newConfig ------------------");
        if (bar.clipDialog != null) {
            LogUtil.d(ReadModeSetBar.getLogTag(), "----------- view ------------------");
            bar.clipDialog.dismiss();
            bar.clipDialog = null;
            // The no-argument Handler posts to the current thread's looper; it is passed to the
            // runnable so the runnable can clear that handler's queue after reopening.
            Handler handler = new Handler();
            handler.postDelayed(new ClipRotateRunnable(this, handler), 50);
        }
    }

    @Override
    public void result(RectF cropRect) {
        // A null rectangle applies nothing, but clipDialog is still cleared below.
        if (cropRect != null) {
            fragment.getUIFragmentPresenter().clipManual(bar.activity, cropRect, fragment.getParams());
            bar.updateClipUi(fragment.getParams().getFilePath());
        }
        bar.clipDialog = null;
    }
}
