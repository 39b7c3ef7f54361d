/*
 * Finds or creates the per-device upload folder in cloud storage and records its id in settings.
 * ensureDeviceFolder debounces calls, then lists the root and hands the result to
 * RootFolderSearch, which may list a child through FolderSearchCallback; both fall back to the
 * create helpers here. Each successful create or reuse saves the id under
 * SettingsPrefs.DEVICE_ID_KEY and reports it through the caller's createFolderSuccess, and each
 * failure goes to its onErr.
 */
package app.cloud.folder;

import app.cloud.file.BaseFileBusiListener;
import android.content.Context;
import android.os.Build;

import app.common.util.SettingsPrefs;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.presenter.DocPresenter;

public class CloudFolderUtil {
    /**
     * 给予创建的文件夹唯一性  设备名称+类别
     */


    public static long lastClickTime;
    public static final long CLICK_INTERVAL_MS = 500;  // 500 ms

    // 2、我的设备
    public static void ensureDeviceFolder(Context context, DocPresenter presenter
    , BaseFileBusiListener callback) {
        long currentTime = System.currentTimeMillis();
        // lastClickTime is static and is refreshed even on a dropped call, so calls at 0, 400 and
        // 800 ms run only the first: 800 - 400 is still under 500.
        if (currentTime - lastClickTime < CLICK_INTERVAL_MS) {
            // 若在间隔时间内多次点击，误操作
            lastClickTime = currentTime;
            return;
        }
        lastClickTime = currentTime;
        final String deviceName = context.getString(R.string.my_device);
        // This is the per-device folder name, matched later by its whole name. For example, brand "X"
        // and model "Y1" give "X Y1".
        final String deviceModel = Build.BRAND + " " + Build.MODEL;
        // Lists the root (parent id 0), and RootFolderSearch carries on the search from the
        // listing it receives.
        presenter.getRootFolderList(0, new RootFolderSearch(context, presenter, deviceName, deviceModel, callback));
    }


    public static void createFolder(Context context, DocPresenter presenter
            , String folderName, int parentId, BaseFileBusiListener callback){
        // The new id is saved as the device folder id before the caller is told, so the inner
        // folder made by createFolderThenEnsure's second step is the one stored.
        presenter.createCloudFolder(folderName, 2, parentId, new BaseFileBusiListener(){
            @Override
            public void createFolderSuccess(int id) {
                super.createFolderSuccess(id);

                SettingsPrefs.putInt(context, SettingsPrefs.DEVICE_ID_KEY, id);
                callback.createFolderSuccess(id);
            }

            @Override
            public void onErr(String error) {
                super.onErr(error);
                callback.onErr(error);
            }
        });
    }
    public static void ensureFolder(Context context, DocPresenter presenter
            , String folderName, int parentId, BaseFileBusiListener callback) {
        // No lookup happens here: it always creates folderName under parentId.
        createFolder(context, presenter, folderName, parentId, callback);
    }

    public static void ensureFolderByName(Context context, DocPresenter presenter,
                                          String actuallyFolderName, String searchName, BaseFileBusiListener callback) {
        createFolderThenEnsure(context, presenter, actuallyFolderName, searchName, callback);
    }

    public static void createFolderThenEnsure(Context context, DocPresenter presenter,
                                               String actuallyFolderName, String searchName, BaseFileBusiListener callback) {
        // Two steps: actuallyFolderName is created at the root, then searchName inside it. Only
        // the inner id reaches the caller, and an error in either step ends the chain at
        // callback.onErr.
        presenter.createCloudFolder(actuallyFolderName, 2, 0
                , new BaseFileBusiListener(){
            @Override
            public void createFolderSuccess(int id) {
                super.createFolderSuccess(id);
                ensureFolder(context, presenter, searchName, id, callback);
            }

            @Override
            public void onErr(String error) {
                super.onErr(error);
                callback.onErr(error);
            }
        });

    }

}
