/*
 * Requests storage access and reports the outcome. On Android 11 and later it checks only
 * all-files access; if that is missing, it shows a toast and opens the system setting. On earlier
 * versions it checks each runtime permission and asks for the missing ones with request code 10.
 * The host passes the answer to requestResult, which calls the stored callback when all are
 * granted or otherwise shows a dialog pointing to app settings. Callers going through instance()
 * share one object, so a newer callback replaces an older one.
 */
package com.mivabex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class MyPermissionManager {
    /**
     * Must match the literal 10 tested in requestResult, or results are no longer recognised.
     */
    public final int MY_PERMISSION_REQUEST_CODE = 10;
    /**
     * Created eagerly and returned by instance(), so its callback is shared by every caller using
     * it.
     */
    public static MyPermissionManager defaultInstance = new MyPermissionManager();
    public PermissionCallback permissionCallback;

    public interface PermissionCallback{
        void onPermissionGranted();
    }

    /**
     * 请求权限
     *
     * @param permissions 要申请的权限
     */
    public boolean requestPermission(Activity mActivity, String[] permissions) {
        // True means access is already held; false means a prompt or settings page was shown. On
        // this branch the permissions array is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 🔹 Android 11+ 必须检查 MANAGE_EXTERNAL_STORAGE
            if (!Environment.isExternalStorageManager()) {
                // 显示解释Toast
                showStorageRationale(mActivity);
                return false;
            }
            return true;
        } else {
            // 普通权限检查（Android 10 及以下）
            if (instance().checkPermissionAllGranted(mActivity, permissions)) {
                return true;
            } else {
                // The answer arrives later in the activity's permission-result handler, which is
                // expected to forward it to requestResult.
                ActivityCompat.requestPermissions(mActivity, permissions, MY_PERMISSION_REQUEST_CODE);
                return false;
            }
        }
    }

    public boolean requestPermission(Fragment mFragment, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 🔹 Android 11+ 必须检查 MANAGE_EXTERNAL_STORAGE
            if (!Environment.isExternalStorageManager()) {
                // 显示解释Toast
                showStorageRationale(mFragment.getActivity());
                return false;
            }
            return true;
        } else {
            // 普通权限检查（Android 10 及以下）
            if (instance().checkPermissionAllGranted(mFragment.getActivity(), permissions)) {
                return true;
            } else {
                // Requesting through the fragment delivers the answer to the fragment rather than
                // to its activity.
                mFragment.requestPermissions(permissions, MY_PERMISSION_REQUEST_CODE);
                return false;
            }
        }
    }

    private void showStorageRationale(Context context) {
        // Re-checked so the Android 11 settings action is never used on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 显示Toast提示用户
            Toast.makeText(
                    context.getApplicationContext(),
                    "为了保证应用正常运行，我们需要获取您的存储权限。",
                    Toast.LENGTH_LONG
            ).show();

            // 引导用户跳转到"所有文件访问权限"设置页
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            // The package URI opens the setting for this app instead of the general list.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            // If no activity handles the intent, the user sees only the toast.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        }
    }

    public boolean requestPermission(Activity mActivity, String[] permissions, PermissionCallback permissionCallback) {
        // Stored before the request so it is in place when requestResult runs. If access is
        // already held, or on Android 11 and later, this path never invokes it.
        this.permissionCallback = permissionCallback;
        return requestPermission(mActivity,permissions);
    }

    public static MyPermissionManager instance() {
        return defaultInstance;
    }

    public void requestResult(Context context, int i, int[] iArr, String permission) {
        // Other request codes and empty arrays are ignored; a null array throws
        // NullPointerException.
        if (i == 10 && iArr.length > 0) {
            int i2 = 0;
            int length = iArr.length;
            int i3 = 0;
            // Stops at the first non-zero (denied) result. i2 becomes 1 only when all are granted;
            // an empty array (interrupted request) is ignored above.
            while (true) {
                if (i3 >= length) {
                    i2 = 1;
                    break;
                } else if (iArr[i3] != 0) {
                    break;
                } else {
                    i3++;
                }
            }
            // With all granted and no callback, nothing happens. For example, results {0, -1} stop
            // at index 1, leave i2 at 0 and open the settings dialog.
            if (i2 != 0) {
                if (permissionCallback != null) {
                    permissionCallback.onPermissionGranted();
                    return;
                }
                return;
            }
            openAppDetails(context, permission);
        }
    }

    public boolean checkPermissionAllGranted(Context context, String[] strArr) {
        // Only all-files access counts here, so any array, even null, gives the same answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 🔹 必须专门检查所有文件访问权限
            return Environment.isExternalStorageManager();
        }
        // An empty array counts as all granted.
        for (String str : strArr) {
            if (ContextCompat.checkSelfPermission(context, str) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void openAppDetails(Context context, String permission) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The permission string is shown in the message exactly as passed.
        builder.setMessage("此功能需要访问 " + permission + "，请到 “应用信息 -> 权限” 中开启！");
        builder.setPositiveButton("去开启", new OpenSettingsClickListener(this, context));
        // Cancelling dismisses the dialog and also finishes the activity when the context is one.
        builder.setNegativeButton("取消", new PermissionDialogCancelListener(this, context));
        builder.show();
    }

    /**
     * Replaces any earlier callback; null stops notifications.
     */
    public void setPermissionCallback(PermissionCallback permissionCallback){
        this.permissionCallback = permissionCallback;
    }
}
