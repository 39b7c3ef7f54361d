/*
 * Selection listener that ignores both of its arguments. On every selection change it redraws the
 * reply view, using the context, view control, container and annotation held by its owning
 * ReplyInputCallback.
 */
package com.mivabex.uiextensions.annots.common;

import app.common.AnnotHolder;

public class ReplyRefreshCallback implements AnnotHolder.SelectionListener {

    public final ReplyInputCallback owner;

    public ReplyRefreshCallback(ReplyInputCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onSelectionChanged(AnnotHolder source, boolean hasSelectedAnnot) {
        UIAnnotReply.refreshReply(owner.context, owner.viewCtrl, owner.group, owner.annot);
    }
}
