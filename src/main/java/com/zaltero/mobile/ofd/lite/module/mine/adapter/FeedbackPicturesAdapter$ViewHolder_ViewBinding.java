/*
 * Fills the three view fields of FeedbackPicturesAdapter.ViewHolder from an inflated item view and
 * clears them again on unbind. ButterKnife.bind in the holder's constructor finds this class by
 * name and calls the constructor, and unbind may then run once.
 */
package com.zaltero.mobile.ofd.lite.module.mine.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.widgets.RoundCornerImageView;

import butterknife.internal.Utils;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

public class FeedbackPicturesAdapter$ViewHolder_ViewBinding implements Unbinder {

    public FeedbackPicturesAdapter.ViewHolder target;

    @UiThread
    public FeedbackPicturesAdapter$ViewHolder_ViewBinding(FeedbackPicturesAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if source lacks the id or the view has
        // another type, so the item layout must keep all three ids.
        target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
        target.imgPicture = Utils.findRequiredViewAsType(source, R.id.img_pictures, "field 'imgPicture'", RoundCornerImageView.class);
        target.imgDelete =  Utils.findRequiredViewAsType(source, R.id.img_delete, "field 'imgDelete'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedbackPicturesAdapter.ViewHolder target = this.target;
        // Clearing target before the view fields makes a second unbind throw instead of quietly
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the holder's references to the item views.
        target.rlContainer = null;
        target.imgPicture = null;
        target.imgDelete = null;
    }
}
