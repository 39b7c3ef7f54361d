/*
 * Thin helpers over an Android Context and its Resources: look up strings, colours, dimensions and
 * drawables, convert dp to pixels, inflate a layout, move a cursor to the end of its text, and ask
 * the ActivityManager whether this app's process is in the foreground.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

public class ViewUtils {

    public static Resources getResources(Context context) {
        return context.getResources();
    }

    public static ColorStateList getColorStateList(Context context, int resid) {
        return getResources(context).getColorStateList(resid);
    }

    public static void moveCursorToEnd(EditText et) {
        Editable text = et.getText();
        if (text instanceof Spannable) {
            // Editable extends Spannable, so this branch runs for every non-null text, placing the
            // cursor after the last character.
            Spannable spanText = text;
            Selection.setSelection(spanText, text.length());
        }
    }

    public static String getString(Context context, int res) {
        return getResources(context).getString(res);
    }

    public static int getDimensionPixelSize(Context context, int res) {
        return getResources(context).getDimensionPixelSize(res);
    }

    public static int getColor(Context context, int res) {
        return getResources(context).getColor(res);
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void moveCursorToEnd(TextView tv) {
        CharSequence text = tv.getText();
        // A TextView holding plain, non-spannable text has no selection to set, so nothing
        // changes.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    public static View inflateView(Context context, int layoutId) {
        // With a null root, layout parameters declared on the layout's root element are ignored.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    // True when this app's own process is not in the foreground
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // Only the process named exactly like the package counts; other processes of the app
            // are skipped.
            if (info.processName.equals(context.getPackageName())) {
                String processName = context.getPackageName();
                String importance = "此appimportace =" + info.importance + ",context.getClass().getName()=" + context.getClass().getName();
                // Any importance other than IMPORTANCE_FOREGROUND, including visible or service
                // levels, counts as background.
                if (info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    context.getPackageName();
                    String s = "处于后台" + info.processName;
                    return true;
                } else {
                    context.getPackageName();
                    String s = "处于前台" + info.processName;
                }
                break;
            }
        }
        // Also reached when no running process has the package's name, so that case reports
        // foreground.
        return false;
    }

    public static String[] getStringArray(Context context, int res) {
        return getResources(context).getStringArray(res);
    }

    public static Drawable getDrawable(Context context, int res){
        return getResources(context).getDrawable(res);
    }

}
