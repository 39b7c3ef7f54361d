/*
 * Holds one shared annotation state. Selection always goes through setCurrentAnnot, which tells
 * the previous annotation's handler it was deselected, tells the new one's handler it was selected
 * and then notifies the listeners. Handlers are found by getAnnotType in the UIExtensionsManager
 * of the view. For taps and long presses, getAnnotAt turns the event into PDF coordinates to find
 * the annotation under it, and that annotation's handler decides. Other touches go to the focused
 * annotation's handler. Adding and deleting are passed to the handler of the type. release clears
 * the state but keeps the same instance.
 */
package com.mivabex.uiextensions;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.ActionHandler;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.Caret;
import com.mivabex.sdk.pdf.annots.Markup;

import java.util.ArrayList;
import java.util.HashSet;

import app.common.AnnotHolder;
import app.ui.view.annots.AnnotHandler;
import ui.annot.freetext.tool.AnnotBase;

/**
 * The reader's annotation state: the selected annotation, the annotation listeners, the hit
 * tolerance and the document's permissions. With no tool active, UIExtensionsManager gives it the
 * gestures first: a tap selects the annotation under the finger through its type's handler.
 */
public class DocumentManager {
    public static final String TAG = "DocumentManager";

    public interface AnnotEventListener {
        void onAnnotAdded(PDFPage page, Annot annot);

        void onAnnotWillDelete(PDFPage page, Annot annot);

        void onAnnotDeleted(PDFPage page);

        void onAnnotModified(PDFPage page, Annot annot);

        void onAnnotChanged(Annot lastAnnot, Annot currentAnnot, boolean isAnnotTab);
    }

    /**
     * Created lazily by getInstance and never set back to null here, so release keeps this object
     * in use.
     */
    public static DocumentManager instance;

    public Annot focusAnnot;
    /**
     * Each broadcast iterates over a copy, so a listener may register or unregister while being
     * called.
     */
    public final ArrayList<AnnotEventListener> annotEventListeners = new ArrayList<>();
    /** Stamps hidden from the view while a tool redraws them itself (not in OFD documents). */
    public final HashSet<String> hiddenAnnots = new HashSet<>();
    /**
     * Passed to getAnnotAtPos as the hit tolerance; setAnnotSelectTolerance ignores values of zero
     * or below.
     */
    public float annotHitTolerance = 8;
    public ActionHandler actionHandler;

    /**
     * Synchronized so two threads calling at once can't create two instances.
     */
    public static synchronized DocumentManager getInstance() {
        if (instance == null) {
            instance = new DocumentManager();
        }
        return instance;
    }

    /**
     * The annotation's type as the handlers are registered: a callout (a free text with the
     * callout intent) is 28.
     */
    public static int getAnnotType(Annot annot) {
        try {
            int type = annot.getType();
            // Example: type 3 with intent "FreeTextCallout" becomes 28, and any other type 3 stays
            // 3. The cast assumes every type 3 annotation is a Markup.
            if (type == 3 && "FreeTextCallout".equals(((Markup) annot).getIntent())) {
                return 28;
            }
            return type;
        } catch (OFDException e) {
            // A read error maps to 0, the type used to look up the handler.
            return 0;
        }
    }

    /**
     * The licence feature that covers an annotation of this kind.
     */
    public static String getAnnotLicenseModule(Annot annot) {
        try {
            // The intent is read only for Markup. Other annotations pass null, so types 3 and 27
            // then give the typewriter feature.
            String intent = annot instanceof Markup ? ((Markup) annot).getIntent() : null;
            switch (annot.getType()) {
                case 1:
                    return "annotation_note";
                case 3:
                case 27:
                    return "FreeTextCallout".equals(intent) ? "annotation_callout" : "annotation_type_writer";
                case 4:
                    return "LineArrow".equals(intent) ? "annotation_arrow" : "annotation_line";
                case 5:
                    return "annotation_square";
                case 6:
                    return "annotation_circle";
                case 9:
                    return "annotation_highlight";
                case 10:
                    return "annotation_underline";
                case 11:
                    return "annotation_squiggly";
                case 12:
                    return "annotation_strikeout";
                case 13:
                case 16:
                    return "annotation_stamp";
                case 14:
                    return "Replace".equals(((Caret) annot).getIntent()) ? "annotation_replace_text" : "annotation_insert_text";
                case 15:
                    return "annotation_ink";
                case 17:
                    return "annotation_attachment";
                default:
                    // Types not listed, and any read error, give an empty string.
                    return "";
            }
        } catch (OFDException e) {
            return "";
        }
    }

    public static UIExtensionsManager getExtensionsManager(OFDViewCtrl viewCtrl) {
        return (UIExtensionsManager) viewCtrl.getUIExtensionsManager();
    }

    public static AnnotHandler getHandler(OFDViewCtrl viewCtrl, Annot annot) {
        // A null annotation or a view with no extensions manager yields no handler.
        if (annot == null || viewCtrl.getUIExtensionsManager() == null) {
            return null;
        }
        return getExtensionsManager(viewCtrl).getAnnotHandlerByType(getAnnotType(annot));
    }

