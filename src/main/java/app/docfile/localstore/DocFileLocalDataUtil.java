/*
 * Keeps process-wide caches of the local document list and the recent-files list, loads them
 * lazily from JSON in MmkvStore through Gson, and writes the whole list back after each change. It
 * also sends cloud requests (rename, collect, uncollect, upload, info lookups, history records)
 * through CallbackDispatcher and posts EventMessage notifications on EventBus so screens can
 * refresh. docFiles and allLocalPaths are index-aligned, as are cloudFiles and cloudFilePaths.
 * localPaths is a size-filtered subset of the local paths. The path getters build their lists from
 * the object lists, so setting the fields to null forces a rebuild from storage on the next
 * access.
 */
package app.docfile.localstore;

import com.google.gson.reflect.TypeToken;
import app.http.okhttp.HttpCallback;
import app.http.okhttp.CallbackDispatcher;
import app.http.okhttp.ResponseResult;
import app.cloud.file.FileOperationCallback;
import app.http.handler.FileSizeUtil;
import ui.listener.BaseFileListener;
import ui.listener.ResultCallback;
import app.logging.LogUtil;
import app.common.util.CommonUtils;
import app.common.util.DateFormatUtil;
import app.common.util.FileUtils2;
import app.common.util.JsonUtils;
import app.common.util.MmkvStore;
import app.common.util.SettingsPrefs;
import app.common.util.StoragePaths;
import app.common.util.ToastUtil;
import app.common.util.EventMessage;
import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.ReaderApplication;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.business.impl.DocBusiImpl;
import com.mivabex.sdk.utils.GsonUtils;
import com.mivabex.uiextensions.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static helpers; all state lives in the static fields below and is shared by
 * every caller in the process.
 */
public class DocFileLocalDataUtil {

    /**
     * Built once when the class loads, from the external storage root; getConversionDir creates
     * the directory on demand.
     */
    public static final String CONVERSION_DIR = Environment.getExternalStorageDirectory() + "/FxkpOFD/app/conversion/";
    /**
     * Paths of local documents no larger than 100 MB, in docFiles order. Positions here can differ
     * from docFiles positions once any file is filtered out.
     */
    public static volatile List<String> localPaths;
    /**
     * One path per docFiles entry in the same order, so index i here and in docFiles name the same
     * document; removals and renames must touch both lists at the same index.
     */
    public static volatile List<String> allLocalPaths;
    /**
     * One path per cloudFiles entry in the same order; used to find a recent entry's index by
     * path.
     */
    public static volatile List<String> cloudFilePaths;
    /**
     * Local document list, loaded from LOCAL_DOC_LIST_KEY on first access and mutated in place by
     * the helpers below before being saved back.
     */
    public static volatile List<DocFile> docFiles;
    /**
     * Recent-files list, loaded from RECENT_LIST_KEY; new entries go to index 0, so it is newest
     * first.
     */
    public static volatile List<CloudFile> cloudFiles;
    public static final String RECENT_LIST_KEY = "recent_list_data_key";
    public static final String LOCAL_DOC_LIST_KEY = "local_doc_list_data_key";
    public static volatile List<Activity> activities;
    public static final String ALIAS_ROOT_FILE = "alias_root_file";
    public static final String ALIAS_LOCAL_FILE = "alias_local_file";
    public static final String ALIAS_CLOUD_FILE = "alias_cloud_file";
    /**
     * Saved sort order and sort field that addLocalFile reapplies after adding a document; they
     * default to 0 and "time" when unset.
     */
    public static final String LOCAL_DOC_ORDER_TYPE_KEY = "local_doc_order_type_key";
    public static final String LOCAL_DOC_SORT_NAME_KEY = "local_doc_sort_name_key";
    public static String TAG = "DocFileLocalDataUtil";
    /**
     * Upper bound on entries kept in the conversion cache directory by clearConversionCache.
     */
    public static final int MAX_CACHED_FILES = 50;


    /**
     * Builds the filtered list only when it is empty, not just when it is null. If every document
     * is over the limit, the scan repeats on each call. Example: docFiles of 10 MB, 150 MB and 5
     * MB files yields two paths.
     */
    public static List<String> getLocalPaths() {
        if (localPaths == null) {
            localPaths = new ArrayList<>();
        }

        if (localPaths.size() == 0) {
            if (getDocFiles().size() > 0) {
                for (int i = 0; i < docFiles.size(); i++) {
                    // Passes false so that scanning the list never shows the size toast.
                    if (isFileSizeValid(docFiles.get(i).getFile().getPath(), false)) {
                        localPaths.add(docFiles.get(i).getFile().getPath());
                    }
                }
            }
        }

        return localPaths;
    }

