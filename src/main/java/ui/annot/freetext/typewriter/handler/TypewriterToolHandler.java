/*
 * Creates free text annotations by typing. A confirmed tap on a page commits any text still being
 * typed and records the page and the tap point. It then either puts down the preset phrase at once
 * or starts an invisible EditText whose changes are mirrored into OfdTextEditor and drawn by
 * onDraw. commit reads that text, removes the field and the keyboard, and passes non-empty text to
 * finish, which checks it, builds the annotation through setPageIndex, measure and createAnnot,
 * and drops the tool unless continuous creation is on. viewPageIndex, startPoint and editText are
 * the shared state; -1 and null mean nothing is being typed.
 */
package ui.annot.freetext.typewriter.handler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.DefaultAppearance;
import com.mivabex.sdk.common.Font;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.FreeText;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.annots.freetext.TypeWriterCallback;
import com.mivabex.uiextensions.annots.freetext.typewriter.TypewriterModule;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;
import com.mivabex.uiextensions.utils.AppAnnotUtil;

import annot.undoredo.AnnotInfo;
import app.ui.keyboard.OfdTextEditor;

/**
 * The typewriter tool: a tap on a page starts a text at that point, typed through the keyboard and
 * drawn as it grows; the next tap, or leaving the tool, makes it a free text annotation (the
 * preset phrase, when one is chosen, is put down at once).
 */
public class TypewriterToolHandler extends AbstractToolHandler {
    public OFDViewCtrl pdfViewCtrl;
    public TypewriterModule typewriterModule;
    public OfdTextEditor textEditor;
    /** The page the annotation is made on. */
    public int pageIndex = -1;
    /** The page being typed on, -1 when none. */
    public int viewPageIndex = -1;
    /** The text's start point in the page's view. */
    public PointF startPoint = new PointF();
    /**
     * True from startEditing until removeEditor; onDraw draws only while it is set, and it is
     * passed on to the callback.
     */
    public boolean handling;
    /**
     * Non-null only while typing; commit uses it as the sign that there is text to take.
     */
    public EditText editText;
    /**
     * Used once: the next tap that passes the checks consumes it and sets it back to null.
     */
    public String presetText;
    public String fontName = PropertyBar.PB_FONTNAMES[2];
    /**
     * The same size is used for drawing, measuring and the annotation's appearance; a property bar
     * change updates it and saves it to preferences.
     */
    public float fontSize = 18;

    public TypewriterToolHandler(Context context, OFDViewCtrl viewCtrl, TypewriterModule module, ViewGroup parent) {
        // The property key is the module name with spaces removed and upper-cased, so a name "Ab
        // Cd" gives "ABCD".
        super(context, parent, viewCtrl, module.getName(), module.getName().replace(" ", "").toUpperCase());
        pdfViewCtrl = viewCtrl;
        typewriterModule = module;
        // Built with the module's font path and font file, so text layout and measuring use those
        // fonts.
        textEditor = new OfdTextEditor(context, viewCtrl, module.extendFontPath, module.finalFontFile);
    }

    public String getPropertyKey() {
        return mPropertyKey;
    }

    @Override
    public String getType() {
        return "Typewriter Tool";
    }

