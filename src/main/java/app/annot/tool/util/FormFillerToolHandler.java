/*
 * Lets the user tap, long-press, move and resize form fields on a page, on top of the document
 * view. Taps convert screen points to page-view points, then hit-test the form's fields to set the
 * selected field index and a selection rectangle in the overlay, and report the result to the
 * module's listener. A long press on a free-form field that the current author owns, and that is
 * not multi-sign, sets the long-press flag. Later touch events then go to the drag/resize logic,
 * which writes the final rectangle back to the field on finger-up. The form must be set with
 * setForm before any selection or edit method runs, because each one dereferences it.
 */
package app.annot.tool.util;

import app.annot.tool.FormActionHandler;
import app.common.KeyboardUtil;
import app.common.ScreenUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.Library;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.form.Form;
import com.mivabex.sdk.pdf.form.FormField;
import com.mivabex.sdk.pdf.form.FormFillerObject;
import com.mivabex.sdk.pdf.form.FormProperty;
import com.mivabex.sdk.utils.GsonUtils;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.ToolHandler;
import com.mivabex.uiextensions.annots.form.FormFillerModule;

/**
 * Tool handler whose selection state lives in editingFieldIndex, longPress and the overlay's
 * rectangle list, which are set and cleared together by the tap, long-press and touch paths.
 */
public class FormFillerToolHandler implements ToolHandler {

    public Context context;
    public static String TAG = "FormFillerToolHandler";
    /**
     * Holds the selection rectangles and draws them with their handle points; the drag logic reads
     * only the first rectangle.
     */
    public ResizeHandleDrawer overlay;
    public Form form;
    public OFDViewCtrl viewCtrl;
    public final int invalidIndex = -1;
    /**
     * Index of the selected field in the form, or invalidIndex (-1) when nothing is selected;
     * isEditing is simply this value being non-negative.
     */
    public int editingFieldIndex = invalidIndex;
    public int lastOperation = invalidIndex;
    /**
     * Set by a long press on an editable field; while it is true, onTouchEvent sends every event
     * to handleDragTouch.
     */
    public boolean longPress = false;

    /**
     * Offset of the finger from the selection rectangle's left-top corner at ACTION_DOWN, used by
     * dragRect to keep that offset while moving.
     */
    public float deltaX = 0;
    public float deltaY = 0;
    /**
     * Reused buffer that takes the selection rectangle on ACTION_UP before it is converted back to
     * document units.
     */
    public RectF editRect = new RectF(0,0,0,0);
    /**
     * Handle under the finger at ACTION_DOWN: 1 to 8 selects a resizeRect case, -1 means the body
     * was grabbed and the rectangle is dragged.
     */
    public int operationHandle = -1;
    /**
     * Hit tolerance around handles and around the selection rectangle; static, so every instance
     * shares the value last set by a constructor.
     */
    public static float handleMargin = 20.f;
    public boolean touchHandled = false;

    public ViewGroup parentView;
    public FormFillerModule formFillerModule;
    public boolean dirty;
    public FormActionHandler actionHandler;
    public boolean activated;

    public FormFillerToolHandler(Context context, OFDViewCtrl ex, ViewGroup mRootView, FormFillerModule mFormFillerModule) {
        super();
        this.context = context;
        this.viewCtrl = ex;
        this.parentView = mRootView;
        this.formFillerModule = mFormFillerModule;
        this.overlay = new ResizeHandleDrawer();
        // Reuses the action handler kept by the DocumentManager singleton; only when none exists
        // is a new one created and registered with both DocumentManager and Library.
        actionHandler = (FormActionHandler) DocumentManager.getInstance().getActionHandler();
        if (actionHandler == null) {
            actionHandler = new FormActionHandler();
            DocumentManager.getInstance().setActionHandler(actionHandler);
            try {
                Library.setActionHandler(actionHandler);
            } catch (OFDException e) {
                e.printStackTrace();
            }

        }
        // Converts 10 dp to pixels for the current screen, e.g. 20 px at a density of 2.
        handleMargin = ScreenUtils.dpToPx(this.context, 10);
    }