    /**
     * Built only when null, straight from docFiles with no size filter. This keeps it
     * index-aligned with docFiles until one of the two is changed alone.
     */
    public static List<String> getAllLocalPaths() {
        if (allLocalPaths == null) {
            allLocalPaths = new ArrayList<>();

            if (getDocFiles().size() > 0) {
                for (int i = 0; i < docFiles.size(); i++) {
                    allLocalPaths.add(docFiles.get(i).getFile().getPath());
                }
            }
        }

        return allLocalPaths;
    }

    /**
     * Each list is cleared before its field is nulled, so any caller still holding a list returned
     * by a getter sees it empty. The next getter call reloads from MmkvStore; the stored JSON
     * itself is left untouched.
     */
    public static void clearCache() {
        if (cloudFiles != null) {
            cloudFiles.clear();
            cloudFiles = null;
        }

        if (cloudFilePaths != null) {
            cloudFilePaths.clear();
            cloudFilePaths = null;
        }

        if (docFiles != null) {
            docFiles.clear();
            docFiles = null;
        }

        if (allLocalPaths != null) {
            allLocalPaths.clear();
            allLocalPaths = null;
        }

        if (localPaths != null) {
            localPaths.clear();
            localPaths = null;
        }

        if (activities != null) {
            activities.clear();
            activities = null;
        }
    }

    /**
     * Lazily creates the shared activity list. No locking is used, so calls are expected on one
     * thread.
     */
    public static List<Activity> getActivities() {
        if (activities == null) {
            activities = new ArrayList<>();
        }

        return activities;
    }

    public static void addActivity(final Activity activity) {
        getActivities().add(activity);
    }

    /**
     * Positions outside 0..size-1 are ignored. Because position is an int, List.remove(int)
     * removes by index, not by value.
     */
    public static void removeActivity(final int position) {
        if (getActivities().size() > position && position >= 0) {
            getActivities().remove(position);
        }
    }

    /**
     * Loads the list once from stored JSON; missing or empty JSON gives a new empty list. The
     * returned list is the cached instance, so callers that change it must persist it themselves.
     */
    public static List<DocFile> getDocFiles() {
        if (docFiles == null) {
            String json = MmkvStore.getString(LOCAL_DOC_LIST_KEY);
            if (!TextUtils.isEmpty(json)) {
                docFiles = JsonUtils.getParser().fromJson(json, new TypeToken<List<DocFile>>() {
                }.getType());
            } else {
                docFiles = new ArrayList<>();
            }
        }

        return docFiles;
    }

    /**
     * Same lazy load as getDocFiles, but for the recent list under RECENT_LIST_KEY.
     */
    public static List<CloudFile> getCloudFiles() {
        if (cloudFiles == null) {
            String pdfJson = MmkvStore.getString(RECENT_LIST_KEY);
            if (!TextUtils.isEmpty(pdfJson)) {
                cloudFiles = JsonUtils.getParser().fromJson(pdfJson, new TypeToken<List<CloudFile>>() {
                }.getType());
            } else {
                cloudFiles = new ArrayList<>();
            }
        }

        return cloudFiles;
    }

    /**
     * Built only when null, calling getCloudFiles first so the object list exists before its paths
     * are copied in the same order.
     */
    public static List<String> getCloudFilePaths() {
        if (cloudFilePaths == null) {
            cloudFilePaths = new ArrayList<>();
            if (getCloudFiles().size() > 0) {
                for (int i = 0; i < cloudFiles.size(); i++) {
                    cloudFilePaths.add(cloudFiles.get(i).getFile().getPath());
                }
            }
        }

        return cloudFilePaths;
    }

    /**
     * The limit is 104857600 bytes (100 × 1024 × 1024). A file of exactly that size passes; one
     * byte more returns false. The toast is shown only when isShowToast is true.
     */
    public static boolean isFileSizeValid(final String filePath, final boolean isShowToast) {
        // 100 MB
        if (FileSizeUtil.getFileSize(filePath) > 104857600L) {
            if (isShowToast) {
                ToastUtil.showToast(ReaderApplication.getAppContext(), ReaderApplication.getAppContext().getString(R.string.upload_file_max_tip));
            }

            return false;
        }

        return true;
    }