    @Override
    public String getModuleName() {
        return "Typewriter";
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public long getSupportedProperties() {
        // The property bar offers only these three settings for this tool.
        return PropertyBar.PROPERTY_COLOR | PropertyBar.PROPERTY_OPACITY | PropertyBar.PROPERTY_FONTSIZE;
    }

    @Override
    public void onValueChanged(long property, float value) {
        // Font size is handled here and saved under "REVIEW_<key>_FONTSIZE_SETTING"; every other
        // property goes to the base class. The new size shows at the next draw or tap, since both
        // reapply fontSize.
        if (property == PropertyBar.PROPERTY_FONTSIZE) {
            fontSize = value;
            app.common.PreferenceUtil.putFloat(mContext, "REVIEW_" + mPropertyKey + "_FONTSIZE_SETTING", value);
            return;
        }
        super.onValueChanged(property, value);
    }

    @Override
    public void onDeactivate() {
        // Leaving the tool turns any text being typed into an annotation instead of dropping it.
        commit();
    }

    @Override
    public boolean onTouchEvent(int index, MotionEvent e) {
        // The press is left to the view, whose gesture detector then reports the tap.
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(int index, MotionEvent e) {
        // Taps on a page that checkPageIndex rejects are left unhandled.
        if (!checkPageIndex(index)) {
            return false;
        }
        // Earlier text is committed first, so a second tap both ends the old text and starts a new
        // one.
        commit();
        // finish may have cleared the current tool when continuous creation is off; in that case
        // this tap only ends the old text.
        if (((UIExtensionsManager) pdfViewCtrl.getUIExtensionsManager()).getCurrentToolHandler() != this) {
            return true;
        }
        viewPageIndex = index;
        // The tap converted into the page's view coordinates; the annotation's box is later
        // measured from this point.
        startPoint = AppAnnotUtil.getPageViewPoint(pdfViewCtrl, index, e);
        textEditor.setFont(fontName, fontSize);
        textEditor.setStartPoint(startPoint);
        // When canDraw refuses this point, the tap is consumed but typing does not start.
        if (!canDraw()) {
            viewPageIndex = -1;
            return true;
        }
        // The preset phrase is cleared before finish, so it serves one tap only, even if finish
        // then rejects it.
        if (!TextUtils.isEmpty(presetText)) {
            String text = presetText;
            presetText = null;
            finish(text);
            return true;
        }
        startEditing();
        return true;
    }

    public final void startEditing() {
        handling = true;
        // Empties the editor's text for this page before any key is typed.
        textEditor.setContent(viewPageIndex, "", true);
        editText = new EditText(mContext);
        // The field is invisible and later sized 1x1; it only receives keyboard input, while
        // onDraw draws the text.
        editText.setAlpha(0f);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change lays out the whole text again and invalidates the view, which leads
                // to onDraw.
                textEditor.setContent(viewPageIndex, s.toString(), true);
                pdfViewCtrl.invalidate();
            }
        });
        // The field is attached and focused before showSoftInput, since the keyboard opens only
        // for a focused view in a window.
        mParent.addView(editText, new ViewGroup.LayoutParams(1, 1));
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * Makes the typed text an annotation, if any was typed.
     */
    public void commit() {
        // With no field there is nothing to commit, and the state is left as it is.
        if (editText == null) {
            return;
        }
        // Read before removeEditor, which sets editText to null.
        String text = editText.getText().toString();
        removeEditor();
        if (!TextUtils.isEmpty(text)) {
            finish(text);
        }
        // Reset only after finish, which still needs the page being typed on.
        viewPageIndex = -1;
    }

    public final void finish(String text) {
        // Text the editor rejects for this page is dropped without making an annotation.
        if (!canCommit(text)) {
            return;
        }
        try {
            // A new PointF with the start point's coordinates is passed rather than the field
            // itself.
            setPageIndex(viewPageIndex, text, new PointF(startPoint.x, startPoint.y));
        } catch (OFDException e) {
            // A failed creation is only logged; the tool is still dropped below, as on success.
            LogUtil.exception(TAG, e);
        }
        // Without continuous creation, each finished annotation ends the tool.
        if (!getIsContinuousCreate()) {
            ((UIExtensionsManager) pdfViewCtrl.getUIExtensionsManager()).setCurrentToolHandler(null);
        }
    }

