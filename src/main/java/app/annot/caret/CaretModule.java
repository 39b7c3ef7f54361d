/*
 * Wires one annotation handler and two caret tool handlers, one for inserting text and one for
 * replacing it, and sends shared settings to them. loadModule must run first: it creates the
 * handlers, gives each its own property bar, links them back to this module, and registers draw
 * and recovery listeners that unloadModule later unregisters. switchProperty reads the stored
 * color, opacity and continuous-create settings for the chosen mode and applies them to both tool
 * handlers. Property bar changes go to whichever caret handler is active at the time.
 */
package app.annot.caret;

import app.ui.view.annots.AnnotHandler;
import annot.undoredo.AnnotUndoRedoManager;

import app.ui.view.propertybar.menu.AnnotMenuImpl;
import app.common.AnnotUtil;
import app.common.PreferenceUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.ToolHandler;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;
import com.mivabex.uiextensions.controls.propertybar.imp.PropertyBarImpl;

public class CaretModule extends AnnotUndoRedoManager implements PropertyBar.PropertyChangeListener {
    /** 上下文环境 */
    public final Context context;
    /** 父视图容器 */
    public ViewGroup parentView;
    /**Ofd视图*/
    public OFDViewCtrl ofdViewCtrl;

    /**当前是否为插入文本模式*/
    public boolean isInsertText;

    /**
     * Last color and opacity resolved by switchProperty; onValueChanged does not update them.
     */
    public int color;
    public int opacity;
    /**
     * 颜色改变回调接口
     */
    public interface ColorChangeListener{
        /**
         * 颜色改变
         * @param color -
         */
        void onColorChange(int color);
    }

    public boolean isInsertText() {
        return isInsertText;
    }

    /**
     * 颜色改变监听器实例
     */
    public ColorChangeListener colorChangeListener = null;
    /**
     * 处理PDF文档中与插入文本批注相关的事件处理类，如绘制等操作。
     */
    public CaretAnnotHandler annotHandler;
    /**
     * PDF文档中插入文本注释的工具处理器，负责处理与注释操作相关的各种逻辑。
     */
    public CaretToolHandler insertToolHandler;
    /**
     * PDF文档中替换文本注释工具的处理器，用于处理与该工具相关的各种操作逻辑。
     */
    public CaretToolHandler replaceToolHandler;
    /**
     * 绘制事件监听器
     */
    public OFDViewCtrl.IDrawEventListener drawListener = new OFDViewCtrl.IDrawEventListener() {
        // Ignores the page index and draws the annotation handler's controls on every call, so it
        // depends on loadModule having created annotHandler before registering this listener.
        @Override
        public void onDraw(int i, Canvas canvas) {
            annotHandler.onDrawForControls(canvas);
        }
    };

