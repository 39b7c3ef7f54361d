/*
 * Handles the listing of the device-category folder that RootFolderSearch found, reusing or
 * creating the folder named after the device model inside it. The context, presenter, model name
 * and final callback all come from the RootFolderSearch that built this object.
 */
package app.cloud.folder;

import app.cloud.file.BaseFileBusiListener;
import app.common.util.SettingsPrefs;

import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;

import java.util.ArrayList;

public class FolderSearchCallback extends BaseFileBusiListener {
    public final int folderId;
    public final RootFolderSearch outer;

    public FolderSearchCallback(RootFolderSearch outer, int folderId) {
        this.outer = outer;
        this.folderId = folderId;
    }

    @Override
    public void onDocFileDataObtained(ArrayList<DocFile> docFiles) {
        super.onDocFileDataObtained(docFiles);

        if(docFiles == null || docFiles.size() == 0){
            // On an empty or null listing, the model folder is created inside folderId.
            CloudFolderUtil.ensureFolder(outer.context, outer.presenter, outer.deviceModel, folderId, outer.callback);

            return;
        }

        /**
         * 如果存在该设备型号文件夹，则直接设定上传路径
         * 若不存在，则创建
         */
        for(int i = 0; i < docFiles.size(); i ++){
            if("2".equals(docFiles.get(i).getMobileFolderType())){
                // Matching is by exact name, so the first type-2 folder whose name equals
                // deviceModel is reused.
                if(outer.deviceModel.equals(((CloudFile)docFiles.get(i)).getName())){
                    SettingsPrefs.putInt(outer.context, SettingsPrefs.DEVICE_ID_KEY, docFiles.get(i).getId());
                    outer.callback.createFolderSuccess(docFiles.get(i).getId());
                    // Returning here skips the creation below, so a reused folder is reported
                    // without any server call.
                    return;
                }
            }

        }
        // This is reached only when no type-2 child matched, so a new model folder is created
        // under folderId.
        CloudFolderUtil.ensureFolder(outer.context, outer.presenter, outer.deviceModel, folderId, outer.callback);

    }
}
