/*
 * Handles the root folder listing: it looks for the device-category folder and either descends
 * into it or creates both levels of folders. When nothing matches, a folder named deviceName is
 * created at the root with the deviceModel folder inside it; when one matches, its children are
 * listed and FolderSearchCallback finishes the job.
 */
package app.cloud.folder;

import app.cloud.file.BaseFileBusiListener;
import android.content.Context;


import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.presenter.DocPresenter;

import java.util.ArrayList;

/**
 * 1、获取我的设备顶级目录文件列表
 * 如果存在该类型文件夹则将路径放入2中，
 * 若不存在，则创建
 * 3、根据文件夹名称获取文件夹id ---
 */
public final class RootFolderSearch extends BaseFileBusiListener {
    public final Context context;
    public final DocPresenter presenter;
    public final String deviceName;
    public final String deviceModel;
    public final BaseFileBusiListener callback;

    public RootFolderSearch(Context context, DocPresenter presenter, String deviceName, String deviceModel, BaseFileBusiListener callback) {
        this.context = context;
        this.presenter = presenter;
        this.deviceName = deviceName;
        this.deviceModel = deviceModel;
        this.callback = callback;
    }

    @Override
    public void onDocFileDataObtained(ArrayList<DocFile> docFiles) {
        super.onDocFileDataObtained(docFiles);

        if(docFiles == null || docFiles.size() == 0){
            CloudFolderUtil.ensureFolderByName(context, presenter, deviceName, deviceModel, callback);
            return;
        }

        // Integer.MIN_VALUE marks not found, so a real id with that value would be taken as
        // missing.
        int folderId = Integer.MIN_VALUE;

        /**
         *如果存在我的设备文件夹，则将路径放入2中
         * 若不存在，则创建
         */
        for(int i = 0; i < docFiles.size(); i ++){
            if("2".equals(docFiles.get(i).getMobileFolderType())){
                // This is a substring match, unlike the exact match in FolderSearchCallback: with
                // deviceName "A", a folder named "A B" is also accepted, and the first such type-2
                // folder wins.
                if(((CloudFile)docFiles.get(i)).getName().contains(deviceName)){
                    folderId = docFiles.get(i).getId();
                    break;
                }
            }
        }

        if(folderId == Integer.MIN_VALUE){
            CloudFolderUtil.ensureFolderByName(context, presenter, deviceName, deviceModel, callback);
            return;
        }

        presenter.getRootFolderList(folderId, new FolderSearchCallback(this, folderId));

    }

}
