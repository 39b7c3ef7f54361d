package com.zaltero.mobile.ofd.lite;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.http.standin.StandInApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app the way a launcher does, on its first start: the manifest's MAIN/LAUNCHER
 * activity under Robolectric, with the REST stand-in running (StandInApplication). It then does
 * what a first-time user does on the welcome screen (agrees to the privacy policy, pages through
 * the guide, taps Start), follows each screen the app starts, and writes a PNG of the last one and
 * prints its view tree. Not matched by surefire's default includes, so plain `mvn test` skips it:
 *   mvn -q -B test -Dtest=LaunchApp [-Dshot=target/launch.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StandInApplication.class, qualifiers = "w360dp-h640dp-hdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", intent);
        ActivityController<? extends Activity> controller = start(intent);
        for (int screens = 0; screens < 5; screens++) {
            Activity activity = controller.get();
            // The welcome screen moves on two seconds after it shows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_yes) != null) {
                dialog.findViewById(R.id.tv_yes).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            ViewPager2 guide = activity.findViewById(R.id.welcomeVP2);
            if (guide != null && guide.getVisibility() == View.VISIBLE) {
                guide.setCurrentItem(guide.getAdapter().getItemCount() - 1, false);
                shadowOf(Looper.getMainLooper()).idle();
                activity.findViewById(R.id.startBtn).performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || !activity.isFinishing()) {
                break;
            }
            controller = start(next);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = controller.get().getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File(System.getProperty("shot", "target/launch.png")).getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (OutputStream o = new FileOutputStream(out)) {
            assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, o));
        }
        System.out.println("Launched " + intent.getComponent().getClassName() + ", now showing "
                + controller.get().getClass().getName() + " (" + root.getWidth() + "x" + root.getHeight()
                + "), screenshot: " + out);
        dump(root, "  ");
        StandInApplication.server.stop();
    }

    private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (!text.isEmpty() || !(v instanceof ViewGroup)) System.out.println(indent + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + (text.isEmpty() ? "" : "  "));
        }
    }
}
