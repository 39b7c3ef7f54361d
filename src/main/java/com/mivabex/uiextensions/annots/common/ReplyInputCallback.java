/*
 * Adds a reply to one annotation: the entered text is stored as a new reply under a freshly
 * generated UUID. A ReplyRefreshCallback holding this object is passed along, so the same
 * annotation, view control, context and container are later used to redraw the reply view.
 */
package com.mivabex.uiextensions.annots.common;

import android.content.Context;
import android.view.ViewGroup;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.annots.Annot;

public class ReplyInputCallback implements UIAnnotReply.ReplyCallback {

    public final Annot annot;
    public final OFDViewCtrl viewCtrl;
    public final Context context;
    public final ViewGroup group;

    public ReplyInputCallback(Annot annot, OFDViewCtrl viewCtrl, Context context, ViewGroup group) {
        this.annot = annot;
        this.viewCtrl = viewCtrl;
        this.context = context;
        this.group = group;
    }

    @Override
    public void onReply(String content)  {
        // If getPage throws, the error is only printed, and null is then passed as the page to
        // addReply.
        PDFPage page = null;
        try {
            page = annot.getPage();
        } catch (OFDException e) {
            e.printStackTrace();
        }
        UIAnnotReply.addReply(viewCtrl, annot, page, AppDmUtil.randomUUID(null), content,
                new ReplyRefreshCallback(this));
    }

    @Override
    public String getContent() {
        return null;
    }

}
