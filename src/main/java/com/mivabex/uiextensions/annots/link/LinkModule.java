/*
 * Handles the document's link annotations, which are never selected or edited. The handler is an
 * inner class, so it reads the module's view and its isHighlight flag directly. A confirmed tap
 * follows the tapped link: to its destination page if it has one, otherwise to its URI through an
 * Android view intent. While highlighting is on, each page draw scans that page's annotations and
 * fills a translucent box over every link. No draw listener is registered, and unloading does
 * nothing.
 */
package com.mivabex.uiextensions.annots.link;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.Link;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.Module;

import app.ui.view.annots.AnnotHandler;
import app.ui.view.annots.base.AnnotHandlerBase;

/**
 * The document's links (annotation type 2): they are not edited; a tap follows one (to its page,
 * or its address in the device's browser); with highlighting on, each link of a shown page gets a
 * tinted box.
 */
public class LinkModule implements Module {
    public Context context;
    public ViewGroup parent;
    public OFDViewCtrl viewCtrl;
    public LinkAnnotHandler annotHandler;
    public boolean isHighlight;

    public LinkModule(Context context, ViewGroup parent, OFDViewCtrl viewCtrl) {
        this.context = context;
        this.parent = parent;
        this.viewCtrl = viewCtrl;
    }

    @Override
    public String getName() {
        return "Link Module";
    }

    @Override
    public boolean loadModule() {
        annotHandler = new LinkAnnotHandler(context, viewCtrl, parent);
        return true;
    }

    @Override
    public boolean unloadModule() {
        return true;
    }

    public AnnotHandler getAnnotHandler() {
        return annotHandler;
    }

    /**
     * The view is invalidated so shown pages redraw at once with or without the boxes.
     */
    public void setIsHighlight(boolean highlight) {
        isHighlight = highlight;
        viewCtrl.invalidate();
    }

    /**
     * The links' handler: no selection, a tap follows the link, optional highlight boxes.
     */
    public class LinkAnnotHandler extends AnnotHandlerBase {
        public final Paint highlightPaint = new Paint();

        public LinkAnnotHandler(Context context, OFDViewCtrl viewCtrl, ViewGroup parent) {
            super(context, viewCtrl, parent, 2);
            // The alpha of 0x40 out of 0xFF lets the page show through the blue fill.
            highlightPaint.setColor(Color.argb(0x40, 0x00, 0x66, 0xFF));
        }

        @Override
        public boolean onLongPress(int pageIndex, MotionEvent e) {
            // Returning false leaves long presses to others, so links never open a selection.
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(int pageIndex, MotionEvent e) {
            // The lookup may return null or an annotation that is not a Link; the instanceof tests
            // below reject both.
            Annot annot = DocumentManager.getInstance().getAnnotAt(viewCtrl, pageIndex, e);
            try {
                // A destination takes precedence over a URI when a link has both.
                if (annot instanceof Link && ((Link) annot).getDestination() != null) {
                    viewCtrl.gotoPage(((Link) annot).getDestination().getPageIndex());
                    return true;
                }
                if (annot instanceof Link && ((Link) annot).getURI() != null) {
                    // If no app can handle the intent, the ActivityNotFoundException is logged and
                    // the tap is reported as unhandled.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((Link) annot).getURI())));
                    return true;
                }
            } catch (OFDException | ActivityNotFoundException ex) {
                LogUtil.exception("LinkModule", ex);
            }
            // This is reached when there is no link, when the link has no target, or after a
            // logged failure.
            return false;
        }

        @Override
        public void onDraw(int pageIndex, Canvas canvas) {
            // This returns before touching the page when highlighting is off or no document is
            // open.
            if (!isHighlight || viewCtrl.getDoc() == null) {
                return;
            }
            try {
                PDFPage page = viewCtrl.getDoc().getPage(pageIndex);
                // Every annotation of the page is read on each draw, but only type 2 gets a box.
                for (int i = 0; i < page.getAnnotCount(); i++) {
                    Annot annot = page.getAnnot(i);
                    if (annot != null && annot.getType() == 2) {
                        RectF rect = new RectF(annot.getRect());
                        // The same RectF is passed as source and destination, so it is converted
                        // in place.
                        viewCtrl.convertPdfRectToPageViewRect(rect, rect, pageIndex);
                        canvas.drawRect(rect, highlightPaint);
                    }
                }
            } catch (OFDException e) {
                // a page that fails to load has no links to show
            }
        }
    }
}
