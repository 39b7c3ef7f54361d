/*
 * Wraps Android toasts so that showing a new one can cancel the one shown before. Static factories
 * build a Toast with a custom view, gravity and duration, wrap it in a helper and show it; show
 * records the helper in the shared volatile currentInstance, and a detach listener on the toast's
 * view clears that reference when the view leaves the window, unless a later helper has replaced
 * it.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastHelper {
    public Toast toast;
    /**
     * Last helper shown while its toast is on screen; the next show(true) cancels it.
     */
    public volatile static ToastHelper currentInstance;
    /**
     * Vertical offset in pixels passed to setGravity for every toast built here.
     */
    public final static int Y_OFFSET = 300;

    public ToastHelper(Toast toast) {
        if (toast == null) {
            // The factories pass null when the context, or for view toasts the view, is null, so
            // make and show calls with a null context end here, except showView, which checks
            // first.
            throw new NullPointerException("Toast requires a non-null parameter.");
        }
        this.toast = toast;
        View view = toast.getView();
        if (view != null) {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // The identity check keeps a later helper's registration when an older toast's
                    // view detaches after it.
                    if (currentInstance == ToastHelper.this) {
                        currentInstance = null;
                    }
                }
            });
        }
    }

    public static Toast createViewToast(Context context, View view, int duration) {
        Toast result;

        if (context == null || view == null) {
            result = null;
        } else {
            // The toast is built on the application context, while createToast's TextView uses the
            // given context.
            result = new Toast(context.getApplicationContext());
            result.setGravity(Gravity.CENTER, 0, Y_OFFSET);
            result.setDuration(duration);
            result.setView(view);
        }
        return result;
    }

    public static Toast createToast(Context context, CharSequence msg, int duration) {
        Toast result;

        if (context != null) {
            TextView textView = new TextView(context);
            textView.setText(msg);
            textView.bringToFront();

            result = new Toast(context.getApplicationContext());
            // Text toasts sit at the bottom, while view toasts from createViewToast are centred,
            // both moved by Y_OFFSET.
            result.setGravity(Gravity.BOTTOM, 0, Y_OFFSET);
            result.setDuration(duration);
            result.setView(textView);
        } else {
            result = null;
        }
        return result;
    }

    public static Toast createResToast(Context context, int strId, int duration) {
        // getString throws Resources.NotFoundException for an unknown id.
        return context != null ? createToast(context, context.getString(strId), duration) : null;
    }

    public static ToastHelper makeView(Context context, View view, int duration) {
        return new ToastHelper(createViewToast(context, view, duration));
    }

    public static ToastHelper makeText(Context context, CharSequence msg, int duration) {
        return new ToastHelper(createToast(context, msg, duration));
    }

    public static ToastHelper makeText(Context context, int strId, int duration) throws Resources.NotFoundException {
        return new ToastHelper(createResToast(context, strId, duration));
    }

    public void show() {
        show(true);
    }

    // Optionally cancels the toast shown last before showing this one
    public void show(boolean cancelLast) {
        if (cancelLast && currentInstance != null) {
            currentInstance.cancel();
        }
        // Recorded even when cancelLast is false, so the next show(true) still cancels this toast.
        currentInstance = ToastHelper.this;
        toast.show();
    }

    public void cancel() {
        toast.cancel();
    }

    public static void showView(Context context, View view, int duration) {
        if (context != null && view != null) {
            makeView(context, view, duration).show();
        }
    }

    public static void showText(Context context, CharSequence text) {
        makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showText(Context context, CharSequence text, int duration) {
        makeText(context, text, duration).show();
    }

    public static void showResource(Context context, int strId, int duration) throws Resources.NotFoundException {
        makeText(context, strId, duration).show();
    }

    public static void showResource(Context context, int strId) throws Resources.NotFoundException {
        makeText(context, strId, Toast.LENGTH_SHORT).show();
    }
}
