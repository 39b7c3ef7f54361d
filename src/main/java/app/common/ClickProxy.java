/*
 * Wraps a click listener so that only clicks spaced at least minClickInterval milliseconds apart
 * reach the delegate. Quicker clicks go to the optional fastClickListener instead.
 */
package app.common;

import android.view.View;

import com.mivabex.sdk.log.LogUtil;

public class ClickProxy implements View.OnClickListener {
    public static String TAG = "ClickProxy";

    public View.OnClickListener delegate;
    /**
     * Starting at zero makes the first click's gap the whole epoch time, so the first click always
     * passes.
     */
    public long lastClickTime = 0L;
    public long minClickInterval = 600L;
    public FastClickListener fastClickListener;

    public ClickProxy(View.OnClickListener delegate) {
        this.delegate = delegate;
    }

    public ClickProxy(View.OnClickListener delegate, long minClickInterval) {
        this.delegate = delegate;
        this.minClickInterval = minClickInterval;
    }

    public interface FastClickListener {
        void onFastClick();
    }

    @Override
    public void onClick(View v) {
        long curTime = System.currentTimeMillis();
        long diff = curTime - lastClickTime;
        // The time is recorded even for rejected clicks. With a 600 ms interval, clicks at 0, 400,
        // 900 and 1600 ms act on the first and last only, because 900 is just 500 ms after 400.
        lastClickTime = curTime;
        LogUtil.d(TAG, "time=" + diff);
        if (diff >= minClickInterval) {
            delegate.onClick(v);
        } else {
            // When no fastClickListener is set, a fast click is simply dropped.
            if (fastClickListener != null) {
                fastClickListener.onFastClick();
            }
        }
    }
}
