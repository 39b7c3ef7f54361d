package com.zaltero.mobile.ofd.lite.module.mine.business.inter;

import app.http.okhttp.HttpCallback;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import android.content.Context;

import com.zaltero.mobile.ofd.lite.module.mine.Bean.QuestionStyleBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.RequestFeedbackBean;
import com.zaltero.mobile.ofd.lite.module.mine.view.inter.FeedbackViewInter;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * Covers feedback, profile, avatar, logout, account cancellation and image picking.
 * doInitQuestionStyle is the only call that returns data directly. The network calls answer
 * through HttpCallback, and image picking answers through OnResultCallbackListener.
 */
public interface FeedbackBusiInter {

    void getUserProfile(Context context, HttpCallback feedbackCallback);

    void doFeedback(Context context, RequestFeedbackBean requestFeedbackBean, HttpCallback feedback);

    List<QuestionStyleBean> doInitQuestionStyle(Context context);

    void doSwitchQuestionSelectedStatus(List<QuestionStyleBean> questionStyleBeans, int position);

    void uploadImage(Context context, String str, FeedbackViewInter feedbackContract, HttpCallback httpCallback);

    void logout(Context context);

    void uploadUserAvatar(Context context, String str, HttpCallback httpCallback);

    void selectImages(Context context, int maxSelectNum, boolean isGif, boolean isCrop, OnResultCallbackListener<LocalMedia> call);

    void cancellation(Context context, HttpCallback httpCallback);
}