    public Annot getCurrentAnnot() {
        return focusAnnot;
    }

    public Annot getFocusAnnot() {
        return focusAnnot;
    }

    /**
     * Deselects the annotation selected before (its handler is told) and selects this one; null
     * only deselects.
     */
    public boolean setCurrentAnnot(OFDViewCtrl viewCtrl, Annot annot) {
        return setCurrentAnnot(viewCtrl, annot, true);
    }

    /**
     * False when the annotation has no handler, so it can't be selected.
     */
    public boolean setCurrentAnnot(OFDViewCtrl viewCtrl, Annot annot, boolean reRender) {
        Annot last = focusAnnot;
        // Two wrapper objects with the same native pointer count as the same annotation. It
        // returns true without telling any handler or listener.
        if (last == annot || (last != null && annot != null && Annot.getCPtr(last) == Annot.getCPtr(annot))) {
            return true;
        }
        // Cleared first, so during onAnnotDeselected the focus is already empty.
        focusAnnot = null;
        // A dead annotation's handler is not told about the deselection.
        if (last != null && last.isAlive()) {
            AnnotHandler lastHandler = getHandler(viewCtrl, last);
            if (lastHandler != null) {
                lastHandler.onAnnotDeselected(last, reRender);
            }
        }
        if (annot != null) {
            AnnotHandler handler = getHandler(viewCtrl, annot);
            // With no handler the focus stays null. Listeners hear that the old annotation lost
            // focus only if there was one.
            if (handler == null) {
                if (last != null) {
                    for (AnnotEventListener listener : new ArrayList<>(annotEventListeners)) {
                        listener.onAnnotChanged(last, null, false);
                    }
                }
                return false;
            }
            // Set before onAnnotSelected so the handler can already read the new focus.
            focusAnnot = annot;
            handler.onAnnotSelected(annot, reRender);
        }
        for (AnnotEventListener listener : new ArrayList<>(annotEventListeners)) {
            listener.onAnnotChanged(last, annot, false);
        }
        return true;
    }

    public boolean canSwitchTool(OFDViewCtrl viewCtrl) {
        return viewCtrl.getDoc() != null;
    }

    public boolean isDocumentOpened(OFDViewCtrl viewCtrl) {
        return viewCtrl.getDoc() != null && !viewCtrl.getDoc().isReleased();
    }

    /**
     * Annotating needs an open document that allows it (permission bit 0x20).
     */
    public boolean canAnnotate(OFDViewCtrl viewCtrl) {
        PDFDoc doc = viewCtrl.getDoc();
        // Example: permissions 0x24 & 0x20 is nonzero, so annotating is allowed; 0x04 gives 0 and
        // denies it.
        return doc != null && (doc.getUserPermissions() & 0x20) != 0;
    }

    public boolean canAddAnnot(OFDViewCtrl viewCtrl) {
        return canAnnotate(viewCtrl);
    }

    public boolean canInsertText(OFDViewCtrl viewCtrl) {
        return canAnnotate(viewCtrl);
    }

    /**
     * Copying text needs permission bit 0x10.
     */
    public boolean canCopy(OFDViewCtrl viewCtrl) {
        PDFDoc doc = viewCtrl.getDoc();
        return doc != null && (doc.getUserPermissions() & 0x10) != 0;
    }

    public void setAnnotSelectTolerance(float tolerance) {
        if (tolerance > 0) {
            annotHitTolerance = tolerance;
        }
    }

    public float getAnnotHitTolerance() {
        return annotHitTolerance;
    }

    public ActionHandler getActionHandler() {
        return actionHandler;
    }

    public void setActionHandler(ActionHandler handler) {
        actionHandler = handler;
    }

    public void registerAnnotEventListener(AnnotEventListener listener) {
        // A listener equal to one already registered is not added twice.
        if (!annotEventListeners.contains(listener)) {
            annotEventListeners.add(listener);
        }
    }

    public void unregisterAnnotEventListener(AnnotEventListener listener) {
        annotEventListeners.remove(listener);
    }

    public void onAnnotAdded(PDFPage page, Annot annot) {
        for (AnnotEventListener listener : new ArrayList<>(annotEventListeners)) {
            listener.onAnnotAdded(page, annot);
        }
    }

    public void onAnnotModified(PDFPage page, Annot annot) {
        for (AnnotEventListener listener : new ArrayList<>(annotEventListeners)) {
            listener.onAnnotModified(page, annot);
        }
    }

    public void onAnnotWillDelete(PDFPage page, Annot annot) {
        for (AnnotEventListener listener : new ArrayList<>(annotEventListeners)) {
            listener.onAnnotWillDelete(page, annot);
        }
    }

    public void onAnnotDeleted(PDFPage page) {
        for (AnnotEventListener listener : new ArrayList<>(annotEventListeners)) {
            listener.onAnnotDeleted(page);
        }
    }

