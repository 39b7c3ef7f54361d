/*
 * Detects the soft keyboard by watching global layout changes. On each layout it compares the root
 * view's height with the visible window frame, and treats a gap larger than one fifth of the root
 * height as an open keyboard. A "shown" report is confirmed by a second measurement 300 ms later
 * on a lazily created main-thread Handler. The listener is stored as a tag on the anchor view so
 * that removeGlobalLayoutListener can detach it later. The remaining methods drive the
 * InputMethodManager for a given view.
 */
package app.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;

import com.mivabex.uiextensions.R;

/**
 * Keyboard util.
 */
public class KeyboardUtil {
    public static Handler mainHandler;

    @TargetApi(16)
    public static void removeGlobalLayoutListener(View view) {
        // Only a listener that addGlobalLayoutListener tagged on this same view can be removed, so
        // callers must pass the anchor view here, not the measured ViewGroup.
        if (view.getTag(R.id.keyboard_util) == null) {
            return;
        }
        // removeOnGlobalLayoutListener exists only from API 16, so on older devices the listener
        // stays attached.
        if (view.getTag(R.id.keyboard_util) instanceof OnGlobalLayoutListener && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener((OnGlobalLayoutListener) view.getTag(R.id.keyboard_util));
            view.setTag(R.id.keyboard_util, null);
        }
    }

    public static void addGlobalLayoutListener(ViewGroup view, View anchorView, KeyboardListener listener) {
        // One-element arrays give the anonymous listener mutable state that survives across layout
        // callbacks.
        final int[] previousHeightDiffrence = new int[]{0};
        final int[] currentHeightDiffrence = new int[1];
        OnGlobalLayoutListener globalLayoutListener = new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                int screenHeight = view.getRootView().getHeight();
                // Example: with a root height of 2000 px and a visible frame of 1200 px, the gap
                // is 800. That exceeds the 400 px threshold, so the keyboard counts as open.
                currentHeightDiffrence[0] = screenHeight - (r.bottom - r.top);
                // Layouts that leave the gap unchanged are ignored, so each show or hide is
                // reported once per transition.
                if (previousHeightDiffrence[0] != currentHeightDiffrence[0]) {
                    // Hidden is reported only on a change from above the threshold to at or
                    // below it.
                    if (previousHeightDiffrence[0] > view.getRootView().getHeight() / 5.0 && currentHeightDiffrence[0] <= view.getRootView().getHeight() / 5.0) {
                        listener.onKeyboardHidden();
                    }
                    // Updated before the delayed check is posted, so a second layout with the same
                    // gap does not post again.
                    previousHeightDiffrence[0] = currentHeightDiffrence[0];
                    if (currentHeightDiffrence[0] > view.getRootView().getHeight() / 5.0) {
                        // The gap is measured again 300 ms later, and shown is reported only if it
                        // is still above the threshold. That height is passed to the listener, not
                        // the first measurement.
                        KeyboardUtil.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Rect r = new Rect();
                                view.getWindowVisibleDisplayFrame(r);
                                int heightDiff = view.getRootView().getHeight() - (r.bottom - r.top);
                                if (heightDiff > view.getRootView().getHeight() / 5.0) {
                                    listener.onKeyboardShown(heightDiff);
                                }

                            }
                        }, 300);
                    }
                }

            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The tag is stored only on API 16 and above, matching the removal condition.
            anchorView.setTag(R.id.keyboard_util, globalLayoutListener);
        }
        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    public static Handler getHandler() {
        return getMainHandler();
    }

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            // Created on first use and bound to the main looper, so posted runnables run on the UI
            // thread. handleMessage also runs a Runnable passed as msg.obj, and ignores a null
            // one.
            mainHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Runnable r = (Runnable) msg.obj;
                    if (r != null) {
                        r.run();
                    }
                }
            };
        }
        return mainHandler;
    }

    public static void showKeyboard(View view) {
        getInputMethodManager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        getInputMethodManager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows the soft keyboard when it is hidden and hides it when it is shown.
     */
    public static void toggleSoftInput(View view) {
        // HIDE_NOT_ALWAYS means a keyboard the user opened explicitly is not hidden by the toggle.
        getInputMethodManager(view).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private static InputMethodManager getInputMethodManager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public interface KeyboardListener{
        void onKeyboardShown(int height);
        void onKeyboardHidden();
    }
}
