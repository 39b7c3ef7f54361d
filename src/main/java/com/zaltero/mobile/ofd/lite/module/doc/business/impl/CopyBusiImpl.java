/*
 * Sends cloud copy and move requests for a selection of documents. Both operations split the
 * selection the same way, putting items of type 0 into an "ids" array and all other types into
 * "fds", add the destination id, and send the JSON body with headers built from the stored
 * Context. Copy goes out as a tagged POST and move as a PUT, and each request's success or failure
 * is handed to the caller's listener from the HTTP callback.
 */
package com.zaltero.mobile.ofd.lite.module.doc.business.impl;

import app.http.okhttp.HttpCallback;
import app.http.okhttp.CallbackDispatcher;
import app.http.okhttp.ResponseResult;
import app.logging.LogUtil;
import app.common.util.CommonUtils;
import app.cloud.file.FileBusinessImpl;
import app.docfile.localstore.ApiUrls;

import android.content.Context;

import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.business.inter.CopyBusiInter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends cloud copy and move requests. Each call reports its outcome exactly once through
 * app.cloud.file.BaseFileBusiListener.copyOrMoveResult.
 */
public class CopyBusiImpl extends FileBusinessImpl implements CopyBusiInter {
    /**
     * Log tag for the request body, URL and result lines.
     */
    public final String TAG = "CopyBusiImpl";
    /**
     * Used to build the request headers and to dispatch both requests.
     */
    public Context context;

    public CopyBusiImpl(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Every element of docList must be a CloudFile, since each is cast before its type is read; an
     * empty list still sends a request with two empty arrays.
     */
    @Override
    public void copyCloudFile(ArrayList<DocFile> docList, int folderId, final app.cloud.file.BaseFileBusiListener copyBusiListener) {
        final String url = ApiUrls.copyCloudFile;

        final HashMap<String, String> header = CommonUtils.buildHeaders(context);

        JSONArray idsArray = new JSONArray();
        JSONArray fdsArray = new JSONArray();
        for (int i = 0; i < docList.size(); i++) {
            // Example: items (type 0, id 5) and (type 1, id 9) give ids [5] and fds [9], followed
            // by the folderId.
            if (((CloudFile)docList.get(i)).getType() == 0){
                idsArray.put(docList.get(i).getId());
            }else{
                fdsArray.put(docList.get(i).getId());
            }
        }
        JSONObject paramList = new JSONObject();
        // A JSONException is only printed; the request is still sent with whichever keys were set
        // before it.
        try {
            paramList.put("ids", idsArray);
            paramList.put("fds", fdsArray);
            paramList.put("folderId", folderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String paramsJson = paramList.toString();
        LogUtil.logDebug(TAG, "paramsJson="+paramsJson);
        LogUtil.logDebug(TAG,"url="+url);
        // The listener is called from this callback after the superclass handler runs: false with
        // the server message on failure, or true with an empty message on success.
        CallbackDispatcher.postTagged(context, url, paramsJson, header,
                new HttpCallback(){
                    @Override
                    public void onFailure(int code,String message){
                        super.onFailure(code,message);
                        copyBusiListener.copyOrMoveResult(false,message);
                        LogUtil.logDebug(TAG, "onFailure "+ url + " code==" +code+",message="+message);
                    }
                    @Override
                    public void onSuccess(ResponseResult result){
                        super.onSuccess(result);
                        copyBusiListener.copyOrMoveResult(true,"");
                        LogUtil.logDebug(TAG, "succ "+ url + " result="+result.getResult());
                    }
                });


    }

    /**
     * Builds the same body as copyCloudFile except that the destination key is "parentId", and
     * sends it with PUT to the move URL.
     */
    @Override
    public void moveCloudFile(ArrayList<DocFile> docList, int parentId, app.cloud.file.BaseFileBusiListener copyBusiListener) {
        final String url = ApiUrls.moveCloudFolder;


        final HashMap<String, String> header = CommonUtils.buildHeaders(context);

        JSONArray idsArray = new JSONArray();
        JSONArray fdsArray = new JSONArray();
        for (int i = 0; i < docList.size(); i++) {
            if (((CloudFile)docList.get(i)).getType() == 0){
                idsArray.put(docList.get(i).getId());
            }else{
                fdsArray.put(docList.get(i).getId());
            }
        }
        JSONObject paramList = new JSONObject();
        try {
            paramList.put("ids", idsArray);
            paramList.put("fds", fdsArray);
            paramList.put("parentId", parentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String paramsJson = paramList.toString();
        LogUtil.logDebug(TAG, "paramsJson="+paramsJson);
        LogUtil.logDebug(TAG,"url="+url);

        // The empty map fills the argument slot before the headers, so all parameters travel in
        // the JSON body.
        CallbackDispatcher.put(context, url, paramsJson, new HashMap<String, String>(), header,
                new HttpCallback(){
                    @Override
                    public void onFailure(int code,String message){
                        super.onFailure(code,message);
                        copyBusiListener.copyOrMoveResult(false,message);
                        LogUtil.logDebug(TAG, "onFailure "+ url + " code==" +code+",message="+message);
                    }
                    @Override
                    public void onSuccess(ResponseResult result){
                        super.onSuccess(result);
                        copyBusiListener.copyOrMoveResult(true,"");
                        LogUtil.logDebug(TAG, "succ "+ url + " result="+result.getResult());
                    }
                });
    }
}
