/*
 * Marks a document event as a security change and, when a new path was given, points the open
 * document's file descriptor at that path on reload.
 */
package com.ralderia.module.connectpdf.cpdfdrm;

import com.ralderia.doc.model.DM_Event;
import base.doc.file.ConnectFileDescriptor;

class ModifySecurityEvent extends DM_Event {
	final CTPDRM_Module module;
	final String newFilePath;
	ModifySecurityEvent(CTPDRM_Module module, String newFilePath) {
		this.module = module;
		this.newFilePath = newFilePath;
	}
	
	@Override
	public boolean isModifySecurity() {
		return true;
	}
	
	@Override
	public ConnectFileDescriptor reloadFileDescriptor() {
		// A null path yields null instead of the current descriptor.
		if (newFilePath != null) {
			ConnectFileDescriptor fd = module.host.getDocumentView().getDocument().getFileDescriptor();
			fd.filePath = newFilePath;
			return fd;
		}
		return null;
	}
}
