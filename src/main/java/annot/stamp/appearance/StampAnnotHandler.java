/*
 * Creates, moves, modifies, re-adds and removes stamp annotations through the PDF SDK, rebuilding
 * the appearance and notifying DocumentManager after each change except removal and re-adding.
 * Stamps with AnnotRectInfo entries get one image path per rect and a multi-image appearance;
 * others get the plain appearance. addAnnot, moveAnnot, handleAddAnnot and the image branch of
 * modifyAnnot wrap the page refresh and the listener call in a MainThreadCallback run on the
 * worker pool, and check page visibility again when it runs. The static getters let those
 * anonymous callbacks reach the handler's view control and bounding box.
 */
package annot.stamp.appearance;

import app.ofd.reader.annot.base.AnnotDataSource;
import app.ui.view.annots.base.AnnotHandlerBase;
import ui.annot.freetext.tool.AnnotBase;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.Stamp;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.annots.AbstractToolHandler;

import app.annot.frame.handle.MainThreadCallback;
import app.annot.frame.handle.UpdateListener;
import app.common.AnnotHolder;
import app.common.ThreadPools;

import java.util.ArrayList;

public class StampAnnotHandler extends AnnotHandlerBase {
    public OFDViewCtrl viewCtrl;
    public AbstractToolHandler toolHandler;
    /**
     * Tag passed to LogUtil when creating a stamp in addAnnot fails.
     */
    public static String LOG_TAG =
            "i1llllllllllllliJllllllJ.i1llllllllllllliJllllllJ.i1llllllllllllliJllllllJ.i1illllll1Jlllllllll1lllllll.illllllJJJJilJ1ilJ.J11illlllllllllllJiJi1l";

    public StampAnnotHandler(Context context, ViewGroup parent, OFDViewCtrl pdfViewCtrl, AbstractToolHandler toolHandler) {
        super(context, pdfViewCtrl, parent);
        this.viewCtrl = pdfViewCtrl;
        this.toolHandler = toolHandler;
        mCtlPtRadius = 0;
    }

    /**
     * The same code that addAnnot passes to page.addAnnot before casting the result to Stamp.
     */
    @Override
    public int getType() {
        return 16;
    }

