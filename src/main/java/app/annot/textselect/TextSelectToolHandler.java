/*
 * Turns long presses and handle drags into a text selection or a caret on one page, and drives the
 * popup menu that acts on them. Over text, a long press expands to a word or a symbol run; over
 * empty space it enters caret mode with a note entry. selection, pageIndex, textSelect,
 * hasSelection, caretMode and previousRect are shared by onDraw, the touch handlers, the menu
 * listeners and the select action classes. Handle drags move one bound through dragHandleTo, and
 * lifting the finger shows the menu. Each clearing path repaints the old and last drawn areas
 * padded for the handles, and menuCallback records new markup for undo.
 */
package app.annot.textselect;

import app.ofd.ui.annots.selection.TextSelection;
import annot.undoredo.AnnotInfo;
import annot.undoredo.AnnotUndoRedoManager;
import app.common.AnnotHolder;
import app.common.AnnotUtil;
import app.common.TextCharUtil;
import app.ui.view.propertybar.menu.AnnotMenu;
import app.ui.view.propertybar.menu.AnnotMenuImpl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.mivabex.sdk.LicenseManager;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.PDFTextSelect;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.Highlight;
import com.mivabex.sdk.pdf.annots.Squiggly;
import com.mivabex.sdk.pdf.annots.StrikeOut;
import com.mivabex.sdk.pdf.annots.Underline;
import com.mivabex.sdk.utils.BitmapUtils;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.ToolHandler;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.annots.textmarkup.highlight.HighlightModule;
import com.mivabex.uiextensions.annots.textmarkup.squiggly.SquigglyModule;
import com.mivabex.uiextensions.annots.textmarkup.strikeout.StrikeoutModule;
import com.mivabex.uiextensions.annots.textmarkup.underline.UnderlineModule;
import com.mivabex.uiextensions.utils.AppAnnotUtil;

import java.util.ArrayList;

public class TextSelectToolHandler extends AbstractToolHandler {
    public static String TAG = "TextSelectToolHandler";
    /**
     * One selection object is reused for every press. It stores start and end character indices
     * and per-line rects in PDF coordinates, and the select action classes read it directly.
     */
    public final TextSelection selection;
    public OFDViewCtrl viewCtrl;
    public ViewGroup parentView;
    /**
     * Caret position in PDF coordinates, set when a long press finds no text; it anchors the note
     * and the caret menu in drawCaret.
     */
    public PointF downPoint;
    /**
     * Non-null only while the caret menu is pending; drawCaret uses it to choose the caret point
     * over the selection rect.
     */
    public PointF touchPoint;
    /**
     * MULTIPLY blending lets the fill tint the text underneath rather than cover it. onDraw resets
     * the color every frame because the handle lines overwrite it.
     */
    public Paint highlightPaint;
    /**
     * Replaced whenever a page's text is loaded. The menu listener and the action classes read it
     * for text extraction, so it must belong to the page at pageIndex.
     */
    public PDFTextSelect textSelect;
    /**
     * Last selection area painted, in display coordinates, set by refreshSelectionDisplay. Merging
     * it into each repaint clears pixels the selection no longer covers.
     */
    public RectF previousRect;
    /**
     * Scratch rect that mergeRects may return, so a result must be used before the next mergeRects
     * call.
     */
    public RectF tempRect;
    /**
     * Popup anchor in display coordinates.
     */
    public RectF selectionRect;
    public Context context;
    public AnnotMenu selectionMenu;
    /**
     * menuItems feeds the selection menu and secondaryMenuItems the caret menu; refreshMenuItems
     * rebuilds both.
     */
    public ArrayList<Integer> menuItems;
    public ArrayList<Integer> secondaryMenuItems;
    public Bitmap startHandleBitmap;
    public Bitmap endHandleBitmap;
    public MagnifierView magnifier;
    public boolean hasSelection;
    public boolean caretMode;
    /**
     * Off by default: onLongPress ignores presses until setTextSelectEnabled(true) is called.
     */
    public boolean textSelectEnabled = false;
    /**
     * These four flags gate the highlight, underline, strikeout and squiggly entries in
     * refreshMenuItems.
     */
    public boolean highlightEnabled = true;
    public boolean underlineEnabled = true;
    public boolean strikeoutEnabled = true;
    public boolean squigglyEnabled = true;
    /**
     * Page that owns the current selection or caret; onDraw and dragHandleTo ignore other pages.
     */
    public int pageIndex;
    /**
     * Only recorded; setHandleScale is what resizes the bitmaps.
     */
    public float handleScale = 1.4f;
    /**
     * When a new tool handler is set, drops caret mode and any selection so neither lingers under
     * the other tool.
     */
    public UIExtensionsManager.ToolHandlerChangedListener toolChangeListener = new UIExtensionsManager.ToolHandlerChangedListener() {
        @Override
        public void onToolHandlerChanged(ToolHandler oldToolHandler, ToolHandler newToolHandler) {
            if (newToolHandler != null && caretMode) {
                selectionMenu.dismiss();
                caretMode = false;
            }
            if (newToolHandler != null && hasSelection && hasSelection) {
                RectF preRect = new RectF(selection.getRect());
                selection.refresh();
                viewCtrl.convertPdfRectToPageViewRect(selection.getRect(), preRect, pageIndex);
                viewCtrl.convertPageViewRectToDisplayViewRect(preRect, preRect, pageIndex);
                RectF unionRect = mergeRects(preRect, previousRect);
                Rect rect = new Rect();
                unionRect.roundOut(rect);
                // Padding by the handle bitmaps covers the start handle drawn above the top edge
                // and the end handle drawn below the bottom edge, each centered on its side.
                rect.top -= startHandleBitmap.getHeight();
                rect.bottom += endHandleBitmap.getHeight();
                rect.left -= startHandleBitmap.getWidth() / 2;
                rect.right += endHandleBitmap.getWidth() / 2;

                viewCtrl.invalidate(rect);

                hasSelection = false;
                selectionMenu.dismiss();
            }
        }
    };
    /**
     * Code points compared with the first char of each candidate; during word expansion a match
     * ends the scan just as isWordBreak does.
     */
    public int[] wordBreakChars = new int[]{0, 10, 13, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 58, 59, 60, 61, 62, 63, 64};
    /**
     * Holds the first four entries of wordBreakChars, so symbol expansion checks a shorter list
     * than word expansion.
     */
    public int[] spaceChars = new int[]{0, 10, 13, 32};
    /**
     * 0 means no handle, 1 the start handle and 2 the end handle, as returned by hitTestHandle on
     * ACTION_DOWN.
     */
    public int dragHandle = 0;
    public DocumentManager.AnnotEventListener annotListener;
    /**
     * Called back by DocumentManager.addAnnot. It always clears the selection, and on success
     * records an ADD entry in the undo manager of the module that matches the new annotation's
     * class.
     */
    public AnnotHolder.SelectionListener menuCallback = new AnnotHolder.SelectionListener() {

        @Override
        public void onSelectionChanged(AnnotHolder holder, boolean succeed) {
            selection.refresh();
            if (succeed) {
                if (holder != null && holder.annot != null) {
                    AnnotInfo annotInfo = new AnnotInfo(viewCtrl, holder.annot, AnnotInfo.ChangeType.ADD);
                    annotInfo.loadAnnot();
                    UIExtensionsManager uiExtensionsManager = (UIExtensionsManager) viewCtrl.getUIExtensionsManager();
                    Annot annot = holder.annot;
                    // An annotation of any class other than these four gets no undo entry.
                    if (annot instanceof Highlight) {
                        AnnotUndoRedoManager module = (HighlightModule) uiExtensionsManager.getModuleByName("Highlight Module");
                        module.addUndoAnnotate(annotInfo);
                        uiExtensionsManager.addUndoModule(module, true);
                    } else if (annot instanceof Underline) {
                        AnnotUndoRedoManager module = (UnderlineModule) uiExtensionsManager.getModuleByName("Underline Module");
                        module.addUndoAnnotate(annotInfo);
                        uiExtensionsManager.addUndoModule(module, true);
                    } else if (annot instanceof StrikeOut) {
                        AnnotUndoRedoManager module = (StrikeoutModule) uiExtensionsManager.getModuleByName("Strikeout Module");
                        module.addUndoAnnotate(annotInfo);
                        uiExtensionsManager.addUndoModule(module, true);
                    } else if (annot instanceof Squiggly) {
                        AnnotUndoRedoManager module = (SquigglyModule) uiExtensionsManager.getModuleByName("Squiggly Module");
                        module.addUndoAnnotate(annotInfo);
                        uiExtensionsManager.addUndoModule(module, true);
                    }
                }
            }
        }
    };

