/*
 * Empty view interface for the home page; it declares no callbacks.
 */
package com.zaltero.mobile.ofd.lite.module.home.view.inter;

public interface HomeViewInter {
}
