package app.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.concurrent.atomic.AtomicInteger;

import app.popup.PermissionPopup;

/**
 * Asks for runtime permissions and answers through a callback, showing why the permission is
 * needed while the system asks.
 */
public class PermissionRequester {

    private static final AtomicInteger nextRequestId = new AtomicInteger();

    public final Activity activity;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    /**
     * Storage access: from Android 11 the all-files access (when missing, the explanation with a
     * way to the settings shows and the answer is false); before it WRITE_EXTERNAL_STORAGE.
     */
    public void requestStoragePermission(PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                callback.onPermission(true);
            } else {
                PermissionPopup popup = new PermissionPopup(activity);
                popup.showManageAllMode();
                popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                callback.onPermission(false);
            }
        } else {
            requestPermission(callback, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Answers at once when the permission is already granted; otherwise asks the system, with the
     * explanation on top of the screen until the user has answered.
     */
    public void requestPermission(final PermissionCallback callback, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermission(true);
            return;
        }
        if (!(activity instanceof ComponentActivity)) {
            callback.onPermission(false);
            return;
        }
        final PermissionPopup popup = new PermissionPopup(activity);
        popup.showPermissionInfo(permission);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        final ActivityResultLauncher<String>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "PermissionRequester#" + nextRequestId.getAndIncrement(),
                new ActivityResultContracts.RequestPermission(),
                granted -> {
                    launcher[0].unregister();
                    popup.dismiss();
                    callback.onPermission(granted);
                });
        launcher[0].launch(permission);
    }

    public interface PermissionCallback {
        void onPermission(boolean granted);
    }
}
