/*
 * Base fragment for the document viewer: it checks the license asynchronously behind a progress
 * dialog, then sets up the SDK and opens the document once the view exists and storage permission
 * is granted. The flags viewCreated, initialized, permissionGranted and isFileOpened coordinate
 * the lifecycle paths that can open the file: the license callback, onResume, and the subclasses'
 * onCreateView. doOpenFile sets isFileOpened, so later calls return early until onDetach or
 * reOpenFile clears it. setParams must run before onCreate, because onCreate reads params right
 * away. Subclasses supply the view interface and the handling of license errors.
 */
package com.mivabex.uiextensions;

import app.common.PreferenceUtil;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.mivabex.sdk.LicenseManager;
import com.mivabex.sdk.MRSDK;
import com.mivabex.sdk.MyPermissionManager;
import com.mivabex.sdk.common.Library;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.fragment.presenter.UIFragmentPresenter;
import com.mivabex.uiextensions.fragment.view.UIFragmentInter;
import com.mivabex.uiextensions.widgets.DialogProgressCircle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

public abstract class UIFragmentBase extends BaseFragment {
    public static String TAG = UIFragmentBase.class.getSimpleName();
    public Params params;
    public boolean permissionGranted = false;
    public boolean initialized = false;
    public UIFragmentPresenter presenter;
    public boolean viewCreated = false;
    /**
     * These two storage permissions are checked in onResume and requested in openFile.
     */
    public String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static String getLogTag() {
        return TAG;
    }

    public abstract UIFragmentInter getFragmentInter();

    public abstract void onLicenseError2(final int error_code);

    public static boolean isViewCreated(UIFragmentBase fragment) {
        return fragment.viewCreated;
    }

    /**
     * In-memory bytes take precedence, and their format code 1 means OFD. Without bytes, the file
     * name's extension decides, ignoring case, so "Report.OFD" returns true. When bytes are null,
     * getFilePath must be non-null.
     */
    public boolean isOfdFile() {
        if (params == null) {
            throw new NullPointerException("params is null !!!");
        }

        if (params.getFileBytes() != null) {
            return params.getFileBytesFormat() == 1;
        } else {
            return new File(params.getFilePath())
                    .getName()
                    .toLowerCase()
                    .endsWith(".ofd");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The license callback reads this flag to decide whether it can open the file now or must
        // leave that to the subclass's onCreateView.
        viewCreated = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.d(TAG, "onAttach() is called!");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.d(TAG, "onDetach() is called!");
        // Clearing the flag lets the file open again if the fragment is attached again.
        isFileOpened = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // params is dereferenced here, so setParams must already have been called.
        MRSDK.setLocalLog(this.getActivity(), params.isDebug());
        LogUtil.init(this.getActivity());
        presenter = new UIFragmentPresenter(this.getActivity());
        presenter.registerUIFragmentInter(getFragmentInter());
        presenter.checkParams(this.getActivity(), params);

        // The dialog stays up until the license callback dismisses it, on both success and
        // failure.
        final AlertDialog progressDialog = DialogProgressCircle.showCustomDialog(getActivity());
        progressDialog.show();
        // Both callback methods move their UI work onto the main thread with runOnUiThread,
        // because the callback may arrive on another thread.
        LicenseManager.Callback callback = new LicenseManager.Callback() {
            @Override
            public void success() {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        try {
                            presenter.initMRSDK(getActivity(), params);
                            initialized = true;
                            // If the view isn't created yet, onCreateView opens the file later,
                            // because it sees initialized as true.
                            if (isViewCreated(UIFragmentBase.this)) {
                                LogUtil.d(TAG, "openFile() 视图已创建，执行打开文档操作");
                                openFile();
                            }

                        } catch (OFDException e) {
                            initialized = false;
                            int errorCode = e.getLastError();
                            // An error counts as a license failure only when its code is nonzero
                            // and its message contains "license" in any case. Otherwise the
                            // exception is just logged.
                            if (errorCode != 0 &&
                                    e.getMessage().toLowerCase().contains("License".toLowerCase())) {
                                onLicenseError2(errorCode);
                                String error_msg = getString(R.string.license_sn_error_cache_tips);
                                LogUtil.e(TAG, "reason=" + error_msg);
                            } else {
                                LogUtil.exception(TAG, e);
                            }

                            // Any failure during SDK initialization closes the hosting activity.
                            getActivity().finish();
                        }
                    }
                });
            }