    /**
     * 回收事件监听器
     */
    public OFDViewCtrl.IRecoveryEventListener recoveryListener = new OFDViewCtrl.IRecoveryEventListener() {
        @Override
        public void onWillRecover() {
            // Closes any open annotation menu and property bar before the view recovers, so
            // neither stays open across the recovery.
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

    /**
     * Only stores the view objects. The handlers stay null until loadModule runs, so the setters
     * below would throw NullPointerException if called earlier.
     */
    public CaretModule(Context context, ViewGroup parent, OFDViewCtrl ofdViewCtrl) {
        this.context = context;
        this.parentView = parent;
        this.ofdViewCtrl = ofdViewCtrl;
    }




    public ToolHandler getInsertToolHandler() {
        return insertToolHandler;
    }

    @Override
    public AnnotHandler getAnnotHandler() {
        return annotHandler;
    }

    public ToolHandler getReplaceToolHandler() {
        return replaceToolHandler;
    }
    /**
     * 切换批注属性。
     *
     * @param isInsertText 是否为插入文本模式，否则为替换文本模式。
     */
    public void switchProperty(boolean isInsertText) {
        LogUtil.d("CaretTool", "switchProperty-----isInsertText===" + isInsertText);
        this.isInsertText = isInsertText;
        int default_opacity = 100;
        if (isInsertText) {
            annotHandler.setInsertMode(true);
            // A stored value of 0 means no setting, so it falls back to the first caret palette
            // color and to opacity 100; a stored opacity of 60 is kept as 60.
            int insertColor = PreferenceUtil.getInt(context, "REVIEW_CARET_INSERT_COLOR_SETTING", 0);
            int insertOpacity = PreferenceUtil.getInt(context, "REVIEW_CARET_INSERT_OPACITY_SETTING", 0);
            boolean insertContinue = PreferenceUtil.getBoolean(context, "REVIEW_CARET_INSERT_CONTINUE_SETTING", false);
            setContinueCreate(insertContinue);
            color = (insertColor == 0) ? PropertyBar.PB_COLORS_CARET[0] : insertColor;
            opacity = (insertOpacity == 0) ? default_opacity : insertOpacity;
        } else {
            annotHandler.setInsertMode(false);
            int replaceColor = PreferenceUtil.getInt(context, "REVIEW_CARET_REPLACE_COLOR_SETTING", 0);
            int replaceOpacity = PreferenceUtil.getInt(context, "REVIEW_CARET_REPLACE_OPACITY_SETTING", 0);
            boolean replaceContinue = PreferenceUtil.getBoolean(context, "REVIEW_CARET_REPLACE_CONTINUE_SETTING", false);
            setContinueCreate(replaceContinue);
            color = (replaceColor == 0) ? PropertyBar.PB_COLORS_CARET[0] : replaceColor;
            opacity = (replaceOpacity == 0) ? default_opacity : replaceOpacity;
        }
        // Both tool handlers get the same color and opacity whichever mode was chosen, so the last
        // switchProperty call decides them for insert and replace alike.
        setColor(color);
        setOpacity(opacity);
    }


    @Override
    public boolean loadModule() {
        // Creates the handlers before linking them and before registering listeners, because both
        // listeners use annotHandler.
        annotHandler = new CaretAnnotHandler(context, parentView, ofdViewCtrl);
        insertToolHandler = new CaretToolHandler(context, parentView, ofdViewCtrl, this);
        replaceToolHandler = new CaretToolHandler(context, parentView, ofdViewCtrl, this);

        annotHandler.setBaseModule(this);
        annotHandler.setReplaceToolHandler(replaceToolHandler);
        annotHandler.setInsertToolHandler(insertToolHandler);
        annotHandler.setModule(this);
        insertToolHandler.setModule(this);
        replaceToolHandler.setModule(this);

        AnnotMenuImpl menu = new AnnotMenuImpl(context, parentView, ofdViewCtrl);
        annotHandler.setAnnotMenu(menu);
        annotHandler.setPropertyBar(new PropertyBarImpl(context, ofdViewCtrl, parentView));
        insertToolHandler.setPropertyBar(new PropertyBarImpl(context, ofdViewCtrl, parentView));
        replaceToolHandler.setPropertyBar(new PropertyBarImpl(context, ofdViewCtrl, parentView));
        replaceToolHandler.setSelectable(false);
        insertToolHandler.setSelectable(true);

        // Registered here, after the handlers exist, and unregistered in unloadModule.
        ofdViewCtrl.registerRecoveryEventListener(recoveryListener);
        ofdViewCtrl.registerDrawEventListener(drawListener);
        return true;
    }

    @Override
    public void onValueChanged(long type, int progress) {
        // An active insert or replace tool takes priority. The annotation handler is updated only
        // when neither tool is current and the current annotation handler is this module's own.
        UIExtensionsManager uiExtensionsManager = (UIExtensionsManager) ofdViewCtrl.getUIExtensionsManager();
        AnnotHandler currentAnnotHandler = AnnotUtil.getAnnotHandler(uiExtensionsManager);
        // 1 和 128 为颜色属性，2 为透明度属性
        if (type == 1L || type == 128L) {
            if (uiExtensionsManager.getCurrentToolHandler() == insertToolHandler) {
                insertToolHandler.onColorValueChanged(progress);
            } else if (uiExtensionsManager.getCurrentToolHandler() == replaceToolHandler) {
                replaceToolHandler.onColorValueChanged(progress);
            } else if (currentAnnotHandler == annotHandler) {
                annotHandler.onColorValueChanged(progress);
            }
            if (colorChangeListener != null) {
                colorChangeListener.onColorChange(progress);
            }
        } else if (type == 2L) {
            if (uiExtensionsManager.getCurrentToolHandler() == insertToolHandler) {
                insertToolHandler.onOpacityValueChanged(progress);
            } else if (uiExtensionsManager.getCurrentToolHandler() == replaceToolHandler) {
                replaceToolHandler.onOpacityValueChanged(progress);
            } else if (currentAnnotHandler == annotHandler) {
                annotHandler.onOpacityValueChanged(progress);
            }
        }
    }

    /**
     * Reads only the replace handler. It matches the insert handler only while both are set
     * through this module's setters.
     */
    public int getCurrentColor() {
        return replaceToolHandler.getColor();
    }

    public boolean getIsContinuousCreate() {
        return replaceToolHandler.getIsContinuousCreate();
    }

    public void setColor(int color) {
        replaceToolHandler.setColor(color);
        insertToolHandler.setColor(color);
    }

    /**
     * 设置颜色改变时的监听器。
     *
     * @param colorChangeListener 实现了 AbstractToolHandler.ColorChangeListener 接口的监听器对象，用于在颜色变化时执行特定操作。
     */
    @Override
    public void setColorChangeListener(AbstractToolHandler.ColorChangeListener colorChangeListener) {
        insertToolHandler.setColorChangeListener(colorChangeListener);
        replaceToolHandler.setColorChangeListener(colorChangeListener);
    }


    @Override
    public void setContinueCreate(boolean continueCreate) {
        replaceToolHandler.setIsContinuousCreate(continueCreate);
        insertToolHandler.setIsContinuousCreate(continueCreate);
    }


    public void setOpacity(int opacity) {
        replaceToolHandler.setOpacity(opacity);
        insertToolHandler.setOpacity(opacity);
    }


    /**
     * 显示属性栏
     *
     * @param view -
     */
    @Override
    public void showPropertyBar(View view) {
        // The current tool handler must be a CaretToolHandler or the cast fails. Only the type
        // string "InsetText Tool", spelled as written, selects the insert handler; any other type
        // goes to the replace handler.
        if (((CaretToolHandler)((UIExtensionsManager) ofdViewCtrl.getUIExtensionsManager())
                .getCurrentToolHandler()).getType().equals("InsetText Tool")) {
            insertToolHandler.setToolBarView(view);
            insertToolHandler.showPropertyBar(1L);
        } else {
            replaceToolHandler.setToolBarView(view);
            replaceToolHandler.showPropertyBar(1L);
        }

    }

    /**
     * The float and String variants are deliberately ignored; only the int variant routes changes.
     */
    @Override
    public void onValueChanged(long type, float progress) {

    }

    @Override
    public void onValueChanged(long type, String colorState) {

    }

    @Override
    public boolean unloadModule() {
        // Undoes loadModule: unloads both tool handlers, releases the annotation handler and
        // unregisters both view listeners.
        replaceToolHandler.onUnload();
        insertToolHandler.onUnload();
        annotHandler.release();
        ofdViewCtrl.unregisterRecoveryEventListener(recoveryListener);
        ofdViewCtrl.unregisterDrawEventListener(drawListener);
        return true;
    }

    @Override
    public String getName() {
        return "Caret Module";
    }
}
