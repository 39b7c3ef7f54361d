/*
 * Lists the current user's securely distributed documents, downloads one after a server permission
 * check, and records each read. Network calls go through CallbackDispatcher with headers from
 * CommonUtils.buildHeaders, and results and errors reach the caller through a
 * BaseFileBusiListener. A download runs getToken, then getPermissionData, then checkRight on the
 * returned rights, then requestDownload, which either fetches the file or reuses the local copy,
 * and finally downloadSucc, which posts setReadRecord before reporting success. Each downloaded
 * document has a JSON config file beside it, written after a successful fetch and read back later
 * to compare version numbers. The user id and access token are read from SettingsPrefs on each
 * call, not kept here.
 */
package com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute;

import app.http.okhttp.CallbackDispatcher;
import app.http.okhttp.HttpCallback;
import app.logging.LogUtil;
import app.common.util.SettingsPrefs;
import app.common.util.FileUtils2;
import app.common.util.JsonUtils;
import app.common.util.CommonUtils;
import app.common.util.StoragePaths;
import app.cloud.file.BaseFileBusiListener;
import app.docfile.localstore.ApiUrls;

import android.content.Context;
import android.text.TextUtils;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.Page;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.Auto2MeResult;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFile;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFileConfig;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFileConfigData;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFileRight;
import com.mivabex.sdk.utils.GsonUtils;
import com.mivabex.sdk.utils.MyDateUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class FileSafeDistribute {
    /**
     * Log tag that every method and anonymous callback in this class passes to LogUtil.
     */
    public static String TAG = "FileSafeDistribute";

    // Builds a token response locally from the stored access token instead of requesting one
    public static void getToken(final Context context, final HttpCallback httpCallback) {
        // Falls back to an empty string when no token is saved, yet the response below is still a
        // success, so callers then get an AccessToken whose access_token is empty.
        String accessToken = SettingsPrefs.getString(context, SettingsPrefs.ACCESS_TOKEN_KEY, "");
        // onSuccess runs synchronously on the caller's thread with error code 0, before getToken
        // returns, so the callers' chained requests start inside this call.
        httpCallback.onSuccess(new app.http.okhttp.ResponseResult(0, "获取token成功", "{\"access_token\":\"" + accessToken + "\",\"token_type\":\"bearer\",\"expires_in\":299,\"scope\":\"SCOPE_read\",\"jti\":\"5c03e611-5bec-41eb-a727-498b05f22082\"}"));
    }

    /**
     * Posts the JSON params to url and turns the reply into SafeFile entries for the listener. The
     * reply may be a bare JSON array or a paged object; each record gets a local path under the
     * per-user directory, and the whole list is delivered once, or a single generic error is
     * reported.
     */
    public static void autoToMe(final Context context, final String url, String params, final AccessToken accessToken, final BaseFileBusiListener docBusiListener) {
        LogUtil.logDebug(TAG, "autoToMe url =" + url);
        HashMap<String, String> headerMap = CommonUtils.buildHeaders(context);
        // Read once before the request so that the callback builds paths for the user who was
        // current when the request was sent.
        final String userId = SettingsPrefs.getString(context, SettingsPrefs.USER_ID_KEY, "");
        LogUtil.logDebug(TAG, "paramsJson=" + params);
        CallbackDispatcher.postTagged(context, url, params, headerMap, new HttpCallback() {
            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                LogUtil.logDebug(FileSafeDistribute.TAG, "onFailure autoToMe code==" + code + ",message=" + message);
                // Code and message are joined with a space, e.g. 500 and "Server Error" become
                // "500 Server Error".
                docBusiListener.onErr(code + " " + message);
            }

            @Override
            public void onSuccess(app.http.okhttp.ResponseResult response) {
                super.onSuccess(response);
                LogUtil.logDebug(FileSafeDistribute.TAG, "succ autoToMe result=" + response.getResult());
                try {
                    String objArrStr = response.getResult();
                    // A paged response wraps the file list in an object with paging info
                    if (!response.getResult().startsWith("[") && !response.getResult().endsWith("]")) {
                        // Example: a reply beginning with "{" meets the test and is parsed as a
                        // page; a reply that starts with "[" and ends with "]" skips this block.
                        // The paging counters reach the listener before any records.
                        Auto2MeResult autoToMeResult = JsonUtils.fromJson(response.getResult(), Auto2MeResult.class);
                        docBusiListener.updatePage(autoToMeResult.getCurrent(), autoToMeResult.getSize(), autoToMeResult.getTotal());
                        // The records are turned back into JSON text so that one JSONArray loop
                        // below handles both reply shapes.
                        objArrStr = JsonUtils.toJson(autoToMeResult.getRecords());
                    }
                    // An empty array gives an empty list, which is still passed to
                    // onDocFileDataObtained.
                    JSONArray jsonArray = new JSONArray(objArrStr);
                    LogUtil.logDebug(FileSafeDistribute.TAG, "jsonArray.length()==" + jsonArray.length());
                    ArrayList<DocFile> safeFiles = new ArrayList<>();
                    String userDirPath = StoragePaths.getSafeDistributeFile(context, userId).getPath();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String obj = jsonArray.getString(i);
                        SafeFile safeFile = JsonUtils.fromJson(obj, SafeFile.class);
                        // The local path is the user directory plus name and type, e.g. name
                        // "report" and type "ofd" give userDir/report.ofd.
                        File localFile = new File(userDirPath + "/" + safeFile.getFileName() + "." + safeFile.getFileType());
                        // Checks the canonical path, so a server-supplied name containing "../"
                        // that resolves outside the user directory is only logged and dropped from
                        // the list, with no error sent to the listener.
                        if (!FileSafeDistribute.isInsideDir(new File(userDirPath), localFile)) {
                            LogUtil.logErrorMessage(FileSafeDistribute.TAG, "file path outside user dir, skipped: " + safeFile.getFileName());
                            continue;
                        }
                        safeFile.setFile(localFile);
                        safeFile.setLastModified(safeFile.getUploadTime());
                        // The server's size text is parsed as a long and replaced by a readable
                        // size; a non-numeric size throws, and the catch below then drops the
                        // entire list.
                        safeFile.setFileSize(CommonUtils.formatFileSize(Long.valueOf(safeFile.getFileSize())));
                        safeFile.setCloudFile(true);
                        safeFiles.add(safeFile);
                    }
                    docBusiListener.onDocFileDataObtained(safeFiles, true);
                } catch (Exception e) {
                    LogUtil.logExceptionToFile(FileSafeDistribute.TAG, e);
                    docBusiListener.onErr(context.getString(R.string.get_net_params_err));
                }
            }
        });
    }

    /**
     * Form-posts fileId, userId and fileType to the permissionData endpoint and hands the raw
     * reply to httpCallback.
     */
    public static void getPermissionData(Context context, SafeFile safeFile, AccessToken accessToken, HttpCallback httpCallback) {
        String baseUrl = ApiUrls.link;
        HashMap<String, String> headerMap = CommonUtils.buildHeaders(context);
        final HashMap<String, String> params = new HashMap<>();
        String userId = SettingsPrefs.getString(context, SettingsPrefs.USER_ID_KEY, "");
        if (TextUtils.isEmpty(userId)) {
            // Fails locally with code -1 and sends no request when no user id is stored.
            httpCallback.onFailure(-1, context.getString(R.string.user_id_empty));
            return;
        }
        String url = baseUrl + ApiUrls.permissionData;
        LogUtil.logDebug(TAG, "url=" + url);
        params.put("fileId", "" + safeFile.getId());
        params.put("userId", userId);
        params.put("fileType", safeFile.getFileType());
        CallbackDispatcher.postForm(context, url, params, headerMap, httpCallback);
    }

    /**
     * Searches the user's files by name. getToken answers synchronously, and its result is parsed
     * and passed to autoToMe with a JSON body holding fileName and userId.
     */
    public static void getFiles(final Context context, final String fileName, final BaseFileBusiListener baseFileBusiListener) {
        getToken(context, new HttpCallback() {
            @Override
            public void onSuccess(app.http.okhttp.ResponseResult response) {
                super.onSuccess(response);
                LogUtil.logDebug(FileSafeDistribute.TAG, "succ oauth code=" + response.getErrorCode());
                AccessToken accessToken = GsonUtils.toObj(response.getResult(), AccessToken.class);
                // Logs only whether the token is empty, never its value.
                LogUtil.logDebug(FileSafeDistribute.TAG, "access_token isEmpty=" + TextUtils.isEmpty(accessToken.getAccess_token()));
                HashMap<String, String> params = new HashMap<>();
                params.put("fileName", fileName);
                String userId = SettingsPrefs.getString(context, SettingsPrefs.USER_ID_KEY, "");
                // The user id check runs after the token step, so an empty id reports onErr and
                // sends no request.
                if (TextUtils.isEmpty(userId)) {
                    baseFileBusiListener.onErr(context.getString(R.string.user_id_empty));
                    return;
                }
                params.put("userId", userId);
                String paramsJson = JsonUtils.toJson(params);
                FileSafeDistribute.autoToMe(context, ApiUrls.link + ApiUrls.autoToMe, paramsJson, accessToken, baseFileBusiListener);
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                LogUtil.logDebug(FileSafeDistribute.TAG, "oauth onFailure code=" + code + "  message=" + message);
                baseFileBusiListener.onErr(code + " " + message);
            }
        });
    }

    /**
     * Paged listing: this overload skips getToken, wraps the stored token itself, and sends
     * page.getPageSub() as the JSON body to the autoToMePage endpoint. It does no user id check,
     * unlike the name-based overload.
     */
    public static void getFiles(Context context, Page page, BaseFileBusiListener baseFileBusiListener) {
        LogUtil.logDebug(TAG, "getFiles is called!pageRecord=");
        String accessToken = SettingsPrefs.getString(context, SettingsPrefs.ACCESS_TOKEN_KEY, "");
        AccessToken token = new AccessToken();
        token.setAccess_token(accessToken);
        String paramsJson = JsonUtils.toJson(page.getPageSub());
        autoToMe(context, ApiUrls.link + ApiUrls.autoToMePage, paramsJson, token, baseFileBusiListener);
    }

    /**
     * Multipart upload of the file at path to ApiUrls.upload, which is used without the
     * ApiUrls.link prefix, under the part name "file" with form fields id and folderId. Success is
     * only logged; failures give the listener only the message text, without the code.
     */
    public static void upload(final Context context, SafeFile safeFile, String path, final BaseFileBusiListener docBusiListener) {
        String url = ApiUrls.upload;
        LogUtil.logDebug(TAG, "url=" + url);
        String access_token = SettingsPrefs.getString(context, SettingsPrefs.ACCESS_TOKEN_KEY, "");
        LogUtil.logDebug(TAG, "userToken isEmpty==" + TextUtils.isEmpty(access_token));
        File file = new File(path);
        File safeFileConfigFile = StoragePaths.getSofdConfigFile(context, file.getParent(), file.getName());
        String safeFileConfigStr = FileUtils2.readTextFile(safeFileConfigFile, "utf-8");
        SafeFileConfigData safeFileConfigData = JsonUtils.fromJson(safeFileConfigStr, SafeFileConfigData.class);
        HashMap<String, String> headerMap = CommonUtils.buildHeaders(context);
        HashMap<String, String> oauthParams = new HashMap<>();
        oauthParams.put("id", "" + safeFile.getId());
        oauthParams.put("folderId", "0");
        LogUtil.logDebug(TAG, "oauth params==" + GsonUtils.toJson(oauthParams));
        ArrayList<File> fileList = new ArrayList<>();
        fileList.add(file);
        CallbackDispatcher.uploadFiles(context, url, "file", fileList, oauthParams, headerMap, new HttpCallback() {
            @Override
            public void onSuccess(app.http.okhttp.ResponseResult resultDesc) {
                super.onSuccess(resultDesc);
                LogUtil.logDebug(FileSafeDistribute.TAG, "resultDesc==" + JsonUtils.toJson(resultDesc));
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                LogUtil.logErrorMessage(FileSafeDistribute.TAG, "code=" + code + ",message==" + message);
                docBusiListener.onErr(message);
            }
        });
    }

    /**
     * Runs the download chain from a token to a permission check. Every failure along the way ends
     * in exactly one onErr call.
     */
    public static void download(final Context context, final SafeFile safeFile, final BaseFileBusiListener docBusiListener) {
        getToken(context, new HttpCallback() {
            @Override
            public void onSuccess(app.http.okhttp.ResponseResult resultDesc) {
                super.onSuccess(resultDesc);
                final AccessToken accessToken = GsonUtils.toObj(resultDesc.getResult(), AccessToken.class);
                FileSafeDistribute.getPermissionData(context, safeFile, accessToken, new HttpCallback() {
                    @Override
                    public void onSuccess(app.http.okhttp.ResponseResult resultDesc2) {
                        super.onSuccess(resultDesc2);
                        LogUtil.logDebug(FileSafeDistribute.TAG, "getPermissionData resultDesc.getResult()==" + resultDesc2.getResult());
                        SafeFileConfig safeFileConfig = JsonUtils.fromJson(resultDesc2.getResult(), SafeFileConfig.class);
                        LogUtil.logDebug(FileSafeDistribute.TAG, "JsonUtils.toJson(safeFileConfig)==" + JsonUtils.toJson(safeFileConfig));
                        LogUtil.logDebug(FileSafeDistribute.TAG, "JsonUtils.toJson(safeFile)==" + JsonUtils.toJson(safeFile));
                        // Only code 1000 moves on to the rights check and download; any other code
                        // passes the server's msg to onErr.
                        if (safeFileConfig.getCode() == 1000) {
                            SafeFileConfigData safeFileConfigData = safeFileConfig.getData();
                            LogUtil.logDebug(FileSafeDistribute.TAG, "data.getFile_link()==" + safeFileConfigData.getFile_link());
                            // checkRight reports its own errors to the listener, so only a log
                            // line is added here.
                            if (!FileSafeDistribute.checkRight(context, safeFileConfigData, docBusiListener)) {
                                LogUtil.logDebug(FileSafeDistribute.TAG, "checkRight failed!");
                                return;
                            }
                            FileSafeDistribute.requestDownload(context, safeFileConfigData, safeFile, accessToken, safeFileConfig, docBusiListener);
                            // Returning here keeps the onErr call below for replies whose code is
                            // not 1000.
                            return;
                        }
                        docBusiListener.onErr(safeFileConfig.getMsg());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        LogUtil.logDebug(FileSafeDistribute.TAG, "onFailure getPermissionData code==" + code + ",message=" + message);
                        docBusiListener.onErr(code + " " + message);
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                LogUtil.logDebug(FileSafeDistribute.TAG, "onFailure token code==" + code + ",message=" + message);
                docBusiListener.onErr(code + " " + message);
            }
        });
    }

    /**
     * Decides whether to fetch the file again or reuse the copy already on disk, then continues to
     * downloadSucc either way. The config file path is built the same way as in
     * getSafeFileConfigData, so both refer to the same file.
     */
    public static void requestDownload(final Context context, final SafeFileConfigData data, final SafeFile safeFile, final AccessToken accessToken, final SafeFileConfig safeFileConfig, final BaseFileBusiListener docBusiListener) {
        File saveFile = safeFile.getFile();
        final File safeFileConfigFile = StoragePaths.getSofdConfigFile(context, saveFile.getParent(), saveFile.getName());
        LogUtil.logDebug(TAG, "safeFileConfigFile=" + safeFileConfigFile);
        SafeFileConfigData localData = getSafeFileConfigData(context, safeFile);
        // Reuse the local copy when its version matches the server's
        boolean shouldDownload = true;
        // Reuse needs all three: a config file that parses, an equal version_no, and the document
        // file present. Example: server "3" and local "3" with the file present skip the fetch;
        // local "2" fetches again.
        if (localData != null && data.getVersion_no().equals(localData.getVersion_no()) && safeFile.getFile().exists()) {
            shouldDownload = false;
        }
        if (shouldDownload) {
            LogUtil.logDebug(TAG, "saveFile.getParent()=" + saveFile.getParent());
            LogUtil.logDebug(TAG, "saveFile.getName()=" + saveFile.getName());
            LogUtil.logDebug(TAG, "getVersion_no()=" + data.getVersion_no());
            // The old copy is deleted before fetching, so a failed download leaves no outdated
            // document behind.
            if (safeFile.getFile().exists()) {
                safeFile.getFile().delete();
            }
            LogUtil.logDebug(TAG, "============= 下载文件 =========");
            HashMap<String, String> headerMap = CommonUtils.buildHeaders(context);
            // Saves into the same directory and name as safeFile.getFile(), so the file checked
            // for existence above is the one that gets replaced.
            CallbackDispatcher.downloadFile(context, data.getFile_link(), saveFile.getParent(), saveFile.getName(), headerMap, new HttpCallback() {
                @Override
                public void onProgress(long progress, long total) {
                    super.onProgress(progress, total);
                    // Progress is forwarded unchanged for the listener to show.
                    docBusiListener.onDownLoadProgress(progress, total);
                }

                @Override
                public void onSuccess(app.http.okhttp.ResponseResult resultDesc) {
                    super.onSuccess(resultDesc);
                    LogUtil.logDebug(FileSafeDistribute.TAG, "----------- 安全分发的文件下载成功 ------------");
                    LogUtil.logDebug(FileSafeDistribute.TAG, "resultDesc==" + JsonUtils.toJson(resultDesc));
                    // The config file is written only when the error code is 0, so a later version
                    // check can pass only after a completed download. It is written before
                    // downloadSucc runs.
                    if (resultDesc.getErrorCode() == 0) {
                        FileUtils2.writeStringToFile(safeFileConfigFile, JsonUtils.toJson(data));
                        FileSafeDistribute.downloadSucc(context, data, safeFile, accessToken, safeFileConfig, docBusiListener);
                        return;
                    }
                    docBusiListener.onErr(resultDesc.getReason());
                }

                @Override
                public void onFailure(int code, String message) {
                    super.onFailure(code, message);
                    docBusiListener.onErr(message);
                }
            });
            // Returns so that the reuse call below only runs when no download was started.
            return;
        }
        // Reached only when the local copy is reused; a cached open still records a read on the
        // server.
        downloadSucc(context, data, safeFile, accessToken, safeFileConfig, docBusiListener);
    }

    /**
     * Records the read on the server, then reports the file and its config to the listener.
     * Boolean.parseBoolean accepts only "true" in any letter case; any other result, null
     * included, goes to onErr with the reply's reason.
     */
    public static void downloadSucc(Context context, final SafeFileConfigData safeFileConfigData, final SafeFile safeFile, final AccessToken accessToken, final SafeFileConfig safeFileConfig, final BaseFileBusiListener docBusiListener) {
        setReadRecord(context, safeFileConfigData, safeFile, accessToken, new HttpCallback() {
            @Override
            public void onSuccess(app.http.okhttp.ResponseResult resultDesc) {
                super.onSuccess(resultDesc);
                LogUtil.logDebug(FileSafeDistribute.TAG, "setReadRecord result：" + JsonUtils.toJson(resultDesc));
                if (Boolean.parseBoolean(resultDesc.getResult())) {
                    LogUtil.logDebug(FileSafeDistribute.TAG, "阅读记录保存成功！");
                    docBusiListener.onDownLoadFileSucc(safeFile, safeFileConfig);
                    return;
                }
                docBusiListener.onErr(resultDesc.getReason());
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                LogUtil.logDebug(FileSafeDistribute.TAG, "setReadRecord code=" + code + ",message==" + message);
                docBusiListener.onErr(message);
            }
        });
    }

    /**
     * Form-posts userId, rightUuid, fileId and viewsMode to the read record endpoint. The JSON
     * string is built only for logging. Unlike getPermissionData, an empty user id is sent as it
     * is.
     */
    public static void setReadRecord(Context context, SafeFileConfigData safeFileConfigData, SafeFile safeFile, AccessToken accessToken, HttpCallback httpCallback) {
        String url = ApiUrls.link + FileSafeDistributeAPI.setReadRecord;
        HashMap<String, String> headerMap = CommonUtils.buildHeaders(context);
        HashMap<String, String> paramsMap = new HashMap<>();
        String userId = SettingsPrefs.getString(context, SettingsPrefs.USER_ID_KEY, "");
        paramsMap.put("userId", userId);
        paramsMap.put("rightUuid", safeFileConfigData.getUserRightRecord().getRightUuid());
        paramsMap.put("fileId", "" + safeFile.getId());
        paramsMap.put("viewsMode", "" + safeFileConfigData.getRight().getViewsMode());
        String paramsJson = JsonUtils.toJson(paramsMap);
        LogUtil.logDebug(TAG, "paramsJson=" + paramsJson);
        LogUtil.logDebug(TAG, "setReadRecord url=" + url);
        CallbackDispatcher.postForm(context, url, paramsMap, headerMap, httpCallback);
    }

    // Checks view count and read time limits; sets the remaining read time on success
    public static boolean checkRight(Context context, SafeFileConfigData safeFileConfigData, BaseFileBusiListener docBusiListener) {
        // Any exception, such as missing rights, a non-numeric views value or a date that fails to
        // parse, reports safe_file_params_err and returns false.
        try {
            SafeFileRight rightData = safeFileConfigData.getRight();
            LogUtil.logDebug(TAG, "safeFileRight.getViewsMode()=" + rightData.getViewsMode());
            int readTimes = safeFileConfigData.getUserRightRecord().getReadTimes();
            LogUtil.logDebug(TAG, "readTimes===" + readTimes);
            // Views mode 1 caps reads at the views value, mode 2 allows one read only, and other
            // modes set no count limit. Example: mode 1 with views "3" and readTimes 3 is refused,
            // while readTimes 2 passes; mode 1 with an empty views value sets no cap.
            if (rightData.getViewsMode() != 1) {
                if (rightData.getViewsMode() == 2 && readTimes >= 1) {
                    docBusiListener.onErr(context.getString(R.string.read_times_out_of_data));
                    return false;
                }
            } else if (!TextUtils.isEmpty(rightData.getViews())) {
                int views = Integer.valueOf(rightData.getViews()).intValue();
                LogUtil.logDebug(TAG, "views===" + views);
                if (readTimes >= views) {
                    docBusiListener.onErr(context.getString(R.string.read_times_out_of_data));
                    return false;
                }
            }
            // Read time mode 0 is an absolute window and mode 1 a relative length; any other mode
            // returns true without setting leftReadTime.
            if (rightData.getReadTimeMode() == 0) {
                // Absolute period given as "start@end"
                String time = rightData.getReadTime();
                if (time.contains("@")) {
                    // Only the first two parts of the split are used; text after a second "@" is
                    // ignored.
                    String[] times = time.split("@");
                    LogUtil.logDebug(TAG, "times[0]==" + times[0] + ",times[1]=" + times[1]);
                    // Time is measured from the server's current_time in the config, not from the
                    // device clock.
                    long currentTimeMillis = MyDateUtils.stringToDate(safeFileConfigData.getCurrent_time(), "yyyy-MM-dd HH:mm:ss").getTime();
                    long startReadTimer = MyDateUtils.stringToDate(times[0], "yyyy-MM-dd HH:mm:ss").getTime();
                    long endReadTimer = MyDateUtils.stringToDate(times[1], "yyyy-MM-dd HH:mm:ss").getTime();
                    // Both bounds are strict, so a time exactly at the start or at the end is
                    // refused. Example: window 10:00:00 to 12:00:00 with current 11:30:00 leaves
                    // 1,800,000 ms.
                    if (currentTimeMillis > startReadTimer && currentTimeMillis < endReadTimer) {
                        long leftReadTime = endReadTimer - currentTimeMillis;
                        LogUtil.logDebug(TAG, "绝对时间剩余时间：" + leftReadTime);
                        rightData.setLeftReadTime(leftReadTime);
                        return true;
                    }
                    docBusiListener.onErr(context.getString(R.string.read_out_of_data));
                    return false;
                }
                // A value without "@" is reported as safe_file_params_err.
                LogUtil.logErrorMessage(TAG, "绝对时间 解析失败！time=" + time);
                docBusiListener.onErr(context.getString(R.string.safe_file_params_err));
                return false;
            } else if (rightData.getReadTimeMode() == 1) {
                // Relative period given in minutes
                String time2 = rightData.getReadTime();
                // In relative mode only the first read is allowed, whatever the views mode allowed
                // above.
                if (readTimes >= 1) {
                    docBusiListener.onErr(context.getString(R.string.read_out_of_data));
                    return false;
                }
                // Minutes become milliseconds: "30" gives 30 × 60 × 1000 = 1,800,000; the 60L
                // makes the product a long.
                long leftReadTime2 = Integer.parseInt(time2) * 60L * 1000;
                LogUtil.logDebug(TAG, "相对时间剩余时间：" + leftReadTime2 + "ms");
                rightData.setLeftReadTime(leftReadTime2);
            }
            return true;
        } catch (Exception e) {
            docBusiListener.onErr(context.getString(R.string.safe_file_params_err));
            LogUtil.logExceptionToFile(TAG, e);
            return false;
        }
    }

    /**
     * Canonical paths resolve "..", so the prefix test compares real locations. The added
     * separator keeps a sibling such as /base/user1x from matching /base/user1. The IOException
     * goes to the caller's catch.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * Returns the parsed config saved beside the document, or null when there is none;
     * requestDownload treats null as a sign to download again.
     */
    public static SafeFileConfigData getSafeFileConfigData(Context context, SafeFile safeFiles) {
        File saveFile = safeFiles.getFile();
        File safeFileConfigFile = StoragePaths.getSofdConfigFile(context, saveFile.getParent(), saveFile.getName());
        if (safeFileConfigFile.exists()) {
            String safeFileConfigStr = FileUtils2.readTextFile(safeFileConfigFile, "utf-8");
            SafeFileConfigData safeFileConfigData = JsonUtils.fromJson(safeFileConfigStr, SafeFileConfigData.class);
            return safeFileConfigData;
        }
        return null;
    }
}
