/*
 * View callbacks for a document screen. They deliver remote file history, the paging state of a
 * listing, and a request to open a file stream by URL at a read position.
 */
package com.zaltero.mobile.ofd.lite.module.doc.view.inter;

import app.cloud.file.FileOperationCallback;

import com.zaltero.mobile.ofd.lite.module.doc.bean.RemoteFileHisItem;

import java.util.ArrayList;

public interface DocViewInter extends FileOperationCallback {

	public void onRemoteFileHisObtained( ArrayList<RemoteFileHisItem> data );

	/**
	 * Paging state of the last listed folder.
	 */
	public void onPageInfo( int current, int size, int total );

	@Override
	public void openFileStreamByURL( String url, final String docName, final int readPosition );

}
