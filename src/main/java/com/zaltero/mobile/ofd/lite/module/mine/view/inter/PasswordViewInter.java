/*
 * Adds one response callback with no arguments to the base view contract.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view.inter;

/**
 * <p>description：密码设置数据层</p>
 */
public interface PasswordViewInter extends BaseViewInter{
    void setPasswordResponse();
}
