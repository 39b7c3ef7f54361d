/*
 * Gives the reader's annotation types one shared handler over the OFD view, built from an
 * AnnotBase for adding and editing, a tap for selection, a drag for moving and the property bar
 * for restyling. Which annotation is selected lives in DocumentManager's current annotation.
 * onAnnotSelected snapshots that annotation into mUndoInfo, and every later edit goes through
 * changed, which records that snapshot, takes a fresh one, notifies DocumentManager and redraws.
 * While a drag is under way, onTouchEvent tracks mDownPoint and mLastPoint in page view space and
 * onDraw draws the frame shifted by the gap between them. On release the moved box is converted
 * back to page space and applied to the annotation.
 */
package app.ui.view.annots.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.BorderInfo;
import com.mivabex.sdk.pdf.annots.Markup;
import com.mivabex.sdk.pdf.annots.TextMarkup;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;
import com.mivabex.uiextensions.utils.AppAnnotUtil;

import java.util.ArrayList;

import annot.undoredo.AnnotInfo;
import annot.undoredo.AnnotUndoRedoManager;
import app.annot.frame.handle.UpdateListener;
import app.common.AnnotHolder;
import app.ofd.ui.annots.selection.QuadAnnotItem;
import app.ui.view.annots.AnnotHandler;
import app.ui.view.propertybar.menu.AnnotMenu;
import ui.annot.freetext.tool.AnnotBase;

/**
 * The annotation handler the reader's annotation kinds share: it makes, changes and removes an
 * annotation of its type from an AnnotBase, selects one with a tap (a dashed frame and the menu
 * with style and delete), moves a selected one by dragging (except text markup), and records each
 * change for undo in its module.
 */
public class AnnotHandlerBase implements AnnotHandler, PropertyBar.PropertyChangeListener {
    /**
     * Log tag passed to LogUtil.exception for every OFDException caught here.
     */
    public static final String TAG = "AnnotHandlerBase";

    /**
     * Used only to size the frame stroke in the constructor.
     */
    public Context mContext;
    public OFDViewCtrl mOfdViewCtrl;
    public ViewGroup mParent;
    /**
     * The SDK annotation type this handler answers for; onSingleTapConfirmed, onDraw and
     * onDrawForControls compare it with DocumentManager.getAnnotType of the annotation.
     */
    public int mType;
    /**
     * Margin in page view pixels around the selected box. It widens the area a drag may start in
     * and the drawn frame, and with 10 more it pads each redraw; with 5 that pad is 15 pixels.
     */
    public float mCtlPtRadius = 5;
    /**
     * Undo stack for this handler's changes; while it is null, recordUndo drops every step.
     */
    public AnnotUndoRedoManager mBaseModule;
    public AbstractToolHandler mToolHandler;
    public AnnotMenu mAnnotMenu;
    public PropertyBar mPropertyBar;
    /**
     * Listeners are added, never replaced, so adding the same one twice makes it hear each colour
     * edit twice; the two lists below behave the same way.
     */
    public final ArrayList<AbstractToolHandler.ColorChangeListener> mColorChangeListeners = new ArrayList<>();
    public final ArrayList<AbstractToolHandler.OpacityChangeListener> mOpacityChangeListeners = new ArrayList<>();
    public final ArrayList<AbstractToolHandler.ThicknessChangeListener> mThicknessChangeListeners = new ArrayList<>();
    /**
     * Dashed stroke for the selection frame, set up once in the constructor and reused by every
     * onDraw.
     */
    public Paint mFramePaint;
    /**
     * True from an ACTION_DOWN inside the selected box until ACTION_UP or ACTION_CANCEL; it makes
     * onDraw shift the frame and makes onDrawForControls leave the menu alone.
     */
    public boolean mTouchCaptured;
    /**
     * Both points are in page view coordinates of the touched page; their difference is the drag
     * offset.
     */
    public PointF mDownPoint = new PointF();
    public PointF mLastPoint = new PointF();
    /** The selected annotation's state before its next change, kept for undo of that change. */
    public AnnotInfo mUndoInfo;
    /**
     * Set by changed and cleared on select, deselect and delete.
     */
    public boolean mModified;

    /**
     * Falls back to the fixed type 13 when no type is given.
     */
    public AnnotHandlerBase(Context context, OFDViewCtrl viewCtrl, ViewGroup parent) {
        // Delegates so the frame paint is built in one place.
        this(context, viewCtrl, parent, 13);
    }