    /**
     * Negative positions are ignored. Both aligned lists lose the same index, then the whole
     * recent list is saved again. getCloudFilePaths runs first, so it is built from the list
     * before the removal.
     */
    public static void removeRecentFile(final int position) {
        if (position < 0) {
            return;
        }

        getCloudFilePaths().remove(position);
        getCloudFiles().remove(position);
        MmkvStore.putString(RECENT_LIST_KEY, JsonUtils.getParser().toJson(getCloudFiles()));
    }

    /**
     * Sends the new name together with the entry's id, type and parentId, plus a fixed
     * resourceType of "1". On success it posts event code 7 tagged with DocBusiImpl's class name
     * so listeners reload.
     */
    public static void renameCloudFolder(final Context context, final String inputName, final CloudFile cloudFile, final BaseFileListener baseFileListener) {
        final String url = ApiUrls.renameCloudFolder;
        HashMap<String, String> headers = CommonUtils.buildHeaders(context);//请求头
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", inputName);
            jsonObject.put("id", cloudFile.getId());
            jsonObject.put("type", cloudFile.getType());
            jsonObject.put("parentId", cloudFile.getParentId());
            jsonObject.put("resourceType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String paramsJson = jsonObject.toString();
        LogUtil.logDebug(TAG, "paramsJson=" + paramsJson);
        LogUtil.logDebug(TAG, "renameCloudFolder url=" + url);
        CallbackDispatcher.postTagged(context, url, paramsJson, headers, new HttpCallback() {
            @Override
            public void onSuccess(ResponseResult result) {
                super.onSuccess(result);
                EventBus.getDefault().post(new EventMessage(7, DocBusiImpl.class.getName(), null));
                LogUtil.logDebug(getTag(), "succ renameCloudFolder result=" + result.getResult());
            }

            @Override
            public void onFailure(final int httpCode, String message) {
                super.onFailure(httpCode, message);
                // Casts context to Activity, so callers must pass an Activity here or the cast
                // throws.
                ToastUtil.showToastOnUiThread((Activity) context, message);
                // A failure message containing this marker text still posts the same event 7 as
                // success, so the list refreshes.
                if (!TextUtils.isEmpty(message) && message.contains("不存在")) {
                    EventBus.getDefault().post(new EventMessage(7, DocBusiImpl.class.getName(), null));
                }
                LogUtil.logDebug(getTag(), "onFailure renameCloudFolder code==" + httpCode + ",message=" + message);
            }
        });

    }

    /**
     * The id is sent as a string in a JSON map. On success the event is tagged with
     * BaseFileListener's class name, not DocBusiImpl's. onFinished and the tracking call run only
     * when a callback is given.
     */
    public static void cancelCloudCollection(final Context context, final int id, final ResultCallback callback) {
        final String url = ApiUrls.removeCollectionCloudFolder;
        HashMap<String, String> headers = CommonUtils.buildHeaders(context);//请求头
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        String paramsJson = JsonUtils.toJson(params);
        LogUtil.logDebug(TAG, "paramsJson=" + paramsJson);
        LogUtil.logDebug(TAG, "url=" + url);
        CallbackDispatcher.postTagged(context, url, paramsJson, headers, new HttpCallback() {
            @Override
            public void onSuccess(ResponseResult result) {
                super.onSuccess(result);
                ToastUtil.showToast(context, context.getString(R.string.collection_cancel));
                EventBus.getDefault().post(new EventMessage(7, BaseFileListener.class.getName(), null));

                LogUtil.logDebug(getTag(), "succ " + url + " result=" + result.getResult());
                if (callback != null) {
                    callback.onFinished();
                    EventTracker.trackCancelCollectionClick(context);
                }
            }

            @Override
            public void onFailure(final int httpCode, String message) {
                super.onFailure(httpCode, message);
                LogUtil.logDebug(getTag(), "onFailure " + url + " code==" + httpCode + ",message=" + message);
                if (callback != null) {
                    // Hands the server message to the caller instead of showing a toast here.
                    callback.onMessage(message);
                }
            }
        });
    }

    /**
     * folderId and isCollection are sent as JSON numbers under "id" and "type". The success toast
     * and event are posted before the callback is considered.
     */
    public static void collectCloudFolder(final Context context, int folderId, final int isCollection, final ResultCallback callback) {
        String url = ApiUrls.collectionCloudFolder;
        HashMap<String, String> headers = CommonUtils.buildHeaders(context);//请求头
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", folderId);
            jsonObject.put("type", isCollection);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String paramsJson = jsonObject.toString();
        LogUtil.logDebug(TAG, "paramsJson=" + paramsJson);
        LogUtil.logDebug(TAG, "collectionCloudFolder url=" + url);
        CallbackDispatcher.postTagged(context, url, paramsJson, headers, new HttpCallback() {
            @Override
            public void onSuccess(ResponseResult result) {
                super.onSuccess(result);
                ToastUtil.showToast(context, context.getString(R.string.collection_success));
                EventBus.getDefault().post(new EventMessage(7, BaseFileListener.class.getName(), null));

                LogUtil.logDebug(getTag(), "succ collectionCloudFolder result=" + result.getResult());
                if (callback != null) {
                    try {
                        // Reads "id" from the response body; optInt gives 0 when the key is
                        // absent. If the body is not valid JSON, the callback and the tracking
                        // call are both skipped.
                        JSONObject jsonObject = new JSONObject(result.getResult());
                        callback.onResultCode(jsonObject.optInt("id"));
                        EventTracker.trackCollectionDocumentClick(context);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(final int httpCode, String message) {
                super.onFailure(httpCode, message);
                LogUtil.logDebug(getTag(), "onFailure collectionCloudFolder code==" + httpCode + ",message=" + message);
                if (callback != null) {
                    callback.onMessage(message);
                }
            }
        });
    }

    /**
     * A file over 100 MB is rejected before any request, with its own toast, because the size
     * check runs with its toast turned off. The target folder is the stored DEVICE_ID_KEY value,
     * or -1 when unset. The file is sent as multipart part "file" with "folderId" as a form field.
     */
    public static void uploadLocalFile(final Context context, final String filePath, final FileOperationCallback callback, final app.cloud.file.BaseFileBusiListener listener) {
        if (!DocFileLocalDataUtil.isFileSizeValid(filePath, false)) {
            String tips = ReaderApplication.getAppContext().getString(R.string.favorite_file_max_tip);
            ToastUtil.showToast(ReaderApplication.getAppContext(), tips);
            return;
        }

        int folderId = SettingsPrefs.getInt(context, SettingsPrefs.DEVICE_ID_KEY, -1);
        final String url = ApiUrls.upload;
        LogUtil.logDebug(TAG, "url=" + url);
        String userToken = SettingsPrefs.getString(context, SettingsPrefs.ACCESS_TOKEN_KEY, "");
        // Logs only whether the token is empty, never its value.
        LogUtil.logDebug(TAG, "userToken isEmpty==" + TextUtils.isEmpty(userToken));
        File file = new File(filePath);
        HashMap<String, String> headers = CommonUtils.buildHeaders(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("folderId", String.valueOf(folderId));
        LogUtil.logDebug(TAG, "body==" + GsonUtils.toJson(params));
        ArrayList<File> files = new ArrayList<>();
        files.add(file);

        // showLoading runs before the request. Each completion path calls hideLoading: after a 500
        // ms delay on success, at once on failure.
        callback.showLoading();
        CallbackDispatcher.uploadFiles(context, url, "file", files, params, headers, new HttpCallback() {
            @Override
            public void onSuccess(ResponseResult result) {
                super.onSuccess(result);
                LogUtil.logDebug(getTag(), "resultDesc==" + JsonUtils.toJson(result));


                String pdfJson = result.getResult();
                if (!TextUtils.isEmpty(pdfJson)) {
                    try {
                        JSONObject jsonObject = new JSONObject(pdfJson);
                        // The id arrives as a string and is parsed to int before being passed on
                        // with the folder id and the "fileId" value.
                        int id = Integer.parseInt(jsonObject.optString("id"));
                        listener.uploadCloudFileSuccess(folderId, id, jsonObject.optString("fileId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                EventTracker.trackUploadSuccess(context);
                // new Handler() binds to the Looper of the thread running onSuccess, so
                // hideLoading runs on that thread 500 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.hideLoading();
                    }
                }, 500);
            }

            @Override
            public void onFailure(int httpCode, String message) {
                super.onFailure(httpCode, message);
                LogUtil.logErrorMessage(getTag(), "code=" + httpCode + ",message==" + message);
                // Reports the server message through the listener before the loading indicator is
                // dismissed.
                listener.onErr(message);
                callback.hideLoading();
            }
        });
    }

    public static String getTag() {
        return TAG;
    }


    /**
     * The new DocFile is always returned, even when its absolute path is already listed. In that
     * case nothing is added or saved, and the returned object is not the stored one.
     */
    public static DocFile addLocalFile(final File file) {
        DocFile localFile = new DocFile();
        localFile.setFile(file);
        // Stores the file's modification time as formatted text, to the minute.
        localFile.setLastModified(DateFormatUtil.formatDate(file.lastModified(), "yyyy-MM-dd HH:mm"));
        localFile.setFileSize(localFile.formatFileSize());
        if (!getAllLocalPaths().contains(localFile.getFile().getAbsolutePath())) {
            localFile.setAlias(ALIAS_LOCAL_FILE);
            getDocFiles().add(localFile);
            getAllLocalPaths().add(localFile.getFile().getAbsolutePath());

            int orderType = MmkvStore.getIntOrDefault(LOCAL_DOC_ORDER_TYPE_KEY, 0);
            String sortName = MmkvStore.getStringOrDefault(LOCAL_DOC_SORT_NAME_KEY, "time");
            // sortLocalDocs saves the list and then nulls the caches, so later reads reload in the
            // new order and rebuild the path lists to match it.
            DocFileLocalDataUtil.sortLocalDocs(orderType, sortName);
        }

        return localFile;
    }

    /**
     * sortType 0 sorts ascending and any other value descending. sortName must be "time", "name"
     * or "size". Any other name skips sorting, but the list is still saved and the caches are
     * reset.
     */
    public static void sortLocalDocs(final int sortType, final String sortName) {
        if (sortName.equals("time")) {
            Collections.sort(getDocFiles(), new Comparator<DocFile>() {
                @Override
                public int compare(DocFile o1, DocFile o2) {
                    // The long difference is mapped to -1, 0 or 1 rather than cast to int, which
                    // could overflow. Example: o1 at 2000 ms and o2 at 1000 ms gives 1000 > 0, so
                    // with sortType 0 it returns 1 and the older file comes first.
                    long different = o1.getFile().lastModified() - o2.getFile().lastModified();
                    if (different > 0) {
                        return sortType == 0 ? 1 : -1;
                    } else if (different == 0) {
                        return 0;
                    } else {
                        return sortType == 0 ? -1 : 1;
                    }
                }
            });

        } else if (sortName.equals("name")) {
            Collections.sort(getDocFiles(), (o1, o2) -> {
                if (sortType == 0) {//正序排列
                    // String.compareTo compares UTF-16 units, so upper-case names sort before
                    // lower-case ones: "B.ofd" comes before "a.ofd".
                    return o1.getFile().getName().compareTo(o2.getFile().getName());
                } else {//倒序排列
                    return -o1.getFile().getName().compareTo(o2.getFile().getName());
                }
            });
        } else if (sortName.equals("size")) {
            Collections.sort(getDocFiles(), (o1, o2) -> {
                // Compares on-disk length at sort time, not the formatted size text stored in each
                // DocFile.
                long different = o1.getFile().length() - o2.getFile().length();
                if (different > 0) {
                    return sortType == 0 ? 1 : -1;
                } else if (different == 0) {
                    return 0;
                } else {
                    return sortType == 0 ? -1 : 1;
                }
            });
        }

        // Saves first, then drops all three cached lists. docFiles is reread from the saved JSON,
        // and both path lists are rebuilt in the same new order. Without this, allLocalPaths would
        // keep the old order and stop matching docFiles by index.
        MmkvStore.putString(DocFileLocalDataUtil.LOCAL_DOC_LIST_KEY, JsonUtils.getParser().toJson(DocFileLocalDataUtil.getDocFiles()));
        docFiles = null;
        allLocalPaths = null;
        localPaths = null;
    }

    /**
     * position indexes the full list (allLocalPaths and docFiles), not the filtered localPaths.
     * Only the stored lists change; the file on disk is left in place.
     */
    public static void removeLocalDoc(final int position) {
        if (position < 0 || position >= getAllLocalPaths().size()) {
            return;
        }
        String filePath = getAllLocalPaths().get(position);
        getAllLocalPaths().remove(position);
        getDocFiles().remove(position);
        // localPaths is updated by value, not by index, because its positions can differ from the
        // full list.
        if (localPaths != null && localPaths.size() > 0 && localPaths.contains(filePath)) {
            localPaths.remove(filePath);
        }
        MmkvStore.putString(LOCAL_DOC_LIST_KEY, JsonUtils.getParser().toJson(getDocFiles()));
    }

    /**
     * Copies the document into a new recent entry stamped with the current time. Any existing
     * entry with the same path is removed first, so each path appears at most once. Example:
     * recent [A, B, C] and B is opened gives [A, C] and then [B, A, C].
     */
    public static void addToRecent(final DocFile docFile) {
        CloudFile cloudFile = new CloudFile();
        cloudFile.setAlias(docFile.getAlias());
        cloudFile.setFileSize(docFile.getFileSize());
        cloudFile.setFile(docFile.getFile());
        cloudFile.setLink(docFile.getLink());
        cloudFile.setIfcollection(docFile.getIfcollection());
        cloudFile.setReadStime(System.currentTimeMillis());
        cloudFile.setLastModified(docFile.getLastModified());
        cloudFile.setFileName(cloudFile.getFile().getName());
        if (getCloudFilePaths().size() > 0 && getCloudFilePaths().contains(docFile.getFile().getPath())) {
            DocFileLocalDataUtil.removeRecentFile(getCloudFilePaths().indexOf(docFile.getFile().getPath()));
        }
        getCloudFilePaths().add(0, docFile.getFile().getPath());
        getCloudFiles().add(0, cloudFile);
        MmkvStore.putString(DocFileLocalDataUtil.RECENT_LIST_KEY, JsonUtils.getParser().toJson(DocFileLocalDataUtil.getCloudFiles()));
        // Event code 8, tagged with DocBusiImpl's class name, tells listeners the recent list
        // changed.
        EventBus.getDefault().post(new EventMessage(8, DocBusiImpl.class.getName(), null));
    }

    /**
     * Sends the folder id as a string; the response goes straight to the caller's callback.
     */
    public static void fetchFolderInfo(Context context, final CloudFile cloudFile, HttpCallback callback) {
        String url = ApiUrls.getFolderInfo;
        HashMap<String, String> headers = CommonUtils.buildHeaders(context);//请求头
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", String.valueOf(cloudFile.getId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String paramsJson = jsonObject.toString();
        LogUtil.logDebug(TAG, "paramsJson=" + paramsJson);
        LogUtil.logDebug(TAG, "getFolderInfo url=" + url);
        CallbackDispatcher.postTagged(context, url, paramsJson, headers, callback);
    }

    /**
     * Same request shape as fetchFolderInfo, for a file id.
     */
    public static void fetchFileInfo(Context context, final int id, HttpCallback callback) {
        String url = ApiUrls.getFileInfo;
        HashMap<String, String> headers = CommonUtils.buildHeaders(context);//请求头
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", String.valueOf(id));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String paramsJson = jsonObject.toString();
        LogUtil.logDebug(TAG, "paramsJson=" + paramsJson);
        LogUtil.logDebug(TAG, "getFileInfo url=" + url);
        CallbackDispatcher.postTagged(context, url, paramsJson, headers, callback);
    }

    /**
     * endReadTime is included only when readSTime is positive, formatted to the second. On success
     * event 8 is posted with a null tag.
     */
    public static void addHistoryRecord(Context context, final int id, final long readSTime) {

        String url = ApiUrls.addHistory;
        HashMap<String, String> headers = CommonUtils.buildHeaders(context);//请求头
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            if (readSTime > 0)
                jsonObject.put("endReadTime", DateFormatUtil.formatDate(readSTime, "yyyy-MM-dd HH:mm:ss"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String paramsJson = jsonObject.toString();
        LogUtil.logDebug(TAG, "paramsJson=" + paramsJson);
        LogUtil.logDebug(TAG, "addRecentRecord url=" + url);
        CallbackDispatcher.postTagged(context, url, paramsJson, headers, new HttpCallback() {
            @Override
            public void onSuccess(ResponseResult result) {
                super.onSuccess(result);
                EventBus.getDefault().post(new EventMessage(8, null, null));
                LogUtil.logDebug(getTag(), "succ addRecentRecord result=" + result.getResult());
            }

            @Override
            public void onFailure(final int httpCode, String message) {
                super.onFailure(httpCode, message);
                LogUtil.logDebug(getTag(), "onFailure addRecentRecord code==" + httpCode + ",message=" + message);
            }
        });
    }

    /**
     * On success posts event 7 with the DocBusiImpl tag; a failure is only logged.
     */
    public static void deleteRecentRecord(final Context context, final int id) {
        final String url = ApiUrls.delHistory;
        HashMap<String, String> headers = CommonUtils.buildHeaders(context);//请求头
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String paramsJson = jsonObject.toString();
        LogUtil.logDebug(TAG, "paramsJson=" + paramsJson);
        LogUtil.logDebug(TAG, "url=" + url);
        CallbackDispatcher.postTagged(context, url, paramsJson, headers, new HttpCallback() {
            @Override
            public void onSuccess(ResponseResult result) {
                super.onSuccess(result);
                EventBus.getDefault().post(new EventMessage(7, DocBusiImpl.class.getName(), null));

                LogUtil.logDebug(getTag(), "succ deleteHistory result=" + result.getResult());
            }

            @Override
            public void onFailure(final int httpCode, String message) {
                super.onFailure(httpCode, message);
                LogUtil.logDebug(getTag(), "onFailure deleteHistory code==" + httpCode + ",message=" + message);
            }
        });
    }

    /**
     * Maps a cloud entry to a local path: per-user cloud directory, then a parentId segment, then
     * a name segment. Example: parentId 12, name "report", filetype "ofd" gives .../12/report.ofd;
     * a folder "docs" with id 34 gives .../12/docs_34.
     */
    public static void prepareCloudFile(Context context, CloudFile cloudFile) {
        String userId = SettingsPrefs.getString(context, SettingsPrefs.USER_ID_KEY, "");
        String parentSegment = toPathSegment(String.valueOf(cloudFile.getParentId()));
        // Type 1 is a file; every other type is treated as a folder and gets its directory created
        // at once. Files only get a path here.
        if (cloudFile.getType() == 1) {//文件
            cloudFile.setFile(new File(StoragePaths.getCloudFileDir(context, userId) + "/" + parentSegment + "/" + toPathSegment(cloudFile.getName() + "." + cloudFile.getFiletype())));
        } else {//文件夹
            cloudFile.setFile(new File(StoragePaths.getCloudFileDir(context, userId) + "/" + parentSegment + "/" + toPathSegment(cloudFile.getName() + "_" + cloudFile.getId())));
            if (!cloudFile.getFile().exists())
                cloudFile.getFile().mkdirs();
        }
        cloudFile.setCloudFile(true);
        cloudFile.setLink(ApiUrls.cloudFileList);
        // Uses updateTime when it is present, otherwise createTime.
        cloudFile.setLastModified(TextUtils.isEmpty(cloudFile.getUpdateTime()) ? cloudFile.getCreateTime() : cloudFile.getUpdateTime());

        // A non-empty fileSize string is used; otherwise getSize() is used. Either value is parsed
        // as a byte count and replaced by its formatted text.
        if (!TextUtils.isEmpty(cloudFile.getFileSize()))//文件
            cloudFile.setFileSize(CommonUtils.formatFileSize(Long.valueOf(cloudFile.getFileSize())));
        else//文件夹
            cloudFile.setFileSize(CommonUtils.formatFileSize(Long.valueOf(cloudFile.getSize())));

        cloudFile.setAlias(ALIAS_CLOUD_FILE);
    }

    /**
     * Replaces '/' and '\' with '_', and turns an exact "." or ".." into "_" or "__". Each value
     * then stays one path component that is neither the current nor the parent directory. Example:
     * "a/b" gives "a_b".
     */
    private static String toPathSegment(String segment) {
        String name = segment.replace('/', '_').replace('\\', '_');
        if (name.equals(".") || name.equals("..")) {
            return name.replace('.', '_');
        }
        return name;
    }

    /**
     * Trims the conversion cache directory down to MAX_CACHED_FILES entries.
     */
    public static void clearConversionCache(Context context) {
        LogUtil.logDebug(TAG, "clearFileConversionCache() is called!");
        File conversionCacheDir = StoragePaths.getConversionCacheDir(context);
        if (conversionCacheDir.exists()) {
            // listFiles returns null on an I/O error; then nothing is deleted.
            File[] cacheFiles = conversionCacheDir.listFiles();
            if (cacheFiles != null) {
                int cacheCount = cacheFiles.length;
                // Example: 53 entries gives deleteCount 3, so the first 3 files in the time-sorted
                // order are deleted and 50 remain.
                if (cacheCount > MAX_CACHED_FILES) {
                    // Arrays.asList is fixed-size but allows in-place sorting, which is all the
                    // time sort needs here.
                    List<File> fileList = Arrays.asList(cacheFiles);
                    FileUtils2.sortFilesByTime(fileList, true);
                    int deleteCount = cacheCount - MAX_CACHED_FILES;
                    LogUtil.logDebug(TAG, "deleteCount==" + deleteCount);
                    for (int i = 0; i < deleteCount; i++) {
                        FileUtils.deleteFile(fileList.get(i));
                    }
                }
            }
        } else {
            LogUtil.logErrorMessage(TAG, "文件转换的路径不存在");
        }
    }

    /**
     * Renames only after the confirmation dialog reports true; a declined dialog makes no request.
     */
    public static void confirmRenameCloudFolder(final Context context, final String inputName, final CloudFile cloudFile, final BaseFileListener fileListener) {
        CloudActionConfirmDialog.confirm(context, cloudFile, confirmed -> {
            if (confirmed) {
                DocFileLocalDataUtil.renameCloudFolder(context, inputName, cloudFile, fileListener);
            }
        });
    }

    /**
     * The new name replaces the whole file name in the same directory, so inputName must carry any
     * extension. If renameTo fails, nothing in the cached or stored lists changes.
     */
    public static void renameLocalFile(final Context context, DocFile localFile, final String inputName) {
        String fileName = localFile.getFile().getParent() + File.separator + inputName;
        File newFile = new File(fileName);
        if (!localFile.getFile().renameTo(newFile)) {
            LogUtil.logErrorMessage(TAG, "renameLocalFile failed, target=" + fileName);
            ToastUtil.showToast(context, context.getString(R.string.failed_operations));
            return;
        }

        for (int i = 0; i < getDocFiles().size(); i++) {
            // Compares against the old absolute path; the entry's File is replaced only later in
            // this loop.
            if (localFile.getFile().getAbsolutePath().equals(getDocFiles().get(i).getFile().getAbsolutePath())) {
                // If the document is also in the recent list, that entry is repointed too, and the
                // recent list is saved and announced with event 8.
                int cloudIndex = getCloudFilePaths().indexOf(localFile.getFile().getAbsolutePath());
                if (cloudIndex > -1) {
                    getCloudFiles().get(cloudIndex).setFile(newFile);
                    getCloudFiles().get(cloudIndex).setFileName(newFile.getName());
                    getCloudFilePaths().set(cloudIndex, fileName);
                    MmkvStore.putString(DocFileLocalDataUtil.RECENT_LIST_KEY, JsonUtils.getParser().toJson(DocFileLocalDataUtil.getCloudFiles()));
                    EventBus.getDefault().post(new EventMessage(8, DocBusiImpl.class.getName(), null));
                }

                getDocFiles().get(i).setFile(newFile);
                // Updates both aligned lists at the same index i, then saves the local list. The
                // loop stops at the first match.
                getAllLocalPaths().set(i, fileName);
                MmkvStore.putString(LOCAL_DOC_LIST_KEY, JsonUtils.getParser().toJson(getDocFiles()));
                break;
            }
        }

        ToastUtil.showToast(context, context.getString(R.string.rename_success));
    }

    /**
     * position indexes the filtered localPaths, so the path is mapped back to its index in the
     * full lists. Example: sizes 10 MB, 150 MB, 5 MB give localPaths [A, C]; removing position 1
     * takes C, which is index 2 in allLocalPaths and docFiles.
     */
    public static void removeVisibleLocalDoc(final int position) {
        if (position < 0 || position >= getLocalPaths().size()) {
            return;
        }
        String filePath = getLocalPaths().get(position);
        getLocalPaths().remove(position);
        if (getAllLocalPaths().contains(filePath)) {
            int realIndex = getAllLocalPaths().indexOf(filePath);
            getAllLocalPaths().remove(realIndex);
            getDocFiles().remove(realIndex);
        }
        MmkvStore.putString(LOCAL_DOC_LIST_KEY, JsonUtils.getParser().toJson(getDocFiles()));
    }

    /**
     * Creates the directory if needed and always returns the constant string with its trailing
     * slash.
     */
    public static String getConversionDir() {
        File directory = new File(CONVERSION_DIR);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return CONVERSION_DIR;
    }

}
