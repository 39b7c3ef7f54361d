/*
 * Base callback with no-op defaults: page queries and rotation return 0, alert returns 1 and
 * identity properties are null. Subclass it and register it through
 * CommonJNI.Library_setActionHandler.
 */
package com.mivabex.sdk.common;

import android.content.Context;

import com.mivabex.sdk.pdf.PDFDoc;

public abstract class ActionHandler {
    public void setCurrentPage(PDFDoc doc, int index) {
    }

    public int getCurrentPage(PDFDoc doc) {
        return 0;
    }

    public int getPageRotation(PDFDoc doc, int index) {
        return 0;
    }

    public void setPageRotation(PDFDoc doc, int index, int rotation) {
    }

    public int alert(Context context, String message, String toolsName, int flag, int type) {
        return 1;
    }

    public IdentityProperties getIdentityProperties() {
        return null;
    }

    public void release() {
    }
}
