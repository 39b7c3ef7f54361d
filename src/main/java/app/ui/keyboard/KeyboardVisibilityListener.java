/*
 * Detects the soft keyboard opening and closing from global layout passes on a view and notifies
 * registered listeners. The constructor registers the instance with the view's tree observer. Each
 * layout compares the root height with the bottom of the visible frame, and only a change in the
 * keyboardShown flag triggers a dispatch.
 */
package app.ui.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.mivabex.sdk.log.LogUtil;
import app.common.ScreenUtils;

import java.util.LinkedList;
import java.util.List;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    public interface Listener
    {
        void onKeyboardShown(int height);
        void onKeyboardHidden();
    }

    public final View view;
    /**
     * Last known state; seeding it from the constructor stops an already open keyboard from
     * dispatching a shown event on the first layout.
     */
    public boolean keyboardShown;
    public final List<Listener> listeners;
    /**
     * Height from the most recent shown dispatch; it is not cleared on hide.
     */
    public int keyboardHeight;

    public KeyboardVisibilityListener(View view)
    {
        this(view, false);
    }

    public KeyboardVisibilityListener(View view, boolean keyboardShown)
    {
        listeners = new LinkedList<>();

        this.view = view;
        this.keyboardShown = keyboardShown;

        // Layout callbacks can arrive before any listener is added; they then dispatch to an empty
        // list but still update keyboardShown.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addListener(final Listener listener)
    {
        listeners.add(listener);
    }

    public final void dispatchKeyboardShown(int keyboardHeight)
    {
        this.keyboardHeight = keyboardHeight;
        for (Listener l: listeners)
        {
            // addListener accepts null entries, so they are skipped here.
            if (l != null)
            {
                l.onKeyboardShown(keyboardHeight);
            }
        }
    }

    public final void dispatchKeyboardHidden()
    {
        for (Listener l: listeners)
        {
            if (l != null)
            {
                l.onKeyboardHidden();
            }
        }
    }

    @Override
    public void onGlobalLayout()
    {
        final Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);

        // A covered area taller than the navigation bar means the soft keyboard is open
        final int heightDiff = view.getRootView().getHeight() - r.bottom;
        int navigationBarHeight = ScreenUtils.getNavigationBarHeight(view.getContext());
        LogUtil.d("onGlobalLayout", heightDiff + "===heightDiff");
        // Example: root height 2400 and frame bottom 1500 give heightDiff 900; with a navigation
        // bar height of 130 this counts as shown and dispatches 900.
        if (!keyboardShown && heightDiff > navigationBarHeight)
        {
            keyboardShown = true;
            dispatchKeyboardShown(heightDiff);
        }
        else if (keyboardShown && heightDiff <= navigationBarHeight)
        {
            keyboardShown = false;
            dispatchKeyboardHidden();
        }
    }
}
