/*
 * Shows a short custom toast: white text with padding on a drawable background, placed 100dp above
 * the bottom centre. Callers pass either an Activity or any other Context. An Activity is switched
 * to the UI thread before the toast is built. Any other context builds the same view directly on
 * the calling thread.
 */
package app.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltero.mobile.ofd.lite.R;

import androidx.appcompat.content.res.AppCompatResources;

import app.common.ScreenUtils;

public class ToastUtil {
    public static void showToast(Context context, String string) {
        // A null context shows nothing and raises no error.
        if (context == null)
            return;
        // Activities go through runOnUiThread, so background threads can call this. Other contexts
        // rely on the caller already being on a thread that can show a toast.
        if (context instanceof Activity)
            showToastOnUiThread((Activity) context, string);
        else {
            Toast toast = new Toast(context);
            // Sizes are converted from dp so spacing stays the same on every screen density: a
            // 100dp offset from the bottom, 20dp side padding and 10dp top and bottom padding.
            int px = ScreenUtils.dpToPx(context, 100);
            int px_w = ScreenUtils.dpToPx(context, 20);
            int px_h = ScreenUtils.dpToPx(context, 10);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, px);
            toast.setDuration(Toast.LENGTH_SHORT);
            TextView textView = new TextView(context.getApplicationContext());
            textView.setPadding(px_w, px_h, px_w, px_h);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_toast_selector));
            textView.setText(string);
            // The custom TextView replaces the default toast layout, so the padding, colour and
            // background set above are what appear on screen.
            toast.setView(textView);
            toast.show();
        }
    }

    public static void showToastOnUiThread(Activity context, String string) {
        if (context != null)
            context.runOnUiThread(() -> {
                // The application context is used for the toast and the text view, while dp
                // conversion and the drawable use the Activity.
                Toast toast = new Toast(context.getApplicationContext());
                int px = ScreenUtils.dpToPx(context, 100);
                int px_w = ScreenUtils.dpToPx(context, 20);
                int px_h = ScreenUtils.dpToPx(context, 10);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, px);
                toast.setDuration(Toast.LENGTH_SHORT);
                TextView textView = new TextView(context.getApplicationContext());
                textView.setPadding(px_w, px_h, px_w, px_h);
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundDrawable(AppCompatResources.getDrawable(context,R.drawable.bg_toast_selector));
                textView.setText(string);
                toast.setView(textView);
                toast.show();
            });
    }
}
