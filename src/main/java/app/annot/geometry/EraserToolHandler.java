/*
 * Erases ink by following one touch gesture at a time. onTouchEvent maps the display point into
 * page-view space, and doTouchEvent routes it. A down clears the record and erases at the point;
 * each move erases along the segment from the previous point; an up or cancel records the gesture.
 * Gesture state lives in touchPage, touchPoint and changed. remember must run on an ink before it
 * is modified or deleted, so that its earlier state is kept. eraseInk rebuilds strokes from the
 * ink's path, tests them in page-view coordinates, and then writes them back or deletes the ink
 * through the module's handler.
 */
package app.annot.geometry;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.common.PDFPath;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.Ink;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.annots.ink.EraserModule;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import annot.undoredo.AnnotInfo;

/**
 * The eraser: dragged over ink annotations it removes the points under it and cuts the strokes
 * where it crosses them (or, in its line modes, the whole strokes touched, or the whole inks touched). Each ink changed in a gesture is
 * recorded for undo in the eraser module when the finger lifts; an ink left without strokes is
 * deleted.
 */
public class EraserToolHandler extends AbstractToolHandler {
    /**
     * A stroke of an ink: its points in page space.
     */
    public static class InkLine {
        public ArrayList<PointF> points = new ArrayList<>();
    }

    /**
     * An ink and its strokes while the eraser changes them.
     */
    public static class AnnotRecord {
        public Ink ink;
        public ArrayList<InkLine> inkLines = new ArrayList<>();
    }

    public EraserModule module;
    /**
     * Line mode: any stroke the eraser touches is dropped whole instead of being cut.
     */
    public boolean clearLineModel;
    /**
     * Whole-ink mode: any ink the eraser touches is deleted.
     */
    public boolean clearLineAllModel;
    public int touchPage = -1;
    public PointF touchPoint;
    public final Paint eraserPaint = new Paint();
    /** The inks changed in this gesture, by unique id, with their state before it. */
    public final LinkedHashMap<String, AnnotInfo> changed = new LinkedHashMap<>();

    public EraserToolHandler(Context context, ViewGroup parent, OFDViewCtrl viewCtrl, EraserModule module) {
        super(context, parent, viewCtrl, "Eraser Module", "ERASER");
        this.module = module;
        // mThickness is both the hit radius in page-view units and the radius of the circle drawn
        // under the finger.
        mThickness = 5;
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setAntiAlias(true);
        eraserPaint.setColor(Color.GRAY);
    }

    @Override
    public String getType() {
        return "Eraser Tool";
    }

    @Override
    public long getSupportedProperties() {
        return PropertyBar.PROPERTY_LINEWIDTH;
    }

    public void initUiElements() {
    }

    public boolean isClearLineModel() {
        return clearLineModel;
    }

    public void setClearLineModel(boolean clearLineModel) {
        this.clearLineModel = clearLineModel;
    }

    public boolean isClearLineAllModel() {
        return clearLineAllModel;
    }

    public void setClearLineAllModel(boolean clearLineAllModel) {
        this.clearLineAllModel = clearLineAllModel;
    }

    /**
     * The eraser keeps no steps of its own: each gesture is recorded whole in its module.
     */
    public boolean canUndo() {
        return false;
    }

    public boolean canRedo() {
        return false;
    }

    public void undo() {
    }

    public void redo() {
    }

    @Override
    public void clearDate() {
        touchPage = -1;
        touchPoint = null;
        // Any changes not yet recorded are dropped without reaching the undo stack.
        changed.clear();
    }

    /**
     * Removes every ink of the current page, recorded for undo.
     */
    public void clearLineList() throws OFDException {
        int pageIndex = mOfdViewCtrl.getCurrentPage();
        PDFPage page = mOfdViewCtrl.getDoc().getPage(pageIndex);
        // Inks are gathered first, so deleting them does not shift the indices being walked.
        ArrayList<Ink> inks = new ArrayList<>();
        for (int i = 0; i < page.getAnnotCount(); i++) {
            Annot annot = page.getAnnot(i);
            if (annot instanceof Ink) {
                inks.add((Ink) annot);
            }
        }
        // Clearing first discards any unrecorded gesture changes, so the undo step holds only this
        // clear.
        changed.clear();
        for (Ink ink : inks) {
            remember(ink);
            deleteInk(ink);
        }
        record();
    }

