/*
 * Extends the base view contract with one callback that receives the picker library's LocalMedia
 * result list.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view.inter;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * <p>description：打开相机相册方法（已经获取到权限）数据层</p>
 */
public interface SelectImageViewInter extends BaseViewInter{
    void setImagesInfo(List<LocalMedia> result); //返回照片选择信息
}
