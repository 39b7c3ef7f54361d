/*
 * Connects one of three kinds of view (feedback, profile or image selection) to a
 * FeedbackBusiInter that does the actual work. It relays local list data, image-picker results and
 * HTTP outcomes back to whichever view it holds. Each constructor sets exactly one view field and
 * leaves the other two null. Callbacks that test for null therefore reach only that one view.
 * Network calls are asynchronous: a HttpCallback goes to the business layer, onSuccess parses the
 * result string with JsonUtils, and a parse that yields null is reported to the view as a failure.
 */
package com.zaltero.mobile.ofd.lite.module.mine.presenter;

import app.http.okhttp.HttpCallback;
import app.http.okhttp.ResponseResult;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import app.common.util.JsonUtils;

import android.app.Activity;
import android.content.Context;

import com.zaltero.mobile.ofd.lite.module.mine.Bean.BaseBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.QuestionStyleBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.RequestFeedbackBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.UploadResponseBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.UserProfileBean;
import com.zaltero.mobile.ofd.lite.module.mine.business.impl.FeedbackBusiImpl;
import com.zaltero.mobile.ofd.lite.module.mine.business.inter.FeedbackBusiInter;
import com.zaltero.mobile.ofd.lite.module.mine.view.inter.FeedbackViewInter;
import com.zaltero.mobile.ofd.lite.module.mine.view.inter.ProfileViewInter;
import com.zaltero.mobile.ofd.lite.module.mine.view.inter.SelectImageViewInter;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class FeedbackPresenter {

     /**
      * Assigned a new FeedbackBusiImpl by every constructor, so it is never null after
      * construction and serves every request made through this presenter.
      */
     public   final FeedbackBusiInter feedbackBusiInter;
    /**
     * Exactly one of the three view fields is non-null, depending on which constructor ran.
     * uploadImage and doFeedback call this field without a null check, so they need the
     * FeedbackViewInter constructor.
     */
    public FeedbackViewInter viewInter;
    public ProfileViewInter profileViewInter;
    public SelectImageViewInter selectImageViewInter;

    public FeedbackPresenter(FeedbackViewInter viewInter) {
        this.viewInter = viewInter;
        feedbackBusiInter = new FeedbackBusiImpl();
    }

    public FeedbackPresenter(ProfileViewInter profileViewInter) {
        this.profileViewInter = profileViewInter;
        feedbackBusiInter = new FeedbackBusiImpl();
    }

    public FeedbackPresenter(SelectImageViewInter selectImageViewInter) {
        this.selectImageViewInter = selectImageViewInter;
        feedbackBusiInter = new FeedbackBusiImpl();
    }

    /**
     * 初始化问题分类数据
     */
    public void initQuestionStyleData(Context context) {
        // The list comes back synchronously from the business layer. It is shown only when this
        // presenter was built with a feedback view.
        List<QuestionStyleBean> questionStyleList = feedbackBusiInter.doInitQuestionStyle(context);
        if (viewInter != null) {
            viewInter.setQuestionStyleData(questionStyleList);
        }
    }

    /**
     * 切换问题分类的选中状态
     *
     * @param questionStyleList 问题分类list
     * @param position          指定位置
     */
    public void switchQuestionStyleSelectedStatus(List<QuestionStyleBean> questionStyleList, int position) {
        // Nothing is returned or pushed to a view here, so the caller must refresh its own display
        // after this call.
        feedbackBusiInter.doSwitchQuestionSelectedStatus(questionStyleList, position);
    }

    /**
     * 选择照片
     * <p>
     * maxTotal 指定图片的最大选择数量
     * <p>
     * enableCrop 是否裁剪图片
     * <p>
     * enableCamera 是否显示拍照按钮
     */
    public void selectImgs(Activity activity, int maxTotal, boolean enableCrop, boolean enableCamera) {
        doSelectImages(activity, maxTotal, enableCrop, enableCamera);
    }

    private void doSelectImages(Activity activity, int maxTotal, boolean enableCrop, boolean enableCamera) {
        // A picked list is sent to every non-null view, which in practice is the single view that
        // built this presenter.
        feedbackBusiInter.selectImages(activity, maxTotal, enableCrop, enableCamera, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> list) {
                //返回结果
                if (viewInter != null) {
                    viewInter.setImagesInfo(list);
                }
                if (profileViewInter != null) {
                    profileViewInter.setImagesInfo(list);
                }
                if (selectImageViewInter!=null) {
                    selectImageViewInter.setImagesInfo(list);
                }
            }

            @Override
            public void onCancel() {
                //返回结果
                if (selectImageViewInter!=null){
                    // On cancel, only the image-selection view is told, and it receives null
                    // rather than an empty list. The feedback and profile views get no callback at
                    // all on cancel.
                    selectImageViewInter.setImagesInfo(null);
                }
            }
        });
    }

    public void doLogout(Context context) {
        if (feedbackBusiInter != null) {
            feedbackBusiInter.logout(context);
        }
    }

    public void uploadImage(Context context, String imagePath, final int position) {
        // position identifies the image slot. For example, uploadImage(ctx, path, 2) reports a
        // failure as uploadImageFail(2). A success reports only the returned path, not the
        // position.
        feedbackBusiInter.uploadImage(context, imagePath, viewInter, new HttpCallback() {
            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                viewInter.uploadImageFail(position);
            }

            @Override
            public void onSuccess(ResponseResult responseResult) {
                super.onSuccess(responseResult);
                // A body that cannot be parsed counts as a failure of the same slot, just like a
                // transport failure.
                UploadResponseBean uploadResponseBean = JsonUtils.fromJson(responseResult.getResult(), UploadResponseBean.class);
                if (uploadResponseBean == null) {
                    viewInter.uploadImageFail(position);
                    return;
                }
                viewInter.uploadImageSuccess(uploadResponseBean.getPath());
            }
        });
    }

    public void doFeedback(Context context, RequestFeedbackBean requestFeedbackBean) {
        feedbackBusiInter.doFeedback(context, requestFeedbackBean, new HttpCallback() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                super.onSuccess(responseResult);

                // There are three outcomes. An unparseable body gives onError(-1, ""). A parsed
                // body whose code is not 200 gives onError with the server's own code and message,
                // e.g. code 500 gives onError(500, message). Only code 200 counts as success.
                BaseBean baseBean = JsonUtils.fromJson(responseResult.getResult(), BaseBean.class);
                if (baseBean == null) {
                    viewInter.onError(-1, "");
                    return;
                }
                if (baseBean.getCode() == 200) {
                    viewInter.feedbackSuccess();
                } else {
                    viewInter.onError(baseBean.getCode(), baseBean.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                viewInter.onError(code, msg);
            }
        });
    }

    public void requestUserProfile(Context context) {
        feedbackBusiInter.getUserProfile(context, new HttpCallback() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                super.onSuccess(responseResult);

                // The body is parsed before the view check, and a null parse becomes onError(-1,
                // "") on the profile view.
                UserProfileBean bean = JsonUtils.fromJson(responseResult.getResult(), UserProfileBean.class);

                if (profileViewInter != null) {
                    if (bean != null) {
                        profileViewInter.profileInfoResponse(bean);
                    } else {
                        profileViewInter.onError(-1, "");
                    }
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (profileViewInter != null) {
                    profileViewInter.onError(code, msg);
                }
            }
        });
    }


    public void uploadUserAvatar(Context context, String fileUrl) {
        // The response body is not read: any HTTP success counts as a completed avatar upload.
        feedbackBusiInter.uploadUserAvatar(context, fileUrl, new HttpCallback() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                super.onSuccess(responseResult);
                if (profileViewInter != null) {
                    profileViewInter.uploadSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (profileViewInter != null) {
                    profileViewInter.onError(code, msg);
                }
            }
        });
    }

    public void doCancellation(Context context) {
        // As with the avatar upload, success is decided only by the HTTP callback, and the body is
        // ignored.
        feedbackBusiInter.cancellation(context, new HttpCallback() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                super.onSuccess(responseResult);
                if (profileViewInter != null) {
                    profileViewInter.cancellationSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (profileViewInter != null) {
                    profileViewInter.onError(code, msg);
                }
            }
        });
    }
}