    public boolean checkTouchMode(MotionEvent motionEvent) {
        return true;
    }

    public PointF getRealPoint(MotionEvent motionEvent) {
        return new PointF(motionEvent.getX(), motionEvent.getY());
    }

    public void onTouchEvent(int pageIndex, MotionEvent motionEvent, int offsetX, int offsetY) {
        onTouchEvent(pageIndex, motionEvent);
    }

    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {
        if (!checkTouchMode(motionEvent) || !checkPageIndex(pageIndex)) {
            return false;
        }
        PointF point = getRealPoint(motionEvent);
        // The point is converted in place, from display-view to page-view coordinates of the page.
        mOfdViewCtrl.convertDisplayViewPtToPageViewPt(point, point, pageIndex);
        return doTouchEvent(motionEvent, pageIndex, point);
    }

    public boolean doTouchEvent(MotionEvent motionEvent, int pageIndex, PointF point) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchActionDown(pageIndex, point);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchActionMove(pageIndex, point);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchActionUp(pageIndex, point);
                break;
            default:
                break;
        }
        // Every action is consumed, so the rest of the gesture keeps coming here.
        return true;
    }

    public void onTouchActionDown(int pageIndex, PointF point) {
        changed.clear();
        touchPage = pageIndex;
        touchPoint = new PointF(point.x, point.y);
        // On a down both ends are the same point, so the pass is a dot of radius mThickness.
        erase(pageIndex, touchPoint, point);
    }

    public void onTouchActionMove(int pageIndex, PointF point) {
        // A move onto another page is ignored, and touchPoint stays where it was.
        if (pageIndex != touchPage) {
            return;
        }
        erase(pageIndex, touchPoint, point);
        // touchPoint moves forward only after erasing, so the next move sweeps on from here.
        touchPoint = new PointF(point.x, point.y);
    }

    public void onTouchActionUp(int pageIndex, PointF point) {
        // Up and cancel both record, so an interrupted gesture can still be undone.
        record();
        touchPage = -1;
        touchPoint = null;
        mOfdViewCtrl.invalidate();
    }

    /**
     * Erases where the eraser passed from one point to the other (page view) on the page.
     */
    public final void erase(int pageIndex, PointF from, PointF to) {
        try {
            PDFPage page = mOfdViewCtrl.getDoc().getPage(pageIndex);
            ArrayList<Ink> inks = new ArrayList<>();
            for (int i = 0; i < page.getAnnotCount(); i++) {
                Annot annot = page.getAnnot(i);
                if (annot instanceof Ink) {
                    inks.add((Ink) annot);
                }
            }
            // An exception on one ink skips the rest of that pass, and the view is redrawn either
            // way.
            for (Ink ink : inks) {
                eraseInk(pageIndex, ink, from, to);
            }
        } catch (OFDException e) {
            LogUtil.exception(TAG, e);
        }
        mOfdViewCtrl.invalidate();
    }

    public final void eraseInk(int pageIndex, Ink ink, PointF from, PointF to) throws OFDException {
        AnnotRecord record = new AnnotRecord();
        record.ink = ink;
        PDFPath path = ink.getInkList();
        InkLine line = null;
        for (int i = 0; path != null && i < path.getPointCount(); i++) {
            // Point type 1 opens a new stroke, and the first point opens one whatever its type:
            // types 1,2,2,1,2 give strokes of 3 and 2 points.
            if (path.getPointType(i) == 1 || line == null) {
                line = new InkLine();
                record.inkLines.add(line);
            }
            line.points.add(path.getPoint(i));
        }
        boolean hit = false;
        ArrayList<InkLine> kept = new ArrayList<>();
        for (InkLine stroke : record.inkLines) {
            ArrayList<InkLine> pieces = new ArrayList<>();
            InkLine current = new InkLine();
            boolean strokeHit = false;
            PointF last = null;
            for (PointF p : stroke.points) {
                PointF view = new PointF();
                mOfdViewCtrl.convertPdfPtToPageViewPt(p, view, pageIndex);
                // a point the pass goes over is dropped; a segment it crosses is cut
                boolean pointHit = distance(view, from, to) <= mThickness;
                // The segment test runs from the previous point. A stroke A-B-C crossed between A
                // and B, with neither point hit, gives the pieces [A] and [B, C].
                if (pointHit || (last != null && distance(last, view, from, to) <= mThickness)) {
                    strokeHit = true;
                    // A hit closes the current piece only if it has points, so a run of hit points
                    // leaves no empty pieces.
                    if (current.points.size() > 0) {
                        pieces.add(current);
                        current = new InkLine();
                    }
                }
                if (!pointHit) {
                    current.points.add(p);
                }
                last = view;
            }
            if (current.points.size() > 0) {
                pieces.add(current);
            }
            // in line mode a stroke touched goes whole
            if (!(strokeHit && clearLineModel)) {
                kept.addAll(pieces);
            }
            hit |= strokeHit;
        }
        // An ink that the pass missed is not remembered, so it stays out of the undo record.
        if (!hit) {
            return;
        }
        remember(ink);
        // In whole-ink mode, or when nothing is left after cutting, the ink is deleted instead of
        // rewritten.
        if (clearLineAllModel || kept.isEmpty()) {
            deleteInk(ink);
            return;
        }
        // The strokes are replaced by the surviving pieces before modifyInk writes them back.
        record.inkLines = kept;
        module.annotHandler.modifyInk(pageIndex, record, true);
    }

    /**
     * Distance from p to the segment a-b.
     */
    public static double distance(PointF p, PointF a, PointF b) {
        float dx = b.x - a.x, dy = b.y - a.y;
        float length = dx * dx + dy * dy;
        // t is the projection of p onto a-b, clamped to [0, 1], and a zero-length segment uses a.
        // For example, a (0,0), b (10,0) and p (15,3) give t 1 and a distance of about 5.83.
        float t = length == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - a.x) * dx + (p.y - a.y) * dy) / length));
        return Math.hypot(p.x - a.x - t * dx, p.y - a.y - t * dy);
    }

    /**
     * Distance between the segments a-b and c-d, 0 where they cross.
     */
    public static double distance(PointF a, PointF b, PointF c, PointF d) {
        // Opposite signs on both sides mean the segments properly cross. Touching or collinear
        // cases fall through to the endpoint distances, which are 0 if an end lies on the other
        // segment.
        if (side(a, b, c) * side(a, b, d) < 0 && side(c, d, a) * side(c, d, b) < 0) {
            return 0;
        }
        return Math.min(Math.min(distance(a, c, d), distance(b, c, d)), Math.min(distance(c, a, b), distance(d, a, b)));
    }

    public static float side(PointF a, PointF b, PointF p) {
        // This is the cross product of a-b and a-p: its sign tells which side of the line p is on,
        // and 0 means collinear.
        return (b.x - a.x) * (p.y - a.y) - (b.y - a.y) * (p.x - a.x);
    }

    public final void remember(Ink ink) throws OFDException {
        // Entries are keyed by unique id, so an ink hit many times in one gesture keeps its first
        // snapshot.
        if (!changed.containsKey(ink.getUniqueID())) {
            AnnotInfo info = new AnnotInfo(mOfdViewCtrl, ink, AnnotInfo.ChangeType.MODIFY);
            info.loadAnnot();
            changed.put(ink.getUniqueID(), info);
        }
    }

    public final void deleteInk(Ink ink) throws OFDException {
        AnnotInfo info = changed.get(ink.getUniqueID());
        if (info != null) {
            // A remembered ink becomes a DELETE entry; an ink that was not remembered is deleted
            // with nothing recorded.
            info.setAction(AnnotInfo.ChangeType.DELETE);
        }
        module.annotHandler.deleteAnnot(ink, null, false);
    }

    /**
     * Puts the gesture's changes on the eraser module's undo stack.
     */
    public final void record() {
        if (changed.isEmpty()) {
            return;
        }
        for (AnnotInfo info : changed.values()) {
            module.addUndoAnnotate(info, true);
        }
        ((UIExtensionsManager) mOfdViewCtrl.getUIExtensionsManager()).addUndoModule(module, true);
        // Cleared so the next gesture starts empty.
        changed.clear();
    }

    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
        // The circle is drawn only during a gesture on this page; an up sets touchPoint to null,
        // so the circle goes with the next redraw.
        if (touchPoint != null && pageIndex == touchPage) {
            canvas.drawCircle(touchPoint.x, touchPoint.y, mThickness, eraserPaint);
        }
    }
}
