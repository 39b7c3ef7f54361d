/*
 * Manages a selected free text's frame, text editing and style changes. Editing runs through an
 * invisible one-pixel EditText that takes keyboard input. Each change is fed to the OfdTextEditor,
 * which draws the live text in drawText while mEditState is set. When editing finishes, editEnd
 * either deletes the annotation (empty text) or writes the wrapped text back through modifyAnnot,
 * which records an undo step and repaints. The font size change from the property bar takes the
 * same modifyAnnot path.
 */
package com.mivabex.uiextensions.annots.freetext.typewriter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.DefaultAppearance;
import com.mivabex.sdk.common.Font;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.FreeText;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;
import com.mivabex.uiextensions.utils.AppAnnotUtil;

import java.util.ArrayList;

import annot.undoredo.AnnotInfo;
import app.common.AnnotHolder;
import app.ui.keyboard.OfdTextEditor;
import app.ui.view.annots.base.AnnotHandlerBase;
import app.ui.view.propertybar.menu.AnnotMenu;

/**
 * The typewriter annotations' handler (free text, type 3): a selected one shows a frame, moves by
 * dragging, and its menu edits its text (typed through the keyboard, drawn by the text engine as
 * it changes), its style or deletes it. The callout and the image typewriter handlers extend it.
 */
public class TypewriterAnnotHandler extends AnnotHandlerBase {
    public TypewriterModule module;
    public OfdTextEditor mTextUtil;
    public EditText mEditView;
    public Paint mPaintOut = new Paint();
    public float mCtlPtTouchExt = 20;
    /**
     * The gap, on each side, between the annotation's box and the dashed frame that drawText
     * draws.
     */
    public float mBBoxSpace = AppAnnotUtil.getAnnotBBoxSpace();
    public float mOffset;
    /**
     * Width and height of the sorted page-view box, taken on selection; maxHeightChanged
     * overwrites the height.
     */
    public float mBBoxWidth;
    public float mBBoxHeight;
    public PointF mEditPoint = new PointF();
    /**
     * True from startEditing until finishEditing. It makes drawText draw the engine's text and
     * makes a deselection commit the edit.
     */
    public boolean mEditState;
    /**
     * Set when the style item of the menu opens the property bar.
     */
    public boolean mEditingProperty;
    public boolean isCallout;
    public float overFlowValue;
    public float overFlowValueEdit;
    /**
     * The latest text from the hidden EditText. finishEditing falls back to it when no edit view
     * exists.
     */
    public String lastComposedText = "";
    /**
     * The annotation being edited; set in startEditing and cleared in finishEditing.
     */
    public Annot editingAnnot;

    public TypewriterAnnotHandler(Context context, OFDViewCtrl viewCtrl, TypewriterModule module, ViewGroup parent, int type) {
        super(context, viewCtrl, parent, type);
        this.module = module;
        // The text engine reads the module's font path and file here, at construction, so they
        // must be set on the module before this handler is built.
        mTextUtil = new OfdTextEditor(context, viewCtrl, module.extendFontPath, module.finalFontFile);
        mPaintOut.setStyle(Paint.Style.STROKE);
        mPaintOut.setAntiAlias(true);
        mPaintOut.setColor(Color.RED);
        mPaintOut.setPathEffect(AppAnnotUtil.getDashPathEffect());
        mPaintOut.setStrokeWidth(AppAnnotUtil.getFrameStrokeWidth(context));
    }

    /**
     * A plain typewriter is a free text without the callout intent.
     */
    public boolean checkType(Annot annot) throws OFDException {
        // The cast is reached only when the type is 3, because of the short-circuit. A free text
        // with the callout intent fails this check, so onDraw skips it.
        return annot.getType() == 3 && !"FreeTextCallout".equals(((FreeText) annot).getIntent());
    }

    public boolean checkAnnoteType(Annot annot) {
        return annot instanceof FreeText;
    }

    @Override
    public long getSupportedProperties() {
        // A bitmask of the property bar's options for this annotation: colour, opacity and font
        // size.
        return PropertyBar.PROPERTY_COLOR | PropertyBar.PROPERTY_OPACITY | PropertyBar.PROPERTY_FONTSIZE;
    }

