/*
 * Shares a local file through the system chooser with ACTION_SEND. The file must exist; it is
 * exposed as a FileProvider content URI on API 24 and up and as a plain file URI below that. On
 * API 30 and up, read access is granted to each activity that can receive the intent. A toast
 * reports a missing file, or that no activity can handle the share.
 */
package app.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.mivabex.uiextensions.R;

import java.io.File;
import java.util.List;

public class ShareUtils {
    /**
     * 文件分享
     *
     * @param activity 上下文
     * @param filePath 文件路径
     */
    public static void shareFile(Activity activity,String filePath) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            ToastUtil.showToastResId(activity,R.string.no_file_reselect);
            return;
        }
        File file = new File(filePath);
        // Runs before the intent is built and replaces the process VM policy with one from a fresh
        // builder, which has no detections enabled.
        disableFileUriExposure();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The authority is the package name plus ".fileprovider"; it must match a manifest
        // provider whose paths cover the file, or getUriForFile throws.
        Uri uriForFile;
        //适配Android7.0以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //参数 1上下文 2"包名.fileprovider" 3分享的文件
            uriForFile = FileProvider.getUriForFile(activity , activity.getPackageName() + ".fileprovider", file);
        } else {
            uriForFile = Uri.fromFile(file);
        }
        //添加intent数据
        intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
        // A wildcard type lets any app that accepts ACTION_SEND appear in the chooser.
        intent.setType("*/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // From Android 11 (R) on, every app that can take the intent also gets read
            // access to the URI granted explicitly, besides the intent flags.
            List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                activity.grantUriPermission(resolveInfo.activityInfo.packageName, uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }

        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(Intent.createChooser(intent, "分享"));
        } else {
            ToastUtil.showToast(activity,activity.getString(R.string.not_support_function));
        }
    }

    public static void disableFileUriExposure() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }
}