            @Override
            public void failed(int error) {
                String errorMessage = OFDException.getErrorMessage(error);
                // The failure is classified by its message text. The dialog is then dismissed and
                // the activity finished on the UI thread either way.
                if (!errorMessage.toLowerCase().contains("License".toLowerCase())) {
                    LogUtil.e(TAG, "errorMessage=" + errorMessage);
                } else {
                    onLicenseError2(error);
                }
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        getActivity().finish();
                    }
                });
            }
        };
        // This starts the asynchronous check, and its outcome arrives only through the callback
        // above.
        Library.checkLicense(getActivity(),
                params.getSn(), params.getIp(), params.getPort(),
                params.isHttpsProtocol(), callback);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permission is re-read on each resume, so a grant made in system settings is picked up.
        // The open runs only after SDK initialization, and doOpenFile ignores it if a file is
        // already open.
        permissionGranted = MyPermissionManager.instance().
                checkPermissionAllGranted(this.getActivity(), permissions);
        if (initialized) {
            LogUtil.d(TAG, "open() is called！onResume");
            doOpenFile();
        }
    }

    @Override
    public void onDestroy() {
        // Removes the interface registered in onCreate.
        presenter.unRegisterUIFragmentInter(getFragmentInter());
        super.onDestroy();
    }

    /**
     * 请求存储读写权限，已授予时打开文件
     **/
    public synchronized void openFile() {
        LogUtil.d(TAG, "openFile() is called！isFileOpened=" + isFileOpened);
        // The result of the request replaces the flag. When it is not yet granted, nothing opens
        // here, and the permission check in onResume can open the file later.
        permissionGranted = MyPermissionManager.instance().requestPermission(this, permissions);
        if (permissionGranted) {
            doOpenFile();
        } else
            Log.e(TAG, "----- 无存储读写权限 --------");
    }

    /**
     * 权限已授予且文件尚未打开时打开文件，打开失败则关闭页面
     **/
    public final synchronized void doOpenFile() {
        LogUtil.d(TAG, "open() is called！=isGranted=="
                + permissionGranted + "==initSucc=" + initialized + "=isFileOpened==" + isFileOpened);
        // Permission is checked first. The opened flag is set before presenter.openFile runs, so a
        // nested or later call returns early, and the flag stays true even if opening fails and
        // the activity finishes.
        if (!permissionGranted) {
            return;
        }
        if (isFileOpened) {
            return;
        }
        isFileOpened = true;
        boolean ret = presenter.openFile(getActivity(), params);
        if (!ret)
            getActivity().finish();
    }

    /**
     * Declared volatile and read and written inside the synchronized open methods. It is cleared
     * only by onDetach and reOpenFile.
     */
    public volatile boolean isFileOpened = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 10 is handled. The first denied permission sends the user to the app's
        // details screen; for example, READ granted and WRITE denied opens details for WRITE.
        if (requestCode == 10) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    MyPermissionManager.instance().openAppDetails(this.getActivity(), permissions[i]);
                    break;
                }
            }
        }
    }

    public void reOpenFile() {
        LogUtil.d(TAG, "reOpenFile() is called!");
        // The flag must be cleared first, or doOpenFile would return without opening.
        isFileOpened = false;
        openFile();
    }

    public void applyOrientationSetting() {
        // Reads the saved orientation preference, falling back to SCREEN_ORIENTATION_USER when
        // none is stored.
        int orientationSetting = PreferenceUtil.getInt(getActivity(),
                "TTS_SCREEN_ORIENTATION_SETTING", ActivityInfo.SCREEN_ORIENTATION_USER);
        this.getActivity().setRequestedOrientation(orientationSetting);
    }

    /**
     * This must be called before the fragment's onCreate, which uses params immediately.
     */
    public void setParams(Params params) {
        this.params = params;
    }
}
