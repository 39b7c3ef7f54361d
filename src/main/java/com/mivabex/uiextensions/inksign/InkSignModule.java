/*
 * Connects a handwritten-ink signing tool to an OFD viewer control and exposes its pen settings,
 * undo/redo, image export and signing entry points. loadModule builds a shared InkPathUtil, an
 * InkSignToolHandler and a SignHandler that serves path records to it, attaches a property bar and
 * annotation menu, registers the draw and recovery listeners, and applies the stored pen
 * preferences. Most later methods dereference the tool handler directly, so loadModule must run
 * before them. unloadModule cancels pending callbacks and unregisters both listeners. Each signing
 * call builds a new InkSignature from the document path, the optional certificate and the
 * handler's cropped strokes.
 */
package com.mivabex.uiextensions.inksign;

import app.common.PreferenceUtil;
import app.ink.render.InkPathUtil;
import app.ink.render.InkSignToolHandler;
import app.ink.render.SignHandler;
import app.ui.view.propertybar.menu.AnnotMenuImpl;
import annot.undoredo.AnnotationUndoRedoFlags;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.annots.stamp.StampModule;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;
import com.mivabex.uiextensions.controls.propertybar.imp.PropertyBarImpl;

import java.io.File;
import java.util.ArrayList;

/**
 * Inherits the undoFlag and redoFlag stacks that undo and redo move flags between when no operator
 * is registered.
 */
public class InkSignModule extends AnnotationUndoRedoFlags {

    public static String TAG = "InkSignModule";

    public String docPath = null;           // 文档ofd路径
    public String certPath = null;          // 签名证书路径
    public String certPassword = null;      // 签名证书密码
    public String tempOutPutPath;          // 临时输出路径
    public ViewGroup viewGroup;
    public Context context;
    public OFDViewCtrl ofdViewCtrl;
    public InkSignToolHandler mSignToolHandler;
    public SignHandler mSignHandler;
    public InkSignModuleInter inkSignModuleInter;
    public InkSignModuleOperator inkSignModuleOperator;
    public InkSignature mInkSignature;
    /**
     * Default resolution, overwritten by every call to exportInk2Image.
     */
    public int dpi = 72;
    public String picPath;
    /**
     * Starts true, and while true exportInk2Image only logs an error, so setSyncModel(false) must
     * come before any export.
     */
    public boolean syncModel = true;        // 导出图片是否是同步模式
    public InkPathUtil mUtil;
    /**
     * These three hold the values applied in loadModule; setColor, setOpacity and setThickness
     * forward to the handler without updating them.
     */
    public int color;
    public int opacity;
    public float thickness;
    public boolean pressureSync = true;
    /**
     * Only this constructor sets docPath and tempOutPutPath; the three-argument form leaves both
     * null until their setters are called.
     */
    public InkSignModule(Context context, ViewGroup viewGroup, OFDViewCtrl ofdViewCtrl, String tempPath, String docPath) {
        this.context = context;
        this.viewGroup = viewGroup;
        this.ofdViewCtrl = ofdViewCtrl;
        this.docPath = docPath;

        // mkdir creates only the last path segment and its result is ignored, so the parent
        // directory must already exist.
        File tempDir = new File(tempPath);
        if (!tempDir.exists()) tempDir.mkdir();
        this.tempOutPutPath = tempPath;
    }
    public InkSignModule(Context context, ViewGroup viewGroup, OFDViewCtrl ofdViewCtrl) {
        this.context = context;
        this.viewGroup = viewGroup;
        this.ofdViewCtrl = ofdViewCtrl;
    }


    @Override
    public String getName() {
        return "InkSign Module";
    }

