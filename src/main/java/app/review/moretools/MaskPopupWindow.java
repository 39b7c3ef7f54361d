/*
 * Extends PopupWindow so that, when needMask is on, showing the popup first adds a
 * half-transparent dark view as a sub-window of the anchor's window, and dismissing removes it
 * again. Both constructors apply the same settings: outside touches are allowed, the popup takes
 * focus, and it gets a transparent ColorDrawable background. maskView holds the current mask and
 * is shared by addMask, removeMask and the mask's back-key handler.
 */
package app.review.moretools;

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

import app.common.ScreenUtils;

public abstract class MaskPopupWindow extends PopupWindow {
    public View maskView;
    public Context context;
    public WindowManager windowManager;
    public boolean needMask = false;

    public MaskPopupWindow(Context context) {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable());
    } //end of constructor

    public MaskPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    public void dismiss() {
        // The flag is read again here, so it must keep the value it had at show. If it is turned
        // off while the popup is shown, the mask window stays attached.
        if (needMask) removeMask();
        super.dismiss();
    }

    public boolean isNeedMask() {
        return needMask;
    }

    public void setNeedMask(boolean needMask) {
        this.needMask = needMask;
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (needMask) addMask(anchor);
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (needMask) addMask(parent);
        super.showAtLocation(parent, gravity, x, y);
    }

    public final void addMask(View v) {
        // The mask is attached as a sub-window of the anchor's window, so the anchor must already
        // be attached and have a window token.
        final IBinder token = v.getWindowToken();
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        // On tablets the mask takes the full height, and elsewhere it wraps its content.
        if (ScreenUtils.isTablet(context)) {
            p.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        p.gravity = Gravity.TOP;
        p.format = PixelFormat.TRANSLUCENT;
        p.type = WindowManager.LayoutParams.FIRST_SUB_WINDOW;
        p.token = token;

        // Add a dim "mask" window between the menu and underlying window
        maskView = new View(context);
        // ARGB 0x7F000000 is black at alpha 127 of 255, about half opaque.
        maskView.setBackgroundColor(0x7F000000);
        maskView.setFitsSystemWindows(false);
        // Back on the mask removes only the mask, and the popup stays open.
        maskView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hideMask(MaskPopupWindow.this);
                    return true;
                }
                return false;
            }
        });

        // maskView keeps only the latest view, so each addMask needs a removeMask before the next
        // one.
        windowManager.addView(maskView, p);
    }

    public final void removeMask() {
        // The null check and reset make a second call do nothing.
        if (maskView != null) {
            windowManager.removeViewImmediate(maskView);
            maskView = null;
        }
    }

    public static void hideMask(MaskPopupWindow popup) {
        popup.removeMask();
    }
}
