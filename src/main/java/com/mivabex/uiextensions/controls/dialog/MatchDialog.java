/*
 * Builds a dialog in code as a vertical layout: a title bar with a back button, a centred title
 * and a confirm button, above a content area that holds the caller's view. Presses of both buttons
 * and the device back key go to one listener. Confirm reports onConfirm and then onClick. Back
 * lets the listener consume the press before onClick is reported, and closes the dialog only when
 * there is no listener. showDialog sizes the window to full screen or, in popup mode, to its
 * content.
 */
package com.mivabex.uiextensions.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The panel dialog behind {@link IUIMatchDialog}: a title bar (back, title, confirm) above a
 * content area. The back-button style is a mask: 1 shows the back button, 2 shows the confirm
 * button.
 */
public class MatchDialog extends Dialog implements IUIMatchDialog {
    /**
     * Bits for setBackButtonStyle; 3 shows both buttons.
     */
    public static final int STYLE_BACK = 1;
    public static final int STYLE_CONFIRM = 2;
    /** Layout mode in which the content fills the dialog. */
    public static final int LAYOUT_MATCH = 1;

    private final LinearLayout mRoot;
    private final LinearLayout mActionBar;
    private final TextView mBackButton;
    private final TextView mTitleView;
    private final TextView mConfirmButton;
    private final FrameLayout mContent;
    private OnDialogListener mListener;
    private int mLayoutMode = LAYOUT_MATCH;
    private boolean mPopup;

    public MatchDialog(Context context) {
        super(context);
        // Has to run before super.setContentView below, because window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setBackgroundColor(Color.WHITE);
        mActionBar = new LinearLayout(context);
        mActionBar.setOrientation(LinearLayout.HORIZONTAL);
        mActionBar.setGravity(Gravity.CENTER_VERTICAL);
        mBackButton = new TextView(context);
        mBackButton.setText("<");
        mBackButton.setPadding(24, 16, 24, 16);
        // a finger's size (48dp) each way, the sign large in its middle
        int finger = Math.round(48 * context.getResources().getDisplayMetrics().density);
        mBackButton.setMinWidth(finger);
        mBackButton.setMinHeight(finger);
        mBackButton.setGravity(Gravity.CENTER);
        mBackButton.setTextSize(22);
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mConfirmButton = new TextView(context);
        mConfirmButton.setText(android.R.string.ok);
        mConfirmButton.setPadding(24, 16, 24, 16);
        mActionBar.addView(mBackButton);
        // Weight 1 gives the title all the width left over between the two buttons.
        mActionBar.addView(mTitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mActionBar.addView(mConfirmButton);
        mContent = new FrameLayout(context);
        mRoot.addView(mActionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 makes the content area fill everything below the title bar.
        mRoot.addView(mContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // Calls the superclass directly, because this class's own setContentView only fills the
        // content area.
        super.setContentView(mRoot);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performBack();
            }
        });
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, confirm does nothing, and the dialog stays open.
                if (mListener != null) {
                    mListener.onConfirm();
                    mListener.onClick(BUTTON_CONFIRM);
                }
            }
        });
        // The default shows back only; the confirm button is INVISIBLE rather than GONE, so it
        // keeps its space and the title stays centred.
        setBackButtonStyle(STYLE_BACK);
    }

    /** Returns the title bar (callers' getActionBar() reaches the framework's, which is null here). */
    public View getTitleBar() {
        return mActionBar;
    }

    public void setBackButtonStyle(int style) {
        mBackButton.setVisibility((style & STYLE_BACK) != 0 ? View.VISIBLE : View.GONE);
        // For example, style 2 removes the back button from the layout and shows confirm.
        mConfirmButton.setVisibility((style & STYLE_CONFIRM) != 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public void setBackButtonVisibility(int visibility) {
        mBackButton.setVisibility(visibility);
    }

    public void setTitleText(String title) {
        mTitleView.setText(title);
    }

    public CharSequence getTitleText() {
        return mTitleView.getText();
    }

    @Override
    public void setContentView(View view) {
        // Replaces any earlier content; passing null just empties the area.
        mContent.removeAllViews();
        if (view != null) {
            // The layout mode is read when the view is added, so setLayoutMode has to be called
            // before setContentView.
            int height = mLayoutMode == LAYOUT_MATCH ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            mContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }

    public void setLayoutMode(int mode) {
        mLayoutMode = mode;
    }

    /** Popup mode (tablets) shows the panel as a floating window instead of full screen. */
    public void setPopup(boolean popup) {
        mPopup = popup;
    }

    public boolean isPopup() {
        return mPopup;
    }

    public void setListener(OnDialogListener listener) {
        mListener = listener;
    }

    /**
     * Window size is set after show(); popup mode wraps the content each way, otherwise the window
     * fills the screen.
     */
    public void showDialog(boolean animate) {
        show();
        Window window = getWindow();
        if (window != null) {
            int width = mPopup ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            window.setLayout(width, mPopup ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onBackPressed() {
        performBack();
    }

    private void performBack() {
        // Without a listener, back simply dismisses the dialog.
        if (mListener == null) {
            dismiss();
            return;
        }
        // With a listener, the dialog never dismisses itself; closing it is left to the listener.
        if (!mListener.onBackPressed()) {
            mListener.onClick(BUTTON_BACK);
        }
    }
}