    public void setFormObject(FormFillerObject object) {
        try {
            this.form.setFormObject(object);
        } catch (OFDException e) {
            e.printStackTrace();
        }
    }

    /**
     * Succeeds only when nothing is being edited and the press lands on a field. If that field is
     * free-form, owned by the current author and not multi-sign, it stays selected, longPress is
     * set and true is returned. Otherwise the selection and edit state are cleared and false is
     * returned.
     */
    public final boolean handleLongPress(int pageIndex, PointF tapPoint, MotionEvent e) {
        PointF pdfPoint = new PointF(e.getX(), e.getY());
        viewCtrl.convertDisplayViewPtToPageViewPt(pdfPoint, pdfPoint, pageIndex);
        if(!isEditing()){
            LogUtil.d(TAG, "========= 长按 当前未处于编辑状态");
            if(selectFieldAt(pdfPoint, pageIndex)){
                LogUtil.d(TAG, "========= 长按 有效的编辑区域");
                if(editingFieldIndex >=0){
                    try {
                        formFillerModule.getFormFillerModuleInter();
                        FormField formField = form.getField("", editingFieldIndex);
                        LogUtil.d(TAG, "isLongPress=" + longPress + ",field.getFormProperty().isFreeFormField()=" + formField.getFormProperty().isFreeForm());
                        // Any one failing condition cancels the selection made by selectFieldAt,
                        // so the next tap starts from an unselected state.
                        if (!formField.getFormProperty().isFreeForm() || !isOwnField(formField) || formField.getFormProperty().isMultiSign()) {
                            resetEditState();
                            clearSelection();
                        }else{
                            longPress = true;
                            return true;
                        }
                    } catch (OFDException e1) {
                        e1.printStackTrace();
                    }
                }
            }else{
                LogUtil.d(TAG, "========= 长按 无效的编辑区域");
            }
        }else{
            LogUtil.d(TAG, "========= 长按 当前处于编辑状态");
        }
        return false;
    }

    public boolean isEditing() {
        return editingFieldIndex >= 0;
    }

