/*
 * Popup that, when maskShown is set before showing, first adds a half-transparent black View to
 * the WindowManager as an application panel using the anchor's window token, then shows itself.
 * dismiss removes that mask immediately before closing the popup, while a back key on the mask
 * removes only the mask. Both constructors make the popup focusable, touchable and
 * outside-touchable and give it an empty background.
 */
package app.doc.ui;

import app.doc.helper.DeviceUtil;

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

/**
 * PopupWindow that can place a translucent full-width view in the window manager behind itself to
 * dim the screen. showAtLocation and showAsDropDown add the mask only when maskShown is true.
 */
public abstract class MaskPopupWindow extends PopupWindow {
    public View maskView;
    public Context context;
    public boolean maskShown = false;
    public WindowManager windowManager;

    public MaskPopupWindow(Context context) {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
    }

    public MaskPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Clearing maskView after removal turns later calls into no-ops, for example dismiss after a
     * back key has already removed the mask.
     */
    private void removeMask() {
        if (maskView != null) {
            windowManager.removeViewImmediate(maskView);
            maskView = null;
        }
    }

    private void addMask(View parent) {
        // The mask borrows the anchor's window token, so the anchor must be attached to a window
        // when show is called.
        IBinder token = parent.getWindowToken();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Otherwise the mask is as tall as the parent's measured height and pinned to the top, for
        // example 1600 px for a 1600 px parent.
        if(DeviceUtil.isFullScreen(parent.getContext())){
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        }else {
            params.height = parent.getMeasuredHeight(); //不覆盖toolbar
        }
        params.gravity = Gravity.TOP;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.token = token;

        maskView = new View(context);
        // Alpha 0x7f is 127 of 255, about half-opaque black.
        maskView.setBackgroundColor(0x7f000000);
        maskView.setFitsSystemWindows(false);
        // The key listener is set before addView so the mask reacts to back from the moment it
        // appears.
        setMaskKeyListener();
        windowManager.addView(maskView, params);
    }

    public void setMaskKeyListener() {
        maskView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                removeMask();
                return true;
            }
            return false;
        });
    }

    @Override
    public void dismiss() {

        // Checking maskView as well removes a mask that is still attached after maskShown was
        // switched off.
        if (maskShown || maskView != null) {
            removeMask();
        }

        super.dismiss();
    }

    public boolean isMaskShown() {
        return maskShown;
    }

    public void setMaskShown(boolean maskShown) {
        this.maskShown = maskShown;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // maskShown is read only here, so it must be set before showing; changing it later neither
        // adds nor removes a mask.
        if (maskShown) {
            addMask(anchor);
        }
        super.showAsDropDown(anchor);
    }


    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (maskShown) {
            addMask(parent);
        }

        super.showAtLocation(parent, gravity, x, y);
    }
}
