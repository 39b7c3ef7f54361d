/*
 * Provides two drawing tools, line and arrow, that share this class but keep separate settings,
 * and one dispatcher that handles both kinds of line once they are made. Each tool is a
 * LineToolHandler told apart only by its intent: null for the line and "LineArrow" for the arrow.
 * Each gets its own property bar and its own preference key, "LINE" or "ARROW". currentTool
 * decides which tool's settings the colour, continuous-create and property-bar calls act on. It
 * prefers the tool the UI manager has active, and otherwise uses the intent last stored by
 * switchProperty.
 */
package com.mivabex.uiextensions.annots.line;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.ToolHandler;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;
import com.mivabex.uiextensions.controls.propertybar.imp.PropertyBarImpl;

import annot.undoredo.AnnotUndoRedoManager;
import app.annot.line.controller.LineAnnotDispatcher;
import app.common.PreferenceUtil;
import app.ink.render.InkPathUtil;
import app.ui.view.annots.AnnotHandler;
import app.ui.view.propertybar.menu.AnnotMenuImpl;

/**
 * Lines and arrows: one tool for each, one handler for both kinds of line.
 */
public class LineModule extends AnnotUndoRedoManager {
    public Context context;
    public ViewGroup parent;
    public OFDViewCtrl viewCtrl;
    public LineToolHandler lineToolHandler;
    public LineToolHandler arrowToolHandler;
    public LineAnnotDispatcher annotHandler;
    /** The intent of the tool in use: "LineArrow" for the arrow, null for the line. */
    public String intent;

    /**
     * Forwards every page draw to the dispatcher's controls; it is registered in loadModule and
     * removed in unloadModule.
     */
    public OFDViewCtrl.IDrawEventListener drawListener = new OFDViewCtrl.IDrawEventListener() {
        @Override
        public void onDraw(int pageIndex, Canvas canvas) {
            annotHandler.onDrawControls(canvas);
        }
    };

    public LineModule(Context context, ViewGroup parent, OFDViewCtrl viewCtrl) {
        this.context = context;
        this.parent = parent;
        this.viewCtrl = viewCtrl;
    }

    @Override
    public String getName() {
        return "Line Module";
    }

    @Override
    public boolean loadModule() {
        // A null intent gives the line tool and "LineArrow" gives the arrow; the constructor turns
        // these into the settings keys "LINE" and "ARROW".
        lineToolHandler = new LineToolHandler(context, parent, viewCtrl, this, null);
        arrowToolHandler = new LineToolHandler(context, parent, viewCtrl, this, "LineArrow");
        lineToolHandler.setPropertyBar(new PropertyBarImpl(context, viewCtrl, parent));
        arrowToolHandler.setPropertyBar(new PropertyBarImpl(context, viewCtrl, parent));
        // The keys match the ones the tool constructors use, so each tool reads its own saved
        // values.
        loadSettings(lineToolHandler, "LINE");
        loadSettings(arrowToolHandler, "ARROW");
        annotHandler = new LineAnnotDispatcher(context, parent, viewCtrl, this, new InkPathUtil());
        // Menus and property bars are registered per intent key: one pair for the null key and a
        // separate pair for "LineDimension".
        annotHandler.applyAnnotMenu(null, new AnnotMenuImpl(context, parent, viewCtrl));
        annotHandler.applyPropertyBar(null, new PropertyBarImpl(context, viewCtrl, parent));
        annotHandler.applyAnnotMenu("LineDimension", new AnnotMenuImpl(context, parent, viewCtrl));
        annotHandler.applyPropertyBar("LineDimension", new PropertyBarImpl(context, viewCtrl, parent));
        viewCtrl.registerDrawEventListener(drawListener);
        return true;
    }

    /**
     * Reads four preferences named "REVIEW_" + key + suffix, for example
     * "REVIEW_ARROW_COLOR_SETTING" for key "ARROW". A stored 0, which is also the default when the
     * key is absent, counts as unset. Colour then falls back to the first entry of PB_COLORS_LINE,
     * opacity to 100 and thickness to 2; thickness also falls back when it is negative. Continuous
     * create defaults to false.
     */
    public final void loadSettings(LineToolHandler toolHandler, String key) {
        int color = PreferenceUtil.getInt(context, "REVIEW_" + key + "_COLOR_SETTING", 0);
        int opacity = PreferenceUtil.getInt(context, "REVIEW_" + key + "_OPACITY_SETTING", 0);
        float width = PreferenceUtil.getFloat(context, "REVIEW_" + key + "_LINE_WITH_SETTING", 0);
        toolHandler.setColor(color != 0 ? color : PropertyBar.PB_COLORS_LINE[0]);
        toolHandler.setOpacity(opacity != 0 ? opacity : 100);
        toolHandler.setThickness(width > 0 ? width : 2);
        toolHandler.setIsContinuousCreate(PreferenceUtil.getBoolean(context, "REVIEW_" + key + "_CONTINUE_SETTING", false));
    }

    @Override
    public boolean unloadModule() {
        viewCtrl.unregisterDrawEventListener(drawListener);
        return true;
    }

    public ToolHandler getLineToolHandler() {
        return lineToolHandler;
    }

    public ToolHandler getArrowToolHandler() {
        return arrowToolHandler;
    }

    @Override
    public AnnotHandler getAnnotHandler() {
        return annotHandler;
    }

    /**
     * Makes the line ("Line") or the arrow ("LineArrow") tool the current one's settings.
     */
    public void switchProperty(String intent) {
        // Only the exact string "LineArrow" selects the arrow; "Line", null and any other value
        // select the line.
        this.intent = "LineArrow".equals(intent) ? "LineArrow" : null;
    }

    public String getIntent() {
        return intent;
    }

    /**
     * The active tool wins over the stored intent. For example, with intent "LineArrow" while the
     * line tool is the manager's current handler, the line tool is returned. If neither tool is
     * active, the intent decides.
     */
    public final LineToolHandler currentTool() {
        // The cast assumes the view's manager is a UIExtensionsManager; any other type throws
        // ClassCastException here.
        ToolHandler current = ((UIExtensionsManager) viewCtrl.getUIExtensionsManager()).getCurrentToolHandler();
        if (current == arrowToolHandler || current == lineToolHandler) {
            return (LineToolHandler) current;
        }
        return "LineArrow".equals(intent) ? arrowToolHandler : lineToolHandler;
    }

    public int getCurrentColor() {
        return currentTool().getColor();
    }

    public boolean getIsContinuousCreate() {
        return currentTool().getIsContinuousCreate();
    }

    @Override
    public void setContinueCreate(boolean continueCreate) {
        // Only the resolved tool changes; the other tool keeps its own continuous-create setting.
        currentTool().setIsContinuousCreate(continueCreate);
    }

    @Override
    public void setColorChangeListener(AbstractToolHandler.ColorChangeListener listener) {
        // Both tools report colour changes to the same listener.
        lineToolHandler.setColorChangeListener(listener);
        arrowToolHandler.setColorChangeListener(listener);
    }

    @Override
    public void showPropertyBar(View view) {
        // Both calls resolve to the same tool, because nothing changes the current handler between
        // them.
        currentTool().setToolBarView(view);
        currentTool().showPropertyBar(PropertyBar.PROPERTY_COLOR);
    }
}
