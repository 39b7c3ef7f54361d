/*
 * Reports success of setting a read page, or an error message.
 */
package com.zaltero.mobile.ofd.lite.module.doc.view.inter;

public interface SetReadPageInter {

	public void onError( String msg );

	public void setReadPageSuccess();

}
