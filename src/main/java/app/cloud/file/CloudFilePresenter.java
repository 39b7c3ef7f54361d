package app.cloud.file;

import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.Page;
import com.zaltero.mobile.ofd.lite.module.doc.view.inter.SetReadPageInter;

import java.util.List;

/**
 * Cloud file operations. Every method is void, and results arrive through the HttpResponse2 passed
 * in.
 */
public interface CloudFilePresenter {
    //获取服务器的地址
    void getServerAddress(final HttpResponse2 httpResponse);

    /**
     * The sort code picks the order, and Page selects which slice to fetch.
     */
    void getCloudFiles(int sort, Page page, HttpResponse2 httpResponse);

    void getDocFileData(HttpResponse2 httpResponse);

    void openDir(final DocFile fileList, final HttpResponse2 httpResponse);

    //添加到最近打开
    void addRecentRecord(final DocFile docFile);

    void createDocFile(int i, int i1, HttpResponse2 response2);

    //获取阅读历史的方法如下
    void getReadPage(final DocFile docFile, SetReadPageInter inter);

    //download
    void downloadCloudFile(final DocFile docFile, HttpResponse2 httpResponse);
    void downloadHistoryCloudFile(DocFile docFile, HttpResponse2 httpResponse);
    void downloadRemoteFile(String url, int docFileType, HttpResponse2 httpResponse);
    void downloadSofdFileByDingDing(String code, String filename,HttpResponse2 httpResponse);

    //upload
    void uploadCloudFile(final String fileNames, int oldDocFileId, HttpResponse2 httpResponse);

    /**
     * Single-file upload, with a path type and a target DocFile.
     */
    void uploadCloudFile(final String filePath, int pathType, DocFile docFile, HttpResponse2 httpResponse);

    /**
     * Uploads several local paths to one savePath and reports once through response.
     */
    void uploadCloudFile(List<String> paths, String savePath, HttpResponse2 response);

    //cloud method，请求接口
    void createCloudFolder(String folderName, int type, int id, HttpResponse2 response2);


    /**
     * Takes no callback, so the caller gets no result or error.
     */
    void setReadPage(String path, int page);

    void refreshFileList(int type, Page page, HttpResponse2 response2);
}
