/*
 * Base for popups shown at the bottom of the screen or below an anchor view. The constructor gets
 * the view from the subclass's createContentView and installs it, sizes the popup to full width
 * and content height, and makes it focusable with resize soft-input mode. The dimmed show methods
 * set the host window's alpha to 0.5. The dismiss listener puts alpha back to 1.0, so the window
 * is undimmed after dismissal whichever show method was used.
 */
package app.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.ui.base.OverlayPopupWindow;

public abstract class BasePopup extends OverlayPopupWindow {
    public Activity activity;
    public View     contentView;

    public BasePopup(Activity activity) {
        super(activity);
        this.activity = activity;
        // activity is assigned before this call so overrides can use it, but subclass field
        // initializers have not run yet.
        contentView = createContentView();
        // A missing view fails construction here rather than later at show time.
        if (contentView == null) {
            throw new NullPointerException("PopupWindow view is null");
        }
        setContentView(contentView);
        initSize(activity);
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOnDismissListener(() -> setWindowAlpha(1.0f));
        setOverlayEnabled(true);
    }

    /**
     * Changing the alpha only takes effect once the attributes are written back with
     * setAttributes.
     */
    private void setWindowAlpha(float alphaValue) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = alphaValue;
        activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * Returns the root of the activity's own layout; getChildAt gives null if no layout has been
     * set.
     */
    public View findRootView(Activity activity){
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public abstract View createContentView();

    public void showAtLocationDimmed(View parent) {
        setWindowAlpha(0.5f);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Unlike the dimmed variants, this leaves window alpha unchanged.
     */
    public void showAtBottom() {
        showAtLocation(findRootView(activity), Gravity.BOTTOM, 0, 0);
    }

    public void initSize(Activity activity) {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showAsDropDownDimmed(View anchorView, int xOff, int yOff) {
        setWindowAlpha(0.5f);
        showAsDropDown(anchorView, xOff, yOff);
    }
}
