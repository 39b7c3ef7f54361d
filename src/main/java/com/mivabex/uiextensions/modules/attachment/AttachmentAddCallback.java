package com.mivabex.uiextensions.modules.attachment;

/**
 * Told when an attachment has been added to the document (or adding it failed, with errCode).
 */
public interface AttachmentAddCallback {
    void onAttachmentAdded(boolean isSuccess, RD_AttachmentItem item, String errCode);
}