    @Override
    public void onAnnotSelected(Annot annot, boolean reRender) {
        try {
            // The box is sorted so that width and height come out positive.
            RectF rect = getBBox(mOfdViewCtrl, annot);
            rect.sort();
            mBBoxWidth = rect.width();
            mBBoxHeight = rect.height();
            DefaultAppearance da = ((FreeText) annot).getDefaultAppearance();
            // Loads the annotation's own font, size and colour into the engine, so live editing
            // draws with its appearance; alpha is fixed at 255.
            mTextUtil.setFont(mTextUtil.resolveAppearanceFont(da), da.getFontSize());
            mTextUtil.setTextColor((int) da.getTextColor(), 255);
        } catch (OFDException e) {
            LogUtil.exception(TAG, e);
        }
        // The base selection runs even when reading the appearance failed.
        super.onAnnotSelected(annot, reRender);
    }

    @Override
    public void onAnnotDeselected(Annot annot, boolean reRender) {
        // Deselecting mid-edit commits the typed text first, so the text is not lost.
        if (mEditState) {
            finishEditing(annot);
        }
        super.onAnnotDeselected(annot, reRender);
    }

    @Override
    public void showAnnotMenu(final Annot annot) {
        if (mAnnotMenu == null) {
            return;
        }
        ArrayList<Integer> items = new ArrayList<>();
        // Menu ids: 5 edits the text, 6 opens the style bar and 2 deletes; the listener below
        // handles them in the same order.
        items.add(5);
        items.add(6);
        items.add(2);
        mAnnotMenu.setAnnotTypes(items);
        mAnnotMenu.setListener(new AnnotMenu.SelectionMenuItemListener() {
            @Override
            public void onMenuItemClick(int menuItem) {
                mAnnotMenu.dismiss();
                if (menuItem == 5) {
                    startEditing(annot);
                } else if (menuItem == 6) {
                    mEditingProperty = true;
                    showPropertyBar(annot);
                } else if (menuItem == 2) {
                    deleteAnnot(annot, null);
                }
            }
        });
        RectF rect = getDisplayRect(annot);
        if (rect != null) {
            try {
                showMenu(rect, annot.getPage().getIndex(), false);
            } catch (OFDException e) {
                LogUtil.exception(TAG, e);
            }
        }
    }

    /**
     * Only the rect is used; the page index and reRender are ignored here.
     */
    public void showMenu(RectF r, int pageIndex, boolean reRender) {
        mAnnotMenu.showPopup(r);
    }

