package app.reader.core.shared.base.feature.app.presenter;

import app.cloud.file.BaseFileBusiListener;
import app.cloud.file.BaseFilePresenter;
import app.reader.core.shared.base.feature.app.view.ConversionView;
import app.docfile.localstore.DocFileLocalDataUtil;

import android.content.Context;
import android.text.TextUtils;

import com.zaltero.mobile.ofd.lite.module.app.business.impl.FileConversionBusiImpl;
import com.zaltero.mobile.ofd.lite.module.app.business.inter.FileConversionBusiListener;
import com.zaltero.mobile.ofd.lite.module.app.business.inter.FileConversionBusiInter;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件转换界面P
 */
public class FileConversionPresenter extends BaseFilePresenter {

    public ConversionView view;
    public FileConversionBusiInter busi;
    public Context context;

    public FileConversionPresenter(Context context, ConversionView view) {
        super(context, view);
        this.context = context;
        this.view = view;
        this.busi = new FileConversionBusiImpl(context);
    }

    /**
     * 上传多个文件到云端
     *
     * @param filePathList 文件本地路径列表
     * @param listener     回调callback
     */
    public void uploadCloudFiles(List<String> filePathList, BaseFileBusiListener listener) {
        // uploadCloudFileListSuccess and onErr are forwarded to listener, with parentId and sizeFailed
        // unchanged.
        busi.uploadCloudFile(filePathList, "", new BaseFileBusiListener() {
            @Override
            public void onErr(String msg) {
                super.onErr(msg);
                listener.onErr(msg);
            }

            @Override
            public void uploadCloudFileListSuccess(int parentId, int sizeFailed) {
                super.uploadCloudFileListSuccess(parentId, sizeFailed);
                listener.uploadCloudFileListSuccess(parentId, sizeFailed);
            }
        });
    }

    /**
     * 文件转换
     *
     * @param cloudFile 待转换文件
     * @param type      目标文件夹id，成功后也记作文件的parentId
     * @param filePath  新文件名，不为空时重命名转换后的文件
     */
    public void convertFile(CloudFile cloudFile, int type, String filePath) {
        // Errors go to view.showError; on success, cloudFile is updated in place before the view
        // is told.
        busi.fileConversion(cloudFile, type, new FileConversionBusiListener() {
            @Override
            public void onErr(String msg) {
                super.onErr(msg);
                view.showError(msg);
            }

            @Override
            public void onFileConversionSuccess(int currentFolderId) {
                super.onFileConversionSuccess(currentFolderId);
                // The result id becomes the file's id, type is fixed at 1 and the target folder
                // becomes its parentId.
                cloudFile.setId(currentFolderId);
                cloudFile.setType(1);
                cloudFile.setParentId(type);
                // A new name renames the converted file, after cloudFile already holds its new id,
                // type and parentId.
                if (!TextUtils.isEmpty(filePath)){
                    DocFileLocalDataUtil.renameCloudFolder(context,filePath,cloudFile,null);
                }
                view.onConversionFinished();
            }
        });
    }


    /**
     * 获取云端文件列表
     */
    public void getCloudFiles(int parentId, Page page) {
        view.showLoading();
        this.busi.getCloudFiles(parentId, page, new BaseFileBusiListener() {
            @Override
            public void onDocFileDataObtained(ArrayList<DocFile> datas) {
                super.onDocFileDataObtained(datas);
                view.onFilesSelected(datas);
                // hideLoading runs after both success and error, once the data or message has reached
                // the view.
                view.hideLoading();
            }

            @Override
            public void onErr(String msg) {
                super.onErr(msg);
                view.onErr(msg);
                view.hideLoading();
            }
        });
    }

    /**
     * 上传单个文件到云端
     *
     * @param filePath 文件路径
     * @param listener 回调
     */
    public void uploadCloudFile(String filePath, BaseFileBusiListener listener) {
        // Single-file upload; the success result and errors reach listener, with parentId, uploadType
        // and cloudId unchanged.
        busi.uploadCloudFile(filePath, -1, null, new BaseFileBusiListener() {
            @Override
            public void onErr(String msg) {
                super.onErr(msg);
                listener.onErr(msg);
            }

            @Override
            public void uploadCloudFileSuccess(int parentId, int uploadType, String cloudId) {
                super.uploadCloudFileSuccess(parentId, uploadType, cloudId);
                listener.uploadCloudFileSuccess(parentId, uploadType, cloudId);
            }
        });
    }
}
