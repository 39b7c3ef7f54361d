package com.ralderia.app.util;

import android.app.Activity;
import android.view.Window;

/**
 * Prepares a settings screen before it is created: the screens draw their own title bar, so the
 * window has none.
 */
public class ActivityUtil {
    public static void initActivity(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