    /**
     * Sets up only fields; the undo module, tool handler, menu and property bar come later through
     * their setters and may stay null, which the methods below check for.
     */
    public AnnotHandlerBase(Context context, OFDViewCtrl viewCtrl, ViewGroup parent, int type) {
        mContext = context;
        mOfdViewCtrl = viewCtrl;
        mParent = parent;
        mType = type;
        mFramePaint = new Paint();
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setAntiAlias(true);
        mFramePaint.setColor(Color.parseColor("#FF3F7FE4"));
        // The dash and width come from AppAnnotUtil so the frame matches the other selection
        // frames there.
        mFramePaint.setPathEffect(AppAnnotUtil.getDashPathEffect());
        mFramePaint.setStrokeWidth(AppAnnotUtil.getFrameStrokeWidth(context));
    }

    /**
     * Same as the main constructor with parent and view control in the other order.
     */
    public AnnotHandlerBase(Context context, ViewGroup parent, OFDViewCtrl viewCtrl, int type) {
        this(context, viewCtrl, parent, type);
    }

    @Override
    public int getType() {
        return mType;
    }

    /**
     * Records the annotation's present state, to be restored on undo of this change.
     */
    public void addUndo(Annot annot, AnnotInfo.ChangeType type) {
        // The change type travels with the snapshot so the undo module knows what it is undoing.
        AnnotInfo info = new AnnotInfo(mOfdViewCtrl, annot, type);
        // The state must be loaded now, before the caller changes the annotation, or undo would
        // restore the changed state.
        info.loadAnnot();
        recordUndo(info);
    }

    public void setBaseModule(AnnotUndoRedoManager module) {
        mBaseModule = module;
    }

    public AnnotUndoRedoManager getBaseModule() {
        return mBaseModule;
    }

    public void setToolHandler(AbstractToolHandler toolHandler) {
        mToolHandler = toolHandler;
    }

    public AbstractToolHandler getToolHandler() {
        return mToolHandler;
    }

    public void setAnnotMenu(AnnotMenu annotMenu) {
        mAnnotMenu = annotMenu;
    }

    public AnnotMenu getAnnotMenu() {
        return mAnnotMenu;
    }

    public void setPropertyBar(PropertyBar propertyBar) {
        mPropertyBar = propertyBar;
    }

    public PropertyBar getPropertyBar() {
        return mPropertyBar;
    }

    public void setCtlPtRadius(float radius) {
        mCtlPtRadius = radius;
    }

    public void setColorChangeListener(AbstractToolHandler.ColorChangeListener listener) {
        mColorChangeListeners.add(listener);
    }

    public void setOpacityChangeListener(AbstractToolHandler.OpacityChangeListener listener) {
        mOpacityChangeListeners.add(listener);
    }

    public void setThicknessChangeListener(AbstractToolHandler.ThicknessChangeListener listener) {
        mThicknessChangeListeners.add(listener);
    }

    /**
     * The properties the style bar edits: colour and opacity.
     */
    public long getSupportedProperties() {
        // Line width is left out of the bar's property set for every type using this default; a
        // subclass can widen it.
        return PropertyBar.PROPERTY_COLOR | PropertyBar.PROPERTY_OPACITY;
    }

    @Override
    public boolean annotCanAnswer(Annot annot) {
        // Every annotation handed to this handler may be answered to.
        return true;
    }

    /**
     * The annotation's box in its page's view.
     */
    public RectF getBBox(OFDViewCtrl viewCtrl, Annot annot) {
        try {
            // The page index is needed because the view converts rectangles per page.
            int pageIndex = annot.getPage().getIndex();
            // Copied so the in-place conversion below leaves the annotation's own rectangle
            // untouched.
            RectF rect = new RectF(annot.getRect());
            viewCtrl.convertPdfRectToPageViewRect(rect, rect, pageIndex);
            return rect;
        } catch (OFDException e) {
            // A null box tells callers the annotation could not be read.
            return null;
        }
    }

    @Override
    public RectF getAnnotBBox(Annot annot) {
        try {
            // Unlike getBBox this is the annotation's rectangle in page (PDF) space, unconverted.
            return new RectF(annot.getRect());
        } catch (OFDException e) {
            return null;
        }
    }

