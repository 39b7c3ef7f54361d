package com.mivabex.uiextensions.annots;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.PDFTextSelect;
import com.mivabex.uiextensions.ToolHandler;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;

import java.util.ArrayList;

import annot.undoredo.AnnotInfo;
import annot.undoredo.AnnotUndoRedoManager;
import app.common.AnnotHolder;
import app.common.PreferenceUtil;

/**
 * Base of the annotation tools: holds the view, the current colour, opacity (percent) and line
 * width, shows them in the property bar and tells the listeners when the bar changes them. The
 * values are kept in the preferences under the tool's key ("REVIEW_<key>_COLOR_SETTING" and so on).
 */
public abstract class AbstractToolHandler implements ToolHandler, PropertyBar.PropertyChangeListener {

    public interface ColorChangeListener {
        void onColorChange(int color);
    }

    public interface OpacityChangeListener {
        void onOpacityChange(int opacity);
    }

    public interface ThicknessChangeListener {
        void onThicknessChange(float thickness);
    }

    public interface IconTypeChangeListener {
        void onIconTypeChange(int iconType);
    }

    public static final String TAG = "AbstractToolHandler";

    public Context mContext;
    public ViewGroup mParent;
    public OFDViewCtrl mOfdViewCtrl;
    public String mModuleName;
    public String mPropertyKey;
    public int mColor;
    public int mOpacity = 100;
    public float mThickness = 2;
    public boolean mIsContinuousCreate;
    public PropertyBar mPropertyBar;
    public View mToolBarView;
    /** The page the current gesture draws on, -1 when none. */
    public int mCapturedPage = -1;
    /** The pages the tool has drawn on since it was activated. */
    public ArrayList<Integer> annotPageIndexList = new ArrayList<>();
    /** How far from a character a touch may land and still hit it (page space). */
    public float TOLERANCE = 5;
    public PDFTextSelect textPage;
    public final SparseArray<PDFTextSelect> textSelects = new SparseArray<>();
    public final ArrayList<ColorChangeListener> mColorChangeListeners = new ArrayList<>();
    public final ArrayList<OpacityChangeListener> mOpacityChangeListeners = new ArrayList<>();
    public final ArrayList<ThicknessChangeListener> mThicknessChangeListeners = new ArrayList<>();

    public AbstractToolHandler(Context context, ViewGroup parent, OFDViewCtrl ofdViewCtrl, String moduleName, String propertyKey) {
        mContext = context;
        mParent = parent;
        mOfdViewCtrl = ofdViewCtrl;
        mModuleName = moduleName;
        mPropertyKey = propertyKey;
    }

    public String getModuleName() {
        return mModuleName;
    }

    @Override
    public void onActivate() {
    }

