/*
 * Empty base class with no members; BindPhonePresenter extends it.
 */
package com.zaltero.mobile.ofd.lite.module.mine.presenter;

public class BasePresenter {

}
