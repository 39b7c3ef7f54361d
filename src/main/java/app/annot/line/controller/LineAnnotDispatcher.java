/*
 * Routes every line-annotation call to one of two LineAnnotHandler instances, chosen by the
 * annotation's intent string. Calls that carry an annotation cast it to Line and read its intent.
 * Touch calls first use the current annotation; when that is missing or not a Line, they hit-test
 * the page at the touch point. The selection comes from DocumentManager, and drawing happens only
 * for selected annotations. OFDException is printed and swallowed, and the call then returns false
 * or null.
 */
package app.annot.line.controller;

import ui.annot.freetext.tool.AnnotBase;
import app.ink.render.InkPathUtil;
import app.ui.view.annots.AnnotHandler;
import app.ui.view.annots.base.AnnotHandlerBase;
import app.common.AnnotHolder;
import app.common.AnnotUtil;
import app.ui.view.propertybar.menu.AnnotMenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.Line;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.annots.line.LineModule;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;

public class LineAnnotDispatcher implements AnnotHandler {
  public Context context;
  public ViewGroup container;
  public OFDViewCtrl viewCtrl;
  public LineAnnotHandler lineHandler;
  public LineAnnotHandler dimensionHandler;
  /**
   * Both handlers share the same base module, but only lineHandler receives the path utility;
   * dimensionHandler gets null.
   */
  public LineAnnotDispatcher(Context context, ViewGroup container, OFDViewCtrl ofdViewCtrl, LineModule baseModule, InkPathUtil pathUtil) {
    this.context = context;
    this.container = container;
    this.viewCtrl = ofdViewCtrl;
    lineHandler = new LineAnnotHandler(context, container, ofdViewCtrl, pathUtil);
    lineHandler.setBaseModule(baseModule);
    dimensionHandler = new LineAnnotHandler(context, container, ofdViewCtrl, null);
    dimensionHandler.setBaseModule(baseModule);
  }
  /**
   * The cast expects the handler picked for this type to implement AnnotHandlerBase; otherwise it throws
   * ClassCastException.
   */
  public void applyPropertyBar(String type, PropertyBar bar) {
   ((AnnotHandlerBase)getHandler(type)).setPropertyBar(bar);
  }
  /**
   * Same cast rule as applyPropertyBar: the handler chosen for the type must be an
   * AnnotHandlerBase.
   */
  public void applyAnnotMenu(String type, AnnotMenu menu) {
    ((AnnotHandlerBase)getHandler(type)).setAnnotMenu(menu);
  }
  @Override
  public void addAnnot(int pageIndex, AnnotBase base, AnnotHolder.SelectionListener listener) {
    // New annotations are routed by the intent carried in base rather than by an existing
    // annotation.
    getHandler(base.getIntent()).addAnnot(pageIndex, base, listener);
  }
  @Override
  public boolean annotCanAnswer(Annot annot) {
    try {
      return getHandler(((Line)annot).getIntent()).annotCanAnswer(annot);
    } catch (OFDException e) {
      e.printStackTrace();
    }
    return false;
  }
  @Override
  public RectF getAnnotBBox(Annot annot) {
    try {
      return getHandler(((Line)annot).getIntent()).getAnnotBBox(annot);
    } catch (OFDException e) {
      e.printStackTrace();
    }
    return null;
  }
  @Override
  public int getType() {
    return lineHandler.getType();
  }
  /**
   * Draws only while an annotation is selected and the current tool handler is this dispatcher
   * itself.
   */
  public void onDrawControls(Canvas canvas) {
    Annot annot = DocumentManager.getInstance().getCurrentAnnot();
    if (annot != null && AnnotUtil.getCurrentToolHandler((UIExtensionsManager) viewCtrl.getUIExtensionsManager()) == this) {
      try {
        ((AnnotHandlerBase)getHandler(((Line)annot).getIntent())).onDrawForControls(canvas);
      } catch (OFDException e) {
        e.printStackTrace();
      }
    }
  }
  // Dimension lines have their own handler; every other intent goes to the plain line handler.
  public AnnotHandler getHandler(String intent) {
    // The match is exact and case-sensitive: "LineDimension" selects dimensionHandler, while
    // "linedimension" or a null intent falls to lineHandler.
    AnnotHandler handler = intent != null && intent.equals("LineDimension") ? dimensionHandler : lineHandler;
    return handler;
  }
  @Override
  public void modifyAnnot(Annot annot, AnnotBase base, AnnotHolder.SelectionListener listener) {
    try {
      getHandler(((Line) annot).getIntent()).modifyAnnot(annot, base, listener);
    } catch (OFDException e) {
      e.printStackTrace();
    }
  }
  @Override
  public void onAnnotDeselected(Annot annot, boolean reRender) {
    try {
      getHandler(((Line)annot).getIntent()).onAnnotDeselected(annot, reRender);
    } catch (OFDException e) {
      e.printStackTrace();
    }
  }
  @Override
  public void onAnnotSelected(Annot annot, boolean reRender) {
    try {
      getHandler(((Line)annot).getIntent()).onAnnotSelected(annot, reRender);
    } catch (OFDException e) {
      e.printStackTrace();
    }
  }
  @Override
  public void onDraw(int pageIndex, Canvas canvas) {
    Annot annot = DocumentManager.getInstance().getCurrentAnnot();
    try {
      // Delegates only when an annotation is selected and its type code is 4; otherwise nothing is
      // drawn here.
      if (annot != null && annot.getType() == 4) {
        getHandler(((Line)annot).getIntent()).onDraw(pageIndex, canvas);
      }
    } catch (OFDException e) {
      e.printStackTrace();
    }
  }
  @Override
  public boolean onLongPress(int pageIndex, MotionEvent event) {
    Annot annot = DocumentManager.getInstance().getCurrentAnnot();
    try {
      // Without a selected line, use the annot under the touch point.
      if (annot == null || !(annot instanceof Line)) {
        // getAnnotAtPos takes PDF coordinates, so the touch point is converted from display view
        // to page view and then to PDF space, in that order, on the given page.
        PDFPage pdfPage = viewCtrl.getDoc().getPage(pageIndex);
        PointF px = new PointF(event.getX(), event.getY());
        viewCtrl.convertDisplayViewPtToPageViewPt(px, px, pageIndex);
        viewCtrl.convertPageViewPtToPdfPt(px, px, pageIndex);
        annot = pdfPage.getAnnotAtPos(px, DocumentManager.getInstance().getAnnotHitTolerance());
      }
      // The annotation only picks the handler; the handler receives the original event, not the
      // converted point.
      return getHandler(((Line)annot).getIntent()).onLongPress(pageIndex, event);
    } catch (OFDException e) {
      e.printStackTrace();
    }
    return false;
  }
  @Override
  public boolean onSingleTapConfirmed(int pageIndex, MotionEvent event) {
    Annot annot = DocumentManager.getInstance().getCurrentAnnot();
    try {
      if (annot == null || !(annot instanceof Line)) {
        PDFPage pdfPage = viewCtrl.getDoc().getPage(pageIndex);
        PointF px = new PointF(event.getX(), event.getY());
        viewCtrl.convertDisplayViewPtToPageViewPt(px, px, pageIndex);
        viewCtrl.convertPageViewPtToPdfPt(px, px, pageIndex);
        annot = pdfPage.getAnnotAtPos(px, DocumentManager.getInstance().getAnnotHitTolerance());
      }
      return getHandler(((Line)annot).getIntent()).onSingleTapConfirmed(pageIndex, event);
    } catch (OFDException e) {
      e.printStackTrace();
    }
    return false;
  }
  @Override
  public boolean onTouchEvent(int pageIndex, MotionEvent event) {
    Annot annot = DocumentManager.getInstance().getCurrentAnnot();
    try {
      if (annot == null || !(annot instanceof Line)) {
        PDFPage pdfPage = viewCtrl.getDoc().getPage(pageIndex);
        PointF px = new PointF(event.getX(), event.getY());
        viewCtrl.convertDisplayViewPtToPageViewPt(px, px, pageIndex);
        viewCtrl.convertPageViewPtToPdfPt(px, px, pageIndex);
        annot = pdfPage.getAnnotAtPos(px, DocumentManager.getInstance().getAnnotHitTolerance());
      }
      return getHandler(((Line)annot).getIntent()).onTouchEvent(pageIndex, event);
    } catch (OFDException e) {
      e.printStackTrace();
    }
    return false;
  }
  @Override
  public void removeAnnot(Annot annot, AnnotHolder.SelectionListener listener) {
    try {
      getHandler(((Line)annot).getIntent()).removeAnnot(annot, listener);
    } catch (OFDException e) {
      e.printStackTrace();
    }
  }
}