    /**
     * Adds an annotation through the handler of its type.
     */
    public void addAnnot(OFDViewCtrl viewCtrl, PDFPage page, AnnotBase content, AnnotHolder.SelectionListener result) {
        // With no extensions manager it returns without calling result, unlike the missing-handler
        // case below.
        if (viewCtrl.getUIExtensionsManager() == null) {
            return;
        }
        AnnotHandler handler = getExtensionsManager(viewCtrl).getAnnotHandlerByType(content.getType());
        if (handler == null) {
            LogUtil.e(TAG, "no handler for annotation type " + content.getType());
            if (result != null) {
                result.onSelectionChanged(null, false);
            }
            return;
        }
        handler.addAnnot(page.getIndex(), content, result);
    }

    /**
     * Removes an annotation through the handler of its type (deselecting it first).
     */
    public void deleteAnnot(OFDViewCtrl viewCtrl, Annot annot, AnnotHolder.SelectionListener result) {
        AnnotHandler handler = getHandler(viewCtrl, annot);
        if (handler == null) {
            if (result != null) {
                result.onSelectionChanged(null, false);
            }
            return;
        }
        // Deselecting first lets the handler's deselect run while the annotation still exists.
        if (focusAnnot != null && Annot.getCPtr(focusAnnot) == Annot.getCPtr(annot)) {
            setCurrentAnnot(viewCtrl, null);
        }
        handler.removeAnnot(annot, result);
    }

    public void hideAnnot(Annot annot) {
        try {
            // Hidden by unique ID. If the ID can't be read, the error is logged and the annotation
            // stays visible.
            hiddenAnnots.add(annot.getUniqueID());
        } catch (OFDException e) {
            LogUtil.exception(TAG, e);
        }
    }

    public void showHiddenAnnots() {
        hiddenAnnots.clear();
    }

    public boolean shouldDrawAnnot(Annot annot) {
        try {
            // The empty check skips reading the ID in the usual case. If reading the ID fails, the
            // annotation is drawn.
            return hiddenAnnots.isEmpty() || !hiddenAnnots.contains(annot.getUniqueID());
        } catch (OFDException e) {
            return true;
        }
    }

    public boolean onSingleTapConfirmed(OFDViewCtrl viewCtrl, int pageIndex, MotionEvent e) {
        Annot annot = getAnnotAt(viewCtrl, pageIndex, e);
        // A tap on empty space with a selection only deselects and consumes the tap. With no
        // selection it returns false, so the tap goes on to others.
        if (annot == null) {
            if (focusAnnot != null) {
                setCurrentAnnot(viewCtrl, null);
                return true;
            }
            return false;
        }
        AnnotHandler handler = getHandler(viewCtrl, annot);
        // The handler must accept the annotation before it gets the tap; the short circuit skips
        // the tap otherwise.
        return handler != null && handler.annotCanAnswer(annot) && handler.onSingleTapConfirmed(pageIndex, e);
    }

    public boolean onLongPress(OFDViewCtrl viewCtrl, int pageIndex, MotionEvent e) {
        Annot annot = getAnnotAt(viewCtrl, pageIndex, e);
        if (annot == null) {
            return false;
        }
        AnnotHandler handler = getHandler(viewCtrl, annot);
        return handler != null && handler.annotCanAnswer(annot) && handler.onLongPress(pageIndex, e);
    }

    /**
     * Touches go to the handler of the selected annotation only.
     */
    public boolean onTouchEvent(OFDViewCtrl viewCtrl, int pageIndex, MotionEvent e) {
        // Only a focused annotation that is still alive gets the touches.
        if (focusAnnot == null || !focusAnnot.isAlive()) {
            return false;
        }
        AnnotHandler handler = getHandler(viewCtrl, focusAnnot);
        return handler != null && handler.onTouchEvent(pageIndex, e);
    }

    /**
     * The annotation under the event on the page, nearest the top of the page's list.
     */
    public Annot getAnnotAt(OFDViewCtrl viewCtrl, int pageIndex, MotionEvent e) {
        if (pageIndex < 0 || !isDocumentOpened(viewCtrl)) {
            return null;
        }
        try {
            // The point is converted in place, from the display view to the page view and then to
            // PDF space, where the page is searched.
            PointF point = new PointF(e.getX(), e.getY());
            viewCtrl.convertDisplayViewPtToPageViewPt(point, point, pageIndex);
            viewCtrl.convertPageViewPtToPdfPt(point, point, pageIndex);
            PDFPage page = viewCtrl.getDoc().getPage(pageIndex);
            return page.getAnnotAtPos(point, annotHitTolerance);
        } catch (OFDException ex) {
            LogUtil.exception(TAG, ex);
            return null;
        }
    }

    /**
     * Listeners are dropped too, so anything still interested must register again on this same
     * instance.
     */
    public void release() {
        focusAnnot = null;
        annotEventListeners.clear();
        hiddenAnnots.clear();
        actionHandler = null;
    }
}
