/*
 * Receives the File behind a file attachment when that attachment is clicked.
 */
package com.mivabex.uiextensions.annots.fileAttachment;

import java.io.File;

public interface FileAttachmentCallback {
    void onFileAttachmentClick(File file);
}
