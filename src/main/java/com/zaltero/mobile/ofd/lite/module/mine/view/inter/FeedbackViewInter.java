/*
 * Extends the image-selection callbacks with delivery of a question-category list, upload success
 * with a saved path or failure with an error code, and a feedback-success signal.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view.inter;

import com.zaltero.mobile.ofd.lite.module.mine.Bean.QuestionStyleBean;

import java.util.List;

/**
 * <p>description：反馈页面数据层</p>
 */
public interface FeedbackViewInter extends SelectImageViewInter {

    void setQuestionStyleData(List<QuestionStyleBean> messageList); //设置问题分类数据

    void uploadImageFail(int errorCode); //文件失败

    void uploadImageSuccess(String savePath); //文件上传成功

    void feedbackSuccess(); //反馈成功
}
