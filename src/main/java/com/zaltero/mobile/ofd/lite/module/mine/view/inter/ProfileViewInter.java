/*
 * Extends the image-selection callbacks with upload and cancellation success signals and delivery
 * of a UserProfileBean.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view.inter;

import com.zaltero.mobile.ofd.lite.module.mine.Bean.UserProfileBean;

public interface ProfileViewInter extends SelectImageViewInter {

    void uploadSuccess(); //用户信息上传成功
    void cancellationSuccess(); //用户注销成功
    void profileInfoResponse(UserProfileBean userProfileBean); //用户信息获取  返回
}
