/*
 * Builds a bottom property bar by inflating a layout into this LinearLayout and keeping references
 * to its parts. Callers attach click listeners, set the color, title and icon, and toggle the
 * optional icons. showPropertyBar reveals the bar with an animation. hidePropertyBar animates it
 * away and then reports back through HideAnimationCallback. Every method except setCircleViewColor
 * uses the view references without a null check, so they all rely on initView having found each id
 * in the layout.
 */
package com.mivabex.uiextensions.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivabex.uiextensions.R;

import androidx.annotation.Nullable;

public class PropertyMenuView extends LinearLayout {

    public CircleView colorCircleView;
    public TextView funTitle;
    public RelativeLayout propertyViewLayout;
    public RelativeLayout propertyLayout;
    public ImageView funIcon;
    public ImageView createContinueIcon;
    public ImageView endEditModeIcon;
    public TextView commendWordsText;

    public ImageView inkSignPenIcon;
    public ImageView propertyMoreIcon;

    public PropertyMenuView(Context context) {
        super(context);
        initView();
    }

    public PropertyMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PropertyMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called from every constructor, so the references are ready before any setter runs. The
     * inflate call attaches the layout to this view, and the lookups search the attached
     * hierarchy.
     */
    public final void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.fragment_bottom_property_bar, this,true);
        propertyViewLayout = (RelativeLayout) rootView.findViewById(R.id.propertyViewRL);
        propertyLayout = (RelativeLayout) rootView.findViewById(R.id.propertyRL);
        colorCircleView = (CircleView) rootView.findViewById(R.id.colorCircleView);
        // Gives the circle its normal image before any color is set.
        colorCircleView.setImageResource(R.drawable.annot_attribute_normal);
        funTitle = (TextView) rootView.findViewById(R.id.funTitleTV);
        funIcon = (ImageView) rootView.findViewById(R.id.funIconIV);
        createContinueIcon = (ImageView) rootView.findViewById(R.id.createContinueIV);
        endEditModeIcon = (ImageView) rootView.findViewById(R.id.endEditModeIV);
        commendWordsText = (TextView) rootView.findViewById(R.id.commendWordsTv);
        propertyMoreIcon = (ImageView) rootView.findViewById(R.id.iv_property_more);
        // ink
        inkSignPenIcon = (ImageView) rootView.findViewById(R.id.inkSignPenChangeBtn);
    }

    public void setCircleViewColor(int color){
        if (colorCircleView != null){
            colorCircleView.setColor(color);
        }
    }
    public void setColorCircleViewListener(OnClickListener listener) {
        colorCircleView.setOnClickListener(listener);
    }
    public void setCommendWordsListener(OnClickListener listener){
        commendWordsText.setOnClickListener(listener);
    }

    public void setCreateContinueListener(OnClickListener listener){
        createContinueIcon.setOnClickListener(listener);
    }

    public void setEndEditModeIVListener(OnClickListener listener){
        endEditModeIcon.setOnClickListener(listener);
    }
    public void setInkSignPenListener(OnClickListener listener) {
        inkSignPenIcon.setOnClickListener(listener);
    }
    public void setPropertyMoreListener(OnClickListener listener) {
        propertyMoreIcon.setOnClickListener(listener);
    }

    /**
     * Also makes the icon visible, because hiding the bar sets it to GONE and this is the only
     * method here that shows it again.
     */
    public void setInkSignPenSelected(boolean isInkSignPenSelected) {
        inkSignPenIcon.setVisibility(VISIBLE);
        inkSignPenIcon.setSelected(isInkSignPenSelected);
    }

    public void setPropertyMoreVisible(boolean isVisible) {
        propertyMoreIcon.setVisibility(isVisible ? VISIBLE:GONE);
    }

    /**
     * Checks only the inner propertyLayout; the outer propertyViewLayout is not consulted.
     */
    public boolean isPropertyVisible() {
        return this.propertyLayout.getVisibility() ==VISIBLE;
    }

    /**
     * The outer layout is made visible first, so the inner layout has a visible parent when its
     * show animation starts. funIconResId must name a drawable resource.
     */
    public void showPropertyBar(String title, int color, int funIconResId){
        propertyViewLayout.setVisibility(VISIBLE);
        Animation bottomShow = AnimationUtils.loadAnimation(getContext(),R.anim.menu_property_bottom_show);
        colorCircleView.setColor(color);
        funTitle.setText(title);
        funIcon.setImageDrawable(getResources().getDrawable(funIconResId));
        propertyLayout.setVisibility(VISIBLE);
        propertyLayout.startAnimation(bottomShow);
    }
   public void hidePropertyBar(final HideAnimationCallback callback) {
        // When the bar is already hidden the method returns without running the callback, so
        // callers must not wait on onHideAnimationEnd in that case.
        if (propertyLayout.getVisibility() == GONE) return;
       Animation bottomHide = AnimationUtils.loadAnimation(getContext(),R.anim.menu_property_bottom_hide);
       bottomHide.setAnimationListener(new Animation.AnimationListener() {
           @Override
           public void onAnimationStart(Animation animation) {

           }

           @Override
           public void onAnimationEnd(Animation animation) {
               // The optional icons are hidden along with the bar. After the next show they stay
               // hidden until setCreateContinueMode or setInkSignPenSelected runs again.
               createContinueIcon.setVisibility(GONE);
               inkSignPenIcon.setVisibility(GONE);
               propertyLayout.setVisibility(GONE);
               propertyViewLayout.setVisibility(GONE);
               // Runs only after the animation ends and the views are GONE, so the callback sees
               // the bar already hidden. The callback is called without a check and must be
               // non-null.
               callback.onHideAnimationEnd();
           }

           @Override
           public void onAnimationRepeat(Animation animation) {

           }
       });
       propertyLayout.startAnimation(bottomHide);
   }
    /**
     * Shows the icon and sets both the selected state and the drawable set, so the true and false
     * selectors each match their state.
     */
    public void setCreateContinueMode(boolean isSelected) {
        createContinueIcon.setVisibility(VISIBLE);
        if (isSelected) {
            createContinueIcon.setSelected(true);
            createContinueIcon.setImageDrawable(getResources().getDrawable(R.drawable.rd_annot_create_continuously_true_selector));
        } else {
            createContinueIcon.setSelected(false);
            createContinueIcon.setImageDrawable(getResources().getDrawable(R.drawable.rd_annot_create_continuously_false_selector));
        }
    }
    public void setCommendWordsVisible(boolean isVisible) {
        commendWordsText.setVisibility(isVisible ? VISIBLE:GONE);
    }

    /**
     * Called once the hide animation finishes and both layouts are GONE.
     */
    public abstract static class HideAnimationCallback {
        public abstract void onHideAnimationEnd();
    }
}
