/*
 * Defines a listener whose callbacks all have empty bodies, so a caller subclasses it and
 * overrides only the events it needs; every other event is silently ignored. The callbacks cover
 * the start of a request, errors, loaded file lists, download progress and completion, server
 * address lookup, uploads, folder creation, copy or move results and file creation. In the shown
 * code, the upload listeners override only uploadCloudFileSuccess and are passed to the
 * presenter's upload call.
 */
package app.cloud.file;

import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.RemoteFileHisItem;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFile;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFileConfig;

import java.util.ArrayList;

/**
 * 业务层的界面回调
 *
 */
public class BaseFileBusiListener {

    /**
     * 显示远程文件的页面
     */
    public void showRemoteFilePage() {
    }

    /**
     * 登录失败时回调
     */
    public void checkLoginFail() {
    }

    /**
     * 开始请求数据
     */
    public void onStartRequestData() {
    }

    /**
     * 显示错误信息
     */
    public void onErr(String err) {

    }

    /**
     * 当请求数据成功时回调
     */
    public void onDocFileDataObtained(ArrayList<DocFile> result) {
    }

    /**
     * Overload that adds an isMove flag. It does not delegate to the one-argument version, so a
     * subclass that overrides only one of the two never sees calls made to the other.
     */
    public void onDocFileDataObtained(ArrayList<DocFile> result, boolean isMove) {

    }

    /**
     * 当请求远程数据成功时回调
     */
    public void onRemoteFileHisObtained(ArrayList<RemoteFileHisItem> result) {
    }

    /**
     * 显示加载进度
     */
    public void showLoadingProgress() {
    }

    /**
     * 下载某个文件，显示下载的进度
     */
    public void onDownLoadProgress(long current, long total) {
    }

    /**
     * 文件下载成功时回调
     */
    public void onDownLoadFileSucc(String fileName) {

    }

    /**
     * Success callback for a downloaded SafeFile together with its SafeFileConfig. It is separate
     * from the overload above that takes only a name.
     */
    public void onDownLoadFileSucc(SafeFile docFile, SafeFileConfig config){

    }

    /**
     * 当云平台配置的服务器地址获取成功时回调
     */
    public void onServerAddressObtain(OnlineDocServerAddress serverAddress) {
    }

    /**
     * 某个文件上传完成的回调
     */
    public void uploadCloudFileSuccess(int uploadType, int fileId, String fileName) {
    }

    /**
     * 上传云文件夹中的所有文件完毕后的回调
     */
    public void uploadCloudFileListSuccess(int progress, int total) {
    }

    /**
     * 页面更新某个状态中的记录数
     */
    public void updatePage(int type, int count, int pwdCount) {
    }

    /**
     * 创建文件夹的结果回调
     */
    public void createFolderResult(boolean success, String msg) {
    }

    /**
     * 文件夹创建成功，带回新文件夹的id
     */
    public void createFolderSuccess(int folderId) {
    }

    /**
     * 复制或移动的结果回调
     */
    public void copyOrMoveResult(boolean success, String msg) {
    }

    /**
     * 创建文件的结果回调
     */
    public void createDocFileResult(boolean success, String msg) {
    }

    public void onIgnore(){
    }

    /**
     * 打开远程文件
     */
    public void openFileStreamByURL(String nativeFilePath, String fileName, int refId) {}
}
