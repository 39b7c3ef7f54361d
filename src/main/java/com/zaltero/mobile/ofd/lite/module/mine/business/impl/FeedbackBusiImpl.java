/*
 * Backs the feedback, account and avatar screens: it posts feedback, deletes the account, logs
 * out, loads the profile, builds the selectable question types, opens the image picker and uploads
 * images. A feedback image goes up in two requests: a token request, whose success callback then
 * starts the multipart upload. An avatar goes up in one request, after shrinking when it is large.
 * The class holds no mutable state, and network results come back through the callbacks passed in,
 * except for logout, which passes none.
 */
package com.zaltero.mobile.ofd.lite.module.mine.business.impl;

import app.http.okhttp.CallbackDispatcher;
import app.http.okhttp.HttpCallback;
import app.http.okhttp.ResponseResult;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.PictureSelector;
import app.common.util.SettingsPrefs;
import app.common.util.JsonUtils;
import app.common.util.CommonUtils;
import com.mivabex.sdk.utils.MD5Utils;
import app.common.util.StoragePaths;
import app.common.util.BitmapUtils;
import app.common.util.GlideImageLoader;
import app.http.handler.FileSizeUtil;
import app.docfile.localstore.ApiConfig;
import app.docfile.localstore.ApiEndpoints;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.QuestionStyleBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.RequestFeedbackBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.UploadTokenBean;
import com.zaltero.mobile.ofd.lite.module.mine.business.inter.FeedbackBusiInter;
import com.zaltero.mobile.ofd.lite.module.mine.view.FeedbackActivity;
import com.zaltero.mobile.ofd.lite.module.mine.view.inter.FeedbackViewInter;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackBusiImpl implements FeedbackBusiInter {
    /**
     * Target size in KB for BitmapUtils.compressToMaxKb, used only for avatars over 1 MB.
     */
    public final int UPLOAD_AVATAR_MAX_SIZE = 1024;

    @Override
    public void doFeedback(Context context, RequestFeedbackBean feedbackBean, HttpCallback callback) {
        // Headers are assembled by hand here rather than with CommonUtils.buildHeaders; they carry
        // the Chinese Accept-Language, the stored access token as a Bearer value, and app_id 3.
        HashMap<String, String> headers = new HashMap<>();
        String tokenValue = SettingsPrefs.getString(context, SettingsPrefs.ACCESS_TOKEN_KEY, "");
        headers.put("Accept-Language", "zh-CN,zh;q=0.9");
        headers.put("Authorization", "Bearer " + tokenValue);
        headers.put("app_id", "3");
        // The whole bean is serialised with JsonUtils and posted as the body to the feedback
        // address.
        String jsonBody = JsonUtils.toJson(feedbackBean);
        CallbackDispatcher.postTagged(context,
                ApiConfig.FEEDBACK_URL,
                jsonBody,
                headers,
                callback);
    }

    @Override
    public void cancellation(Context context, HttpCallback callback) {
        HashMap<String, String> headers = CommonUtils.buildHeaders(context);
        // The body is a JSON array holding the one stored user id; for example, id 42 gives
        // ["42"].
        JSONArray deleteArray = new JSONArray();
        deleteArray.put(SettingsPrefs.getString(context, SettingsPrefs.USER_ID_KEY, ""));
        String body = deleteArray.toString();
        CallbackDispatcher.postTagged(context,
                ApiConfig.baseUrl + "usr/user/delete",
                body,
                headers,
                callback);
    }

    @Override
    public void logout(Context context) {
        HashMap<String, String> headers = CommonUtils.buildHeaders(context);
        String url = ApiConfig.baseUrl + "logout";
        // With a null callback, the outcome of the logout request is not reported to anyone.
        CallbackDispatcher.getWithHeaders(context, url, null, headers, null);
    }

    @Override
    public List<QuestionStyleBean> doInitQuestionStyle(Context context) {
        // A fresh list is built on each call, so selections made on an earlier list never carry
        // over; the order of the four string resources fixes the positions that
        // doSwitchQuestionSelectedStatus uses.
        List<QuestionStyleBean> styles = new ArrayList<>();
        QuestionStyleBean bean1 = new QuestionStyleBean();
        bean1.setQuestion(context.getString(R.string.mine_feedback_questionstyle1));
        bean1.setSelected(false);
        QuestionStyleBean bean2 = new QuestionStyleBean();
        bean2.setQuestion(context.getString(R.string.mine_feedback_questionstyle2));
        bean2.setSelected(false);
        QuestionStyleBean bean3 = new QuestionStyleBean();
        bean3.setQuestion(context.getString(R.string.mine_feedback_questionstyle3));
        bean3.setSelected(false);
        QuestionStyleBean bean4 = new QuestionStyleBean();
        bean4.setQuestion(context.getString(R.string.mine_feedback_questionstyle4));
        bean4.setSelected(false);
        styles.add(bean1);
        styles.add(bean2);
        styles.add(bean3);
        styles.add(bean4);
        return styles;
    }

    @Override
    public void doSwitchQuestionSelectedStatus(List<QuestionStyleBean> oriQuestionStyleData, int position) {
        // Every entry is cleared first so that exactly one stays selected afterwards; for example,
        // with entry 1 selected and position 3, entry 1 is cleared and entry 3 is set.
        for (int index = 0; index < oriQuestionStyleData.size(); index++) {
            oriQuestionStyleData.get(index).setSelected(false);
        }
        // A position outside the list throws IndexOutOfBoundsException after all entries have been
        // cleared, which leaves none selected.
        oriQuestionStyleData.get(position).setSelected(true);
    }

    @Override
    public void getUserProfile(Context context, HttpCallback callback) {
        HashMap<String, String> headers = CommonUtils.buildHeaders(context);
        String url = ApiConfig.baseUrl + "user-profile/profile";
        CallbackDispatcher.getWithHeaders(context, url, null, headers, callback);
    }

    /**
     * 选择图片
     */
    @Override
    public void selectImages(Context context, int imageNum, boolean isAvatarSelect, boolean isCompress,
                             OnResultCallbackListener<LocalMedia> callback) {
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here; camera capture is switched off in both modes.
        PictureSelectionModel builder = PictureSelector.create((Activity) context)
                .openGallery(PictureMimeType.ofImage())
                .isCamera(false)
                .imageEngine(GlideImageLoader.getInstance());
        // 头像选择
        if (isAvatarSelect) {
            // Avatar mode picks one image, returns it at once and forces a square crop under a
            // circular dimmed layer with compression on; imageNum and isCompress are ignored.
            builder.selectionMode(1)
                    .isSingleDirectReturn(true)
                    .isEnableCrop(true)
                    .isCompress(true)
                    .circleDimmedLayer(true)
                    .withAspectRatio(1, 1)
                    .showCropGrid(false);
        } else {
            // 可选数量为剩余可选的数量
            builder.maxSelectNum(FeedbackActivity.maxImageCount - imageNum);
            // With imageNum 1, the picker allows one fewer than FeedbackActivity.maxImageCount.
            // Compression is applied only when the caller asks for it, with a minimum compress
            // size of 40.
            if (isCompress) {
                builder.isCompress(true)
                        .minimumCompressSize(40);
            } else {
                builder.isCompress(false);
            }
        }
        // The picked media are delivered to the listener rather than returned.
        builder.forResult(callback);
    }

    @Override
    public void uploadImage(Context context, String filePath, FeedbackViewInter viewInter, HttpCallback httpCallback) {
        // Falls back to "1" when no id is stored; the empty check below also turns a stored empty
        // string into "1" for both the token request and the upload step.
        String userId = SettingsPrefs.getString(context, SettingsPrefs.USER_ID_KEY, "1");
        // 获取上传文件的token
        HashMap<String, String> headers = new HashMap<>();
        // The token request names the key, the user id and the biz "image"; the upload step
        // repeats the last two.
        JSONObject param = new JSONObject();
        try {
            param.put("key", "YOUR_UPLOAD_KEY");
            param.put("userId", TextUtils.isEmpty(userId) ? "1" : userId);
            param.put("biz", "image");
        } catch (JSONException e) {
            // A JSONException is only logged, and the request still goes out with whatever fields
            // were put.
            e.printStackTrace();
        }
        String tokenUrl = ApiEndpoints.tokenUploadUrl;
        // The token request is posted with an empty header map, so no access token goes with it;
        // the upload starts only from its success callback.
        CallbackDispatcher.postTagged(context, tokenUrl, param.toString(), headers, new HttpCallback() {
            @Override
            public void onSuccess(ResponseResult response) {
                super.onSuccess(response);
                UploadTokenBean uploadTokenBean = JsonUtils.fromJson(response.getResult(), UploadTokenBean.class);
                // An empty token answer fails this image, as an empty upload answer does.
                if (uploadTokenBean == null) {
                    httpCallback.onFailure(-1, "");
                    return;
                }
                // 上传文件
                HashMap<String, String> headers = new HashMap<>();
                // The upload repeats doFeedback's hand-built headers and adds a multipart
                // Content-Type.
                String tokenValue = SettingsPrefs.getString(context, SettingsPrefs.ACCESS_TOKEN_KEY, "");
                headers.put("Accept-Language", "zh-CN,zh;q=0.9");
                headers.put("Authorization", "Bearer " + tokenValue);
                headers.put("app_id", "3");
                headers.put("Content-Type", "multipart/form-data");
                HashMap<String, String> params = new HashMap<>();
                // The file and its md5 are read when the token answer arrives, not when
                // uploadImage is called.
                File uploadFile = new File(filePath);
                params.put("token", uploadTokenBean.getToken());
                params.put("userId", TextUtils.isEmpty(userId) ? "1" : userId);
                params.put("biz", "image");               //Biz: String类型，描述携带的业务
                params.put("md5", MD5Utils.getFileMd5(uploadFile));

                ArrayList<File> files = new ArrayList<>();
                files.add(uploadFile);
                String url = ApiEndpoints.fileUploadUrl;
                // The file travels under the form field "file", and both success and failure of
                // the upload go to httpCallback.
                CallbackDispatcher.uploadFiles(context, url, "file", files, params, headers, httpCallback);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // A failed token request reaches only viewInter, and only when it is non-null;
                // httpCallback is not called in that case.
                super.onFailure(errorCode, errorMessage);
                //获取上传token失败了
                if (viewInter != null)
                    viewInter.onError(errorCode, errorMessage);
            }
        });
    }

    /**
     * 上传头像使用
     */
    @Override
    public void uploadUserAvatar(Context context, String filePath, HttpCallback callback) {
        // An avatar upload is a single request with the built headers plus a multipart
        // Content-Type; it has no token step, unlike uploadImage.
        HashMap<String, String> headers = CommonUtils.buildHeaders(context);
        headers.put("Content-Type", "multipart/form-data");
        HashMap<String, String> params = new HashMap<>();
        ArrayList<File> files = new ArrayList<>();
        File uploadFile = new File(filePath);
        //超过1M的图片先压缩再上传
        if (FileSizeUtil.getFileSize(filePath) > 1024 * 1024) {
            // The threshold is 1024 * 1024, so 1 MB. For example, a 3 MB photo is decoded,
            // compressed toward UPLOAD_AVATAR_MAX_SIZE and written as a JPEG at quality 60, and
            // the original file at filePath is deleted. A file at or below the threshold uploads
            // unchanged.
            Bitmap bitmap = BitmapUtils.compressToMaxKb(BitmapFactory.decodeFile(filePath), UPLOAD_AVATAR_MAX_SIZE);
            // The current time in milliseconds is added to the temporary name, so each call gets a
            // distinct file unless two calls run in the same millisecond.
            String tempFilePath = StoragePaths.getPicturesDir(context).getAbsolutePath() + "/Avatar" + "_" + System.currentTimeMillis() + ".jpg";
            BitmapUtils.saveBitmapAsJpeg(bitmap, tempFilePath, 60);
            uploadFile.delete();
            uploadFile = new File(tempFilePath);
        }
        // The md5 is taken after any swap, so it describes the file actually sent.
        params.put("md5", MD5Utils.getFileMd5(uploadFile));
        files.add(uploadFile);
        String url = ApiConfig.baseUrl + "user-profile/avatar/local";
        CallbackDispatcher.uploadFiles(context, url, "file", files, params, headers, callback);
    }
}