    public boolean isHitAnnot(Annot annot, PointF point) {
        RectF rect = getAnnotBBox(annot);
        if (rect == null) {
            return false;
        }
        // Sorting first makes a flipped box have positive width, so the negative inset grows it
        // rather than shrinking it.
        rect.sort();
        // Grows the box by the hit tolerance on every side: tolerance 4 turns (10,10,50,40) into
        // (6,6,54,44).
        rect.inset(-DocumentManager.getInstance().getAnnotHitTolerance(), -DocumentManager.getInstance().getAnnotHitTolerance());
        return rect.contains(point.x, point.y);
    }

    /**
     * Text markup follows its text and is not dragged.
     */
    public boolean canMove(Annot annot) {
        // Used by onTouchEvent to refuse drags; modifyAnnot checks TextMarkup directly for the
        // same reason.
        return !(annot instanceof TextMarkup);
    }

    // ------------------------------------------------------------------ selection

    @Override
    public void onAnnotSelected(Annot annot, boolean reRender) {
        // Snapshot of the state on selection; the first change made through changed records it as
        // its undo step.
        mUndoInfo = new AnnotInfo(mOfdViewCtrl, annot, AnnotInfo.ChangeType.MODIFY);
        mUndoInfo.loadAnnot();
        mModified = false;
        // The menu goes up first and the area is then redrawn so the frame from onDraw appears.
        showAnnotMenu(annot);
        refreshAnnot(annot);
    }

    @Override
    public void onAnnotDeselected(Annot annot, boolean reRender) {
        // Each popup is closed so none stays over a deselected annotation.
        if (mAnnotMenu != null) {
            mAnnotMenu.dismiss();
        }
        if (mPropertyBar != null && mPropertyBar.isShowing()) {
            mPropertyBar.dismiss();
        }
        // Dropping the snapshot stops changed from recording undo steps for an annotation no
        // longer selected.
        mUndoInfo = null;
        mModified = false;
        // Clears a drag left half done, so onDraw stops shifting the frame.
        mTouchCaptured = false;
        refreshAnnot(annot);
    }

    public void showAnnotMenu(final Annot annot) {
        if (mAnnotMenu == null) {
            return;
        }
        // Item 6 opens the style bar and is offered only for Markup; item 2 deletes and is offered
        // for every annotation.
        ArrayList<Integer> items = new ArrayList<>();
        if (annot instanceof Markup) {
            items.add(6);
        }
        items.add(2);
        mAnnotMenu.setAnnotTypes(items);
        // The listener captures this annotation, so the menu keeps acting on it until
        // showAnnotMenu runs again.
        mAnnotMenu.setListener(new AnnotMenu.SelectionMenuItemListener() {
            @Override
            public void onMenuItemClick(int menuItem) {
                if (menuItem == 2) {
                    mAnnotMenu.dismiss();
                    deleteAnnot(annot);
                } else if (menuItem == 6) {
                    mAnnotMenu.dismiss();
                    showPropertyBar(annot);
                }
            }
        });
        // The popup is placed in display view coordinates; with no box the menu is configured but
        // not shown.
        RectF rect = getDisplayRect(annot);
        if (rect != null) {
            mAnnotMenu.showPopup(rect);
        }
    }

    public void showPropertyBar(Annot annot) {
        if (mPropertyBar == null) {
            return;
        }
        try {
            // The bar is reset to this type's properties before the current values are filled in.
            mPropertyBar.reset(getSupportedProperties());
            mPropertyBar.setProperty(PropertyBar.PROPERTY_COLOR, (int) annot.getBorderColor());
            if (annot instanceof Markup) {
                // Opacity is stored as a 0-1 float; times 255 plus 0.5 rounds it to 0-255, so 0.5
                // gives (int)128.0, which is then converted to the bar's 0-100 scale.
                mPropertyBar.setProperty(PropertyBar.PROPERTY_OPACITY, AppDmUtil.opacity255To100((int) (((Markup) annot).getOpacity() * 255 + 0.5f)));
            }
            if (annot.getBorderInfo() != null) {
                mPropertyBar.setProperty(PropertyBar.PROPERTY_LINEWIDTH, annot.getBorderInfo().getWidth());
            }
        } catch (OFDException e) {
            LogUtil.exception(TAG, e);
        }
        // Edits come back to this handler's onValueChanged methods, which act on DocumentManager's
        // current annotation.
        mPropertyBar.setPropertyChangeListener(this);
        mPropertyBar.show(getDisplayRect(annot), false);
    }