    /**
     * Writes the object into the field and ends editing, but only if a field is selected; when the
     * write throws, the edit state is kept.
     */
    public void applyFieldObject(FormField field, FormFillerObject object) {
        LogUtil.d(TAG, "editingFormFieldIndex==" + editingFieldIndex);
        if (field != null && editingFieldIndex >= 0) {
            try {
                field.setFormFieldObject(object);
                editingFieldIndex = invalidIndex;
            } catch (OFDException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves the edges named by the handle in place, e.g. operation 5 on rect (10,20,110,70) with
     * pt (150,90) gives (10,20,150,90); unknown operations leave the rect unchanged but still
     * redraw.
     */
    public final void resizeRect(int operation, RectF rect, PointF pt) {
        switch (operation) {
            case 1: // left-top
                rect.left = pt.x;
                rect.top = pt.y;
                break;
            case 2: // top-center
                rect.top = pt.y;
                break;
            case 3: // right-top
                rect.right = pt.x;
                rect.top = pt.y;
                break;
            case 4: // right-center
                rect.right = pt.x;
                break;
            case 5: // right-bottom
                rect.right = pt.x;
                rect.bottom = pt.y;
                break;
            case 6: // bottom-center
                rect.bottom = pt.y;
                break;
            case 7: // left-bottom
                rect.left = pt.x;
                rect.bottom = pt.y;
                break;
            case 8: // left-center
                rect.left = pt.x;
                break;
            default:
                break;
        }
        viewCtrl.invalidate();
    }

    /**
     * Tries the unselected path first; only when that does not consume the tap is the selected
     * field's click handled.
     */
    public boolean handleSingleTap(int pageIndex, PointF dibPoint, MotionEvent event) {
        LogUtil.d(TAG, "onSingleTap is called!");
        if (handleUnEditingTap(dibPoint, pageIndex, event)) return true;
        return handleFieldClick(dibPoint, pageIndex, event);
    }

    /**
     * 未处于编辑状态时处理点击
     */
    public final boolean handleUnEditingTap(PointF tapPoint,int pageIndex, final MotionEvent e) {
        LogUtil.d(TAG,  "doUnEditingEvent is called!");
        if (!isEditing()) {
            LogUtil.d(TAG, "当前未处于编辑状态");
            final boolean valid = selectFieldAt(tapPoint, pageIndex);
            if (!valid) {
                LogUtil.d(TAG, "非有效编辑区域，响应表单域之外的区域被点击");
                PointF pdfPoint = viewCtrl.getOfdDocFilePoint(tapPoint, pageIndex);
                FormFillerModule.FormFillerModuleInter formFillerModuleInter = formFillerModule.getFormFillerModuleInter();
                if (formFillerModuleInter != null) {
                    formFillerModuleInter.onFormClick(pageIndex, getEditingField(), pdfPoint);
                }
                return true;
            }else{
                LogUtil.d(TAG, "有效编辑区域");
            }
        }else{
            LogUtil.d(TAG, "当前处于编辑状态");
        }
        return false;
    }

    /**
     * Refreshes the whole current page, not necessarily the page where the touch happened, using
     * the page view size as the rectangle.
     */
    public void refreshPage(){
        LogUtil.d(TAG, "refreshPage() is called!");
        int pageIndex = viewCtrl.getCurrentPage();
        int w = viewCtrl.getPageViewWidth(pageIndex);
        int h = viewCtrl.getPageViewHeight(pageIndex);
        Rect refreshRect = new Rect(0, 0, w, h);
        viewCtrl.refresh(pageIndex, refreshRect);
    }

    /**
     * Clears the old selection first, then scans fields from the highest index down, so where
     * fields overlap the one with the largest index wins. On a hit it stores the index and the
     * display-space rectangle. On a miss the overlay is empty and editingFieldIndex is left as it
     * was.
     */
    public boolean selectFieldAt(final PointF tapPoint, int pageIndex) {
        LogUtil.d(TAG, "isFieldValid is called!");
        try {
            /** 遍历表单域，显示表单域外框 */
            int count = form.getFieldCount("");
            LogUtil.d(TAG, "fieldCount==" + count);
            clearSelection();
            for (int i = count - 1; i >= 0; i--) {
                FormField field = form.getField("", i);
                /** 获取表单域矩形位置 */
                RectF fieldRect = field.getFormRect();
                /** 坐标转换 */
                fieldRect = viewCtrl.getRectF(pageIndex, fieldRect);
                /** 如果点击位置在表单域范围内 */
                if (fieldRect.contains(tapPoint.x, tapPoint.y)) {
                    editingFieldIndex = i;
                    addSelectionRect(fieldRect);
                    viewCtrl.invalidate();
                    return true;
                }
            }
        } catch (OFDException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Requires a selected field, since getEditingField returns null otherwise. A plain field is
     * reported through onFormFieldClick. For a multi-sign field, the first sub-field whose display
     * rectangle holds the point is selected and reported; otherwise the listener is asked to add a
     * sub-field at the document point. Always returns false.
     */
    public final boolean handleFieldClick(PointF point, int pageIndex, final MotionEvent e) {
        FormFillerModule.FormFillerModuleInter formFillerModuleInter = formFillerModule.getFormFillerModuleInter();
        FormField formField = getEditingField();
        try {
            LogUtil.d(TAG, "formField=" + formField.getValue());
            FormProperty formProperty = formField.getFormProperty();
            LogUtil.d(TAG, "formProperty=" + formProperty);
            if (formProperty.isMultiSign()) {//多人表单
                FormProperty fp = formField.getFormProperty();
                LogUtil.d(TAG, "多人表单域属性formPro==" + GsonUtils.toJson(fp));
                int subCount = formField.getSubFieldCount();
                FormField formSubField = null;
                if (subCount > 0) {
                    for (int j = 0; j < subCount; j++) {
                        FormField subField = formField.getSubField(j);
                        LogUtil.d(TAG, "GsonUtils.toJson(subField.getFormProperty())==" + GsonUtils.toJson(subField.getFormProperty()));
                        RectF pdfRect = subField.getFormRect();
                        RectF displaySubRect = viewCtrl.getRectF(pageIndex, pdfRect);
                        LogUtil.d(TAG, "displaySubRect==" + displaySubRect);
                        LogUtil.d(TAG, "point==" + point);
                        RectF fieldRect = formField.getFormRect();
                        fieldRect = viewCtrl.getRectF(pageIndex, fieldRect);
                        // The selection rect is the sub-field's own display rect.
                        PointF compPoint = new PointF(point.x - fieldRect.left, point.y - fieldRect.top);
                        if (displaySubRect.contains(point.x, point.y)) {
                            // Drops the parent field's selection rectangle so only the tapped
                            // sub-field is outlined.
                            overlay.getRects().clear();
                            /** 已选中的子表单域显示选中外框 */
                            RectF selectionRect = new RectF();
                            selectionRect.left = displaySubRect.left;
                            selectionRect.top = displaySubRect.top;
                            selectionRect.right = selectionRect.left + (displaySubRect.right - displaySubRect.left);
                            selectionRect.bottom = selectionRect.top + (displaySubRect.bottom - displaySubRect.top);

                            formSubField = subField;
                            // editingFieldIndex keeps the form-level index of this multi-sign field.
                            addSelectionRect(selectionRect);
                            viewCtrl.invalidate();
                            break;
                        }
                    }
                    if (formSubField != null) {
                        LogUtil.d(TAG, "======子表单域被点击======");
                        if (formFillerModuleInter != null) {
                            formFillerModuleInter.onFormFieldClick(pageIndex, formSubField);
                        }
                    } else {
                        //多人表单域中，2 响应子表单域未被点击事件
                        LogUtil.d(TAG, "多人表单域中，2 响应子表单域未被点击事件");
                        if (formFillerModuleInter != null) {
                            formFillerModuleInter.onFormAddSubFieldClick(pageIndex, formField, viewCtrl.getOfdDocFilePoint(point, pageIndex));
                        }
                    }
                } else {
                    //多人表单域中，1 响应子表单域未被点击事件
                    LogUtil.d(TAG, "多人表单域中，1 响应子表单域未被点击事件");
                    if (formFillerModuleInter != null) {
                        formFillerModuleInter.onFormAddSubFieldClick(pageIndex, formField, viewCtrl.getOfdDocFilePoint(point, pageIndex));
                    }
                }
            } else {
                if (formFillerModuleInter != null) {
                    formFillerModuleInter.onFormFieldClick(pageIndex, formField);
                }
            }
        } catch (OFDException e1) {
            e1.printStackTrace();
        }

        return false;
    }

    /**
     * Empties the overlay and redraws; it does not touch editingFieldIndex, so callers pair it
     * with resetEditState when the edit should end.
     */
    public void clearSelection() {
        LogUtil.d(TAG, "clearFormField() is called!");
        overlay.getRects().clear();
        viewCtrl.invalidate();
    }

    /**
     * Deletes the field, then refreshes the page and clears the selection; if the delete throws,
     * none of those steps run.
     */
    public void deleteFormField(FormField field) {
        try {
            try {
                field.deleteField();
                refreshPage();
                resetEditState();
                clearSelection();
            } catch (OFDException e) {
                e.printStackTrace();
            }
        } finally {

        }
    }
    /**
     * Applies the property and ends editing only when setFormProperty succeeds.
     */
    public void applyFormProperty(FormProperty property, FormField field){
        try {
            field.setFormProperty(property);
            editingFieldIndex = invalidIndex;
        }  catch (OFDException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the rectangle without changing its size, keeping the finger at the grab offset. For
     * example, rect (10,20,110,70) has w=100 and h=50; with deltaX=30, deltaY=10 and pt (200,100),
     * bottom first becomes 125. The final rect is (170,90,270,140).
     */
    public final void dragRect(RectF rect, PointF pt) {
        float w = rect.right - rect.left;
        float h = rect.bottom - rect.top;
        LogUtil.d(TAG, "ACTION_MOVE is called! deltaX=" + deltaX + ",deltaY=" + deltaY);
        rect.top = pt.y - h / 2;
        rect.bottom = pt.y + h / 2;

        rect.left = pt.x - deltaX;
        rect.right = pt.x + w / 2 + (w / 2 - deltaX);
        rect.top = pt.y - deltaY;
        rect.bottom = rect.bottom + (h / 2 - deltaY);
        viewCtrl.invalidate();
    }

    @Override
    public void clearDate() {
        LogUtil.d(TAG, "clearDate is called!");
    }

    @Override
    public int doSign() {
        return -1;
    }

    @Override
    public String getType() {
        return "FormFiller Tool";
    }

    /**
     * Acts only while a selection rectangle exists. ACTION_DOWN outside the rectangle grown by
     * handleMargin ends the edit. ACTION_DOWN inside records the handle and the grab offset.
     * ACTION_MOVE resizes or drags. ACTION_UP converts the rectangle to document units with
     * getRectFmm and stores it on the field.
     */
    public final boolean handleDragTouch(PointF pt,int pageIndex, final MotionEvent event) {
        int action = event.getAction();
        if (overlay.getRects().size() > 0) {
            RectF rect = overlay.getRects().get(0);
            RectF inflateRF = new RectF(rect);
            float d = handleMargin;
            // A negative inset grows the rectangle by handleMargin on every side, so handles at
            // the edges can still be grabbed.
            inflateRF.inset(-d, -d);
            PointF[] handles = overlay.getHandlePoints(rect);

            float x = pt.x;
            float y = pt.y;

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (!inflateRF.contains(x, y)) {
                        clearSelection();
                        longPress = false;
                        resetEditState();
                        return true;
                    }
                    operationHandle = findHandleIndex(handles, x, y);
                    deltaX = pt.x - rect.left;
                    deltaY = pt.y - rect.top;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    LogUtil.d(TAG, "ACTION_MOVE is called! e.getX()=" + event.getX() + ",e.getY()=" + event.getY() + ",mLastOper=" + lastOperation);
                    // Only a positive handle index resizes; -1 from findHandleIndex means the body
                    // was grabbed.
                    if (operationHandle > 0) {
                        resizeRect(operationHandle, rect, pt);
                    } else {
                        dragRect(rect, pt);
                    }
                }
                break;
                case MotionEvent.ACTION_UP: {
                    LogUtil.d(TAG, "ACTION_UP is called! ");
                    if (overlay.getRects().size() > 0) {
                        RectF r = overlay.getRects().get(0);
                        editRect.set(r);
                        try {
                            // Uses editingFieldIndex, which still names the long-pressed field
                            // because only ACTION_DOWN outside the rectangle resets it.
                            FormField field = form.getField("", editingFieldIndex);
                            field.setFormRect(viewCtrl.getRectFmm(pageIndex, editRect));
                        } catch (OFDException e) {
                            e.printStackTrace();
                        }
                    }
                    refreshPage();
                }
                break;
            }

        }

        return false;
    }

    /**
     * Returns null when nothing is selected or when the form lookup throws.
     */
    public FormField getEditingField() {
        try {
            if (editingFieldIndex >= 0)
                return form.getField("", editingFieldIndex);
        } catch (OFDException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void addSelectionRect(RectF rect) {
        overlay.getRects().add(rect);
    }

    /**
     * Builds a square of half-size handleMargin around each handle and returns its position plus
     * one, so the handle at position i maps to resizeRect operation i+1. When squares overlap, the
     * last match wins; a miss returns -1. For example, with a margin of 20, handle (100,50) covers
     * (80,30)-(120,70).
     */
    public final int findHandleIndex(PointF[] handles, float x, float y) {
        int operHandle = -1;
        RectF r = new RectF();
        for (int i = 0; i < handles.length; i++) {
            r.set(handles[i].x, handles[i].y, handles[i].x, handles[i].y);
            float d = handleMargin;
            r.inset(-d, -d);
            if (r.contains(x, y)) {
                operHandle = i + 1;
            }
        }
        return operHandle;
    }

    /**
     * Ends editing and long-press mode without touching the overlay.
     */
    public void resetEditState() {
        editingFieldIndex = invalidIndex;
        longPress = false;
    }

    /**
     * 是否是自己的域
     */
    public boolean isOwnField(FormField field) {
        try {
            FormProperty formProperty = field.getFormProperty();
            String author = formProperty.getmAuthor();
            LogUtil.d(TAG, "author=" + author);
            String cuAuthor = formFillerModule.getCurrentAuthor();
            if(cuAuthor.equals(author)){
                return true;
            }else{
                return false;
            }
        } catch (OFDException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unlike applyFieldObject, this writes the object regardless of selection and leaves the edit
     * state unchanged.
     */
    public void setFieldObject(FormField field, FormFillerObject object) {
        if (field != null) {
            try {
                field.setFormFieldObject(object);
            } catch (OFDException e) {
                e.printStackTrace();
            }
        }
    }

    public void setForm(Form form) {
        this.form = form;
    }



    @Override
    public void onActivate() {
        LogUtil.d(TAG, "onActivate() is called!");
        // Loads the form for the current page and hides the overlay until onTouchEvent assigns it
        // a page.
        formFillerModule.initForm(viewCtrl.getCurrentPage());
        overlay.setActiveIndex(-1);
        activated = false;
    }

    @Override
    public void onDeactivate() {
        // Clears all selection and drag state so reactivation starts unselected, and removes the
        // keyboard layout listener from the root view.
        resetEditState();
        clearSelection();
        KeyboardUtil.removeGlobalLayoutListener(parentView);
        longPress = false;
        dirty = false;
    }

    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
        overlay.draw(pageIndex, canvas);
    }

    @Override
    public boolean onLongPress(int pageIndex, MotionEvent e) {
        LogUtil.d(TAG, "onLongPress is called!");
        LogUtil.d(TAG, "editingFormFieldIndex=" + editingFieldIndex);
        PointF tapPoint = new PointF(e.getX(), e.getY());
        viewCtrl.convertDisplayViewPtToPageViewPt(tapPoint, tapPoint, pageIndex);

        // Passes the converted point on, but handleLongPress recomputes its own point from the
        // event.
        return handleLongPress(pageIndex, tapPoint, e);
    }

    @Override
    public boolean onSingleTapConfirmed(int pageIndex, MotionEvent e) {
        LogUtil.d(TAG, "onSingleTapConfirmed is called!");
        PointF tapPoint = new PointF(e.getX(), e.getY());
        viewCtrl.convertDisplayViewPtToPageViewPt(tapPoint, tapPoint, pageIndex);
        return handleSingleTap(pageIndex, tapPoint, e);
    }

    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent e) {
        LogUtil.d(TAG, "onTouchEvent is called!isLongPress=" + longPress);
        // Marks the touched page as the overlay's active page before anything else happens.
        overlay.setActiveIndex(pageIndex);
        PointF tapPoint = new PointF(e.getX(), e.getY());
        viewCtrl.convertDisplayViewPtToPageViewPt(tapPoint, tapPoint, pageIndex);
        // Touches are consumed only in long-press mode; otherwise false lets the view handle them.
        if (longPress) {
            LogUtil.d(TAG, "isLongPress is called! move");
            handleDragTouch(tapPoint, pageIndex, e);
            return true;
        }
        return false;
    }
}
