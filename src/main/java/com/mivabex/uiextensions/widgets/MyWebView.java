/*
 * Turns a WebView's scroll changes into start, scroll and stop events. The first change after an
 * idle period reports onStart, every change reports onScroll with its delta, and every change
 * restarts a 100 ms countdown. When that countdown finishes, it reports onStop and goes back to
 * idle.
 */
package com.mivabex.uiextensions.widgets;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MyWebView extends WebView {
    public OnScrollChangedCallback scrollCallback;
    /**
     * 0 means idle and 1 means scrolling; onScrollChanged sets 1 and the timer's finish resets it
     * to 0.
     */
    public int scrollState = 0;
    /**
     * The 1 ms ticks do nothing; only the finish after 100 ms matters.
     */
    public CountDownTimer scrollTimer = new CountDownTimer(100, 1) {
        @Override
        public void onTick(long arg0) {
        }

        @Override
        public void onFinish() {
            scrollState = 0;
            if (scrollCallback != null) {
                scrollCallback.onStop();
            }
        }
    };

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defValue) {
        super(context, attrs, defValue);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollState == 0) {
            scrollState = 1;
            if (scrollCallback != null) {
                scrollCallback.onStart();
            }
        }
        if (scrollCallback != null) {
            // Deltas are new minus old position, so a vertical move from t=200 to t=230 reports
            // 30.
            scrollCallback.onScroll(l, t, l - oldl, t - oldt);
        }
        // Cancelling before starting restarts the full 100 ms, so onStop fires only after the last
        // change.
        scrollTimer.cancel();
        scrollTimer.start();
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return scrollCallback;
    }

    public void setOnScrollChangedCallback(
            final OnScrollChangedCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    public static interface OnScrollChangedCallback {
        public void onScroll(int l, int t, int scrollX, int scrollY);

        public void onStart();

        public void onStop();
    }
}