    @Override
    public boolean loadModule() {
        // Helpers are created only when null, so a second loadModule keeps the same tool and sign
        // handlers but gives them a new property bar and annotation menu.
        if (mUtil == null) mUtil = new InkPathUtil();
        if (this.mSignToolHandler == null) {
            this.mSignToolHandler = new InkSignToolHandler(context, viewGroup, ofdViewCtrl, mUtil, this);
        }
        PropertyBar propertyBar = new PropertyBarImpl(context, ofdViewCtrl, viewGroup, this.mSignToolHandler);
        mSignToolHandler.setPropertyBar(propertyBar);

        if (this.mSignHandler == null) {
            this.mSignHandler = new SignHandler(context, viewGroup, ofdViewCtrl, this.mSignToolHandler, mUtil);
        }
        // Lets the tool handler read stroke records through the sign handler.
        mSignToolHandler.getPathRecords = mSignHandler;
        AnnotMenuImpl annotMenu = new AnnotMenuImpl(context, viewGroup, ofdViewCtrl);
        mSignHandler.setAnnotMenu(annotMenu);
        // Registered here and removed in unloadModule; the tool handler itself receives draw
        // events.
        ofdViewCtrl.registerRecoveryEventListener(recoverListener);
        ofdViewCtrl.registerDrawEventListener(mSignToolHandler);

        // A stored value of 0 counts as unset: thickness 0.0 becomes 1.0, opacity 0 becomes 100,
        // and color 0 becomes PB_COLORS_PENCIL[9], so a saved color whose int value is 0 cannot be
        // restored.
        final int colorPref = PreferenceUtil.getInt(context, "INK_SIGN_COLOR_SETTING", 0);
        final float thicknessPref = PreferenceUtil.getFloat(context, "INK_SIGN_LINE_WITH_SETTING", 0.0F);
        final int opacityPref = PreferenceUtil.getInt(context, "INK_SIGN_OPACITY_SETTING", 0);
        color = colorPref != 0 ? colorPref : PropertyBar.PB_COLORS_PENCIL[9];
        thickness = thicknessPref != 0 ? thicknessPref : 1.0f;
        opacity = opacityPref != 0 ? opacityPref : 100;
        // The paint gets color and opacity, then each property is also set on its own before
        // thickness.
        mSignToolHandler.setPaint(color, opacity);
        mSignToolHandler.setColor(color);
        mSignToolHandler.setOpacity(opacity);
        mSignToolHandler.setThickness(thickness);
        return true;
    }

    @Override
    public boolean unloadModule() {
        if(mSignToolHandler != null){
            // Pending callbacks are cancelled before the listeners are removed; the null check
            // makes unload tolerate a module that was never loaded.
            mSignToolHandler.cancelPendingCallbacks();
        }
        ofdViewCtrl.unregisterRecoveryEventListener(recoverListener);
        ofdViewCtrl.unregisterDrawEventListener(mSignToolHandler);
        return true;
    }

    @Override
    public void undo() {
        LogUtil.d(TAG, "undo() is called!");
        mSignToolHandler.undo();
        // Flag bookkeeping happens only with no operator registered: the top undo flag moves to
        // the redo stack. With an operator set, only the tool handler's own history changes.
        if (getInkSignModuleOperator() == null) {
            int flag = undoFlag.pop();
            addRedoFlag(flag);
        }
    }

    @Override
    public void redo() {
        mSignToolHandler.redo();
        // Unlike undo, the redo flag move is skipped when the redo stack is empty.
        if (getInkSignModuleOperator() == null && redoFlag.size() > 0) {
            int flag = redoFlag.pop();
            addUndoFlag(flag);
        }
    }

    @Override
    public boolean canRedo() {
        // True when either the tool handler's history or the inherited flag stack has an entry.
        return mSignToolHandler.canRedo() || super.canRedo();
    }

    @Override
    public boolean canUndo() {
        return mSignToolHandler.canUndo() || super.canUndo();
    }

    @Override
    public void showPropertyBar(View customPanel) {
        LogUtil.d("jucf", "showPropertyBar() is called!");
        mSignToolHandler.setToolBarView(customPanel);
        // The custom panel is handed to the handler first so the property bar shown with argument
        // 1L can use it.
        mSignToolHandler.showPropertyBar(1L);
    }

    public SignHandler getSignHandler() {
        return mSignHandler;
    }

    public InkSignToolHandler getSignToolHandler() {
        return mSignToolHandler;
    }