    public TextSelectToolHandler(Context context, ViewGroup parent, OFDViewCtrl viewCtrl) {
        super(context, parent, viewCtrl, "Caret Module", "TEXTSELECT");
        this.viewCtrl = viewCtrl;
        this.context = context;
        parentView = parent;
        selection = new TextSelection(viewCtrl);
        touchPoint = null;
        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
        highlightPaint.setXfermode(xfermode);
        previousRect = new RectF();
        tempRect = new RectF();
        // The handle bitmaps are decoded once here; their sizes feed hit testing, drawing and the
        // repaint padding.
        endHandleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.rv_textselect_handler_end);
        startHandleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.rv_textselect_handler_start);
        selectionMenu = new AnnotMenuImpl(context, parentView, viewCtrl);
        menuItems = new ArrayList<>();
        secondaryMenuItems = new ArrayList<>();
        hasSelection = false;
        caretMode = false;
        magnifier = new MagnifierView(context, viewCtrl);
        // Only onAnnotChanged acts. Once an annotation becomes current, caret mode and the text
        // selection are cleared so the two do not compete for the menu.
        annotListener = new DocumentManager.AnnotEventListener() {
            @Override
            public void onAnnotAdded(PDFPage page, Annot annot) {
            }

            @Override
            public void onAnnotDeleted(PDFPage page) {
            }

            @Override
            public void onAnnotModified(PDFPage page, Annot annot) {
            }

            @Override
            public void onAnnotWillDelete(PDFPage page, Annot annot) {
            }

            @Override
            public void onAnnotChanged(Annot lastAnnot, Annot currentAnnot, boolean isAnnotTab) {
                if (currentAnnot != null) {
                    if (caretMode) {
                        caretMode = false;
                        selectionMenu.dismiss();
                    }
                }
                if (currentAnnot != null) {
                    if (hasSelection) {
                        if (hasSelection) {
                            RectF preRect = new RectF(selection.getRect());
                            selection.refresh();
                            // When the page is off screen the method returns here, skipping the
                            // repaint and the clearing below.
                            if (!viewCtrl.isPageVisible(pageIndex)) {
                                return;
                            }
                            viewCtrl.convertPdfRectToPageViewRect(preRect, preRect, pageIndex);
                            viewCtrl.convertPageViewRectToDisplayViewRect(preRect, preRect, pageIndex);
                            RectF unionRect = mergeRects(preRect, previousRect);
                            Rect rect = new Rect();
                            unionRect.roundOut(rect);
                            rect.top -= startHandleBitmap.getHeight();
                            rect.bottom += endHandleBitmap.getHeight();
                            rect.left -= startHandleBitmap.getWidth() / 2;
                            rect.right += endHandleBitmap.getWidth() / 2;
                            rect.inset(-20, -20);
                            viewCtrl.invalidate(rect);

                            hasSelection = false;
                            selectionMenu.dismiss();
                        }
                    }
                }
            }
        };

        // Registered for the handler's lifetime; unregisterAnnotListener is the only place that
        // removes it.
        DocumentManager.getInstance().registerAnnotEventListener(annotListener);
    }

    public AnnotMenu getSelectionMenu() {
        return selectionMenu;
    }

    /**
     * Grows rect in place, symmetrically about its center, until it is at least as wide and tall
     * as the selection's bounding rect in page-view coordinates. Example: a width of 10 against an
     * expected 30 gives delta 10, so left moves 10 to the left and right moves 10 to the right.
     */
    public final RectF expandToMinSize(RectF rect) {
        RectF expectRect = new RectF();
        viewCtrl.convertPdfRectToPageViewRect(selection.getBoundingRect(), expectRect, pageIndex);

        if (rect.width() < expectRect.width()) {
            float delta = (expectRect.width() - rect.width()) / 2;
            rect.left = rect.left - delta;
            rect.right += delta;
        }
        if (rect.height() < expectRect.height()) {
            float delta = (expectRect.height() - rect.height()) / 2;
            rect.top = rect.top - delta;
            rect.bottom += delta;
        }

        return rect;
    }

    /**
     * Last rect placed by mapOfdRect during the current onDraw pass. onDraw resets it to null at
     * the end so each frame starts a fresh chain.
     */
    public RectF lastRect = null;

    /**
     * For OFD documents, joins glyph rects on a line into one band. A rect on the same line as the
     * previous one starts at that rect's right edge and takes its top and bottom. The first rect,
     * and each rect on a new line, is only expanded to the minimum size. The input is modified and
     * remembered in lastRect.
     */
    public final RectF mapOfdRect(RectF inputRect) {
        if (lastRect == null) {
            inputRect = expandToMinSize(inputRect);
        } else if (!isSameLine(lastRect, inputRect)) {
            inputRect = expandToMinSize(inputRect);
        } else {
            inputRect.left = lastRect.right;
            inputRect.top = lastRect.top;
            inputRect.bottom = lastRect.bottom;
        }

        lastRect = inputRect;
        return inputRect;
    }

    /**
     * Rebuilds both menus from scratch using document permissions, module availability, licensing
     * and the enable flags. Menu ids 7, 8, 9 and 10 require module types 9, 10, 12 and 11. The
     * note entry 11 goes only into the caret menu and has no enable flag.
     */
    public void refreshMenuItems() {
        menuItems.clear();
        secondaryMenuItems.clear();

        // 1: copy text
        if (DocumentManager.getInstance().canCopy(viewCtrl)) {
            menuItems.add(1);
        }

        UIExtensionsManager uiExtensionsManager = (UIExtensionsManager) viewCtrl.getUIExtensionsManager();
        // 7: highlight
        if (DocumentManager.getInstance().canAnnotate(viewCtrl) && AnnotUtil.getModuleByType(uiExtensionsManager, 9) != null && LicenseManager.isAuthorized("annotation_highlight") && highlightEnabled) {
            menuItems.add(7);
        }

        // 8: underline
        if (DocumentManager.getInstance().canAnnotate(viewCtrl) && AnnotUtil.getModuleByType(uiExtensionsManager, 10) != null && LicenseManager.isAuthorized("annotation_underline") && underlineEnabled) {
            menuItems.add(8);
        }

        // 9: strikeout
        if (DocumentManager.getInstance().canAnnotate(viewCtrl) && AnnotUtil.getModuleByType(uiExtensionsManager, 12) != null && LicenseManager.isAuthorized("annotation_strikeout") && strikeoutEnabled) {
            menuItems.add(9);
        }

        // 10: squiggly
        if (DocumentManager.getInstance().canAnnotate(viewCtrl) && AnnotUtil.getModuleByType(uiExtensionsManager, 11) != null && LicenseManager.isAuthorized("annotation_squiggly") && squigglyEnabled) {
            menuItems.add(10);
        }

        // 11: note
        if (DocumentManager.getInstance().canAnnotate(viewCtrl) && AnnotUtil.getModuleByType(uiExtensionsManager, 1) != null && LicenseManager.isAuthorized("annotation_note")) {
            secondaryMenuItems.add(11);
        }

        DocumentManager.getInstance().canAnnotate(viewCtrl);
    }

    /**
     * Two rects share a line when their vertical centers differ by no more than half of rect1's
     * height; only rect1's height is used. Example: a rect1 spanning y 100 to 120 accepts any
     * rect2 whose center lies between 100 and 120.
     */
    public final boolean isSameLine(RectF rect1, RectF rect2) {
        if (Math.abs(rect1.centerY() - rect2.centerY()) > rect1.height() / 2) {
            return false;
        }
        return true;
    }

    /**
     * Returns the area to repaint for srcRect and dstRect. An empty dst returns src itself.
     * Otherwise it counts the corners the two rects share. Three or four shared corners return
     * src's copy in tempRect. Any other count returns their union: a new RectF when exactly two
     * corners match, and tempRect otherwise.
     */
    public RectF mergeRects(RectF srcRect, RectF dstRect) {
        if (dstRect.isEmpty()) return srcRect;

        int chainCount = 0;
        if (srcRect.left == dstRect.left && srcRect.top == dstRect.top) ++chainCount;
        if (srcRect.right == dstRect.right && srcRect.top == dstRect.top) ++chainCount;
        if (srcRect.left == dstRect.left && srcRect.bottom == dstRect.bottom) ++chainCount;
        if (srcRect.right == dstRect.right && srcRect.bottom == dstRect.bottom) ++chainCount;
        tempRect.set(srcRect);
        // Example: src (0,0,10,10) and dst (0,0,10,20) share the top-left and top-right corners,
        // so the count is 2 and the result is a new rect (0,0,10,20).
        switch (chainCount) {
            case 2:
                tempRect.union(dstRect);
                RectF attached = new RectF();
                attached.set(tempRect);
                return attached;
            case 3:
            case 4:
                return tempRect;
        }
        tempRect.union(dstRect);
        return tempRect;
    }

    /**
     * Expands from charStart to a run bounded by isWordBreak characters, spaceChars, or a change
     * of line measured against charStart's own rect. Start and end begin one character to each
     * side, so charStart itself always stays inside the range.
     */
    public final void expandSelectionToSymbols(int pageIndex, TextSelection selection, int charStart) {
        selection.setStart(charStart);
        selection.setEnd(charStart);
        selection.setStart(selection.getStart() - 1);
        selection.setEnd(selection.getEnd() + 1);
        try {
            PDFPage page = viewCtrl.getDoc().getPage(pageIndex);
            if (!page.isParsed()) {
                int result = 1;
                // Parses the page fully before text access, repeating continueParse as long as the
                // parser returns 1.
                for (result = page.startParse(0L, null, false); result == 1; result = page.continueParse()) ;
            }
            textSelect = getPDFTextSelectInstance(page);
            String lastChar = textSelect.getChars(charStart, 1);
            // The returned count is unused; the call precedes getTextRect(0) for the same
            // one-character range. Sorting orders top and bottom so isSameLine works with a
            // positive height.
            textSelect.getTextRectCount(charStart, 1);
            RectF firstCharRect = textSelect.getTextRect(0);
            firstCharRect.sort();
            while (selection.getStart() >= 0) {
                lastChar = textSelect.getChars(selection.getStart(), 1);
                textSelect.getTextRectCount(selection.getStart(), 1);
                RectF lastRect = textSelect.getTextRect(0);
                lastRect.sort();
                // isWordBreak is tested first, so an empty string never reaches charAt(0) below.
                if (isWordBreak(lastChar) || !isSameLine(firstCharRect, lastRect)) {
                    selection.setStart(selection.getStart() + 1);
                    break;
                }
                int i = 0;
                for (i = 0; i < spaceChars.length; i++)
                    if (spaceChars[i] == lastChar.charAt(0))
                        break;
                if (i != spaceChars.length) {
                    selection.setStart(selection.getStart() + 1);
                    break;
                }
                selection.setStart(selection.getStart() - 1);
            }
            // The scan runs below zero when no break is found before the first character, so start
            // is clamped to 0.
            if (selection.getStart() < 0)
                selection.setStart(0);
            while (selection.getEnd() >= 0) {
                lastChar = textSelect.getChars(selection.getEnd(), 1);
                textSelect.getTextRectCount(selection.getEnd(), 1);
                RectF lastRect = textSelect.getTextRect(0);
                lastRect.sort();
                if (isWordBreak(lastChar) || !isSameLine(firstCharRect, lastRect)) {
                    selection.setEnd(selection.getEnd() - 1);
                    break;
                }
                int i = 0;
                for (i = 0; i < spaceChars.length; i++)
                    if (spaceChars[i] == lastChar.charAt(0))
                        break;
                if (i != spaceChars.length) {
                    selection.setEnd(selection.getEnd() - 1);
                    break;
                }
                selection.setEnd(selection.getEnd() + 1);
            }
        } catch (OFDException e) {
            // 10: out of memory
            if (e.getLastError() == 10)
                viewCtrl.recoverForOOM();
        }
    }

    public final boolean isWordBreak(String ch) {
        // Empty or null strings count as breaks, as does anything TextCharUtil.isSeparator
        // accepts.
        boolean isBreak = TextUtils.isEmpty(ch) || TextCharUtil.isSeparator(ch);
        return isBreak;
    }

    /**
     * Word version of the same scan: it starts at charStart itself and stops at wordBreakChars
     * instead of spaceChars. Example: if indexes 3 and 7 are break characters and 4 to 6 are not,
     * a press on 5 gives start 4 and end 6.
     */
    public final void expandSelectionToWord(int pageIndex, TextSelection selection, int charStart) {
        selection.setStart(charStart);
        selection.setEnd(charStart);
        try {
            PDFPage page = viewCtrl.getDoc().getPage(pageIndex);
            if (!page.isParsed()) {
                int result = 1;
                for (result = page.startParse(0L, null, false); result == 1; result = page.continueParse()) ;
            }
            textSelect = getPDFTextSelectInstance(page);
            int count = textSelect.getTextRectCount(selection.getStart(), 1);
            LogUtil.d(TAG, "count==" + count);
            RectF firstCharRect = textSelect.getTextRect(0);
            firstCharRect.sort();
            while (selection.getStart() >= 0) {
                String lastChar = textSelect.getChars(selection.getStart(), 1);
                textSelect.getTextRectCount(selection.getStart(), 1);
                RectF lastRect = textSelect.getTextRect(0);
                lastRect.sort();
                if (isWordBreak(lastChar) || !isSameLine(firstCharRect, lastRect)) {
                    selection.setStart(selection.getStart() + 1);
                    break;
                }
                int i = 0;
                for (i = 0; i < wordBreakChars.length; i++)
                    if (wordBreakChars[i] == lastChar.charAt(0))
                        break;
                if (i != wordBreakChars.length) {
                    selection.setStart(selection.getStart() + 1);
                    break;
                }
                selection.setStart(selection.getStart() - 1);
            }
            if (selection.getStart() < 0)
                selection.setStart(0);
            String lastChar;
            while (true) {
                lastChar = textSelect.getChars(selection.getEnd(), 1);
                textSelect.getTextRectCount(selection.getEnd(), 1);
                RectF lastRect = textSelect.getTextRect(0);
                lastRect.sort();
                if (isWordBreak(lastChar) || !isSameLine(firstCharRect, lastRect)) {
                    selection.setEnd(selection.getEnd() - 1);
                    break;
                }
                int i = 0;
                for (i = 0; i < wordBreakChars.length; i++)
                    if (wordBreakChars[i] == lastChar.charAt(0))
                        break;
                if (i != wordBreakChars.length) {
                    selection.setEnd(selection.getEnd() - 1);
                    break;
                }
                selection.setEnd(selection.getEnd() + 1);
            }
        } catch (OFDException e) {
            // 10: out of memory
            if (e.getLastError() == 10)
                viewCtrl.recoverForOOM();
        }
    }

    /**
     * Repaints the union of the current selection area and previousRect, padded for the handles
     * plus 20 more on each side, then stores the current area as previousRect. Updating
     * previousRect only after the merge is what lets the old area be cleared.
     */
    public final void refreshSelectionDisplay(int pageIndex, TextSelection selection) {
        if (selection == null)
            return;
        RectF sel = new RectF();
        viewCtrl.convertPdfRectToPageViewRect(selection.getRect(), sel,
                pageIndex);
        viewCtrl.convertPageViewRectToDisplayViewRect(sel, sel, pageIndex);
        RectF unionRect = mergeRects(sel, previousRect);
        Rect rect = new Rect();
        unionRect.roundOut(rect);
        rect.top -= startHandleBitmap.getHeight();
        rect.bottom += endHandleBitmap.getHeight();
        rect.left -= startHandleBitmap.getWidth() / 2;
        rect.right += endHandleBitmap.getWidth() / 2;
        rect.inset(-20, -20);

        viewCtrl.invalidate(rect);
        previousRect.set(sel);
    }

    /**
     * Destroys the magnifier and repaints, then shows the menu around the selection when one
     * exists. Returns false whenever a selection exists, whether or not a menu was shown, and true
     * when there is none.
     */
    public final boolean showMenuIfSelected() {
        magnifier.destroy();
        refreshSelectionDisplay(pageIndex, selection);
        if (hasSelection) {
            menuItems.clear();
            refreshMenuItems();
            if (menuItems.size() == 0)
                return false;
            selectionMenu.setAnnotTypes(menuItems);
            selectionRect = new RectF();
            viewCtrl.convertPdfRectToPageViewRect(selection.getRect(), selectionRect, pageIndex);
            selectionRect.inset(-50, -50);
            viewCtrl.convertPageViewRectToDisplayViewRect(selectionRect, selectionRect, pageIndex);

            selectionMenu.showPopup(selectionRect);
            return false;
        }
        return true;
    }

    /**
     * Scales the bitmaps currently held rather than the originally decoded ones. The handle sizes
     * used for drawing, hit testing and padding change with them.
     */
    public void setHandleScale(float scale) {
        this.handleScale = scale;
        this.startHandleBitmap = BitmapUtils.scaleBitmap(startHandleBitmap, scale);
        this.endHandleBitmap = BitmapUtils.scaleBitmap(endHandleBitmap, scale);

    }

    @Override
    public void onActivate() {
        LogUtil.d(TAG, "onActivate() is called!");
    }

    /**
     * Repaints the last selection area only if its page is visible, then dismisses the menu and
     * clears the flag before the base class deactivates.
     */
    @Override
    public void onDeactivate() {
        LogUtil.d(TAG, "onDeactivate() is called!");
        RectF preRect = new RectF(selection.getRect());
        selection.refresh();
        if (viewCtrl.isPageVisible(pageIndex)) {
            viewCtrl.convertPdfRectToPageViewRect(preRect, preRect, pageIndex);
            viewCtrl.convertPageViewRectToDisplayViewRect(preRect, preRect, pageIndex);
            RectF unionRect = mergeRects(preRect, previousRect);
            Rect rect = new Rect();
            unionRect.roundOut(rect);
            rect.top -= startHandleBitmap.getHeight();
            rect.bottom += endHandleBitmap.getHeight();
            rect.left -= startHandleBitmap.getWidth() / 2;
            rect.right += endHandleBitmap.getWidth() / 2;
            rect.inset(-20, -20);
            viewCtrl.invalidate(rect);
        }

        selectionMenu.dismiss();
        hasSelection = false;
        super.onDeactivate();
    }


    /**
     * Draws only on the selection's page. Each rect is filled with the manager's selection color
     * and recorded as a magnifier dirty rect. The start handle is then centered on the first
     * rect's left edge above its top, and the end handle on the last rect's right edge below its
     * bottom, with a thin line at each edge.
     */
    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
        if (this.pageIndex != pageIndex) return;
        if (selection != null) {
            magnifier.clearRects();
            highlightPaint.setColor(((UIExtensionsManager) viewCtrl.getUIExtensionsManager()).getSelectionHighlightColor());

            final Rect clipBounds = canvas.getClipBounds();
            Rect rect = null;
            for (RectF sel : selection.getRects()) {
                RectF rectF = new RectF(sel);
                rectF.sort();
                viewCtrl.convertPdfRectToPageViewRect(rectF, rectF,
                        this.pageIndex);
                if (viewCtrl.getDoc().isOFD()) {
                    rectF = mapOfdRect(rectF);
                }
                rect = new Rect();
                rectF.round(rect);
                // The magnifier gets the full rect. intersect then clips rect in place to the
                // canvas clip, and rects wholly outside the clip are skipped.
                magnifier.addDirtyRect(rect);
                if (rect.intersect(clipBounds)) {
                    canvas.save();
                    canvas.drawRect(rect, highlightPaint);
                    canvas.restore();
                }
            }
            if (selection.getRects().size() > 0) {
                RectF leftMostRect = new RectF(selection.getRects().get(0));
                leftMostRect.sort();
                RectF rightMostRect = new RectF(selection.getRects().get(selection.getRects().size() - 1));
                rightMostRect.sort();
                viewCtrl.convertPdfRectToPageViewRect(leftMostRect,
                        leftMostRect,
                        this.pageIndex);
                viewCtrl.convertPdfRectToPageViewRect(rightMostRect,
                        rightMostRect,
                        this.pageIndex
                );
                canvas.drawBitmap(startHandleBitmap, leftMostRect.left - startHandleBitmap.getWidth() / 2, leftMostRect.top - startHandleBitmap.getHeight(), null);
                canvas.drawBitmap(endHandleBitmap, rightMostRect.right - endHandleBitmap.getWidth() / 2, rightMostRect.bottom, null);

                // This overwrites the fill color for the edge lines, which is why the color is set
                // again at the start of each frame.
                highlightPaint.setARGB(255, 76, 121, 164);
                canvas.drawLine(leftMostRect.left, leftMostRect.top - 1, leftMostRect.left, leftMostRect.bottom + 1, highlightPaint);
                canvas.drawLine(rightMostRect.right, rightMostRect.top - 1, rightMostRect.right, rightMostRect.bottom + 1, highlightPaint);
            }
        }
        lastRect = null;
    }

    /**
     * Clears any current annotation, caret or existing selection first. Clearing an annotation
     * returns false; clearing a caret or a selection returns true. Otherwise it finds the
     * character under the finger and either starts a selection there or, on empty space, enters
     * caret mode.
     */
    @Override
    public boolean onLongPress(int pageIndex, MotionEvent motionEvent) {
        if (!textSelectEnabled) return false;
        // Treated as page-view coordinates: it is converted straight to PDF coordinates below.
        PointF point = AppAnnotUtil.getEventPoint(viewCtrl, pageIndex, motionEvent);
        PDFPage page = null;
        try {
            if (DocumentManager.getInstance().getCurrentAnnot() != null) {
                DocumentManager.getInstance().setCurrentAnnot(viewCtrl, null);
                return false;
            }
            if (caretMode) {
                dismissCaret();
                return true;
            }
            if (hasSelection) {
                RectF preRect = new RectF(selection.getRect());
                selection.refresh();

                this.pageIndex = pageIndex;
                viewCtrl.convertPdfRectToPageViewRect(selection.getRect(), preRect, this.pageIndex);
                viewCtrl.convertPageViewRectToDisplayViewRect(preRect, preRect, this.pageIndex);
                RectF unionRect = mergeRects(preRect, previousRect);
                Rect rect = new Rect();
                unionRect.roundOut(rect);
                rect.top -= startHandleBitmap.getHeight();
                rect.bottom += endHandleBitmap.getHeight();
                rect.left -= startHandleBitmap.getWidth() / 2;
                rect.right += endHandleBitmap.getWidth() / 2;
                rect.inset(-20, -20);
                viewCtrl.invalidate(rect);

                hasSelection = false;
                selectionMenu.dismiss();
                return true;
            } else if (selectionMenu.isShowing()) {
                selectionMenu.dismiss();
            }
            this.pageIndex = pageIndex;

            PointF convertPoint = new PointF(point.x, point.y);
            viewCtrl.convertPageViewPtToPdfPt(point, convertPoint, this.pageIndex);

            page = viewCtrl.getDoc().getPage(this.pageIndex);
            if (!page.isParsed()) {
                int result = 1;
                for (result = page.startParse(0L, null, false); result == 1; result = page.continueParse()) ;
            }
            textSelect = getPDFTextSelectInstance(page);
            int pos = textSelect.getIndexAtPos(convertPoint.x, convertPoint.y, TOLERANCE);
            PDFPage finalPage = page;
            // With no character within TOLERANCE, caret mode is offered only when the document
            // allows annotating or inserting text; otherwise the press is consumed with no effect.
            if (pos == -1
                    && (DocumentManager.getInstance().canAnnotate(viewCtrl) ||
                    DocumentManager.getInstance().canInsertText(viewCtrl))) {
                caretMode = true;
                touchPoint = new PointF(point.x, point.y);
                downPoint = new PointF(touchPoint.x, touchPoint.y);
                viewCtrl.convertPageViewPtToPdfPt(downPoint, downPoint, this.pageIndex);
                selectionRect = new RectF(point.x, point.y, point.x + 1, point.y + 1);
                viewCtrl.convertPageViewRectToDisplayViewRect(selectionRect, selectionRect, this.pageIndex);
                this.refreshMenuItems();
                selectionMenu.setAnnotTypes(secondaryMenuItems);
                selectionMenu.setListener(new AnnotMenu.SelectionMenuItemListener() {
                    @Override
                    public void onMenuItemClick(int menuItem) {
                        // 11: note
                        if (menuItem == 11) {
                            // The page fetched here only gates on null; the note is added to
                            // finalPage, the page resolved at the long press.
                            PDFPage page = null;
                            try {
                                page = viewCtrl.getDoc().getPage(TextSelectToolHandler.this.pageIndex);
                            } catch (OFDException e1) {
                                e1.printStackTrace();
                            }
                            if (page == null) return;
                            // The note is placed at downPoint, the press location in PDF
                            // coordinates.
                            TextSelectItem errorMessages = new TextSelectItem(new PointF(downPoint.x, downPoint.y), TextSelectToolHandler.this.pageIndex);
                            DocumentManager.getInstance().addAnnot(viewCtrl, finalPage, errorMessages, menuCallback);
                        }
                        // Any menu item ends caret mode and clears touchPoint, so drawCaret falls
                        // back to the selection rect.
                        caretMode = false;
                        selectionMenu.dismiss();

                        touchPoint = null;

                    }
                });
                return true;
            } else if (pos == -1) {
                return true;
            }

            String ch = textSelect.getChars(pos, 1);
            if (pos >= 0) {
                this.refreshMenuItems();
                // With no permitted menu entries the press is declined and no selection is made.
                if (menuItems.size() == 0)
                    return false;
                // ASCII letters expand to a word; any other character expands through the symbol
                // rules.
                if ((ch.charAt(0) >= 'A' && ch.charAt(0) <= 'Z') || (ch.charAt(0) >= 'a' && ch.charAt(0) <= 'z'))
                    expandSelectionToWord(this.pageIndex, selection, pos);
                else {
                    expandSelectionToSymbols(this.pageIndex, selection, pos);
                }
                // Rects are rebuilt from the final start and end before repainting.
                selection.updateRects(page, textSelect, selection.getStart(),
                        selection.getEnd());

                refreshSelectionDisplay(this.pageIndex, selection);
                hasSelection = true;
            } else {
                hasSelection = false;
            }

            // A range that yields no rects is treated as no selection.
            if (selection.getRects().size() == 0)
                hasSelection = false;
            if (hasSelection) {
                selectionRect = new RectF(selection.getRect());
                viewCtrl.convertPdfRectToPageViewRect(selectionRect, selectionRect, this.pageIndex);
                selectionRect.inset(-50, -50);
                viewCtrl.convertPageViewRectToDisplayViewRect(selectionRect, selectionRect, this.pageIndex);
                selectionMenu.setAnnotTypes(menuItems);
                touchPoint = null;
                selectionMenu.showPopup(selectionRect);
                // The listener is bound to the page resolved here, which is where copy extracts
                // text and where markup is added.
                selectionMenu.setListener(new SelectionMenuListener(this, page));
            }
        } catch (OFDException e) {
            // 10: out of memory
            if (e.getLastError() == 10)
                viewCtrl.recoverForOOM();
        }
        return true;
    }

    /**
     * A tap clears a caret or a selection and consumes the event; with neither, it returns false.
     */
    @Override
    public boolean onSingleTapConfirmed(int pageIndex, MotionEvent motionEvent) {
        if (caretMode) {
            dismissCaret();
            return true;
        } else if (hasSelection) {
            RectF preRect = new RectF(selection.getRect());
            selection.refresh();

            viewCtrl.convertPdfRectToPageViewRect(selection.getRect(), preRect, this.pageIndex);
            viewCtrl.convertPageViewRectToDisplayViewRect(preRect, preRect, this.pageIndex);
            RectF unionRect = mergeRects(preRect, previousRect);
            Rect rect = new Rect();
            unionRect.roundOut(rect);
            rect.top -= startHandleBitmap.getHeight();
            rect.bottom += endHandleBitmap.getHeight();
            rect.left -= startHandleBitmap.getWidth() / 2;
            rect.right += endHandleBitmap.getWidth() / 2;
            rect.inset(-20, -20);
            viewCtrl.invalidate(rect);

            hasSelection = false;
            selectionMenu.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Returns 1 when point, in page-view coordinates, hits the start handle zone, 2 for the end
     * handle zone, and 0 otherwise. The start zone spans twice the handle size above and to the
     * left of the first rect's top-left corner, plus a quarter of the doubled width to the right.
     * The end zone mirrors this below the last rect. The start zone is tested first, so it wins
     * where the two overlap.
     */
    public final int hitTestHandle(int pageIndex, PointF point) {
        if (selection != null && selection.getRects().size() > 0) {
            RectF leftMostRect = new RectF(selection.getRects().get(0));
            leftMostRect.sort();
            RectF rightMostRect = new RectF(selection.getRects().get(selection.getRects().size() - 1));
            rightMostRect.sort();
            viewCtrl.convertPdfRectToPageViewRect(leftMostRect,
                    leftMostRect,
                    pageIndex);
            viewCtrl.convertPdfRectToPageViewRect(rightMostRect,
                    rightMostRect,
                    pageIndex
            );
            int leftHandleWidth = startHandleBitmap.getWidth() * 2;
            int leftHandleHeight = startHandleBitmap.getHeight() * 2;
            int rightHandleWidth = endHandleBitmap.getWidth() * 2;
            int rightHandleHeight = endHandleBitmap.getHeight() * 2;

            // Example: a 20 by 30 start handle with the edge at (100, 200) gives x 60 to 110 and y
            // 140 to 200, or x 50 to 120 and y 130 to 210 after the 10 padding.
            RectF leftHandleRect = new RectF(leftMostRect.left - leftHandleWidth, leftMostRect.top - leftHandleHeight, leftMostRect.left + leftHandleWidth / 4, leftMostRect.top);
            RectF rightHandleRect = new RectF(rightMostRect.right - rightHandleWidth / 4, rightMostRect.bottom, rightMostRect.right + rightHandleWidth, rightMostRect.bottom + rightHandleHeight);
            leftHandleRect.inset(-10, -10);
            rightHandleRect.inset(-10, -10);

            if (leftHandleRect.contains(point.x, point.y))
                return 1;
            if (rightHandleRect.contains(point.x, point.y))
                return 2;
        }
        return 0;

    }

    public boolean isTextSelectEnabled() {
        return textSelectEnabled;
    }

    /**
     * Two pointers show the menu and pass the event on. ACTION_DOWN claims the gesture only when a
     * handle is hit. ACTION_MOVE hides the menu and moves the magnifier; while a handle is held,
     * it also moves that bound and repaints. ACTION_UP and ACTION_CANCEL show the menu again.
     */
    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {
        if (motionEvent.getPointerCount() == 2) {
            showMenuIfSelected();

            return false;
        }

        PointF point = new PointF(motionEvent.getX(), motionEvent.getY());
        PointF convertedPoint = new PointF();
        viewCtrl.convertDisplayViewPtToPageViewPt(point, convertedPoint, pageIndex);
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragHandle = hitTestHandle(this.pageIndex, convertedPoint);
                if (dragHandle != 0) return true;
                break;
            case MotionEvent.ACTION_MOVE:
                try {
                    selectionMenu.dismiss();
                    // The magnifier uses raw display coordinates, while the handle logic uses the
                    // converted page-view point.
                    magnifier.captureAt((int) motionEvent.getX(), (int) motionEvent.getY(), pageIndex);

                    if (dragHandle != 0) {
                        dragHandleTo(pageIndex, convertedPoint, selection);
                        selection.updateRects(viewCtrl.getDoc().getPage(this.pageIndex), textSelect, selection.getStart(),
                                selection.getEnd());

                        refreshSelectionDisplay(this.pageIndex, selection);
                        return true;
                    }
                } catch (OFDException e) {
                    // 10: out of memory
                    if (e.getLastError() == 10) {
                        viewCtrl.recoverForOOM();
                        return true;
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                showMenuIfSelected();
                break;
        }
        return false;
    }

    /**
     * Moves the bound held by dragHandle to the character under location. location is converted to
     * PDF coordinates in place, so the caller's point is changed. Returns false for a null anchor,
     * another page, no character at that spot, or an out-of-memory error.
     */
    public final boolean dragHandleTo(int pageIndex, PointF location, TextSelection anchor) {
        if (anchor == null)
            return false;

        // dragging across pages is not supported
        if (this.pageIndex != pageIndex) return false;

        PDFPage page = null;
        try {
            page = viewCtrl.getDoc().getPage(this.pageIndex);
            if (!page.isParsed()) {
                int result = 1;
                for (result = page.startParse(0L, null, false); result == 1; result = page.continueParse()) ;
            }
            textSelect = getPDFTextSelectInstance(page);
            viewCtrl.convertPageViewPtToPdfPt(location, location, this.pageIndex);
            int pos = textSelect.getIndexAtPos(location.x, location.y, TOLERANCE);
            if (pos < 0) {
                return false;
            }

            // A start that would pass the end, or an end that would pass the start, is ignored, so
            // the handles never cross. Example: with start 4 and end 9, dragging the start to 12
            // leaves the range unchanged.
            if (dragHandle == 1) {
                if (pos <= selection.getEnd()) {
                    selection.setStart(pos);
                }
            } else if (dragHandle == 2) {
                if (pos >= selection.getStart()) {
                    selection.setEnd(pos);
                }
            }

        } catch (OFDException e) {
            // 10: out of memory
            if (e.getLastError() == 10) {
                viewCtrl.recoverForOOM();
                return false;
            }
        }

        return true;
    }


    public void setTextSelectEnabled(boolean enable) {
        textSelectEnabled = enable;
    }

    /**
     * Repositions the open menu: in caret mode at a 1 by 1 rect on downPoint, otherwise at the
     * selection grown by 50 page-view units. Nothing happens when the page is hidden or there is
     * neither a selection nor a caret.
     */
    public void drawCaret(Canvas canvas) {
        if (!viewCtrl.isPageVisible(pageIndex))
            return;
        if (!hasSelection && !caretMode)
            return;
        RectF viewRect;
        if (touchPoint != null) {
            PointF dst = new PointF(downPoint.x, downPoint.y);
            viewCtrl.convertPdfPtToPageViewPt(downPoint, dst, pageIndex);
            viewRect = new RectF(dst.x, dst.y, dst.x + 1, dst.y + 1);
        } else {
            viewRect = new RectF(selection.getRect());
            viewCtrl.convertPdfRectToPageViewRect(viewRect, viewRect,
                    pageIndex);
            viewRect.inset(-50, -50);
        }
        viewCtrl.convertPageViewRectToDisplayViewRect(viewRect, viewRect,
                pageIndex);
        selectionMenu.update(viewRect);
    }

    // Grows the dirty rect so that both selection handles are repainted.
    public void padRectForHandles(Rect rect) {
        // Example: 20 by 30 handles turn (100, 200, 300, 220) into (70, 150, 330, 270).
        rect.top -= startHandleBitmap.getHeight();
        rect.bottom += endHandleBitmap.getHeight();
        rect.left -= startHandleBitmap.getWidth() / 2;
        rect.right += endHandleBitmap.getWidth() / 2;
        rect.inset(-20, -20);
    }


    @Override
    public void clearDate() {
    }

    @Override
    public int doSign() {
        return -1;
    }

    @Override
    public long getSupportedProperties() {
        return 0L;
    }

    @Override
    public String getType() {
        return "TextSelect Tool";
    }

    @Override
    public void setPaintProperty(OFDViewCtrl pdfViewCtrl, int pageIndex, Paint paint) {
    }

    public String getSelectedText() {
        return selection.getSelectedText();
    }

    /**
     * The magnifier draws for the view's current page.
     */
    public void drawSelectionLayer(Canvas canvas) {
        magnifier.draw(canvas, viewCtrl.getCurrentPage());
    }

    public TextSelection getSelection() {
        return selection;
    }

    /**
     * Clears caret mode and any selection, repainting the old selection area only when its page is
     * visible.
     */
    public void dismissAll() {
        if (caretMode) {
            selectionMenu.dismiss();
            caretMode = false;
        }
        if (hasSelection) {
            RectF rectF = new RectF(selection.getRect());
            selection.refresh();
            int currentPageIndex = pageIndex;
            if (viewCtrl.isPageVisible(currentPageIndex)) {
                viewCtrl.convertPdfRectToPageViewRect(rectF, rectF, currentPageIndex);
                viewCtrl.convertPageViewRectToDisplayViewRect(rectF, rectF, currentPageIndex);
                RectF unionRect = mergeRects(rectF, previousRect);
                Rect rect = new Rect();
                unionRect.roundOut(rect);
                rect.top -= startHandleBitmap.getHeight();
                rect.bottom += endHandleBitmap.getHeight();
                rect.left -= startHandleBitmap.getWidth() / 2;
                rect.right += endHandleBitmap.getWidth() / 2;
                rect.inset(-20, -20);
                viewCtrl.invalidate(rect);
            }
            hasSelection = false;
            selectionMenu.dismiss();
        }
    }

    /**
     * Invalidates the whole view, unlike the selection paths, which repaint a padded dirty rect.
     */
    public final void dismissCaret() {
        selectionMenu.dismiss();
        caretMode = false;
        magnifier.destroy();
        viewCtrl.invalidate();
    }

    /**
     * Removes the listener registered in the constructor.
     */
    public void unregisterAnnotListener() {
        DocumentManager.getInstance().unregisterAnnotEventListener(annotListener);
    }
}
