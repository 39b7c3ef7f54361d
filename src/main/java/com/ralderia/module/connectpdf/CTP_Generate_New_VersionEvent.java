/*
 * An event of type 3 that, like the convert event, treats a value in data slot 1 as a new file
 * name, reporting a security change and rebuilding the descriptor.
 */
package com.ralderia.module.connectpdf;

import com.ralderia.app.AppInstance;
import com.ralderia.doc.model.DM_Document;

import base.core.doc.ConnectFileDescriptor;

class CTP_Generate_New_VersionEvent extends CTP_Event
{

	public CTP_Generate_New_VersionEvent()
	{
		mType = 3;
	}

	@Override
	public boolean isModifySecurity()
	{
		return mDatas.getValue(1) != null;
	}

	@Override
	public ConnectFileDescriptor reloadFileDescriptor()
	{
		DM_Document dmDoc = AppInstance.getInstance().getRead().getDocViewer().getDocument();
		if (dmDoc != null && mDatas.getValue(1) != null)
		{
			ConnectFileDescriptor fileDescriptor = dmDoc.getFileDescriptor();
			// Builds a copy of the current descriptor and renames only the copy; returns null when
			// no document is open or slot 1 is empty.
			ConnectFileDescriptor retFd = new ConnectFileDescriptor(fileDescriptor);
			retFd.fileName = (String) mDatas.getValue(1);
			return retFd;
		}
		return null;
	}

}
