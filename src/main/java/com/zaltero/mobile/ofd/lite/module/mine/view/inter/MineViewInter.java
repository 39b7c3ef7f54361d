/*
 * Adds callbacks to the base view contract that receive an avatar Bitmap, version data with a flag
 * for whether the user started the check, a user-name refresh and a function list.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view.inter;

import android.graphics.Bitmap;

import com.zaltero.mobile.ofd.lite.module.mine.Bean.MineFunctionBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.VersionBean;

import java.util.List;

/**
 * <p>description：我的主页面数据层</p>
 */
public interface MineViewInter extends BaseViewInter{
    void getUserAvatar(Bitmap bitmap); //获取缓存中的用户头像 bitmap
    void checkUpdateResponse(VersionBean versionBean, boolean isUserClick); //版本信息更新
    void updateUserName();
    void setFunctionData(List<MineFunctionBean> list);
}
