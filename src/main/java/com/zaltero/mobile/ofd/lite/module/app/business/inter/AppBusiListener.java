/*
 * Receives the built function list; the default implementation ignores it.
 */
package com.zaltero.mobile.ofd.lite.module.app.business.inter;

import java.util.ArrayList;

public abstract class AppBusiListener {
    public void onFunListDataObtained(ArrayList<Object> funListData) {

    }
}
