/*
 * Implements the home business interface while declaring no members.
 */
package com.zaltero.mobile.ofd.lite.module.home.business.impl;

import com.zaltero.mobile.ofd.lite.module.home.business.inter.HomeBusiInter;

public class HomeBusiImpl implements HomeBusiInter {
}
