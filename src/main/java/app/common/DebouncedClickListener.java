/*
 * Forwards a click only when more than one second has passed since the last accepted one;
 * lastClickTime is static, so every listener and isFastClick share one gate.
 */
package app.common;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    //防止控件快速重复点击，这里避免按钮在短时间内多次响应
    public static long lastClickTime;
    //抽象回调方法，由子类实现
    public abstract void onDebouncedClick(View v);

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime >= 1000) {
            lastClickTime = time;
            return false;
        }
        return true;
    }
    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 1000) {
            lastClickTime = currentTime;
            onDebouncedClick(v);
        }
    }
}