    @Override
    public void addAnnot(int index, AnnotBase data, final AnnotHolder.SelectionListener listener) {
        final int pageIndex = data.getPageIndex();
        // Pages that are not visible are skipped entirely: no stamp is created and listener is
        // never called.
        if (!this.viewCtrl.isPageVisible(pageIndex)) {
            return;
        }
        try {
            PDFPage page = this.viewCtrl.getDoc().getPage(pageIndex);
            final Stamp stamp = (Stamp) page.addAnnot(16, data.getBBox());
            // Each stamp gets a fresh random unique ID and, as its title, the view control's
            // author.
            stamp.setUniqueID(AppDmUtil.randomUUID(null));
            stamp.setTitle(this.viewCtrl.getAnnotAuthor());
            // Author and node name are paired only when a node name exists.
            if(!TextUtils.isEmpty(this.viewCtrl.getNodeName()))
                stamp.setUserNameNodeName(this.viewCtrl.getAnnotAuthor(), this.viewCtrl.getNodeName());
            stamp.setFlags(4L);
            stamp.setSubject("default");
            stamp.setIconName("default");
            stamp.setContent("psiBitmap");
            stamp.setCreationDateTime(AppDmUtil.currentDateToDocumentDate());
            stamp.setModifiedDateTime(AppDmUtil.currentDateToDocumentDate());
            ((AnnotDataSource) data).getImagePath();
            ArrayList<AnnotRectInfo> items = ((AnnotDataSource) data).getRectInfos();
            // Each rect info attaches its file path and rect in list order; the multi-image
            // appearance is rebuilt once, after all of them are set, so it includes every image.
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    AnnotRectInfo item = items.get(i);
                    stamp.setMultipleImagePath(item.filePath, item.rect);
                }
                stamp.resetMultipleImageAppearanceStream();
            } else {
                stamp.resetAppearanceStream();
            }
            DocumentManager.getInstance().onAnnotAdded(page, stamp);
            // Runs later, so visibility is checked again; if the page has left the view by then,
            // the listener gets nothing.
            MainThreadCallback callBack = new MainThreadCallback(new AnnotHolder.SelectionListener() {
                @Override
                public void onSelectionChanged(AnnotHolder annotHolder, boolean isQuickMenuShowing) {
                    if (getViewCtrl(StampAnnotHandler.this).isPageVisible(pageIndex)) {
                        try {
                            RectF rectF = stamp.getRect();
                            getViewCtrl(StampAnnotHandler.this).convertPdfRectToPageViewRect(rectF, rectF, pageIndex);
                            Rect r = new Rect();
                            rectF.roundOut(r);
                            // A negative inset grows the rounded rect by 10 on each side, so a
                            // stamp at 100..200 in view space refreshes 90..210.
                            r.inset(-10, -10);
                            getViewCtrl(StampAnnotHandler.this).refresh(pageIndex, r);
                            if (listener != null) {
                                AnnotHolder core = new AnnotHolder();
                                core.annot = stamp;
                                listener.onSelectionChanged(core, true);
                            }
                        } catch (OFDException e) {
                            // A failure while refreshing still reports to listener, with a null
                            // annot and false.
                            e.printStackTrace();
                            if (listener != null) {
                                AnnotHolder core = new AnnotHolder();
                                core.annot = null;
                                listener.onSelectionChanged(core, false);
                            }
                        }
                    }
                }
            });
            ThreadPools.getWorkerPool().execute(callBack);
        } catch (OFDException e) {
            // A failure during creation, metadata or appearance setup is logged and reported as a
            // null annot with false.
            LogUtil.exception(LOG_TAG,e);
            if (listener != null) {
                AnnotHolder core = new AnnotHolder();
                core.annot = null;
                listener.onSelectionChanged(core, false);
            }
        }
    }

    /**
     * Moves annot to rectF and rebuilds a multi-image appearance when the stamp holds image
     * objects, the plain one otherwise. The whole page view is refreshed, and listener always
     * receives a null holder and false, even when the page is not visible.
     */
    @Override
    public void moveAnnot(final int pageIndex, Annot annot, RectF rectF, float rotation, final boolean isFlip, final AnnotHolder.SelectionListener listener) {
        try {
            annot.setFlags(annot.getFlags());
            annot.move(rectF);
            annot.setModifiedDateTime(AppDmUtil.currentDateToDocumentDate());
            if (((Stamp) annot).getImageObjectCount() > 0)
                ((Stamp) annot).resetMultipleImageAppearanceStream();
            else
                annot.resetAppearanceStream();
            DocumentManager.getInstance().onAnnotModified(annot.getPage(), annot);
            MainThreadCallback callBack = new MainThreadCallback(new AnnotHolder.SelectionListener() {
                @Override
                public void onSelectionChanged(AnnotHolder annotHolder, boolean isQuickMenuShowing) {
                    if (getViewCtrl(StampAnnotHandler.this).isPageVisible(pageIndex)) {
                        RectF rect = new RectF(0, 0, getViewCtrl(StampAnnotHandler.this).getPageViewWidth(pageIndex), getViewCtrl(StampAnnotHandler.this).getPageViewHeight(pageIndex));
                        getViewCtrl(StampAnnotHandler.this).refresh(pageIndex, AppDmUtil.rectFToRect(rect));
                    }
                    if (listener != null) {
                        listener.onSelectionChanged(null, false);
                    }
                }
            });
            ThreadPools.getWorkerPool().execute(callBack);
        } catch (OFDException e) {
            // On failure the error is only printed, and listener is not called.
            e.printStackTrace();
        }
    }

    @Override
    public AbstractToolHandler getToolHandler() {
        return toolHandler;
    }

    /**
     * Adapts listener to the UpdateListener that handleRemoveAnnot expects, passing its success
     * flag through with a null holder.
     */
    @Override
    public void removeAnnot(Annot annot, final AnnotHolder.SelectionListener listener) {
        UpdateListener<PDFPage, Void, Void> listenerTo = new UpdateListener<PDFPage, Void, Void>() {
            @Override
            public void onUpdate(boolean b, PDFPage pdfPage, Void result, Void pdfObjects) {
                if (listener != null) {
                    listener.onSelectionChanged(null, b);
                }
            }
        };
        handleRemoveAnnot(annot, listenerTo);
    }

    /**
     * For an annot that already exists on its page: it only registers the annot with
     * DocumentManager and refreshes its box, leaving the appearance as is. The annot is returned
     * even after an exception, and then callback is not called.
     */
    @Override
    public Annot handleAddAnnot(final int pageIndex, final Annot annot, final AnnotHolder holder, final UpdateListener<PDFPage, Annot, Void> callback) {
        try {
            final PDFPage page = annot.getPage();
            DocumentManager.getInstance().onAnnotAdded(page, annot);
            MainThreadCallback callBack = new MainThreadCallback(new AnnotHolder.SelectionListener() {
                @Override
                public void onSelectionChanged(AnnotHolder annotHolder, boolean isQuickMenuShowing) {
                    if (getViewCtrl(StampAnnotHandler.this).isPageVisible(pageIndex)) {
                        RectF r = getAnnotBBox(StampAnnotHandler.this, getViewCtrl(StampAnnotHandler.this), annot);
                        // A null or zero-area box skips the refresh, but callback still reports
                        // success.
                        if (r != null && r.height() > 0 && r.width() > 0) {
                            Rect rect = new Rect();
                            r.roundOut(rect);
                            getViewCtrl(StampAnnotHandler.this).refresh(pageIndex, rect);
                        }
                    }
                    if (callback != null) {
                        callback.onUpdate(true, page, annot, null);
                    }
                }
            });
            ThreadPools.getWorkerPool().execute(callBack);
        } catch (OFDException e) {
            e.printStackTrace();
        }
        return annot;
    }

    /**
     * With rect infos, it attaches each image, moves the stamp to the box from data, rebuilds the
     * multi-image appearance and refreshes the whole page. Without them but with an image path,
     * the base class handles it; with neither, nothing changes and listener is not called.
     */
    @Override
    public void modifyAnnot(final Annot annot, AnnotBase data, final AnnotHolder.SelectionListener listener) {
        try {
            final int pageIndex = annot.getPage().getIndex();
            String content = ((AnnotDataSource)data).getImagePath();
            ArrayList<AnnotRectInfo> rectInfoArrays = ((AnnotDataSource)data).getRectInfos();
            if (rectInfoArrays != null && rectInfoArrays.size() > 0) {
                for (int i = 0; i < rectInfoArrays.size(); i++) {
                    AnnotRectInfo item = rectInfoArrays.get(i);
                    ((Stamp) annot).setMultipleImagePath(item.filePath, item.rect);
                }
                annot.setFlags(annot.getFlags());
                annot.move(data.getBBox());
                annot.setModifiedDateTime(AppDmUtil.currentDateToDocumentDate());
                ((Stamp) annot).resetMultipleImageAppearanceStream();
                DocumentManager.getInstance().onAnnotModified(annot.getPage(), annot);
                MainThreadCallback callBack = new MainThreadCallback(new AnnotHolder.SelectionListener() {
                    @Override
                    public void onSelectionChanged(AnnotHolder annotHolder, boolean isQuickMenuShowing) {
                        if (getViewCtrl(StampAnnotHandler.this).isPageVisible(pageIndex)) {
                            RectF rect = new RectF(0, 0, getViewCtrl(StampAnnotHandler.this).getPageViewWidth(pageIndex), getViewCtrl(StampAnnotHandler.this).getPageViewHeight(pageIndex));
                            getViewCtrl(StampAnnotHandler.this).refresh(pageIndex, AppDmUtil.rectFToRect(rect));
                        }
                        if (listener != null) {
                            listener.onSelectionChanged(null, false);
                        }
                    }
                });
                ThreadPools.getWorkerPool().execute(callBack);
            } else if (content != null) {
                super.modifyAnnot(annot, data, listener);
            }
        } catch (OFDException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to the inherited getBBox; the callback in handleAddAnnot uses it.
     */
    public static RectF getAnnotBBox(StampAnnotHandler stampAnnotHandler, OFDViewCtrl pdfViewCtrl, Annot annot) {
        return stampAnnotHandler.getBBox(pdfViewCtrl, annot);
    }

    /**
     * Lets the anonymous callbacks read viewCtrl through the outer instance.
     */
    public static OFDViewCtrl getViewCtrl(StampAnnotHandler stampAnnotHandler) {
        return stampAnnotHandler.viewCtrl;
    }
}
