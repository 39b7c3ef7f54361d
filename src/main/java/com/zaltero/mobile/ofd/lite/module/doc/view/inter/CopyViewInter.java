/*
 * Callback a view implements to receive a copy or move outcome.
 */
package com.zaltero.mobile.ofd.lite.module.doc.view.inter;

import app.cloud.file.FileOperationCallback;

public interface CopyViewInter extends FileOperationCallback {

	public void copyOrMoveResult( boolean isSuc, String Msg );

}