    public final void removeEditor() {
        handling = false;
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // The keyboard is hidden with the field's window token, which must be read before
                // the field is removed.
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
            mParent.removeView(editText);
            editText = null;
        }
        // Invalidates even when there was no field, so text drawn by onDraw disappears now that
        // handling is false.
        pdfViewCtrl.invalidate();
    }

    /**
     * Makes the annotation on the page with the text at the point (page view).
     */
    public void setPageIndex(int index, String contents, PointF contentPoint) throws OFDException {
        // pageIndex records where the last annotation was made, while viewPageIndex stays the page
        // being typed on.
        pageIndex = index;
        PDFPage page = pdfViewCtrl.getDoc().getPage(index);
        // The editor gets the final text and point so that measure lays out the same text.
        textEditor.setContent(index, contents, true);
        textEditor.setStartPoint(contentPoint);
        RectF textRect = measure(index, contents, contentPoint);
        Annot annot = createAnnot(page, textRect);
        FreeText freeText = (FreeText) annot;
        // Each annotation gets a fresh random unique id.
        freeText.setUniqueID(AppDmUtil.randomUUID(null));
        freeText.setTitle(pdfViewCtrl.getAnnotAuthor());
        freeText.setCreationDateTime(AppDmUtil.currentDateToDocumentDate());
        freeText.setModifiedDateTime(AppDmUtil.currentDateToDocumentDate());
        freeText.setContent(contents);
        freeText.setFlags(4L);
        // The converted opacity is divided by 255, so 255 gives 1.0 and 0 gives 0.
        freeText.setOpacity(AppDmUtil.opacity100To255(getOpacity()) / 255f);
        DefaultAppearance appearance = freeText.getDefaultAppearance();
        // The flags mark font, text colour and font size as set, matching the three values written
        // next.
        appearance.setFlags(DefaultAppearance.e_defaultAPFont | DefaultAppearance.e_defaultAPTextColor | DefaultAppearance.e_defaultAPFontSize);
        // Math.max keeps the font id from going below 0 if getFontId returns a negative value.
        appearance.setFont(Font.createStandard(Math.max(0, textEditor.getFontId(appearance))));
        appearance.setFontSize(fontSize);
        appearance.setTextColor(getColor());
        // Rebuilds the appearance from the values just set, before the annotation is announced and
        // recorded.
        freeText.resetAppearanceStream();
        DocumentManager.getInstance().onAnnotAdded(page, annot);
        recordAdded(typewriterModule, annot);
        RectF view = new RectF(annot.getRect());
        pdfViewCtrl.convertPdfRectToPageViewRect(view, view, index);
        // The page-view box grows by 10 on each side before the refresh, so 100,100,200,150
        // becomes 90,90,210,160.
        view.inset(-10, -10);
        pdfViewCtrl.refresh(index, AppDmUtil.rectFToRect(view));
        // The contents double as the identifier handed to the callback.
        renderAndNotify(contents, annot);
    }

    /**
     * The box (page view) that the text takes from the point.
     */
    public final RectF measure(int index, String contents, PointF point) {
        // The box's height is the line height times the line count; its width is the widest line
        // plus 4.
        float lineHeight = textEditor.getFontHeight(pdfViewCtrl, index, fontName, fontSize);
        float width = 0;
        // split drops trailing empty strings, so "ab\ncd" gives 2 lines but "ab\n" gives 1.
        String[] lines = contents.split("\n");
        // The paint size is set to the font size converted for this page before any line is
        // measured.
        textEditor.getPaint().setTextSize(textEditor.toPageWidth(pdfViewCtrl, index, fontSize));
        for (String line : lines) {
            width = Math.max(width, textEditor.getPaint().measureText(line));
        }
        // From the point (50,80), with a widest line of 120 and two lines of height 20, the box is
        // 50,80,174,120.
        return new RectF(point.x, point.y, point.x + width + 4, point.y + lineHeight * lines.length);
    }

    /**
     * Makes the free text annotation over the box (page view).
     */
    public Annot createAnnot(PDFPage page, RectF pageViewRect) throws OFDException {
        RectF pdfRect = new RectF();
        // The page-view box becomes a box in PDF space on the same page before the annotation is
        // added.
        pdfViewCtrl.convertPageViewRectToPdfRect(pageViewRect, pdfRect, page.getIndex());
        return page.addAnnot(3, pdfRect);
    }

    /**
     * Tells the module's callback of the text made, with the annotation's picture.
     */
    public void renderAndNotify(String identifier, Annot annot) throws OFDException {
        TypeWriterCallback callback = typewriterModule.getCallback();
        // With no callback set, nothing is rendered or sent.
        if (callback != null) {
            // handling is passed as it stands; on the commit path removeEditor has already cleared
            // it.
            callback.onTextChanged(identifier, handling, pdfViewCtrl.getAnnotImage(annot));
        }
    }

    public boolean canCommit(String contents) {
        // The check uses the page being typed on, so it must run before commit resets
        // viewPageIndex.
        return textEditor.isContentValid(0, viewPageIndex, contents);
    }

    public boolean fitsWidth(float textWidth) {
        return textEditor.fitsWidth(0, viewPageIndex, textWidth);
    }

    public boolean canDraw() {
        return textEditor.canDraw(startPoint, viewPageIndex, fontSize, 0);
    }

    @Override
    public void clearDate() {
        // Drops any text being typed without making an annotation, unlike commit, and forgets the
        // preset phrase.
        removeEditor();
        viewPageIndex = -1;
        presetText = null;
    }

    @Override
    public void onDraw(int index, Canvas canvas) {
        // Draws only on the page being typed on, and only while the field exists.
        if (!handling || index != viewPageIndex) {
            return;
        }
        // Font, colour and start point are reapplied on every draw, so property changes show while
        // typing.
        textEditor.setFont(fontName, fontSize);
        textEditor.setTextColor(getColor(), AppDmUtil.opacity100To255(getOpacity()));
        textEditor.setStartPoint(startPoint);
        textEditor.relayout();
        textEditor.drawText(canvas);
    }
}