    @Override
    public void onDeactivate() {
    }

    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onLongPress(int pageIndex, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(int pageIndex, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
    }

    /**
     * Puts an annotation the tool added on the module's undo stack, and the module on the reader's.
     */
    public void recordAdded(AnnotUndoRedoManager module, Annot annot) {
        AnnotInfo info = new AnnotInfo(mOfdViewCtrl, annot, AnnotInfo.ChangeType.ADD);
        info.loadAnnot();
        module.addUndoAnnotate(info, true);
        ((UIExtensionsManager) mOfdViewCtrl.getUIExtensionsManager()).addUndoModule(module, true);
    }

    /**
     * Ends the tool once an annotation is added, unless it creates continuously.
     */
    public void endUnlessContinuous() {
        if (!getIsContinuousCreate()) {
            ((UIExtensionsManager) mOfdViewCtrl.getUIExtensionsManager()).setCurrentToolHandler(null);
        }
    }

    /**
     * Drops what the tool drew and did not commit.
     */
    public void clearDate() {
    }

    /**
     * Commits what the tool drew; 0 when done.
     */
    public int doSign() {
        return 0;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void updateToolButtonStatus() {
    }

    public void removeToolButton() {
    }

    public long getSupportedProperties() {
        return PropertyBar.PROPERTY_COLOR | PropertyBar.PROPERTY_OPACITY;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getOpacity() {
        return mOpacity;
    }

    public void setOpacity(int opacity) {
        mOpacity = opacity;
    }

    /**
     * Sets colour and opacity together; subclasses also update their paints.
     */
    public void setPaint(int color, int opacity) {
        mColor = color;
        mOpacity = opacity;
    }

    public float getThickness() {
        return mThickness;
    }

    public void setThickness(float thickness) {
        mThickness = thickness;
    }

    public boolean getIsContinuousCreate() {
        return mIsContinuousCreate;
    }

    public void setIsContinuousCreate(boolean isContinuousCreate) {
        mIsContinuousCreate = isContinuousCreate;
    }

    public void setTextSelectTolerance(int tolerance) {
        TOLERANCE = tolerance;
    }

    /**
     * Gives the paint the tool's colour and opacity.
     */
    public void setPaintProperty(OFDViewCtrl viewCtrl, int pageIndex, Paint paint) {
        paint.setColor(getColor());
        paint.setAlpha(AppDmUtil.opacity100To255(getOpacity()));
        paint.setStrokeWidth(getThickness());
    }

    public PropertyBar getPropertyBar() {
        return mPropertyBar;
    }

    public void setPropertyBar(PropertyBar propertyBar) {
        mPropertyBar = propertyBar;
    }

    public void setToolBarView(View view) {
        mToolBarView = view;
    }

    /**
     * Puts the tool's values into the bar.
     */
    public void setPropertyBarProperties(PropertyBar propertyBar) {
        propertyBar.setProperty(PropertyBar.PROPERTY_COLOR, getColor());
        propertyBar.setProperty(PropertyBar.PROPERTY_OPACITY, getOpacity());
        propertyBar.setProperty(PropertyBar.PROPERTY_LINEWIDTH, getThickness());
    }

    /**
     * Shows the property bar over the tool bar with the tool's properties.
     */
    public void showPropertyBar(long property) {
        if (mPropertyBar == null) {
            return;
        }
        mPropertyBar.reset(getSupportedProperties());
        setPropertyBarProperties(mPropertyBar);
        mPropertyBar.setPropertyChangeListener(this);
        RectF rect = new RectF();
        if (mToolBarView != null) {
            int[] location = new int[2];
            mToolBarView.getLocationInWindow(location);
            rect.set(location[0], location[1], location[0] + mToolBarView.getWidth(), location[1] + mToolBarView.getHeight());
        }
        mPropertyBar.show(rect, false);
    }

    @Override
    public void onValueChanged(long property, int value) {
        if (property == PropertyBar.PROPERTY_COLOR) {
            setColor(value);
            PreferenceUtil.putInt(mContext, "REVIEW_" + mPropertyKey + "_COLOR_SETTING", value);
            for (ColorChangeListener listener : mColorChangeListeners) {
                listener.onColorChange(value);
            }
        } else if (property == PropertyBar.PROPERTY_OPACITY) {
            setOpacity(value);
            PreferenceUtil.putInt(mContext, "REVIEW_" + mPropertyKey + "_OPACITY_SETTING", value);
            for (OpacityChangeListener listener : mOpacityChangeListeners) {
                listener.onOpacityChange(value);
            }
        }
    }

    @Override
    public void onValueChanged(long property, float value) {
        if (property == PropertyBar.PROPERTY_LINEWIDTH) {
            setThickness(value);
            PreferenceUtil.putFloat(mContext, "REVIEW_" + mPropertyKey + "_LINE_WITH_SETTING", value);
            for (ThicknessChangeListener listener : mThicknessChangeListeners) {
                listener.onThicknessChange(value);
            }
        }
    }

    @Override
    public void onValueChanged(long property, String value) {
    }

    public void setColorChangeListener(ColorChangeListener listener) {
        mColorChangeListeners.add(listener);
    }

    public void setOpacityChangeListener(OpacityChangeListener listener) {
        mOpacityChangeListeners.add(listener);
    }

    public void setThicknessChangeListener(ThicknessChangeListener listener) {
        mThicknessChangeListeners.add(listener);
    }

    /**
     * The page's text for selection, made once per page.
     */
    public PDFTextSelect getPDFTextSelectInstance(PDFPage page) throws OFDException {
        PDFTextSelect textSelect = textSelects.get(page.getIndex());
        if (textSelect == null) {
            textSelect = PDFTextSelect.create(page);
            textSelects.put(page.getIndex(), textSelect);
        }
        return textSelect;
    }

    /**
     * True when the index names a page of the open document.
     */
    public boolean checkPageIndex(int pageIndex) {
        try {
            return mOfdViewCtrl.getDoc() != null && pageIndex >= 0 && pageIndex < mOfdViewCtrl.getDoc().getPageCount();
        } catch (OFDException e) {
            LogUtil.exception(TAG, e);
            return false;
        }
    }
}
