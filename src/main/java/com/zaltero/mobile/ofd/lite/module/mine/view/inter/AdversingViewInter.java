/*
 * Callback contract that adds delivery of one AdversingBean to the base view callbacks.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view.inter;

import com.zaltero.mobile.ofd.lite.module.mine.Bean.AdversingBean;

//广告页面数据层
public interface AdversingViewInter extends BaseViewInter{
    void getAdversing(AdversingBean adversingBean);
}
