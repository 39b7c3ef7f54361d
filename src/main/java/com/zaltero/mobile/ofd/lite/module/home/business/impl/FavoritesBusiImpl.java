/*
 * Fetches the user's favorite cloud items by posting an empty parameter map with context-built
 * headers to the collection list endpoint. On success the body is parsed as a JSON array, and each
 * element becomes a CloudFile completed by the local data util. Each item is relabelled so its
 * server id becomes the collection id and its folder id becomes its id, and it is marked as
 * collected. The listener receives the list, or an error message when the request fails or the
 * body is not a JSON array.
 */
package com.zaltero.mobile.ofd.lite.module.home.business.impl;

import app.cloud.file.FileBusinessImpl;
import com.common.lib.core.base.cloud.ui.home.listener.FavoritesBusiListener;
import app.logging.LogUtil;
import app.docfile.localstore.ApiUrls;
import app.docfile.localstore.DocFileLocalDataUtil;
import app.common.util.CommonUtils;
import app.common.util.JsonUtils;
import app.http.okhttp.HttpCallback;
import app.http.okhttp.CallbackDispatcher;
import app.http.okhttp.ResponseResult;

import android.content.Context;

import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.home.business.inter.FavoritesBusiInter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class FavoritesBusiImpl extends FileBusinessImpl implements FavoritesBusiInter {
    public Context context;
    public String TAG="FavoritesBusiImpl";
    public FavoritesBusiImpl(Context context) {
        super(context);
        this.context =context;
    }


    @Override
    public void getCollectionListCloudFolder(FavoritesBusiListener favoritesBusiListener) {
        // No request fields are sent, so the server identifies the user from these headers alone.
        HashMap<String, String> header = CommonUtils.buildHeaders(context);
        HashMap<String, String> paramsJson = new HashMap<>();
        LogUtil.logDebug(TAG, "paramsJson="+ JsonUtils.toJson(paramsJson));
        LogUtil.logDebug(TAG, "collectionListCloudFolder url="+ApiUrls.collectionListCloudFolder);
        CallbackDispatcher.post(context,ApiUrls.collectionListCloudFolder,paramsJson, header, new HttpCallback() {
            @Override
            public void onFailure(int errorType, String msg) {
                super.onFailure(errorType, msg);
                favoritesBusiListener.onErr(msg);
                LogUtil.logDebug(TAG,"onFailure collectionListCloudFolder code=="+errorType+",message="+msg);
            }

            @Override
            public void onSuccess(ResponseResult result) {
                super.onSuccess(result);
                if (favoritesBusiListener != null) {
                    try {
                        // The result must be a JSON array. On a parse error the listener gets
                        // an error callback.
                        JSONArray jsonArray = new JSONArray(result.getResult());
                        ArrayList<DocFile> cloudFiles = new ArrayList<DocFile>();
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                CloudFile cloudFile = JsonUtils.fromJson(jsonArray.getString(i),CloudFile.class);
                                DocFileLocalDataUtil.prepareCloudFile(context,cloudFile);
                                // For example, an element with id 7 and fileFolderId "42" ends
                                // with collectionId 7, id 42 and ifcollection 1. A non-numeric
                                // folder id makes parseInt throw NumberFormatException, which this
                                // JSONException catch does not handle.
                                cloudFile.setCollectionId(cloudFile.getId());
                                cloudFile.setId(Integer.parseInt(cloudFile.getFileFolderId()));
                                cloudFile.setIfcollection(1);
                                cloudFiles.add(cloudFile);
                            }
                        }


                        // An empty array reaches the listener as an empty list, not as an error.
                        favoritesBusiListener.onSuccess(cloudFiles);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        favoritesBusiListener.onErr(e.getMessage());
                    }
                }

                // The result is logged after the listener runs, and it is logged even when no
                // listener was given.
                LogUtil.logDebug(TAG,"succ collectionListCloudFolder result=" + result.getResult());

            }
        });
    }




}
