/*
 * Shows a full-screen masked popup that lists the app name and the fields parsed from the text
 * LicenseManager returns for one license file, and lets the user delete that file. The constructor
 * binds the views, fills them through showLicenseInfo, and only then sets the content view, size
 * and mask flag. The popup is shown afterwards through the MaskPopupWindow show methods. The file
 * name is kept in licenseFile so the update button can find the stored file's path.
 */
package app.review.moretools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivabex.sdk.LicenseManager;
import com.mivabex.sdk.MRSDK;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.utils.AppStorageManager;
import com.mivabex.uiextensions.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class LicenseInfoPopup extends MaskPopupWindow implements View.OnClickListener {

    public View contentView;
    public ImageView backButton;
    public TextView titleView;
    public TextView appNameView;
    public TextView applyDateView;
    public TextView expireDateView;
    public TextView userCountView;
    public TextView sdkVersionView;
    public TextView keyVersionView;

    public String licenseFile;

    /**
     * super(activity) must run first because it sets the inherited context field that
     * showLicenseInfo and onClick read.
     */
    public LicenseInfoPopup(Activity activity, String file) {
        super(activity);
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_license_info, null);
        licenseFile = file;
        backButton = contentView.findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        titleView = contentView.findViewById(R.id.titleTV);
        titleView.setText(activity.getResources().getString(R.string.license_info));
        appNameView = contentView.findViewById(R.id.tv_app_name);
        applyDateView = contentView.findViewById(R.id.tv_license);
        expireDateView = contentView.findViewById(R.id.tv_expireDate);
        userCountView = contentView.findViewById(R.id.tv_user);
        sdkVersionView = contentView.findViewById(R.id.tv_SDK_version);
        keyVersionView = contentView.findViewById(R.id.tv_key_version);
        Button updateBtn = contentView.findViewById(R.id.btn_update);
        // The update button is made visible here, so whether it appears does not depend on the
        // layout's default.
        updateBtn.setVisibility(View.VISIBLE);
        updateBtn.setOnClickListener(this);
        showLicenseInfo(file);
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // With the mask flag on, each show adds a dim window behind the popup and dismiss removes
        // it.
        setNeedMask(true);
    }

    /**
     * Reads the license text line by line and fills only the views whose key it finds. A view is
     * made visible only when a value follows its key, so fields absent from the text keep the
     * layout's visibility. If several lines match the same key, the last one wins.
     */
    public void showLicenseInfo(String fileName) {
        appNameView.setText("应用名称：" + MRSDK.getAppName(context));
        String text = LicenseManager.getLicenseInfo(context, fileName);
        BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(text.getBytes()), Charset.forName("utf-8")));
        try {
            String tempString = null;
            // 一次读入一行，直到读入null为文件结束
            while ((tempString = reader.readLine()) != null) {
                // The branches are tested in this order and a line takes only the first match.
                // split("=") keeps just the text between the first and second '=':
                // "LicenseDate=abc" gives ["LicenseDate", "abc"] and shows abc, while
                // "LicenseDate=" gives one element and is skipped.
                if (tempString.contains("LicenseDate=")) {
                    String[] info_ApplyDate = tempString.split("=");
                    if (info_ApplyDate.length > 1) {
                        LogUtil.d("PopupWindowLicense", info_ApplyDate[1] + ":申请时间\n");
                        applyDateView.setVisibility(View.VISIBLE);
                        applyDateView.setText("申请时间：" + info_ApplyDate[1]);
                    }

                } else if (tempString.contains("ExpireDate=")) {
                    String[] info_ExpireDate = tempString.split("=");
                    if (info_ExpireDate.length > 1) {
                        LogUtil.d("PopupWindowLicense", info_ExpireDate[1] + ":过期时间\n");
                        expireDateView.setVisibility(View.VISIBLE);
                        expireDateView.setText("过期时间：" + info_ExpireDate[1]);
                    }

                } else if (tempString.contains("Users=")) {
                    String[] info_Users = tempString.split("=");
                    if (info_Users.length > 1) {
                        LogUtil.d("PopupWindowLicense", info_Users[1] + ":用户数\n");
                        userCountView.setVisibility(View.VISIBLE);
                        userCountView.setText("用户数：" + info_Users[1]);
                    }


                } else if (tempString.contains("Ver:")) {
                    String[] info_Versions = tempString.split(",");
                    for (int i = 0; i < info_Versions.length; i++) {
                        if (!TextUtils.isEmpty(info_Versions[i]) && info_Versions[i].contains("Ver:")) {
                            String[] info_SDKVersion = info_Versions[i].split("Ver:");
                            if (info_SDKVersion.length > 1) {
                                LogUtil.d("PopupWindowLicense", info_SDKVersion[1] + ":SDK版本\n");
                                sdkVersionView.setVisibility(View.VISIBLE);
                                sdkVersionView.setText("SDK版本：" + info_SDKVersion[1]);
                            }

                        } else if (!TextUtils.isEmpty(info_Versions[i]) && info_Versions[i].contains("Keyver:")) {
                            if (!TextUtils.isEmpty(info_Versions[i]) && info_Versions[i].contains("Keyver:")) {
                                String[] info_KeyVersion = info_Versions[i].split("Keyver:");
                                if (info_KeyVersion.length > 1) {
                                    LogUtil.d("PopupWindowLicense", info_KeyVersion[1] + ":授权文件版本\n");
                                    keyVersionView.setVisibility(View.VISIBLE);
                                    keyVersionView.setText("授权文件版本：" + info_KeyVersion[1]);
                                }

                            }

                        }

                    }
                }
            }
        } catch (IOException e) {
            // A read error is only printed, and views already filled keep their values.
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {
        // Back closes the popup, and the overridden dismiss also removes the mask.
        if (v.getId() == R.id.backBtn) {
            dismiss();
        } else if (v.getId() == R.id.btn_update) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("license信息");
            builder.setMessage("更新授权，请关闭应用再次打开后新授权生效");
            builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Confirming deletes the license file at the path AppStorageManager builds for
                    // the same file name this popup shows. The displayed fields are not refreshed.
                    String dir = AppStorageManager.getLicensePath(context, licenseFile);
                    LogUtil.d("PopupWindowLicense", "授权存储路径地址====" + dir);
                    LicenseManager.doClearLicenseFile(dir);
                    AlertDialog alertDialog = null;
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
            });
            builder.show();

        }

    }
}
