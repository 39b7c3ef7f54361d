/*
 * Contract for producing the function list and delivering it asynchronously to an AppBusiListener.
 */
package com.zaltero.mobile.ofd.lite.module.app.business.inter;

public interface AppBusiInter {
    void getFunListData(AppBusiListener appBusiListener);

}
