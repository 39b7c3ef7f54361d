/*
 * Standalone callbacks for a QR validity flag, login success and cancel.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view.inter;

public interface ScanCodeLoginViewInter {
    void updateQrCodeStatus(boolean isInvalid); //更新二维码状态
    void loginSuccess();
    void loginCancel();
}