    /**
     * Opens the annotation's text in the keyboard; the text engine draws it as it changes.
     */
    public void startEditing(final Annot annot) {
        try {
            final int pageIndex = annot.getPage().getIndex();
            editingAnnot = annot;
            mEditState = true;
            String content = annot.getContent();
            // The engine gets the current text before any typing, so the first draw already shows
            // it.
            mTextUtil.setContent(pageIndex, content, true);
            mEditView = new EditText(mContext);
            // Alpha 0, together with the 1x1 layout below, keeps the field invisible. It only
            // receives keyboard input; the visible text is drawn by mTextUtil.
            mEditView.setAlpha(0f);
            mEditView.setText(content);
            // The listener is added after setText, so the initial text fires no callback;
            // lastComposedText is set by hand below.
            mEditView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each change is pushed into the engine and the view is invalidated, so onDraw
                    // then drawText redraws the new text.
                    lastComposedText = s.toString();
                    mTextUtil.setContent(pageIndex, lastComposedText, true);
                    mOfdViewCtrl.invalidate();
                }
            });
            lastComposedText = content;
            // The field must be attached and focused before showSoftInput can open the keyboard
            // for it.
            mParent.addView(mEditView, new ViewGroup.LayoutParams(1, 1));
            mEditView.requestFocus();
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(mEditView, 0);
            }
            // A hook that is empty here.
            editContent(annot, pageIndex);
        } catch (OFDException e) {
            LogUtil.exception(TAG, e);
        }
    }

    /**
     * Closes the keyboard and keeps the typed text.
     */
    public void finishEditing(Annot annot) {
        // Cleared first, so drawText stops drawing the engine's text from the next frame.
        mEditState = false;
        String content = mEditView != null ? mEditView.getText().toString() : lastComposedText;
        if (mEditView != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mEditView.getWindowToken(), 0);
            }
            mParent.removeView(mEditView);
        }
        try {
            // editEnd decides whether the text is kept or the annotation is deleted.
            editEnd(annot, content, annot.getPage().getIndex());
        } catch (OFDException e) {
            LogUtil.exception(TAG, e);
        }
        mEditView = null;
        editingAnnot = null;
    }

    /**
     * Called when editing starts.
     */
    public synchronized void editContent(Annot annot, int pageIndex) {
    }

    /**
     * Called when editing ends: the annotation takes the text.
     */
    public synchronized void editEnd(Annot annot, String content, int pageIndex) {
        try {
            DefaultAppearance da = ((FreeText) annot).getDefaultAppearance();
            // Empty text deletes the annotation instead of leaving an empty box.
            if (content == null || content.length() == 0) {
                deleteAnnot(annot, null);
                return;
            }
            // Keeps the rect, colour and font size. Opacity goes from 0..1 to 0..255 by truncation
            // (0.5 becomes 127). The text is re-wrapped to the box by checkAutoWrap.
            modifyAnnot(pageIndex, annot, annot.getRect(), (int) da.getTextColor(), (int) (((FreeText) annot).getOpacity() * 255),
                    mTextUtil.getFontId(da), da.getFontSize(), checkAutoWrap(annot, content));
        } catch (OFDException e) {
            LogUtil.exception(TAG, e);
        }
    }

    public String getTempLastComposedText() {
        return lastComposedText;
    }

    /**
     * After the delete, the listener, if any, is told that nothing is selected.
     */
    public void deleteAnnot(Annot annot, AnnotHolder.SelectionListener listener) {
        deleteAnnot(annot);
        if (listener != null) {
            listener.onSelectionChanged(null, true);
        }
    }

    /**
     * Gives the annotation a new box (page space), colour, opacity (0-255), font, size and text,
     * recorded for undo.
     */
    public void modifyAnnot(int pageIndex, Annot annot, RectF rect, int color, int opacity, int fontId, float fontSize, String content) {
        try {
            // The undo record loads the annotation before any change, so it holds the old state.
            AnnotInfo undo = new AnnotInfo(mOfdViewCtrl, annot, AnnotInfo.ChangeType.MODIFY);
            undo.loadAnnot();
            // The old page-view box is kept so the area the annotation used to cover can be
            // repainted.
            RectF old = getBBox(mOfdViewCtrl, annot);
            FreeText freeText = (FreeText) annot;
            annot.move(new RectF(rect));
            // Opacity goes back to 0..1: 255 becomes 1.0, and 127 becomes about 0.498.
            freeText.setOpacity(opacity / 255f);
            DefaultAppearance da = freeText.getDefaultAppearance();
            // The font is rebuilt as a standard font from fontId, replacing the appearance's
            // previous font.
            da.setFont(Font.createStandard(fontId));
            da.setFontSize(fontSize);
            da.setTextColor(color);
            annot.setContent(content);
            annot.setModifiedDateTime(AppDmUtil.currentDateToDocumentDate());
            // The appearance stream is rebuilt after all changes, so the rendered page shows them.
            annot.resetAppearanceStream();
            DocumentManager.getInstance().onAnnotModified(annot.getPage(), annot);
            recordUndo(undo);
            if (old != null && mOfdViewCtrl.isPageVisible(pageIndex)) {
                old.sort();
                // Grown by the control point radius plus 10 pixels, so the old frame and handles
                // are cleared too.
                old.inset(-mCtlPtRadius - 10, -mCtlPtRadius - 10);
                mOfdViewCtrl.refresh(pageIndex, AppDmUtil.rectFToRect(old));
            }
            refreshAnnot(annot);
        } catch (OFDException e) {
            LogUtil.exception(TAG, e);
        }
    }

    /**
     * The text wrapped to the width of the annotation's box.
     */
    public String checkAutoWrap(Annot annot, String content) throws OFDException {
        int pageIndex = annot.getPage().getIndex();
        RectF rect = getBBox(mOfdViewCtrl, annot);
        rect.sort();
        // The user's own line breaks are removed first, so only the breaks the engine makes from
        // the box width, font name and font size remain.
        ArrayList<String> lines = mTextUtil.wrapText(mOfdViewCtrl, pageIndex, rect, content.replace("\n", ""),
                mTextUtil.getFontName(), mTextUtil.getFontSize());
        StringBuilder out = new StringBuilder();
        // Lines are joined with "\n" and no trailing break; for example, the lines "ab" and "cd"
        // give "ab\ncd".
        for (int i = 0; i < lines.size(); i++) {
            out.append(lines.get(i).replace("\n", ""));
            if (i != lines.size() - 1) {
                out.append("\n");
            }
        }
        return out.toString();
    }

    public boolean checkTextOverPage(String content, Annot annot) {
        // The check uses the engine's layout with the edit view; the annotation argument is not
        // read.
        return mTextUtil.isTextOverPage(content, mParent, mEditView, 0);
    }

    public boolean checkTextOverPageByFontName(Annot annot, int pageIndex, String fontName) {
        return mTextUtil.isTextOverPageByFontName(0, pageIndex, fontName);
    }

    public boolean checkTextOverPageByFontSize(Annot annot, int pageIndex, float fontSize) {
        return mTextUtil.isTextOverPageByFontSize(0, pageIndex, fontSize);
    }

    public void maxHeightChanged(Annot annot, float height) {
        mBBoxHeight = height;
    }

    public void moveReSortContent(Annot annot, int pageIndex, DefaultAppearance defaultAppearance) throws OFDException {
    }

    public void updateAnnotRect(Annot annot, int pageIndex) throws OFDException {
    }

    /**
     * The callout's text box: the annotation's box unless the callout sets its own.
     */
    public void setInnerRectf(FreeText freeText, int pageIndex) {
        try {
            // Uses the whole annotation rect as the text box.
            freeText.setInnerRect(freeText.getRect());
        } catch (OFDException e) {
            LogUtil.exception(TAG, e);
        }
    }

    /**
     * The selected annotation's new font size.
     */
    public void onFontSizeValueChanged(float fontSize) {
        // Acts on whichever annotation is selected; with none selected, it does nothing.
        Annot annot = DocumentManager.getInstance().getCurrentAnnot();
        if (annot == null) {
            return;
        }
        try {
            DefaultAppearance da = ((FreeText) annot).getDefaultAppearance();
            // The engine keeps its current font name but takes the new size, so later wrapping and
            // drawing use it.
            mTextUtil.setFont(mTextUtil.getFontName(), fontSize);
            // Every other value is carried over, and the content is saved without re-wrapping.
            modifyAnnot(annot.getPage().getIndex(), annot, annot.getRect(), (int) da.getTextColor(),
                    (int) (((FreeText) annot).getOpacity() * 255), mTextUtil.getFontId(da), fontSize, annot.getContent());
        } catch (OFDException e) {
            LogUtil.exception(TAG, e);
        }
    }

    @Override
    public void onValueChanged(long property, float value) {
        // Font size is handled here; every other property goes to the base handler.
        if (property == PropertyBar.PROPERTY_FONTSIZE) {
            onFontSizeValueChanged(value);
            return;
        }
        super.onValueChanged(property, value);
    }

    /**
     * The box's eight handles, clockwise from its top left corner.
     */
    public PointF[] calculateControlPoints(RectF rect) {
        // Sorts the given rect in place, so the caller's rect changes too.
        rect.sort();
        return new PointF[]{new PointF(rect.left, rect.top), new PointF(rect.centerX(), rect.top), new PointF(rect.right, rect.top),
                new PointF(rect.right, rect.centerY()), new PointF(rect.right, rect.bottom), new PointF(rect.centerX(), rect.bottom),
                new PointF(rect.left, rect.bottom), new PointF(rect.left, rect.centerY())};
    }

    /**
     * Draws the selected annotation's frame and, while it is edited, its text.
     */
    public void drawText(Canvas canvas, Annot annot, RectF pageViewRect, RectF displayRect, DefaultAppearance appearance, int pageIndex) throws OFDException {
        RectF frame = new RectF(pageViewRect);
        frame.sort();
        if (mTouchCaptured) {
            // While the annotation is dragged, the frame follows the finger by the drag's offset.
            frame.offset(mLastPoint.x - mDownPoint.x, mLastPoint.y - mDownPoint.y);
        }
        if (mEditState) {
            // The edited text starts at the frame's top left corner, so it moves with a drag.
            mTextUtil.setStartPoint(new PointF(frame.left, frame.top));
            mTextUtil.relayout();
            mTextUtil.drawText(canvas);
        }
        frame.inset(-mBBoxSpace, -mBBoxSpace);
        canvas.drawRect(frame, mPaintOut);
    }

    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
        Annot annot = DocumentManager.getInstance().getCurrentAnnot();
        if (annot == null) {
            return;
        }
        try {
            // The instanceof check runs before checkType's cast. The page check means the frame is
            // drawn only on the annotation's own page.
            if (!checkAnnoteType(annot) || !checkType(annot) || annot.getPage().getIndex() != pageIndex) {
                return;
            }
            RectF pageViewRect = getBBox(mOfdViewCtrl, annot);
            RectF displayRect = new RectF(pageViewRect);
            mOfdViewCtrl.convertPageViewRectToDisplayViewRect(displayRect, displayRect, pageIndex);
            drawText(canvas, annot, pageViewRect, displayRect, ((FreeText) annot).getDefaultAppearance(), pageIndex);
        } catch (OFDException e) {
            LogUtil.exception(TAG, e);
        }
    }
}