    /**
     * 设置属性栏颜色
     *
     * @param color 颜色
     */
    public void setColor(int color) {
        if (mSignToolHandler != null) {
            mSignToolHandler.setColor(color);
        }
    }

    /**
     * 设置属性栏透明度
     *
     * @param opacity 透明度
     */
    public void setOpacity(int opacity) {
        if (mSignToolHandler != null) {
            mSignToolHandler.setOpacity(opacity);
        }
    }

    /**
     * 设置属性栏线条粗细
     *
     * @param thickness 线条粗细
     */
    public void setThickness(float thickness) {
        if (mSignToolHandler != null) {
            mSignToolHandler.setThickness(thickness);
        }
    }


    /**
     * 获取属性栏颜色
     *
     * @return 属性栏颜色
     */
    public int getCurrentColor() {
        return mSignToolHandler.getColor();
    }

    /**
     * 监听属性栏颜色变化回调
     *
     * @param colorChangeListener 监听事件
     */
    @Override
    public void setColorChangeListener(AbstractToolHandler.ColorChangeListener colorChangeListener) {
        mSignToolHandler.setColorChangeListener(colorChangeListener);
    }

    /**
     * 监听属性栏不透明度变化回调
     *
     * @param opacityChangeListener 监听事件
     */
    public void setOpacityChangeListener(AbstractToolHandler.OpacityChangeListener opacityChangeListener) {
        mSignToolHandler.setOpacityChangeListener(opacityChangeListener);
    }

    /**
     * 监听属性栏线条粗细变化回调
     *
     * @param thicknessChangeListener 监听事件
     */
    public void setThicknessChangeListener(AbstractToolHandler.ThicknessChangeListener thicknessChangeListener) {
        mSignToolHandler.setThicknessChangeListener(thicknessChangeListener);
    }

    /**
     * 更新ofd路径
     *
     * @param docPath 路径
     */
    public void updateDocumentPath(String docPath) {
        this.docPath = docPath;
    }

    /**
     * 执行签名操作
     */
    public void startSignature() {
        LogUtil.d(TAG, "startSignature is called!");

        // Each call replaces any earlier InkSignature and captures the handler's current cropped
        // strokes.
        mInkSignature = new InkSignature(ofdViewCtrl, this, context, docPath, mSignToolHandler.croppedBeans);
        mInkSignature.startSignature();
    }

    /**
     * 执行签名操作
     */
    public void startSignature(String sign) {
        LogUtil.d(TAG, "startSignature is called!");
        // certPath is null unless setCert was called, which selects the plain signature path;
        // otherwise the certificate and password go into a cert signature.
        if (certPath == null) {
            LogUtil.d(TAG, "mCertPath is null!");
            mInkSignature = new InkSignature(ofdViewCtrl, this, context, docPath, mSignToolHandler.croppedBeans);
            mInkSignature.startSignature(sign);
        } else {
            LogUtil.d(TAG, "mCertPath is not null!");
            mInkSignature = new InkSignature(ofdViewCtrl, this, context, docPath, certPath, certPassword, mSignToolHandler.croppedBeans);
            mInkSignature.startCertSignature(sign);
        }

    }

    public void setInkSignModuleInter(InkSignModuleInter sealModuleInter) {
        this.inkSignModuleInter = sealModuleInter;
    }

    public InkSignModuleInter getInkSignModuleInter() {
        return this.inkSignModuleInter;
    }

    /**
     * 签名之前调用此函数来设置签名证书
     *
     * @param certPath     证书路径
     * @param certPassword 证书密码
     */
    public void setCert(String certPath, String certPassword) {
        this.certPath = certPath;
        this.certPassword = certPassword;
    }

    /**
     * 设置印章控制点半径
     *
     * @param radius 半径
     */
    public void setCtlPtRadius(float radius) {
        // Depends on a module registered under the exact name "Stamp Module" that is a
        // StampModule; the radius is applied to that module, not to the ink handler.
        StampModule stampModule = (StampModule) ((UIExtensionsManager) ofdViewCtrl.getUIExtensionsManager())
                .getModuleByName("Stamp Module");
        stampModule.setCtlPtRadius(radius);
    }

