/*
 * Rebuilds an ink annotation's strokes from an eraser record, computes padded stroke bounds, and
 * deletes ink annotations. modifyInk copies the record's point lists through getInkPoints and
 * turns them into one PDFPath with a subpath per stroke. It stores that path on the Ink,
 * regenerates the appearance and notifies DocumentManager, then hands a page refresh to the worker
 * pool. deleteAnnot drops the selection when needed, removes the annotation, and repaints its area
 * on a visible page. SDK exceptions are printed and swallowed, so callers get no failure signal.
 */
package app.annot.geometry;

import app.annot.frame.handle.MainThreadCallback;
import app.common.AnnotHolder;
import app.common.ThreadPools;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.common.PDFPath;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.Ink;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.annots.ink.InkAnnotHandler;

import java.util.ArrayList;

public class LineInkAnnotHandler extends InkAnnotHandler {
  /**
   * Extra padding that computeBounds adds on every side, on top of half the border width, in the
   * same units as the ink points.
   */
  public int margin = 5; 
  public LineInkAnnotHandler(Context context, ViewGroup uiExtensionsContainer, OFDViewCtrl pdfViewCtrl, InkAnnotEventListener annotEventListener, InkToolHandler toolHandler) {
    super(context, uiExtensionsContainer, pdfViewCtrl, annotEventListener, toolHandler);
  }
  /**
   * Every step here can throw OFDException; on such a failure the stack trace is printed and the
   * remaining steps, including the refresh, are skipped.
   */
  public void modifyInk(final int pageIndex, EraserToolHandler.AnnotRecord ink, boolean reRender) {
    /** 计算InkBBox */
    try {
      final Ink annot = ink.ink;
      RectF annotRect = computeBounds(ink);
      RectF dmRect = new RectF(annotRect);
      mOfdViewCtrl.convertPdfRectToPageViewRect(dmRect, dmRect, pageIndex);
      ArrayList<ArrayList<PointF>> annotInkList = getInkPoints(ink);
      if(annotInkList != null){
        PDFPath oriPDFPath = PDFPath.create();
        // Each inner list becomes one subpath: its first point starts it with moveTo, and every
        // later point extends it with lineTo.
        for (int i=0; i<annotInkList.size(); i++) {
          ArrayList<PointF> subpath = annotInkList.get(i);
          for (int j=0; j<subpath.size(); j++) {
            if (j==0) {
              oriPDFPath.moveTo(subpath.get(j));
              // A stroke with a single point gets a segment to that point shifted by (1,1), so the
              // dot has length; for example, (10,20) becomes moveTo(10,20), lineTo(11,21). The
              // stored point itself stays where it is.
              if(subpath.size() == 1)
              {
                oriPDFPath.lineTo(new PointF(subpath.get(j).x + 1, subpath.get(j).y + 1));
              }
            } else {
              oriPDFPath.lineTo(subpath.get(j));
            }
          }
        }
        annot.setInkList(oriPDFPath);
      }
      // Regenerates the drawn appearance from the new ink list, so the annotation is shown with
      // the rebuilt strokes rather than its previous look.
      annot.resetAppearanceStream();
      DocumentManager.getInstance().onAnnotModified(annot.getPage(), annot);
      MainThreadCallback callBack = new MainThreadCallback(new AnnotHolder.SelectionListener(){
        @Override
        public void onSelectionChanged(AnnotHolder annotHolder, boolean changed){
          if(viewCtrlOfVisibility(LineInkAnnotHandler.this).isPageVisible(pageIndex)){
            try {
              // The rect is read when the callback runs, after the changes above, and is converted
              // in place to page-view coordinates before that region is refreshed.
              RectF temp = annot.getRect();
              viewCtrlOfInk(LineInkAnnotHandler.this).convertPdfRectToPageViewRect(temp, temp, pageIndex);
              viewCtrlOfRefresh(LineInkAnnotHandler.this).refresh(pageIndex, AppDmUtil.rectFToRect(temp));
            } catch (OFDException e) {
              e.printStackTrace();
            }
          }
        }
      });
      // The refresh is queued on the worker pool rather than run inline, so modifyInk returns
      // before the page repaints.
      ThreadPools.getWorkerPool().execute(callBack);
    } catch (OFDException e) {
      e.printStackTrace();
    }
  }
  /**
   * Copies the list structure but not the points: each PointF in the result is the same object the
   * record holds, so changing one changes the record. A record with no lines yields an empty list.
   */
  public final ArrayList<ArrayList<PointF>> getInkPoints(EraserToolHandler.AnnotRecord ink){
    ArrayList<ArrayList<PointF>> inklist = new ArrayList<ArrayList<PointF>>();
    for(int i = 0; i < ink.inkLines.size(); ++i){
      ArrayList<PointF> points = ink.inkLines.get(i).points;
      ArrayList<PointF> p = new ArrayList<PointF>();
      for (int j=0; j<points.size(); j++) {
        p.add(points.get(j));
      }
      inklist.add(p);
    }
    return inklist;
  }
  public void deleteAnnot(final Annot annot, AnnotHolder.SelectionListener listener, boolean addUndo) {
    LogUtil.d("jucf", "deleteAnnot is called!");
    // The selection check and deselection happen before removal, so the handler releases the
    // annotation while it still exists on the page.
    boolean selected = (annot == DocumentManager.getInstance().getCurrentAnnot());
    if (selected) {
      onAnnotDeselected(annot, false);
    }
    try {
      // Rect and page index are captured before removal because the refresh below still needs them
      // after the annotation is gone.
      RectF rect = annot.getRect();
      PDFPage page = annot.getPage();
      int index = page.getIndex();
      DocumentManager.getInstance().onAnnotWillDelete(page, annot);
      ((Ink)annot).removeAllReplies();
      page.removeAnnot(annot);
      DocumentManager.getInstance().onAnnotDeleted(page);
      if (selected) {
        DocumentManager.getInstance().setCurrentAnnot(mOfdViewCtrl, null);
      }
      if (mOfdViewCtrl.isPageVisible(index)) {
        mOfdViewCtrl.convertPdfRectToPageViewRect(rect, rect, index);
        mOfdViewCtrl.refresh(index, AppDmUtil.rectFToRect(rect));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The listener is told the selection changed even when deletion failed inside the try block.
    if (listener != null) {
      listener.onSelectionChanged(null, true);
    }
    LogUtil.d("jucf", "deleteAnnot is ended!");
  }
  /**
   * PDF coordinates grow upward, so minimum y is the bottom and maximum y is the top. For example,
   * points (0,0) and (10,20) with border width 2 are padded by 6 on each side, giving left -6,
   * bottom -6, right 16, top 26.
   */
  public final RectF computeBounds(EraserToolHandler.AnnotRecord paths){
    Annot annot = paths.ink;
    RectF bounds = null;
    ArrayList<ArrayList<PointF>> inklist = getInkPoints(paths);
    for (int i=0; i<inklist.size(); i++) {
      ArrayList<PointF> points = inklist.get(i);
      for (int j=0;j<points.size(); j++) {
        PointF point = inklist.get(i).get(j);
        if (bounds == null) {
          bounds = new RectF(point.x, point.y, point.x, point.y);
        } else {
          bounds.left = Math.min(bounds.left, point.x);
          bounds.bottom = Math.min(bounds.bottom, point.y);
          bounds.right = Math.max(bounds.right, point.x);
          bounds.top = Math.max(bounds.top, point.y);
        }
      }
    }
    try {
      // The horizontal argument is negative, so left and right move outward. The vertical one is
      // positive because RectF.inset adds it to top and subtracts it from bottom, and here top
      // holds the larger y.
      bounds.inset(-annot.getBorderInfo().getWidth() * 0.5f - margin, annot.getBorderInfo().getWidth() * 0.5f + margin);
    } catch (OFDException e) {
      e.printStackTrace();
    }
    return bounds;
  }
  /**
   * All three accessors return the same view control; the listener in modifyInk reaches it through
   * them.
   */
  public static OFDViewCtrl viewCtrlOfInk(LineInkAnnotHandler v) {
    return v.mOfdViewCtrl;
  }
  public static OFDViewCtrl viewCtrlOfRefresh(LineInkAnnotHandler v) {
    return v.mOfdViewCtrl;
  }
  public static OFDViewCtrl viewCtrlOfVisibility(LineInkAnnotHandler v) {
    return v.mOfdViewCtrl;
  }
}
