/*
 * Sets up the circle annotation tool on the view control. loadModule creates the annotation
 * handler and the tool handler, gives each its own property bar and gives the annotation handler a
 * menu. It then hooks recovery and draw listeners and initialises the tool button; unloadModule
 * unhooks the same listeners. The colour, continuous-create and property-bar methods forward to
 * those handlers and need loadModule first.
 */
package app.circle;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.ToolHandler;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.controls.propertybar.imp.PropertyBarImpl;

import app.ui.view.annots.AnnotHandler;
import annot.undoredo.AnnotUndoRedoManager;
import app.ui.view.propertybar.menu.AnnotMenuImpl;

public class CircleModule extends AnnotUndoRedoManager {

    public Context context = null;
    public ViewGroup container = null;
    public OFDViewCtrl viewCtrl = null;
    /**
     * Both handlers are null until loadModule runs, so getToolHandler and getAnnotHandler return
     * null before that.
     */
    public CircleToolHandler circleHandler;
    public CircleAnnotHandler annotHandler;
    public CircleModule(Context context, ViewGroup parent, OFDViewCtrl viewCtrl) {
        this.context = context;
        this.container = parent;
        this.viewCtrl = viewCtrl;
    }


    @Override
    public AnnotHandler getAnnotHandler() {
        return annotHandler;
    }

    /**
     * Reads the colour held by the tool handler; this module keeps no colour field of its own.
     */
    public int getCurrentColor() {
        return circleHandler.getColor();
    }

    public boolean getIsContinuousCreate() {
        return circleHandler.getIsContinuousCreate();
    }

    public ToolHandler getToolHandler() {
        return circleHandler;
    }

    @Override
    public boolean loadModule() {
        // The annotation and tool handlers must exist before the listeners are registered, because
        // both callbacks dereference annotHandler. Each handler gets its own PropertyBarImpl
        // instance.
        annotHandler = new CircleAnnotHandler(context, viewCtrl, container);
        annotHandler.setBaseModule(this);
        circleHandler = new CircleToolHandler(context, viewCtrl, container, this);
        // This property bar is a different instance from the one given to the annotation handler
        // below.
        PropertyBarImpl propertyBar = new PropertyBarImpl(context, viewCtrl, container);
        circleHandler.setPropertyBar(propertyBar);
        // The menu and property bar given to the annotation handler are what recoveryListener
        // later dismisses.
        AnnotMenuImpl annotMenu = new AnnotMenuImpl(context, container, viewCtrl);
        annotHandler.setAnnotMenu(annotMenu);
        annotHandler.setPropertyBar(new PropertyBarImpl(context, viewCtrl, container));
        viewCtrl.registerRecoveryEventListener(recoveryListener);
        viewCtrl.registerDrawEventListener(drawListener);
        // Called last, after both handlers and both listeners are in place.
        circleHandler.initToolButton();
        return true;
    }

    @Override
    public void setColorChangeListener(AbstractToolHandler.ColorChangeListener listener) {
        // Both handlers receive the same listener instance.
        circleHandler.setColorChangeListener(listener);
        annotHandler.setColorChangeListener(listener);
    }

    @Override
    public void setContinueCreate(boolean isContinuous) {
        circleHandler.setIsContinuousCreate(isContinuous);
    }

    @Override
    public void showPropertyBar(View view) {
        LogUtil.d("jucf", "showPropertyBar() is called!");
        circleHandler.setToolBarView(view);
        circleHandler.showPropertyBar(1L);
    }

    @Override
    public boolean unloadModule() {
        // Unregisters only the two listeners; the handlers keep their references.
        viewCtrl.unregisterRecoveryEventListener(recoveryListener);
        viewCtrl.unregisterDrawEventListener(drawListener);
        return true;
    }

    @Override
    public String getName() {
        return "Circle Module";
    }

    public OFDViewCtrl.IRecoveryEventListener recoveryListener = new OFDViewCtrl.IRecoveryEventListener() {

        @Override
        public void onWillRecover() {
            // Before recovery, closes the annotation handler's menu or property bar if it exists
            // and is showing; onRecovered does nothing.
            if (annotHandler.getAnnotMenu() != null && annotHandler.getAnnotMenu().isShowing()) {
                annotHandler.getAnnotMenu().dismiss();
            }
            if (annotHandler.getPropertyBar() != null && annotHandler.getPropertyBar().isShowing()) {
                annotHandler.getPropertyBar().dismiss();
            }
        }

        @Override
        public void onRecovered() {

        }
    };

    public UIExtensionsManager.ToolHandlerChangedListener toolChangeListener = new UIExtensionsManager.ToolHandlerChangedListener() {
        @Override
        public void onToolHandlerChanged(ToolHandler oldToolHandler, ToolHandler newToolHandler) {
            circleHandler.onCurrentToolChanged(oldToolHandler, newToolHandler);
        }

    };

    public OFDViewCtrl.IDrawEventListener drawListener = new OFDViewCtrl.IDrawEventListener() {
        @Override
        public void onDraw(int pageIndex, Canvas canvas) {
            // pageIndex is ignored; every page draw passes the canvas to the annotation handler.
            annotHandler.onDrawForControls(canvas);
        }
    };
}