    /**
     * 清除所有的手写签数据
     */
    public void clear() {
        LogUtil.d(TAG, "clear() is called!");
        mSignToolHandler.clearUI();
    }

    /**
     * 导出手写签图片
     *
     * @param dpi 设置图像分辨率
     */
    public void exportInk2Image(String picPath, int dpi) {
        LogUtil.d(TAG, "exportInk2Image is called!");
        // Export proceeds only in asynchronous mode, where picPath and dpi are stored before the
        // handler writes the images.
        if (isSyncModel()) {
            LogUtil.e(TAG, "请使用异步模式调用此函数，isSyncModel=" + syncModel);
            return;
        } else {
            this.picPath = picPath;
            this.dpi = dpi;
            // picPath is treated as a directory and created with a single mkdir if missing.
            File path = new File(picPath);
            if (!path.exists()) {
                path.mkdir();
            }
            mSignToolHandler.exportInkToImage(this.picPath, dpi);
        }
    }

    public void setmTempOutPutPath(String mTempOutPutPath) {
        // Same single-level directory creation as the first constructor, done before the path is
        // stored.
        File tempDir = new File(mTempOutPutPath);
        if (!tempDir.exists()) tempDir.mkdir();
        this.tempOutPutPath = mTempOutPutPath;
    }

    public void setAuthor() {
    }

    public String getmDocPath() {
        return docPath;
    }

    public void setmDocPath(String docPath) {
        this.docPath = docPath;
    }

    public String getmTempOutPutPath() {
        return tempOutPutPath;
    }

    public String getmPicPath() {
        return picPath;
    }

    public void setmPicPath(String picPath) {
        this.picPath = picPath;
    }

    public boolean isSyncModel() {
        return syncModel;
    }

    public void setSyncModel(boolean syncModel) {
        this.syncModel = syncModel;
    }



    public int getDpi() {
        return dpi;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }


    @Override
    public void clearData() {
        // Clearing data only clears the tool handler's UI strokes; paths, certificate and settings
        // are kept.
        clear();
    }

    /**
     * 是否开启手写签压感
     */
    public boolean isPressureEnable() {
        return mSignToolHandler.isPressureEnabled();
    }

    /**
     * 开启或关闭书写压感
     *
     * @param bEnable true 开启压感， false不开启
     */
    public void setPressureEnable(boolean bEnable) {
        mSignToolHandler.setPressureEnabled(bEnable);
    }

    public boolean isPressureSync() {
        return pressureSync;
    }

    public void setPressureSync(boolean pressureSync) {
        this.pressureSync = pressureSync;
    }

    public InkSignModuleOperator getInkSignModuleOperator() {
        return inkSignModuleOperator;
    }

    public void setInkSignModuleOperator(InkSignModuleOperator inkSignModuleOperator) {
        this.inkSignModuleOperator = inkSignModuleOperator;
    }

    /**
     * Registering an implementation turns off the flag-stack bookkeeping in undo and redo.
     */
    public interface InkSignModuleOperator {
        void onUndoClear();

        void onRedoClear();

        void onAddLine();
    }

    public interface InkSignModuleInter {
        void onImageCreated(int index, ArrayList<String> picPaths);
    }

    /**
     * Created with the module, so it exists before loadModule registers it and is the same
     * instance unloadModule removes.
     */
    public OFDViewCtrl.IRecoveryEventListener recoverListener = new OFDViewCtrl.IRecoveryEventListener() {

        @Override
        public void onWillRecover() {
            // Before the viewer recovers, the sign handler's annotation menu and property bar are
            // dismissed if showing; onRecovered does nothing afterwards.
            if (mSignHandler.getAnnotMenu() != null && mSignHandler.getAnnotMenu().isShowing()) {
                mSignHandler.getAnnotMenu().dismiss();
            }
            if (mSignHandler.getPropertyBar() != null && mSignHandler.getPropertyBar().isShowing()) {
                mSignHandler.getPropertyBar().dismiss();
            }

        }

        @Override
        public void onRecovered() {
        }
    };

}
