/*
 * Hosts a single sign-list icon inflated from a layout and hands it to a SignatureModule. Tapping
 * the icon asks the module to show its ink popup, anchored at the icon's on-screen bounds.
 * setSignModule must run before the first tap, because onClick uses signModule without a null
 * check.
 */
package com.mivabex.uiextensions.widgets;

import app.signature.inkpopup.SignatureModule;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.R;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

public class SignLayout extends FrameLayout implements View.OnClickListener{

    public ViewGroup signContainer;
    public ImageView signListIcon;
    public SignatureModule signModule;

    public SignLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public SignLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SignLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        LogUtil.d("SignLayout","setSignModule is called");
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Because the layout is attached to this view, the returned container is this SignLayout,
        // and the icon lookup searches the attached layout.
        this.signContainer = (ViewGroup)inflater.inflate(R.layout.view_sign, this, true);
        this.signListIcon = this.signContainer.findViewById(R.id.iv_sign_list);
        this.signListIcon.setOnClickListener(this);
    }

    public void setSignModule(SignatureModule signModule) {
        this.signModule = signModule;
        // Gives the module the same icon that this view listens on, so the module can update it.
        this.signModule.setImageView(this.signListIcon);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_sign_list){
            Rect anchor = new Rect();
            // Fills the rectangle with the icon's visible area in window coordinates; that area is
            // passed to the module as the popup's anchor.
            this.signListIcon.getGlobalVisibleRect(anchor);
            signModule.showSignInk(this.getContext(),new 	RectF(anchor));
        }
    }
}
