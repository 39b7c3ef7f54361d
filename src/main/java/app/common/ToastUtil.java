/*
 * Shows a toast with a custom TextView: white text, padding, a drawable background, placed near
 * the bottom of the screen. The work is posted with runOnUiThread, so callers on any thread can
 * use it. The two shorter methods fix the duration at LENGTH_LONG, and one of them first resolves
 * a string resource.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.mivabex.uiextensions.R;

public class ToastUtil {

    public static void showToastWithDuration(final Activity activity, final String tips, final int duration) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = activity.getApplicationContext();

                Toast toast = new Toast(activity.getApplicationContext());

                // Offsets and padding are given in dp and converted to pixels, so the toast looks
                // the same size across screen densities.
                int offsetY = ScreenUtils.dpToPx(context, 100.0F);
                int padding = ScreenUtils.dpToPx(context, 20.0F);
                int paddingV = ScreenUtils.dpToPx(context, 10.0F);

                // Centered horizontally and lifted 100 dp above the bottom edge.
                toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, offsetY);
                toast.setDuration(duration);
                TextView textView = new TextView(activity.getApplicationContext());
                textView.setPadding(padding, paddingV, padding, paddingV);
                textView.setTextColor(Color.WHITE);
                // The drawable is loaded with the activity's context, while the TextView itself
                // uses the application context.
                textView.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.toast_bg_selector));
                textView.setText(tips);
                toast.setView(textView);
                toast.show();
            }
        });
    }

    public static void showToast(final Activity activity, String tips) {
        showToastWithDuration(activity, tips, Toast.LENGTH_LONG);
    }

    public static void showToastResId(final Activity activity, int resId) {
        // The string is resolved on the caller's thread before the toast work is posted.
        String tips = activity.getResources().getString(resId);
        showToastWithDuration(activity, tips, Toast.LENGTH_LONG);
    }
}
