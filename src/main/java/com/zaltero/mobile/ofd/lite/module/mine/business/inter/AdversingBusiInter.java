/*
 * Declares one ad request by type and position, answered via HttpCallback.
 */
package com.zaltero.mobile.ofd.lite.module.mine.business.inter;

import app.http.okhttp.HttpCallback;

public interface AdversingBusiInter {

    void requestGetAdversing(String adType, String position, HttpCallback httpCallback);
}