    /**
     * Deletes the annotation and records it for undo.
     */
    public void deleteAnnot(final Annot annot) {
        // The snapshot is taken before removal, while the annotation can still be read.
        final AnnotInfo info = new AnnotInfo(mOfdViewCtrl, annot, AnnotInfo.ChangeType.DELETE);
        info.loadAnnot();
        mModified = false;
        // Deselects first so the menu and bar close before the annotation goes away.
        DocumentManager.getInstance().setCurrentAnnot(mOfdViewCtrl, null);
        removeAnnot(annot, new AnnotHolder.SelectionListener() {
            @Override
            public void onSelectionChanged(AnnotHolder holder, boolean success) {
                // A failed removal leaves no undo step.
                if (success) {
                    recordUndo(info);
                }
            }
        });
    }

    /**
     * Puts the change on the module's undo stack and the module on the reader's.
     */
    public void recordUndo(AnnotInfo info) {
        // Without a module there is nowhere to put the step, so nothing is recorded.
        if (mBaseModule == null) {
            return;
        }
        mBaseModule.addUndoAnnotate(info, true);
        // The module is registered with the reader only when the view's extensions manager is a
        // UIExtensionsManager; otherwise the step stays on the module alone.
        if (mOfdViewCtrl.getUIExtensionsManager() instanceof UIExtensionsManager) {
            ((UIExtensionsManager) mOfdViewCtrl.getUIExtensionsManager()).addUndoModule(mBaseModule, true);
        }
    }

    // ------------------------------------------------------------------ property changes

    @Override
    public void onValueChanged(long property, int value) {
        // Works on the selected annotation, not on the one the bar was opened for, so a
        // deselection in between makes every edit a no-op.
        Annot annot = DocumentManager.getInstance().getCurrentAnnot();
        if (annot == null) {
            return;
        }
        try {
            // Colour applies to any annotation; opacity only to Markup, since only Markup has it.
            if (property == PropertyBar.PROPERTY_COLOR) {
                annot.setBorderColor(value);
                for (AbstractToolHandler.ColorChangeListener listener : mColorChangeListeners) {
                    listener.onColorChange(value);
                }
            } else if (property == PropertyBar.PROPERTY_OPACITY && annot instanceof Markup) {
                ((Markup) annot).setOpacity(AppDmUtil.opacity100To255(value) / 255f);
                // Listeners get the bar's 0-100 value, not the 0-1 value stored on the annotation.
                for (AbstractToolHandler.OpacityChangeListener listener : mOpacityChangeListeners) {
                    listener.onOpacityChange(value);
                }
            } else {
                // Any other property, or opacity on a non-Markup annotation, returns before
                // changed, so nothing is marked, recorded or redrawn.
                return;
            }
            changed(annot);
        } catch (OFDException e) {
            LogUtil.exception(TAG, e);
        }
    }

    /**
     * Float values carry only the line width, and only Markup annotations take it.
     */
    @Override
    public void onValueChanged(long property, float value) {
        Annot annot = DocumentManager.getInstance().getCurrentAnnot();
        if (annot == null || property != PropertyBar.PROPERTY_LINEWIDTH || !(annot instanceof Markup)) {
            return;
        }
        try {
            // An existing border keeps its other settings; a missing one is replaced by a fresh
            // BorderInfo.
            BorderInfo borderInfo = annot.getBorderInfo() != null ? annot.getBorderInfo() : new BorderInfo();
            borderInfo.setWidth(value);
            ((Markup) annot).setBorderInfo(borderInfo);
            for (AbstractToolHandler.ThicknessChangeListener listener : mThicknessChangeListeners) {
                listener.onThicknessChange(value);
            }
            changed(annot);
        } catch (OFDException e) {
            LogUtil.exception(TAG, e);
        }
    }

    /**
     * Text values from the bar are ignored here.
     */
    @Override
    public void onValueChanged(long property, String value) {
    }

    /**
     * Called after every edit of the selected annotation; it throws OFDException so callers can
     * log the failure and report it to their listener.
     */
    public final void changed(Annot annot) throws OFDException {
        annot.setModifiedDateTime(AppDmUtil.currentDateToDocumentDate());
        // The appearance is rebuilt so the page shows the new colour, opacity, width or position.
        annot.resetAppearanceStream();
        mModified = true;
        // Each change of the selected annotation is one undo step back to its state before it.
        if (mUndoInfo != null) {
            recordUndo(mUndoInfo);
            // A fresh snapshot of the changed state becomes the undo target for the next change,
            // so two colour edits give two undo steps.
            mUndoInfo = new AnnotInfo(mOfdViewCtrl, annot, AnnotInfo.ChangeType.MODIFY);
            mUndoInfo.loadAnnot();
        }
        // DocumentManager is told only after the undo step is recorded.
        DocumentManager.getInstance().onAnnotModified(annot.getPage(), annot);
        refreshAnnot(annot);
    }

