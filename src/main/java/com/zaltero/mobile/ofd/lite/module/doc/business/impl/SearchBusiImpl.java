/*
 * Runs the two searches behind SearchBusiInter. For cloud files it checks the stored user ID,
 * turns the page's sub-object into JSON and posts it with headers built from the context. It then
 * parses the reply into a CloudResult and passes the paging numbers and the prepared CloudFile
 * records to the listener. The safe-file search hands the same page and listener straight to
 * FileSafeDistribute.getFiles.
 */
package com.zaltero.mobile.ofd.lite.module.doc.business.impl;

import app.cloud.file.FileBusinessImpl;
import app.common.util.CommonUtils;
import app.common.util.JsonUtils;
import app.common.util.SettingsPrefs;
import app.docfile.localstore.ApiUrls;
import app.docfile.localstore.DocFileLocalDataUtil;
import app.http.okhttp.HttpCallback;
import app.http.okhttp.CallbackDispatcher;
import app.http.okhttp.ResponseResult;
import app.logging.LogUtil;

import android.content.Context;
import android.text.TextUtils;

import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudResult;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.Page;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.FileSafeDistribute;
import com.zaltero.mobile.ofd.lite.module.doc.business.inter.SearchBusiInter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Search over cloud files and safe-distribution files; results and errors go to the
 * app.cloud.file.BaseFileBusiListener passed with each call.
 */
public class SearchBusiImpl extends FileBusinessImpl implements SearchBusiInter {
    public final String TAG = "SearchBusiImpl";
    /**
     * Used for the headers, the preferences lookup, the HTTP post and preparing each returned
     * cloud file.
     */
    public Context context;

    public SearchBusiImpl(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public void searchCloudFile(Page page, app.cloud.file.BaseFileBusiListener searchBusiListener) {
        String url = ApiUrls.cloudFileList;
        HashMap<String, String> headerMap = CommonUtils.buildHeaders(context);
        // The empty default means a missing USER_ID_KEY is handled the same way as a blank one.
        String userID = SettingsPrefs.getString(context, SettingsPrefs.USER_ID_KEY, "");
        // 判断用户是否已登录
        if (TextUtils.isEmpty(userID)) {
            // ack 用户未登录
            searchBusiListener.onDocFileDataObtained(null);
            // Returning here skips the request entirely, and the listener gets a null list rather
            // than an onErr call, so receivers of onDocFileDataObtained must cope with null.
            return;
        }
        String paramsJson = JsonUtils.toJson(page.getPageSub());
        // Drops the default parent and empty name from the request body, for example
        // {"parentId":0,"fileName":"","size":10} becomes {"size":10}; each replace only matches
        // when the key is followed by a comma, so a key serialized last stays in.
        paramsJson = paramsJson.replace("\"parentId\":0,", "").replace("\"fileName\":\"\",", "");
        LogUtil.logDebug(TAG, "paramsJson=" + paramsJson);
        LogUtil.logDebug(TAG, "url=" + url);

        CallbackDispatcher.postTagged(context, url, paramsJson, headerMap, new HttpCallback() {
            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                // Only the message reaches the listener; the HTTP code is only logged.
                searchBusiListener.onErr(message);
                LogUtil.logDebug(TAG, "onFailure " + url + "code==" + code + ",message=" + message);
            }

            @Override
            public void onSuccess(ResponseResult response) {
                super.onSuccess(response);
                LogUtil.logDebug(TAG, "succ " + url + " result=" + response.getResult());
                String fileListJson = response.getResult();
                // An empty body, or any exception while parsing, is reported through onErr.
                try {
                    if (!TextUtils.isEmpty(fileListJson)) {
                        // Paging numbers go to updatePage before the records are delivered, so the
                        // listener already has current, size and total when the list arrives.
                        CloudResult cloudResult = JsonUtils.fromJson(fileListJson, CloudResult.class);
                        // 更新分页信息
                        searchBusiListener.updatePage(cloudResult.getCurrent(), cloudResult.getSize(), cloudResult.getTotal());
                        ArrayList<DocFile> list = new ArrayList<>();
                        // A null or empty records list still produces an empty, non-null list, so
                        // a search with no hits is reported as data, not as an error.
                        if (null != cloudResult.getRecords() && cloudResult.getRecords().size() > 0) {
                            for (int i = 0; i < cloudResult.getRecords().size(); i++) {
                                CloudFile cloudFile = cloudResult.getRecords().get(i);
                                // Each record is prepared against local data before it is added;
                                // adding it to a DocFile list compiles only because CloudFile is a
                                // DocFile subtype.
                                DocFileLocalDataUtil.prepareCloudFile(context, cloudFile);
                                list.add(cloudFile);
                            }
                        }
                        searchBusiListener.onDocFileDataObtained(list);
                    } else {
                        searchBusiListener.onErr("result is null !");
                    }
                } catch (Exception e) {
                    // Because updatePage and onDocFileDataObtained run inside the try, an
                    // exception thrown by the listener itself is also logged and turned into
                    // onErr.
                    LogUtil.logExceptionToFile(TAG, e);
                    searchBusiListener.onErr(e.getMessage());
                }
            }
        });
    }


    @Override
    public void searchSafeFile(Page page, app.cloud.file.BaseFileBusiListener searchBusiListener) {
        LogUtil.logDebug(TAG, "searchSafeFile is called!");
        // No login check is done here, and which listener callbacks fire is left to
        // FileSafeDistribute.
        FileSafeDistribute.getFiles(context, page, searchBusiListener);
    }
}
