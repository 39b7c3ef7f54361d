/*
 * Asks the server to convert one cloud file and reports the outcome through a
 * FileConversionBusiListener. fileConversion builds a JSON body naming the file, the target folder
 * and the conversion type. It posts that body, with headers from CommonUtils, through
 * CallbackDispatcher. The HttpCallback parses the reply and calls either onFileConversionSuccess
 * with the returned id or onErr with a message. The context kept by the superclass supplies both
 * the headers and the dispatch.
 */
package com.zaltero.mobile.ofd.lite.module.app.business.impl;

import app.http.okhttp.HttpCallback;
import app.http.okhttp.CallbackDispatcher;
import app.http.okhttp.ResponseResult;
import app.cloud.file.FileBusinessImpl;
import app.logging.LogUtil;
import app.common.util.CommonUtils;
import app.docfile.localstore.ApiUrls;

import android.content.Context;

import com.zaltero.mobile.ofd.lite.module.app.business.inter.FileConversionBusiListener;
import com.zaltero.mobile.ofd.lite.module.app.business.inter.FileConversionBusiInter;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileConversionBusiImpl extends FileBusinessImpl implements FileConversionBusiInter {
    public static final String TAG = "FileConversionBusiImpl";

    public FileConversionBusiImpl(Context context) {
        super(context);
    }


    @Override
    public void fileConversion(CloudFile c, int folderId, final FileConversionBusiListener fileConversionBusiListener) {
        String url = ApiUrls.fileConversion;
        HashMap<String, String> headerMap = CommonUtils.buildHeaders(context);
        JSONObject paramsJsonObject = new JSONObject();
        try {
            JSONArray ids = new JSONArray();
            ids.put(c.getId());
            paramsJsonObject.put("ids", ids);
            paramsJsonObject.put("folderId", folderId);
            // OFD files are converted to PDF, everything else to OFD
            String type = "ofd";
            // The match ignores case, and a null file type fails it. A file typed "OFD" gives
            // "pdf", while one typed "docx" or null gives "ofd".
            if (type.equalsIgnoreCase(c.getFiletype())) {
                type = "pdf";
            }
            paramsJsonObject.put("convertType", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String paramsJson = paramsJsonObject.toString();
        LogUtil.logDebug(TAG, "paramsJson=" + paramsJson);
        LogUtil.logDebug(TAG, "url=" + url);
        CallbackDispatcher.postTagged(context,url, paramsJson, headerMap, new HttpCallback() {
            @Override
            public void onFailure(int code, final String message) {
                super.onFailure(code, message);
                // Failures reach the listener as onErr with the callback's message; the code is
                // only logged.
                fileConversionBusiListener.onErr(message);
                LogUtil.logDebug(TAG, "onFailure fileConversion code==" + code + ",message=" + message);
            }

            @Override
            public void onSuccess(ResponseResult response) {
                super.onSuccess(response);
                String result = response.getResult();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Success needs both a true success flag and a non-empty data array. The id is
                    // read from the first array element and is 0 if that element has none. Every
                    // other reply goes to onErr, and a missing message is passed as an empty
                    // string.
                    if (jsonObject.optBoolean("success")) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject jsonObject1 = jsonArray.optJSONObject(0);
                            int optInt = jsonObject1.optInt("id");
                            fileConversionBusiListener.onFileConversionSuccess(optInt);
                            // Returning here skips the result log below, so that log runs only for
                            // replies that went to onErr.
                            return;
                        } else {
                            fileConversionBusiListener.onErr(jsonObject.optString("message"));
                        }
                    } else {
                        fileConversionBusiListener.onErr(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that cannot be parsed is reported with the parser's exception
                    // message.
                    fileConversionBusiListener.onErr(e.getMessage());
                }

                LogUtil.logDebug(TAG, "succ fileConversion result=" + response.getResult());
            }
        });
    }
}
