/*
 * Fills the container and question text fields of FeedbackQuestionStyleAdapter.ViewHolder from an
 * item view and clears them on unbind. ButterKnife.bind in the holder's constructor reaches it by
 * class name.
 */
package com.zaltero.mobile.ofd.lite.module.mine.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zaltero.mobile.ofd.lite.R;

import butterknife.internal.Utils;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

public class FeedbackQuestionStyleAdapter$ViewHolder_ViewBinding implements Unbinder {
    public FeedbackQuestionStyleAdapter.ViewHolder target;

    @UiThread
    public FeedbackQuestionStyleAdapter$ViewHolder_ViewBinding(FeedbackQuestionStyleAdapter.ViewHolder target, View source) {
        this.target = target;

        // Throws, naming the field, if rl_container or tv_question is missing from source or has
        // another type.
        target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
        target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'tvQuestion'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedbackQuestionStyleAdapter.ViewHolder target = this.target;
        // Nulling target first makes a repeated unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlContainer = null;
        target.tvQuestion = null;
    }
}