    // ------------------------------------------------------------------ gestures

    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent e) {
        // Only the selected annotation can be dragged; a drag that starts elsewhere is not handled
        // here.
        Annot annot = DocumentManager.getInstance().getCurrentAnnot();
        if (annot == null || !canMove(annot)) {
            return false;
        }
        try {
            // Touches on other pages are ignored, since the box below is converted with this
            // page's index.
            if (annot.getPage().getIndex() != pageIndex) {
                return false;
            }
            // The touch is taken in page view coordinates, the same space as getBBox.
            PointF point = AppAnnotUtil.getPageViewPoint(mOfdViewCtrl, pageIndex, e);
            RectF viewRect = getBBox(mOfdViewCtrl, annot);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    viewRect.sort();
                    // The box is grown by mCtlPtRadius so a touch just outside the edge still
                    // starts a drag.
                    viewRect.inset(-mCtlPtRadius, -mCtlPtRadius);
                    if (viewRect.contains(point.x, point.y)) {
                        mTouchCaptured = true;
                        mDownPoint.set(point);
                        mLastPoint.set(point);
                        if (mAnnotMenu != null) {
                            // The menu is hidden while dragging and shown again on release.
                            mAnnotMenu.dismiss();
                        }
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (mTouchCaptured) {
                        mLastPoint.set(point);
                        // Only the frame moves during the drag; onDraw redraws it shifted by
                        // mLastPoint minus mDownPoint.
                        mOfdViewCtrl.invalidate();
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!mTouchCaptured) {
                        return false;
                    }
                    // Cleared before the move so onDraw no longer adds the drag offset to the new
                    // position.
                    mTouchCaptured = false;
                    // Example: down at (100,200) and last move at (130,190) give dx 30 and dy -10,
                    // and the box moves 30 right and 10 up.
                    float dx = mLastPoint.x - mDownPoint.x;
                    float dy = mLastPoint.y - mDownPoint.y;
                    // A tap without movement changes nothing and leaves no undo step.
                    if (dx != 0 || dy != 0) {
                        viewRect.offset(dx, dy);
                        RectF pdfRect = new RectF();
                        // The moved box goes back from page view to page space, the space
                        // Annot.move takes.
                        mOfdViewCtrl.convertPageViewRectToPdfRect(viewRect, pdfRect, pageIndex);
                        annot.move(pdfRect);
                        changed(annot);
                        // The whole page is redrawn because both the old and the new position need
                        // repainting.
                        mOfdViewCtrl.refresh(pageIndex, new Rect(0, 0, mOfdViewCtrl.getPageViewWidth(pageIndex), mOfdViewCtrl.getPageViewHeight(pageIndex)));
                    }
                    // Shown after both a move and a plain tap, so the menu returns beside the
                    // annotation.
                    showAnnotMenu(annot);
                    return true;
                default:
                    return false;
            }
        } catch (OFDException ex) {
            LogUtil.exception(TAG, ex);
            return false;
        }
    }

    @Override
    public boolean onLongPress(int pageIndex, MotionEvent e) {
        // A long press selects or deselects just like a single tap.
        return onSingleTapConfirmed(pageIndex, e);
    }

    /**
     * A tap on an annotation of this type selects it; a tap beside the selected one deselects it.
     */
    @Override
    public boolean onSingleTapConfirmed(int pageIndex, MotionEvent e) {
        // Hit testing uses page space, since getAnnotAtPos works on the page.
        PointF point = AppAnnotUtil.getPdfPoint(mOfdViewCtrl, pageIndex, e);
        try {
            Annot hit = mOfdViewCtrl.getDoc().getPage(pageIndex).getAnnotAtPos(point, DocumentManager.getInstance().getAnnotHitTolerance());
            Annot current = DocumentManager.getInstance().getCurrentAnnot();
            // Only an annotation of this handler's type is taken; a hit on another type is treated
            // as a miss.
            if (hit != null && DocumentManager.getAnnotType(hit) == getType()) {
                // A tap on the one already selected keeps it selected without selecting it again.
                if (hit != current) {
                    DocumentManager.getInstance().setCurrentAnnot(mOfdViewCtrl, hit);
                }
                return true;
            }
            // A tap beside the selection deselects it and takes the tap; with nothing selected the
            // tap is reported as not handled.
            if (current != null) {
                DocumentManager.getInstance().setCurrentAnnot(mOfdViewCtrl, null);
                return true;
            }
        } catch (OFDException ex) {
            LogUtil.exception(TAG, ex);
        }
        return false;
    }

    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
        // Only the selected annotation gets a frame, and only when it is of this type and on the
        // page being drawn.
        Annot annot = DocumentManager.getInstance().getCurrentAnnot();
        if (annot == null) {
            return;
        }
        try {
            if (DocumentManager.getAnnotType(annot) != getType() || annot.getPage().getIndex() != pageIndex) {
                return;
            }
        } catch (OFDException e) {
            // If the page cannot be read no frame is drawn rather than throwing out of drawing.
            return;
        }
        RectF rect = getBBox(mOfdViewCtrl, annot);
        if (rect == null) {
            return;
        }
        rect.sort();
        if (mTouchCaptured) {
            // During a drag the frame follows the finger while the annotation itself stays put
            // until release.
            rect.offset(mLastPoint.x - mDownPoint.x, mLastPoint.y - mDownPoint.y);
        }
        // The frame sits mCtlPtRadius outside the box, matching the grown area that starts a drag.
        rect.inset(-mCtlPtRadius, -mCtlPtRadius);
        canvas.drawRect(rect, mFramePaint);
    }

    /**
     * Keeps the menu beside the selected annotation while the view moves.
     */
    public void onDrawForControls(Canvas canvas) {
        Annot annot = DocumentManager.getInstance().getCurrentAnnot();
        // While dragging, the menu was dismissed on ACTION_DOWN and showAnnotMenu brings it back
        // on release, so it is not moved here.
        if (annot == null || mAnnotMenu == null || !mAnnotMenu.isShowing() || mTouchCaptured) {
            return;
        }
        if (DocumentManager.getAnnotType(annot) == getType()) {
            RectF rect = getDisplayRect(annot);
            if (rect != null) {
                mAnnotMenu.update(rect);
            }
        }
    }

    public RectF getDisplayRect(Annot annot) {
        // Page space is first converted to page view by getBBox and then to the display view that
        // popups are placed in.
        RectF rect = getBBox(mOfdViewCtrl, annot);
        if (rect == null) {
            return null;
        }
        try {
            mOfdViewCtrl.convertPageViewRectToDisplayViewRect(rect, rect, annot.getPage().getIndex());
        } catch (OFDException e) {
            return null;
        }
        // Sorted so popups get a box with top above bottom whatever the page's orientation.
        rect.sort();
        return rect;
    }

    public void refreshAnnot(Annot annot) {
        try {
            int pageIndex = annot.getPage().getIndex();
            // Pages off screen need no redraw.
            if (!mOfdViewCtrl.isPageVisible(pageIndex)) {
                return;
            }
            RectF rect = getBBox(mOfdViewCtrl, annot);
            rect.sort();
            // The redraw area is padded by mCtlPtRadius plus 10 so the frame drawn outside the box
            // is cleared too.
            rect.inset(-mCtlPtRadius - 10, -mCtlPtRadius - 10);
            mOfdViewCtrl.refresh(pageIndex, AppDmUtil.rectFToRect(rect));
        } catch (OFDException e) {
            LogUtil.exception(TAG, e);
        }
    }

    // ------------------------------------------------------------------ add, change, remove

    /**
     * Makes an annotation of the content's type on the page from its parts.
     */
    @Override
    public void addAnnot(int pageIndex, AnnotBase content, AnnotHolder.SelectionListener result) {
        try {
            PDFPage page = mOfdViewCtrl.getDoc().getPage(pageIndex);
            // Without a box from the content the annotation is made with an empty rectangle.
            RectF rect = content.getBBox() != null ? new RectF(content.getBBox()) : new RectF();
            Annot annot = page.addAnnot(content.getType(), rect);
            String uniqueId = content.getUniqueID();
            // An empty ID from the content is replaced by a random UUID, so every added annotation
            // gets one.
            annot.setUniqueID(TextUtils.isEmpty(uniqueId) ? AppDmUtil.randomUUID(null) : uniqueId);
            if (annot instanceof Markup) {
                Markup markup = (Markup) annot;
                // The content's author wins; without it the view's annotation author is used.
                markup.setTitle(content.getAuthor() != null ? content.getAuthor() : mOfdViewCtrl.getAnnotAuthor());
                if (!TextUtils.isEmpty(mOfdViewCtrl.getNodeName())) {
                    markup.setUserNameNodeName(mOfdViewCtrl.getAnnotAuthor(), mOfdViewCtrl.getNodeName());
                }
                // The content's creation date is kept, so a restored annotation keeps its first
                // date; otherwise it is now.
                markup.setCreationDateTime(content.getCreationDate() != null ? content.getCreationDate() : AppDmUtil.currentDateToDocumentDate());
                if (!TextUtils.isEmpty(content.getSubject())) {
                    markup.setSubject(content.getSubject());
                }
            }
            // A flags value of 0 in the content is replaced by 4.
            annot.setFlags(content.getFlags() != 0 ? content.getFlags() : 4L);
            // Style and text are applied before the appearance is rebuilt below, so it is built
            // with them.
            applyContent(annot, content);
            annot.setModifiedDateTime(AppDmUtil.currentDateToDocumentDate());
            annot.resetAppearanceStream();
            DocumentManager.getInstance().onAnnotAdded(page, annot);
            refreshAnnot(annot);
            if (result != null) {
                // The caller receives the new annotation in a fresh holder.
                AnnotHolder holder = new AnnotHolder();
                holder.annot = annot;
                result.onSelectionChanged(holder, true);
            }
        } catch (OFDException e) {
            LogUtil.exception(TAG, e);
            if (result != null) {
                // On failure the listener gets no holder and false.
                result.onSelectionChanged(null, false);
            }
        }
    }

    /**
     * Gives the annotation the content's box and look again.
     */
    @Override
    public void modifyAnnot(Annot annot, AnnotBase content, AnnotHolder.SelectionListener result) {
        try {
            // The old box is read before the move so the area the annotation leaves is repainted
            // as well.
            RectF old = getBBox(mOfdViewCtrl, annot);
            // A missing box or one of zero width leaves the position as is; text markup is never
            // moved here, as its quadrilaterals in applyContent place it.
            if (content.getBBox() != null && content.getBBox().width() != 0 && !(annot instanceof TextMarkup)) {
                annot.move(new RectF(content.getBBox()));
            }
            applyContent(annot, content);
            annot.setModifiedDateTime(AppDmUtil.currentDateToDocumentDate());
            annot.resetAppearanceStream();
            DocumentManager.getInstance().onAnnotModified(annot.getPage(), annot);
            int pageIndex = annot.getPage().getIndex();
            // The old area is padded like refreshAnnot and redrawn only when its page is visible.
            if (old != null && mOfdViewCtrl.isPageVisible(pageIndex)) {
                old.sort();
                old.inset(-mCtlPtRadius - 10, -mCtlPtRadius - 10);
                mOfdViewCtrl.refresh(pageIndex, AppDmUtil.rectFToRect(old));
            }
            // Then the new area is redrawn.
            refreshAnnot(annot);
            if (result != null) {
                AnnotHolder holder = new AnnotHolder();
                holder.annot = annot;
                result.onSelectionChanged(holder, true);
            }
        } catch (OFDException e) {
            LogUtil.exception(TAG, e);
            if (result != null) {
                result.onSelectionChanged(null, false);
            }
        }
    }

    /**
     * Sets colour, opacity (0-255 in the content), line width, text and quadrilaterals. A colour
     * or opacity of 0 takes the one of this type's tool.
     */
    public void applyContent(Annot annot, AnnotBase content) throws OFDException {
        // The content's colour and its opacity (0-255) are read first; a 0 in either means none
        // was given.
        int color = content.getColor();
        int opacity = content.getOpacity();
        if (color == 0 && mToolHandler != null) {
            color = mToolHandler.getColor();
        }
        if (opacity == 0 && mToolHandler != null) {
            // The tool keeps opacity on a 0-100 scale, so it is converted to 0-255 to match the
            // content's.
            opacity = AppDmUtil.opacity100To255(mToolHandler.getOpacity());
        }
        // With no tool handler a colour of 0 is written as given.
        annot.setBorderColor(color);
        if (annot instanceof Markup) {
            Markup markup = (Markup) annot;
            // Example: an opacity of 128 is stored as 128/255, about 0.502; 0 leaves the existing
            // opacity.
            if (opacity > 0) {
                markup.setOpacity(opacity / 255f);
            }
            // A width of 0 or less leaves the border as is; a positive one replaces it with a
            // fresh BorderInfo holding only that width.
            if (content.getLineWidth() > 0) {
                BorderInfo borderInfo = new BorderInfo();
                borderInfo.setWidth(content.getLineWidth());
                markup.setBorderInfo(borderInfo);
            }
        }
        // Null contents leave the annotation's text unchanged; an empty string clears it.
        if (content.getContents() != null) {
            annot.setContent(content.getContents());
        }
        // Quadrilaterals are copied only when both the annotation and the content are of the text
        // markup kind.
        if (annot instanceof TextMarkup && content instanceof QuadAnnotItem) {
            ((TextMarkup) annot).setQuadPoints(((QuadAnnotItem) content).getQuadPoints());
        }
    }

    @Override
    public void removeAnnot(final Annot annot, final AnnotHolder.SelectionListener result) {
        // Adapts the page callback to the selection listener, which gets no holder and only the
        // success flag.
        handleRemoveAnnot(annot, new UpdateListener<PDFPage, Void, Void>() {
            @Override
            public void onUpdate(boolean success, PDFPage page, Void value, Void extra) {
                if (result != null) {
                    result.onSelectionChanged(null, success);
                }
            }
        });
    }

    /**
     * Removes the annotation from its page, telling DocumentManager before and after.
     */
    public void handleRemoveAnnot(Annot annot, UpdateListener<PDFPage, Void, Void> callback) {
        try {
            // The selection is cleared before removal so nothing keeps acting on a removed
            // annotation.
            if (annot == DocumentManager.getInstance().getCurrentAnnot()) {
                DocumentManager.getInstance().setCurrentAnnot(mOfdViewCtrl, null);
            }
            PDFPage page = annot.getPage();
            int pageIndex = page.getIndex();
            // The box is taken before removal, while the annotation can still be read, so the area
            // it covered can be repainted.
            RectF rect = getBBox(mOfdViewCtrl, annot);
            // DocumentManager hears of the deletion on both sides of removeAnnot.
            DocumentManager.getInstance().onAnnotWillDelete(page, annot);
            boolean removed = page.removeAnnot(annot);
            DocumentManager.getInstance().onAnnotDeleted(page);
            if (rect != null && mOfdViewCtrl.isPageVisible(pageIndex)) {
                rect.sort();
                rect.inset(-mCtlPtRadius - 10, -mCtlPtRadius - 10);
                mOfdViewCtrl.refresh(pageIndex, AppDmUtil.rectFToRect(rect));
            }
            if (callback != null) {
                // Success is the page's own result from removeAnnot.
                callback.onUpdate(removed, page, null, null);
            }
        } catch (OFDException e) {
            LogUtil.exception(TAG, e);
            if (callback != null) {
                // On failure the callback gets no page.
                callback.onUpdate(false, null, null, null);
            }
        }
    }

    /**
     * For an annotation made already: tells DocumentManager and redraws it.
     */
    public Annot handleAddAnnot(int pageIndex, Annot annot, AnnotHolder holder, UpdateListener<PDFPage, Annot, Void> callback) {
        try {
            // The annotation must already be on its page; this only announces it and redraws it.
            PDFPage page = annot.getPage();
            DocumentManager.getInstance().onAnnotAdded(page, annot);
            refreshAnnot(annot);
            if (callback != null) {
                callback.onUpdate(true, page, annot, null);
            }
        } catch (OFDException e) {
            LogUtil.exception(TAG, e);
            if (callback != null) {
                callback.onUpdate(false, null, null, null);
            }
        }
        // The same annotation is returned whether or not the notification succeeded.
        return annot;
    }

    /**
     * Moves the annotation to this box (page space).
     */
    public void moveAnnot(int pageIndex, Annot annot, RectF rect, float rotation, boolean isFlip, AnnotHolder.SelectionListener listener) {
        try {
            // The box is in page space and replaces the annotation's rectangle.
            annot.move(rect);
            // Going through changed records an undo step when this annotation is the selected one
            // and marks it modified.
            changed(annot);
            if (listener != null) {
                // The listener gets no holder, only the success flag.
                listener.onSelectionChanged(null, true);
            }
        } catch (OFDException e) {
            LogUtil.exception(TAG, e);
            if (listener != null) {
                listener.onSelectionChanged(null, false);
            }
        }
    }
}
