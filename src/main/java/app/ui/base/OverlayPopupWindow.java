/*
 * A PopupWindow that can lay a half-transparent dark view over the screen while it is open. When
 * overlayEnabled is true, showAsDropDown and showAtLocation first add the overlay as its own panel
 * window through WindowManager, using the given view's window token, and then show the popup.
 * dismiss removes the overlay before closing the popup. Pressing BACK on the overlay removes only
 * the overlay. overlayView is the only shared state: it is non-null exactly while the overlay is
 * attached.
 */
package app.ui.base;

import app.common.ScreenUtils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class OverlayPopupWindow extends PopupWindow {
    /**
     * Checked only when the popup is shown, so it must be set before showAsDropDown or
     * showAtLocation.
     */
    public boolean overlayEnabled = false;
    public View overlayView;
    public WindowManager windowManager;
    public Context context;

    public OverlayPopupWindow(Context context) {
        super(context);
        this.context = context;
        // "window" is the value of Context.WINDOW_SERVICE.
        windowManager = (WindowManager) context.getSystemService("window");
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
    }

    public OverlayPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService("window");
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Does nothing when no overlay is attached, so dismiss can be called again without error.
     */
    private void removeOverlay() {
        if (overlayView != null) {
            windowManager.removeViewImmediate(overlayView);
            overlayView = null;
        }
    }

    /**
     * The token comes from the given view's window, so that view must already be attached; the
     * overlay then sits as a panel over that window.
     */
    private void addOverlay(View contentView) {
        IBinder token = contentView.getWindowToken();
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        // On tablets the overlay fills the screen height; on phones it is as tall as the view's
        // measured height, for example 0 if the view has not yet been measured.
        if (ScreenUtils.isTablet(contentView.getContext())) {
            p.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            p.height = contentView.getMeasuredHeight();
        }
        p.gravity = Gravity.TOP;
        p.format = PixelFormat.TRANSLUCENT;
        // Both the panel type and the window token are needed to attach the overlay to the app's
        // own window.
        p.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        p.token = token;
        overlayView = new View(context);
        overlayView.setBackgroundColor(0x7F000000); // 半透明黑色遮罩
        overlayView.setFitsSystemWindows(false);
        // The key listener is set before the view is added, so it is in place as soon as the
        // overlay appears.
        setOverlayKeyListener();
        windowManager.addView(overlayView, p);
    }

    /**
     * set key listener of overlay view, which will intercept press
     * key event of BACK
     */
    public void setOverlayKeyListener() {
        overlayView.setOnKeyListener((v, keyCode, event) -> {
            // Only the overlay is removed and the popup stays open.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                removeOverlay();
                return true;
            }
            return false;
        });

    }

    @Override
    public void dismiss() {
        // The overlay goes first, so the dark layer is not left behind after the popup closes.
        removeOverlay();
        super.dismiss();
    }

    public boolean isOverlayEnabled() {
        return overlayEnabled;
    }

    public void setOverlayEnabled(boolean enabled) {
        overlayEnabled = enabled;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // The overlay is added only when overlayEnabled is set, as in showAtLocation.
        if (overlayEnabled) {
            // On phones the overlay height comes from the anchor's measured height.
            addOverlay(anchor);
        }
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (overlayEnabled) {
            addOverlay(parent);
        }
        super.showAtLocation(parent, gravity, x, y);
    }
}
