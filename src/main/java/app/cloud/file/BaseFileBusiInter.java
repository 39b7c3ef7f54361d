package app.cloud.file;

import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.Page;
import com.zaltero.mobile.ofd.lite.module.doc.view.inter.SetReadPageInter;

import java.util.List;

/**
 * Cloud file operations. Every method is void, and results arrive through the BaseFileBusiListener passed
 * in.
 */
public interface BaseFileBusiInter {
    //获取服务器的地址
    void getServerAddress(final BaseFileBusiListener httpResponse);

    /**
     * The sort code picks the order, and Page selects which slice to fetch.
     */
    void getCloudFiles(int sort, Page page, BaseFileBusiListener httpResponse);

    void getDocFileData(BaseFileBusiListener httpResponse);

    void openDir(final DocFile fileList, final BaseFileBusiListener httpResponse);

    //添加到最近打开
    void addRecentRecord(final DocFile docFile);

    void createDocFile(int i, int i1, BaseFileBusiListener response2);

    //获取阅读历史的方法如下
    void getReadPage(final DocFile docFile, SetReadPageInter inter);

    //download
    void downloadCloudFile(final DocFile docFile, BaseFileBusiListener httpResponse);
    void downloadHistoryCloudFile(DocFile docFile, BaseFileBusiListener httpResponse);
    void downloadRemoteFile(String url, int docFileType, BaseFileBusiListener httpResponse);
    void downloadSofdFileByDingDing(String code, String filename,BaseFileBusiListener httpResponse);

    //upload
    void uploadCloudFile(final String fileNames, int oldDocFileId, BaseFileBusiListener httpResponse);

    /**
     * Single-file upload, with a path type and a target DocFile.
     */
    void uploadCloudFile(final String filePath, int pathType, DocFile docFile, BaseFileBusiListener httpResponse);

    /**
     * Uploads several local paths to one savePath and reports once through response.
     */
    void uploadCloudFile(List<String> paths, String savePath, BaseFileBusiListener response);

    //cloud method，请求接口
    void createCloudFolder(String folderName, int type, int id, BaseFileBusiListener response2);


    /**
     * Takes no callback, so the caller gets no result or error.
     */
    void setReadPage(String path, int page);

    void refreshFileList(int type, Page page, BaseFileBusiListener response2);
}
