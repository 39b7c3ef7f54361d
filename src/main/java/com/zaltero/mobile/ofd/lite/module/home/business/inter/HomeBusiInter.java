/*
 * Empty interface for home-page business logic; it declares no methods.
 */
package com.zaltero.mobile.ofd.lite.module.home.business.inter;

public interface HomeBusiInter {
}
