/*
 * Popup that explains a permission or asks for all-files access. The constructor finds views in
 * the inflated layout and sets both buttons to dismiss the popup; the open button also launches
 * the all-files access settings screen. Callers pick a mode before showing it. showPermissionInfo
 * shows the explanation section at content height, with a title and description chosen by
 * permission and OS level. showManageAllMode shows the all-files section at full screen size. Each
 * mode hides the other section.
 */
package app.popup;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivabex.uiextensions.R;

public class PermissionPopup extends BasePopup {
    public TextView titleView,descriptionView;
    public LinearLayout permissionLayout;
    public RelativeLayout manageAllLayout;

    public PermissionPopup(Activity activity) {
        // super calls createContentView, so contentView is already set when the lookups below run.
        super(activity);
        // 初始化普通权限说明布局
        titleView = contentView.findViewById(R.id.tv_title);
        descriptionView = contentView.findViewById(com.zaltero.mobile.ofd.lite.R.id.tv_description);
        permissionLayout = contentView.findViewById(com.zaltero.mobile.ofd.lite.R.id.ll_permission_des);

        // 初始化管理所有文件布局
        manageAllLayout = contentView.findViewById(com.zaltero.mobile.ofd.lite.R.id.rl_manage_all_file);

        // 设置按钮点击事件
        contentView.findViewById(com.zaltero.mobile.ofd.lite.R.id.btn_goto_open)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss also fires the base dismiss listener, which restores window alpha before
                // settings opens.
                dismiss();
                startAllFilesAccessSettings();
            }
        });

        contentView.findViewById(com.zaltero.mobile.ofd.lite.R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public View createContentView() {
        return LayoutInflater.from(activity)
                .inflate(com.zaltero.mobile.ofd.lite.R.layout.popwindow_permission_describe, null);
    }

    /**
     * Unlisted permissions give an empty string, and a null argument throws NullPointerException
     * from the string switch. For example, CAMERA gives "相机".
     */
    public String getPermissionTitle(String permission) {
        String permissionRes = "";
        switch (permission) {
            // 文件读写权限
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                // From API level R (30) up, the two storage permissions use the media label.
                // MANAGE_EXTERNAL_STORAGE gets the file label on every OS level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    permissionRes = "图片/媒体访问";
                } else {
                    permissionRes = "文件访问";
                }
                break;
            // 所有文件访问权限
            case Manifest.permission.MANAGE_EXTERNAL_STORAGE:
                permissionRes = "文件访问";
                break;
            // 相机权限
            case Manifest.permission.CAMERA:
                permissionRes = "相机";
                break;
        }


        return permissionRes;
    }

    /**
     * Uses the same mapping as getPermissionTitle and returns an empty string for unlisted
     * permissions.
     */
    private String getPermissionDescription(String permission) {

        String permissionRes = "";
        switch (permission) {
            /*
             * 文件读写权限
             */
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                permissionRes = "用于App提供写入/读取/编辑/修改/保存/删除文件等功能";
                // The text set before this check is the fallback; on R and above it is replaced by
                // the media wording.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    permissionRes = "用于App提供写入/读取图片等媒体资源进行头像上传、意见反馈、文件转换等功能";
                }
                break;
            /*
             * 所有文件访问权限
             */
            case Manifest.permission.MANAGE_EXTERNAL_STORAGE:
                permissionRes = "用于App提供写入/读取/编辑/修改/保存/删除文件等功能";
                break;
            /*
             * 相机权限
             */
            case Manifest.permission.CAMERA:
                permissionRes = "用于拍摄照片，扫描二维码等功能";
                break;
        }


        return permissionRes;
    }

    /**
     * PopupWindow size changes apply at the next show or update, so call this before showing.
     */
    public void showManageAllMode() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        permissionLayout.setVisibility(View.GONE);
        manageAllLayout.setVisibility(View.VISIBLE);
    }

    /**
     * For example, READ_EXTERNAL_STORAGE on API 29 gives the title "文件访问权限说明：". An unlisted
     * permission leaves only "权限说明：" and an empty description.
     */
    public void showPermissionInfo(String permission) {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        permissionLayout.setVisibility(View.VISIBLE);
        manageAllLayout.setVisibility(View.GONE);

        // 设置权限标题和描述

        String title = getPermissionTitle(permission);
        String description = getPermissionDescription(permission);
        titleView.setText(title+"权限说明：");
        descriptionView.setText(description);

    }


    private void startAllFilesAccessSettings() {
        // Below R this does nothing, so the button only dismisses the popup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            // Skips the launch when no activity handles the intent, which would otherwise throw
            // ActivityNotFoundException.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }
        }
    }

}
