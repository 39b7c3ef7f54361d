/*
 * Wires a property bar, a tool handler and an annotation handler onto an OFD view control, and
 * holds the page index, rectangle and image string that callers store and read back through the
 * export and get methods. loadModule builds the property bar first, then the tool handler (which
 * is given this module and the bar), then the annotation handler with its menu and the same tool
 * handler, and finally registers the recovery and draw listeners. unloadModule only unregisters
 * those two listeners. Before the view recovers, the recovery listener closes whichever handler
 * dialog is showing, and the draw listener hands every page draw to the annotation handler.
 */
package com.mivabex.uiextensions.annots.westone;

import app.ui.view.propertybar.menu.AnnotMenuImpl;
import app.ui.view.annots.AnnotHandler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.Module;
import com.mivabex.uiextensions.ToolHandler;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;
import com.mivabex.uiextensions.controls.propertybar.imp.PropertyBarImpl;

public class WestoneModule implements Module, PropertyBar.PropertyChangeListener {

    public Context context;
    public ViewGroup container;
    public OFDViewCtrl viewCtrl;

    public WestoneToolHandler toolHandler;
    public WestoneAnnotHandler annotHandler;
    public PropertyBar propertyBar;

    //记录当前页
    public int currentPageIndex;
    public String westoneImage;
    public RectF westoneRect;

    public WestoneModule(Context context, ViewGroup parent, OFDViewCtrl ofdViewCtrl) {
        this.context = context;
        this.container = parent;
        this.viewCtrl = ofdViewCtrl;
    }

    @Override
    public String getName() {
        return "Westone Module";
    }

    @Override
    public boolean loadModule() {
        // The bar must exist before the tool handler is created so it can be passed in on the next
        // lines; this module receives its value changes.
        propertyBar = new PropertyBarImpl(context, viewCtrl, this.container);
        propertyBar.setPropertyChangeListener(this);
        toolHandler = new WestoneToolHandler(context, viewCtrl, this.container, this);
        toolHandler.setPropertyBar(propertyBar);
        annotHandler = new WestoneAnnotHandler(context, viewCtrl, this.container, this);
        annotHandler.setAnnotMenu(new AnnotMenuImpl(context, container, viewCtrl));
        // The annotation handler shares the tool handler instance built above rather than creating
        // its own.
        annotHandler.setToolHandler(toolHandler);

        //通过recovery接口隐藏提示窗
        viewCtrl.registerRecoveryEventListener(recoveryListener);
        // Registered last, so any draw callback already finds annotHandler set.
        viewCtrl.registerDrawEventListener(drawListener);
        return true;
    }

    @Override
    public boolean unloadModule() {
        // Only the listeners are detached; the handlers, the property bar and the exported values
        // stay in their fields.
        viewCtrl.unregisterRecoveryEventListener(recoveryListener);
        viewCtrl.unregisterDrawEventListener(drawListener);
        return true;
    }

    public ToolHandler getToolHandler() {
        return toolHandler;
    }

    public AnnotHandler getAnnotHandler() {
        return annotHandler;
    }

    /**
     * Property bar changes reach the module but it ignores all three kinds.
     */
    @Override
    public void onValueChanged(long property, String value) {

    }

    @Override
    public void onValueChanged(long property, int value) {

    }

    @Override
    public void onValueChanged(long property, float value) {

    }

    /**
     * 导出当前页码
     */
    public void exportCurrentPageIndex(int currentIndex){
        this.currentPageIndex = currentIndex;
    }

    /**
     * 获取当前页码
     */
    public int getCurrentPageIndex(){
        return this.currentPageIndex;
    }

    /**
     * 导出区域
     */
    public void exportRect(RectF rectF){
        // Keeps the caller's RectF reference, so later changes to that object show through
        // getWestoneRect.
        this.westoneRect = rectF;
    }

    /**
     * 获取区域
     */
    public RectF getWestoneRect(){
        return this.westoneRect;
    }

    /**
     * 导出图片
     */
    public void exportWestoneImage(String image){
        this.westoneImage = image;
    }

    /**
     * 获取图片
     */
    public String getWestoneImage(){
        return this.westoneImage;
    }

    public OFDViewCtrl.IRecoveryEventListener recoveryListener = new OFDViewCtrl.IRecoveryEventListener() {
        @Override
        public void onWillRecover() {
            // Each handler may not have created a dialog yet, so null is checked before isShowing.
            if (annotHandler.getDialog() != null && annotHandler.getDialog().isShowing()) {
                annotHandler.getDialog().dismiss();
            }
            if (toolHandler.getDialog() != null && toolHandler.getDialog().isShowing()) {
                toolHandler.getDialog().dismiss();
            }
        }

        @Override
        public void onRecovered() {

        }
    };


    public OFDViewCtrl.IDrawEventListener drawListener = new OFDViewCtrl.IDrawEventListener() {
        @Override
        public void onDraw(int pageIndex, Canvas canvas) {
            // The page index is not used; the annotation handler draws on whatever canvas each
            // page supplies.
            annotHandler.onDraw(canvas);
        }
    };
}
