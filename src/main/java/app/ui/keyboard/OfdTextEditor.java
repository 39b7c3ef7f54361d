/*
 * Lays out, draws and places a caret for editable text positioned on one page of a document view,
 * converting between PDF units and page-view units through the view control. relayout() wraps the
 * text into lines, measures line height, places the caret from a tap point or from the cursor
 * index, reports height, width and caret point through EditCallback, and scrolls the page so the
 * edited block stays above the soft keyboard. drawText() then paints the caret and lines, while
 * CursorBlinker flips the caret phase every 500 ms and invalidates the area around it. Font
 * display names and file paths are loaded once in the constructor, and typefaces are cached by
 * file path. Static helpers strip emoji-range code points and reject input containing characters
 * outside an allowed set.
 */
package app.ui.keyboard;

import app.common.ScreenUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.Constants;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.DefaultAppearance;
import com.mivabex.sdk.common.Font;
import com.mivabex.sdk.common.Library;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.utils.AppStorageManager;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;
import com.mivabex.uiextensions.utils.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class OfdTextEditor {

    public static String LOG_TAG = "FtTextUtil";
    /**
     * Created lazily by getBlinkHandler; it keeps blinking only once something posts it the first
     * time, since each run reposts itself.
     */
    public CursorBlinker blinkHandler;
    /**
     * Set by relayout as the integer part of viewHeight / lineHeight, for example 100 / 30 gives
     * 3.
     */
    public int maxLines;//最大行数
    public int lineCount = 0;//实际行数
    /**
     * drawText starts drawing at this line index; it starts at 0.
     */
    public int firstLine = 0;//起始绘制行
    public EditCallback callback;//标流光时变化情况回调给外部更新ui显示
    public OFDViewCtrl viewCtrl;
    public float rightOffset;//右边距离
    public Paint textPaint;//文字笔刷
    public Paint borderPaint = new Paint();
    public ArrayList<String> lines = new ArrayList<String>();
    public Context context;
    public float viewWidth = 0;//页面高宽尺寸
    public float viewHeight = 0;
    /**
     * While false, the next relayout maps the tap point (editX, editY) to a cursor index; a
     * resolved tap sets it back to true, and a missed tap leaves it false so the following
     * relayout tries again.
     */
    public boolean hitTestPending = true;//控制点击push dwon、move使能
    public float startX = 0;//页面内绘制填充文字的起始点
    public float startY = 0;
    public float lineHeight = 0;//行高
    public final float defaultMargin = 10;//边缘默认值
    /**
     * In page-view units; every wrapText call overwrites it, including the overflow checks, so it
     * reflects whichever text was wrapped last.
     */
    public float lastLineWidth = 0;//总共行数最后一行的宽度
    /**
     * In PDF units; toPageWidth converts it to a page-view text size for the paint.
     */
    public float fontSize = 24.f;//当前默认字体大小
    /**
     * Starts as the same display name that loadFontFiles maps the default font file under, so
     * applyTypeface finds that file.
     */
    public String fontName = "\u9ed8\u8ba4";//当前字体名称
    public int cursorPos;//光标位置,文字内容位置索引
    /**
     * Caret position in page-view units; drawText and the blinker treat both being zero as having
     * no caret point and fall back to the end of the last line.
     */
    public float editX = 0, editY = 0;//光标绘制位置
    public boolean enabled = true;//光标是否可绘制
    public int textColor = Color.BLACK;//文字颜色
    /**
     * Applied after the color in relayout, so it overrides the color's own alpha; range 0 to 255.
     */
    public int textAlpha = 0xFF;
    public boolean multiLine;//单行/多行控制
    public String fontPath;
    public String extFontDir;
    public int pageIndex;
    /**
     * Maps a font key, the fixed default name or the last dash-separated part of an extra font
     * file name, to its display name; built by loadFontFiles in file scan order.
     */
    public HashMap<String, String> fontDisplayNames;
    public HashMap<String, String> fontFileMap;//字体显示名称到字体文件路径
    /**
     * Keyed by font file path, so two display names sharing one file share one Typeface.
     */
    public HashMap<String, Typeface> typefaceCache;
    public String text = "";//文本内容
    /**
     * Copy of text taken by the last drawText that had text; relayout and updateCursorPosition
     * compare against it to tell whether the text changed since it was last drawn.
     */
    public String currentText = "";
    /**
     * Padding used around the caret when invalidating; the int cast applies before the
     * multiplication, so a line height of 30.7 gives 30 × 5 = 150.
     */
    public int lineSpanLimit;
    /**
     * Written by measureFontHeight; drawText reads it for the baseline, so relayout must run
     * before drawing non-empty text.
     */
    public Paint.FontMetrics fontMetrics;
    /**
     * How far the last line's baseline extends below the page view height, as computed by
     * drawText; 0 while it fits.
     */
    public float scrollOffset = 0;//向下偏移量
    /**
     * Captured by drawText when scrolling first begins, and reused by adjustScroll in place of
     * recomputing the offset while scrollOffset is non-zero.
     */
    public float savedBottomOffset = 0;//开始滚动时保存的底部偏移距离
    /**
     * Extra space kept below the page so the edited block can scroll above the keyboard; passed to
     * the view control only on the last page or in layout mode 1.
     */
    public float bottomOffset;//页面底部偏移距离
    public int pageViewWidth;//页面视图宽高
    public int pageViewHeight;
    /**
     * Screen long side minus the start point's display y, plus bottomOffset on the last page or in
     * layout mode 1; adjustBottomOffset compares the block height against it.
     */
    public float bottomDistance;//页面底部距离

    /**
     * fontPath and extFontDir must be assigned before initFontMap runs, because loadFontFiles
     * reads both.
     */
    public OfdTextEditor(Context context, OFDViewCtrl ctrl, String strExtFontdir, String strFontPath) {
        this.context = context;
        viewCtrl = ctrl;
        extFontDir = strExtFontdir;
        fontPath = strFontPath;
        // The border paint draws the caret line: a 2 dp anti-aliased stroke in the inverse of the
        // background color.
        borderPaint.setColor(AppUtil.getInversionColor(Constants.BACK_COLOR));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setStrokeWidth(ScreenUtils.dpToPx(context, 2.0f));

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);

        initFontMap();
    }

    /**
     * If scanning throws, the trace is printed and fontDisplayNames keeps its previous value.
     */
    public final void initFontMap() {
        try {
            fontDisplayNames = loadFontFiles();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * A failing getFont is ignored and the name stays null; lookupFontName then turns a null or
     * unknown name into the default display name.
     */
    public String resolveAppearanceFont(DefaultAppearance appearance) {
        String name = null;
        try {
            Font font = appearance != null ? appearance.getFont() : null;
            if (font != null)
                name = font.getName();
        } catch (OFDException e) {
        }
        return lookupFontName(name);
    }

    /**
     * flag selects wrapping to the box width in relayout; when false, text is split only at its
     * line breaks.
     */
    public void setContent(int pageIndex, String content, boolean flag) {
        this.pageIndex = pageIndex;
        this.text = content;
        this.multiLine = flag;
    }

    public void setFont(String name, float size) {
        this.fontName = name;
        this.fontSize = size;
    }

    /**
     * The box whose width splitLines wraps to and whose height bounds maxLines, in page-view
     * units.
     */
    public void setViewSize(float w, float h) {
        this.viewWidth = w;
        this.viewHeight = h;
    }

    public void setStartPoint(PointF startPoint) {
        this.startX = startPoint.x;
        this.startY = startPoint.y;
    }

    public void setEditPoint(PointF editPoint) {
        this.editX = editPoint.x;
        this.editY =editPoint.y;
    }

    public void setTextColor(int color, int alpha) {
        textColor = color;
        textAlpha = alpha;
    }

    public void setBottomOffset(int offset) {
        bottomOffset = offset;
    }

    /**
     * Only the first callback is kept; later calls are ignored once one is set.
     */
    public void setCallback(EditCallback cb) {
        if (callback == null) {
            callback = cb;
        }
    }

    /**
     * Arms tap mapping, so the next relayout turns editX/editY into a cursor index.
     */
    public void resetHitTest() {
        hitTestPending = false;
    }

    public float getFontSize() {
        return fontSize;
    }

    public Paint getBorderPaint() {
        return borderPaint;
    }

    /**
     * Returns true when the new text, wrapped to the current box, needs more lines than fit below
     * the given distance; for example a page view height of 800, distance 80 and line height 30
     * allow 24 lines, so 25 lines overflow. Before any line height is measured the limit is -1 and
     * nothing overflows. On overflow with changed text, a toast is shown and the previous text
     * restored on the parent's UI queue.
     */
    public boolean handleOverflow(String newText, final ViewGroup mParent, final EditText editText, final int originFontSize) {
        ArrayList<String> lines = splitLines(newText);
        int maxLines = computeLinesPerPage(originFontSize);
        if (maxLines != -1 && lines.size() > maxLines) {
            // Skipped when the rejected text is the one already drawn, so restoring it does not
            // loop.
            if (!newText.equals(getCurrentText())) {
                final String prevText = getCurrentText();
                mParent.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, context.getString(R.string.doc_page_overflow_text), Toast.LENGTH_LONG).show();
                        int oldSelection = getCursorPos();
                        editText.setText(prevText);
                        // The old cursor may lie past the end of the restored text, and
                        // EditText.setSelection throws for out-of-range indexes, so it is clamped
                        // to the length.
                        if (oldSelection >= prevText.length()) {
                            editText.setSelection(prevText.length());
                        } else {
                            editText.setSelection(oldSelection);
                        }
                    }
                });
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Places the caret on a single line. The paint is sized at fontSize × 100, so cumulative
     * character widths are converted from PDF to page view and then divided by 100. For example,
     * if "ab" measures 1200 and the conversion doubles lengths, the caret lands 24 units right of
     * startX when cursorPos equals lineStart + 2.
     */
    public final void updateCursorSingle(String lineContent, int lineStart, Paint textPaint, OFDViewCtrl pdfViewCtrl, int pageIndex) {
        String line = lineContent.replace("\n", "");
        // One past the line's end is accepted so a caret after the last character, or after a
        // stripped line break, still falls in range.
        int end = line.length() + lineStart + 1;
        if (cursorPos >= lineStart && cursorPos <= end) {
            if (line.length() > 0) {
                float measuredWidth = 0;
                for (int i = 0; i < line.length(); i++) {
                    measuredWidth += textPaint.measureText(String.valueOf(line.charAt(i)));
                    float deviceWidth = toPageWidth(pdfViewCtrl, pageIndex, measuredWidth) / 100.0f;
                    if (cursorPos == lineStart) {
                        editX = startX;
                        editY = startY;
                        if (callback != null) {
                            callback.onPointChanged(editX, editY);
                        }
                        break;
                    } else if (cursorPos == lineStart + i + 1 || cursorPos == line.length()+1) {
                        editX = startX + deviceWidth;
                        editY = startY;
                        if (callback != null) {
                            callback.onPointChanged(editX, editY);
                        }
                        break;
                    }
                }
            }
        } else if (cursorPos == 0) {
            editX = startX;
            editY = startY;
            LogUtil.d("textedit", "---------------------- yyyy----");
            callback.onPointChanged(editX, editY);
        }
    }

    /**
     * lineStart is the text index where line i begins: it adds each line's length without breaks,
     * plus one for each later line that contains a line break, plus one at the last line. For
     * ["ab\n","cd\n","ef"] the starts are 0, 3 and 6, matching "ab\ncd\nef". The vertical position
     * is startY + lineHeight × i.
     */
    public final void updateCursorMultiLine(ArrayList<String> lines, OFDViewCtrl pdfViewCtrl, int pageIndex, Paint textPaint) {
        int lineStart = 0;
        for (int i = 0; i < lines.size(); i++) {
            String substring = lines.get(i);
            if (i > 0 && substring.contains("\n")) {
                lineStart++;
            }
            if (i == lines.size() - 1) {
                lineStart++;
            }
            String line = substring.replace("\n", "");
            if (cursorPos >= lineStart && cursorPos <= lineStart + line.length()) {
                if (line.length() > 0) {
                    float measuredWidth = 0;
                    for (int m = 0; m < line.length(); m++) {
                        measuredWidth += textPaint.measureText(String.valueOf(line.charAt(m)));
                        float deviceWidth = toPageWidth(pdfViewCtrl, pageIndex, measuredWidth) / 100.0f;
                        if (cursorPos == lineStart) {
                            editX = startX;
                            editY = startY + lineHeight * i;
                            if (callback != null) {
                                callback.onPointChanged(editX, editY);
                            }
                            break;
                        } else if (cursorPos == lineStart + m + 1) {
                            editX = startX + deviceWidth;
                            editY = startY + lineHeight * i;
                            if (callback != null) {
                                callback.onPointChanged(editX, editY);
                            }
                            break;
                        }
                    }
                } else {
                    editX = startX;
                    editY = startY + lineHeight * i;
                    callback.onPointChanged(editX, editY);
                }
            }
            lineStart += line.length();
        }
    }

    /**
     * Widest line, measured at fontSize × 100 and scaled back down to page-view units; the last
     * wrapped segment's width is kept if it is larger.
     */
    public final float measureMaxWidth(OFDViewCtrl pdfViewCtrl, int pageIndex, ArrayList<String> lines, String strFontName, float fontSize) {
        Paint textPaint = new Paint();
        applyTypeface(textPaint, strFontName);
        textPaint.setTextSize(fontSize * 100.0f);
        float maxLen = 0;
        for (int i = 0; i < lines.size(); i++) {
            maxLen = Math.max(maxLen, textPaint.measureText(lines.get(i)));
        }
        return Math.max(toPageWidth(pdfViewCtrl, pageIndex, maxLen) / 100.0f, lastLineWidth);
    }

    /**
     * Rebuilds layout in a fixed order: the paint and line height first, since maxLines, wrapping
     * and the caret use them; then the lines; then adjustScroll, which reads lines.size(); then
     * the caret, the reported size and display distances; and finally scrolling, but only when the
     * text differs from what was last drawn.
     */
    public void relayout() {
        lines.clear();
        lineCount = 0;
        lastLineWidth = 0;
        pageViewWidth = viewCtrl.getPageViewWidth(pageIndex);
        pageViewHeight = viewCtrl.getPageViewHeight(pageIndex);

        applyTypeface(textPaint, fontName);
        textPaint.setTextSize(toPageWidth(viewCtrl, pageIndex, fontSize));
        textPaint.setColor(textColor);
        textPaint.setAlpha(textAlpha);
        // Each call to measureFontHeight also resets textPaint's typeface and size and refreshes
        // fontMetrics for drawText.
        lineHeight = measureFontHeight(viewCtrl, pageIndex, fontName, fontSize);//每次测量都保持一致
        maxLines = (int) (viewHeight / lineHeight);
        lineSpanLimit = (int) lineHeight * 5;
        int textLength = 0;
        if (text != null && !(text.equals(""))) {
            if (multiLine) {
                lines = wrapText(viewCtrl, pageIndex, new RectF(0, 0, viewWidth, viewHeight), text, fontName, fontSize);
            } else {
                // Splits at each '\n' or '\r', keeping the break on its line; a trailing break
                // adds an empty line so the caret can sit below it. For example "ab\ncd" gives
                // ["ab\n","cd"] and "ab\n" gives ["ab\n",""].
                int start = 0;
                textLength = text.length();
                for (int i = 0; i < text.length(); i++) {
                    char ch = text.charAt(i);
                    if (ch == '\n' || ch == '\r') {
                        lines.add(text.substring(start, i + 1));
                        start = i + 1;
                        if (i == textLength - 1) {
                            lines.add("");
                        }
                    }
                }
                if (start < textLength) {
                    lines.add(text.substring(start, textLength));
                }
            }
        }
        adjustScroll();
        if (text != null && !(text.equals(""))) {
            lineCount = lines.size();
            updateCursorPosition(viewCtrl, pageIndex, lines, fontName, fontSize);
            float maxLen = measureMaxWidth(viewCtrl, pageIndex, lines, fontName, fontSize);
            if (callback != null) {
                callback.onLineHeightChanged(lineHeight * lineCount);
                callback.onWidthChanged(maxLen);
            }
            // The start point in display coordinates measures how much screen space remains to its
            // right and below it.
            PointF pdfPt = new PointF(startX, startY);
            viewCtrl.convertPageViewPtToDisplayViewPt(pdfPt, pdfPt, pageIndex);
            if(pageIndex == viewCtrl.getPageCount() - 1 ||  viewCtrl.getPageLayoutMode() == 1 ) {
                rightOffset = ScreenUtils.getShortSide(context) - pdfPt.x;
                bottomDistance = ScreenUtils.getLongSide(context) - pdfPt.y + bottomOffset;
            } else {
                rightOffset = ScreenUtils.getShortSide(context) - pdfPt.x;
                bottomDistance = ScreenUtils.getLongSide(context) - pdfPt.y;
            }
            // Scrolling runs only after a text change, so a caret move alone does not move the
            // page.
            if(!text.equals(currentText)) {
                adjustHorizontalScroll(maxLen);
                adjustBottomOffset(maxLen);
            }
        }
    }

    /**
     * Converts the text block to display size; when it is wider than the space right of the start
     * point while the keyboard area is non-zero, the page is scrolled right by the excess plus 2.
     */
    public final void adjustHorizontalScroll(float maxLen) {
        RectF rectF = new RectF(0, 0, maxLen, lineHeight * lineCount);
        viewCtrl.convertPageViewRectToDisplayViewRect(rectF, rectF, pageIndex);
        if(rectF.width() > rightOffset && multiLine && getWindowHeightDiff() > 0) {
            viewCtrl.gotoPage(pageIndex, convertPoint(viewCtrl,pageIndex,startX,startY).x + (rectF.width() - rightOffset + 2), convertPoint(viewCtrl,pageIndex,startX,startY).y);
        }
    }

    /**
     * When the block is taller than the space between the start point and the keyboard, and the
     * keyboard area exceeds a fifth of the long side, bottomOffset grows by the excess plus 2 and
     * the page scrolls down by that amount. For example, bottomDistance 900, keyboard 700 and
     * block 260 leave 200 of room and add 62.
     */
    public final void adjustBottomOffset(float maxLen) {
        RectF rectF = new RectF(0, 0, maxLen, lineHeight * lineCount);
        viewCtrl.convertPageViewRectToDisplayViewRect(rectF, rectF, pageIndex);
        if (multiLine){
            if (rectF.height() > (bottomDistance - getWindowHeightDiff())) {
                if (getWindowHeightDiff() > ScreenUtils.getLongSide(context)/5) {
                    float offsetHeight = rectF.height() - (bottomDistance - getWindowHeightDiff()) + 2;
                    bottomOffset += offsetHeight;
                    if (pageIndex == viewCtrl.getPageCount() - 1 || viewCtrl.getPageLayoutMode() == 1) {
                        // The offset is pushed to the view control only while it is smaller than
                        // the keyboard area and the page has not yet scrolled.
                        if (bottomOffset < getWindowHeightDiff() && scrollOffset == 0){
                            viewCtrl.setBottomOffset((int) bottomOffset);
                        }
                    }
                    viewCtrl.gotoPage(pageIndex, convertPoint(viewCtrl, pageIndex, startX, startY).x, convertPoint(viewCtrl, pageIndex, startX, startY).y + offsetHeight);
                }
            }
        }
    }

    /**
     * Long screen side minus the bottom of the visible window frame, so it grows when the keyboard
     * covers the window. The context must be an Activity because of the cast. For example, with a
     * long side of 2000 and a visible bottom of 1200 it returns 800, which exceeds the
     * fifth-of-screen threshold of 400 used to treat the keyboard as shown.
     */
    @SuppressLint("NewApi")
    public final int getWindowHeightDiff() {
        Rect rect = new Rect();
        ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return ScreenUtils.getLongSide(context) - rect.bottom;
    }

    /**
     * Uses the start point shifted down by the document's top gap and the status bar height, in
     * display coordinates. With the keyboard shown, if the block's bottom would fall inside the
     * keyboard area, bottomOffset is set so the last line sits just above it; when the keyboard
     * hides on the last page the offset is cleared and the page scrolled back.
     */
    public final void adjustScroll() {
        PointF pt = new PointF(startX, startY + viewCtrl.getTopDistanceOfDocWhenNotMatch() + ScreenUtils.getStatusBarHeight(context));
        viewCtrl.convertPageViewPtToDisplayViewPt(pt, pt, pageIndex);
        if (multiLine) {
            if (getWindowHeightDiff() > ScreenUtils.getLongSide(context)/5) {
                int realLineCount;
                // An empty editor still counts as one line, so the caret line is kept clear of the
                // keyboard.
                if(lines.size() == 0) {
                    realLineCount = 1;
                } else {
                    realLineCount = lines.size();
                }
                float realEditHeight = lineHeight * realLineCount;
                float height = ScreenUtils.getLongSide(context) - (pt.y - bottomOffset + realEditHeight);
                if (height < getWindowHeightDiff()) {
                    if (scrollOffset == 0) {
                        if (text != null && !(text.equals(""))) {
                            int lineCounts = wrapText(viewCtrl, pageIndex, new RectF(0, 0, viewWidth, viewHeight), text, fontName, fontSize).size();
                            // For example, with a keyboard of 800, a line height of 40, 3 wrapped
                            // lines, a long side of 2000 and pt.y of 1300, the result is 800 + 120
                            // − 700 + 2 = 222, before the navigation bar height is added.
                            bottomOffset = (getWindowHeightDiff() + lineHeight * lineCounts - (ScreenUtils.getLongSide(context) - pt.y)) + 2;
                        } else {
                            bottomOffset = (getWindowHeightDiff() + lineHeight - (ScreenUtils.getLongSide(context) - pt.y)) + 2;
                        }
                        bottomOffset += ScreenUtils.getNavigationBarHeight(context);
                    } else {
                        // Once drawText has recorded a scroll, the offset saved at that moment is
                        // reused so it does not jump as lines are added.
                        bottomOffset = savedBottomOffset;
                    }
                    if (pageIndex == viewCtrl.getPageCount() - 1 || viewCtrl.getPageLayoutMode() == 1) {
                        viewCtrl.setBottomOffset((int) bottomOffset);
                    }
                    viewCtrl.gotoPage(pageIndex, convertPoint(viewCtrl, pageIndex, startX, startY).x, convertPoint(viewCtrl, pageIndex, startX, startY).y + bottomOffset);
                }
            }
            // A keyboard area exactly equal to a fifth of the long side passes neither this test
            // nor the one above, so nothing changes.
            if ((getWindowHeightDiff() < ScreenUtils.getLongSide(context)/5) && pageIndex == viewCtrl.getPageCount() - 1){
                if(bottomOffset > 0) {
                    viewCtrl.setBottomOffset(0);
                    bottomOffset = 0;
                    viewCtrl.gotoPage(pageIndex, convertPoint(viewCtrl, pageIndex, startX, startY).x, convertPoint(viewCtrl, pageIndex, startX, startY).y);
                }
            }
        }
    }

    /**
     * Converts the point to display coordinates, reads those display coordinates back as a
     * page-view size, and subtracts it from the original point, giving the gotoPage target that
     * the scrolling code offsets further.
     */
    public PointF convertPoint(OFDViewCtrl pdfViewCtrl, int pageIndex, float x, float y) {
        PointF displayPt = new PointF(x, y);
        pdfViewCtrl.convertPageViewPtToDisplayViewPt(displayPt, displayPt, pageIndex);
        RectF offsetRect = new RectF(0, 0, displayPt.x, displayPt.y);
        pdfViewCtrl.convertDisplayViewRectToPageViewRect(offsetRect, offsetRect, pageIndex);
        return new PointF(x - offsetRect.width(), y - offsetRect.height());
    }

    /**
     * Works in two modes. While a tap is pending, it finds the line whose measured rectangle
     * contains the tap and snaps the caret to the nearer edge of the character under it, or to the
     * line's end when the tap is in the line's band but past its text. Otherwise, when the text
     * length changed since the last draw or the page scale is not 1, it places the caret from
     * cursorPos. In the tap mode the callback is called unchecked, so it must be set.
     */
    public final void updateCursorPosition(OFDViewCtrl pdfViewCtrl, int pageIndex,
                                     ArrayList<String> lines, String strFontName, float fontSize) {
        Paint textPaint = new Paint();
        applyTypeface(textPaint, strFontName);
        textPaint.setTextSize(fontSize * 100.0f);
        int lineNum = 0;
        if (!hitTestPending) {
            for (int i = 0; i < lines.size(); i++) {
                String substring1 = lines.get(i);
                // lineNum follows the same start-index rule as updateCursorMultiLine, so the tap
                // and index paths agree.
                if (i > 0 && substring1.contains("\n")) {
                    lineNum++;
                }
                if (i == lines.size() - 1) {
                    lineNum++;
                }
                String substring = substring1.replace("\n", "");
                float deviceWidth = toPageWidth(pdfViewCtrl, pageIndex, textPaint.measureText(substring)) / 100.0f;
                float deviceHeight = measureFontHeight(pdfViewCtrl, pageIndex, strFontName, fontSize);
                RectF itemRect = new RectF(startX, startY + deviceHeight * i,
                        startX + deviceWidth, startY + deviceHeight * (i + 1));
                if (itemRect.contains(editX, editY)) {
                    LogUtil.d("textedit", "---------------------- 1");
                    float measureText = 0f;
                    for (int index = 0; index < substring.length(); index++) {
                        float tempMeasureText = textPaint.measureText(String.valueOf(substring.charAt(index)));
                        measureText += tempMeasureText;
                        deviceWidth = toPageWidth(pdfViewCtrl, pageIndex, measureText) / 100.0f;
                        float charWidth = toPageWidth(pdfViewCtrl, pageIndex, tempMeasureText) / 100.0f;
                        // The left half of a character snaps the caret to its left edge, and the
                        // right half to its right edge. For example, a character spanning 100 to
                        // 120 sends a tap at 108 to 100 and a tap at 113 to 120.
                        if (editX >= startX + deviceWidth - charWidth && editX < startX + deviceWidth -( charWidth/2)) {
                            editX = startX + deviceWidth - charWidth;
                            editY = startY + lineHeight * i;
                            // With one line, the index is reduced by one, because lineNum already
                            // gained one for being the last line.
                            if (lines.size() == 1) {
                                cursorPos = lineNum + index - 1;
                            } else {
                                cursorPos = lineNum + index;
                            }
                            callback.onCursorChanged(cursorPos);
                            hitTestPending = true;
                            LogUtil.d("textedit", "----------------------2 mEditPointX=" + editX);
                            callback.onPointChanged(editX, editY);
                            break;
                        } else if (editX >= startX + deviceWidth - (charWidth/2) && editX < startX + deviceWidth) {
                            editX = startX + deviceWidth;
                            editY = startY + lineHeight * i;
                            if (lines.size() == 1) {
                                cursorPos = lineNum + index;
                            } else {
                                cursorPos = lineNum + index + 1;
                            }
                            LogUtil.d("textedit", "---------------------- mEditPointX=" + editX);
                            callback.onCursorChanged(cursorPos);
                            callback.onPointChanged(editX, editY);
                            hitTestPending = true;
                            break;
                        }
                    }
                    break;
                } else if (editY > startY + getFontHeight(pdfViewCtrl, pageIndex, strFontName, fontSize) * i
                        && editY < startY + getFontHeight(pdfViewCtrl, pageIndex, strFontName, fontSize) * (i + 1)) {
                    LogUtil.d("textedit", "---------------------- www ----");
                    LogUtil.d("textedit", "--------www-------------- mEditPointY ----" + editY);
                    LogUtil.d("textedit", "--------www-------------- mStartPointY ----" + startY);
                    LogUtil.d("textedit", "--------www------------- getFontHeight----" + getFontHeight(pdfViewCtrl, pageIndex, strFontName, fontSize));
                    LogUtil.d("textedit", "--------www------------- i ----" + i);
                    editX = startX + deviceWidth;
                    editY = startY + lineHeight * i;
                    cursorPos = lineNum + substring.length();
                    // The line-end index can exceed the text length on the last line, so it is
                    // clamped.
                    if(cursorPos > text.length()) {
                        cursorPos = text.length();
                    }
                    callback.onCursorChanged(cursorPos);
                    callback.onPointChanged(editX, editY);
                    hitTestPending = true;
                    break;
                }
                lineNum += substring.length();
            }
            return;
        }

        if (currentText.length() != text.length() || pdfViewCtrl.getPageScale(pageIndex) != 1.0f) {
            if (lines.size() == 1) {
                updateCursorSingle(lines.get(0), 0, textPaint, pdfViewCtrl, pageIndex);
            } else if (lines.size() > 1) {
                updateCursorMultiLine(lines, pdfViewCtrl, pageIndex, textPaint);
            }
        }
    }

    /**
     * Draws the caret, then each line from firstLine. With empty text, only the caret is drawn,
     * placed after lastLineWidth on line lineCount. The caret is drawn only in multi-line mode,
     * during the visible blink phase, and when drawCursorEnabled is set. Both paths return 0.
     */
    public float drawText(Canvas canvas) {
        if (text == null || text.equals("")) {
            if (multiLine && enabled && drawCursorEnabled) {
                canvas.drawLine(startX + lastLineWidth, startY + lineHeight * (lineCount), startX + lastLineWidth, startY + lineHeight * (lineCount + 1), borderPaint);
            }
            return 0;
        }
        // Recording the drawn text here is what lets relayout detect changes on its next pass.
        currentText = text;
        if (multiLine && enabled && drawCursorEnabled) {
            if (editX > 0 || editY > 0) {
                canvas.drawLine(editX, editY, editX, editY + lineHeight, borderPaint);
            } else {
                canvas.drawLine(startX + lastLineWidth, startY + lineHeight * (lineCount - 1), startX + lastLineWidth, startY + lineHeight * lineCount, borderPaint);
            }
        }
        // The baseline is the line's vertical center minus half of ascent plus descent, which
        // centers the glyphs; with lineHeight 30, ascent −22 and descent 6 it sits 23 below the
        // line top. This value is for the last line.
        float scroll = startY + lineHeight * (lineCount - 1) + lineHeight / 2 - (fontMetrics.ascent + fontMetrics.descent) / 2;
        if (scroll > pageViewHeight) {
            float realScroll = scroll - pageViewHeight;
            if (scrollOffset != realScroll) {
                // Saving bottomOffset when scrolling starts lets adjustScroll keep using it while
                // the text stays past the page bottom.
                if (scrollOffset == 0) {
                    savedBottomOffset = bottomOffset;
                }
                scrollOffset = realScroll;
            }
        } else {
            scrollOffset = 0;
        }
        for (int i = firstLine; i < lineCount; i++) {
            float y = startY + lineHeight * i + lineHeight / 2 - (fontMetrics.ascent + fontMetrics.descent) / 2;
            String line = lines.get(i);
            int length = line.length();
            // A trailing '\n' is dropped before drawing; a trailing '\r' is left in place.
            if (length > 0 && line.charAt(length - 1) == '\n') {
                StringBuffer buf = new StringBuffer(line);
                buf.deleteCharAt(buf.length() - 1);
                line = buf.toString();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textPaint.setLetterSpacing(0);
            }
            canvas.drawText(line, startX, y, textPaint);
        }
        return 0;
    }

    /**
     * Draws the text without the caret, then turns the caret flag back on for later draws.
     */
    public void drawContent(Canvas canvas) {
        drawCursorEnabled = false;
        drawText(canvas);
        drawCursorEnabled = true;
    }

    /**
     * The number of whole lines that fit between topDistance and the page bottom, or -1 until a
     * line height is known.
     */
    public int computeLinesPerPage(int topDistance) {
        if (lineHeight > 0) {
            return (int) ((viewCtrl.getPageViewHeight(pageIndex) - topDistance) / lineHeight);
        } else {
            return -1;
        }
    }

    /**
     * When wrapping produced soft breaks, meaning the line count differs from the hard break count
     * plus one, it rebuilds the text with a '\n' at each soft break and moves the selection past
     * every inserted break before it. For example, "abcdef" wrapped as "abc" and "def" with
     * selection 5 becomes "abc\ndef" with selection 6. With no soft breaks, or no lines, both
     * slots stay null.
     */
    public String[] wrapTextWithCursor(String newText, int selection) {
        String[] result = new String[2];
        ArrayList<String> substrings = splitLines(newText);
        int newLineCount = newText.length() - newText.replace("\r", "").replace("\n", "").length();
        String tempText = "";
        if (substrings.size() != 0 && substrings.size() != newLineCount + 1) {
            for (int i = 0; i < substrings.size(); i++) {
                String substring = substrings.get(i);
                boolean isAddNewLine = false;
                if (!substring.endsWith("\n") && !substring.endsWith("\r") && i != substrings.size() - 1) {
                    substring += "\n";
                    isAddNewLine = true;
                }
                tempText += substring;
                //如果新加个"\n"后,旧选中位置不变,+1
                if (isAddNewLine && (tempText.length() - 1 < selection)) {
                    selection++;
                }
            }
            result[0] = tempText;
            result[1] = String.valueOf(selection);
        }
        return result;
    }

    /**
     * Wraps with the editor's own box, font and size; like every wrap, it overwrites
     * lastLineWidth.
     */
    public ArrayList<String> splitLines(String text) {
        RectF rectF = new RectF(0, 0, viewWidth, viewHeight);
        return wrapText(viewCtrl, pageIndex, rectF, text, fontName, fontSize);
    }

    /**
     * Sums per-character widths from Library, in PDF units, against a flow width equal to the
     * box's PDF width, or its height when rotation is 1 or 3, plus defaultMargin. A character that
     * overflows closes the line before it and is reprocessed on the next line through i--. A
     * single character wider than the flow width is left on its line, which keeps the loop finite.
     * For example, a flow width of 50 with characters of width 12 turns "abcde" into ["abcd","e"].
     */
    public ArrayList<String> wrapText(OFDViewCtrl pdfViewCtrl, int pageIndex, RectF bbox, String src, String fontName, float fontSize) {
        ArrayList<String> lines = new ArrayList<String>();
        RectF pdfBBox = new RectF(bbox);
        int rotation = 0;
        try {
            // If reading the rotation fails, the trace is printed and the unrotated width is used.
            rotation = pdfViewCtrl.getDoc().getPage(pageIndex).getRotation();
        } catch (OFDException e) {
            e.printStackTrace();
        }
        pdfViewCtrl.convertPageViewRectToPdfRect(pdfBBox, pdfBBox, pageIndex);
        if (src == null)
            src = "";
        int start = 0;
        int length = src.length();
        float width = 0f;
        int i = 0;
        for (i = 0; i < length; i++) {
            char ch = src.charAt(i);
            float charWidthInPdf = Library.getLineWidth(String.valueOf(ch), fontName, fontSize);
            if (ch == '\n' || ch == '\r') {
                lines.add(src.substring(start, i + 1));
                start = i + 1;
                width = 0f;
                // A trailing hard break adds an empty final line, matching the single-line split
                // in relayout.
                if (i == length - 1) {
                    lines.add("");
                }
            } else {
                width += charWidthInPdf;
                float flowWidth = Math.abs((rotation == 1 || rotation == 3) ? pdfBBox.height() : pdfBBox.width()) + defaultMargin;
                if (width > flowWidth) {
                    if (flowWidth > charWidthInPdf) {
                        lines.add(src.substring(start, i));
                        width = 0f;
                        start = i;
                        i--;
                    }
                }
                if (i == length - 1) {
                    lines.add(src.substring(start, length));
                }
            }
        }
        // width now holds only the final segment's width, because every break resets it.
        lastLineWidth = toPageWidth(pdfViewCtrl, pageIndex, width);
        return lines;
    }

    /**
     * Changes the shared textPaint's typeface and size, and stores its metrics for drawText. The
     * height is rounded up, so an ascent of −22.3 and a descent of 5.9 give 29.
     */
    public float measureFontHeight(OFDViewCtrl pdfViewCtrl, int pageIndex, String fontName, float fontSize) {
        applyTypeface(textPaint, fontName);
        textPaint.setTextSize(toPageWidth(pdfViewCtrl, pageIndex, fontSize));
        fontMetrics = textPaint.getFontMetrics();
        return (int)Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    /**
     * Checks with the current font at the given size; checkOverflowDefaultSize checks with the
     * current size in the given font.
     */
    public boolean isOverflowing(int topDistance, int pageIndex, float fontSize){
        return isTextOverflow(topDistance, pageIndex, fontSize, fontName);
    }

    public boolean checkOverflowDefaultSize(int topDistance, int pageIndex, String fontName) {
        return isTextOverflow(topDistance, pageIndex, fontSize, fontName);
    }

    public float getFontHeight(OFDViewCtrl pdfViewCtrl, int pageIndex, String fontName, float fontSize) {
        return measureFontHeight(pdfViewCtrl, pageIndex, fontName, fontSize);
    }

    /**
     * Wraps the text as last drawn, not the pending text, and compares its line count with the
     * lines that fit below topDistance.
     */
    public final boolean isTextOverflow(int topDistance, int pageIndex, float fontSize, String fontName) {
        int linesPerPage = computeMaxLines(topDistance, fontName, fontSize);
        ArrayList<String> texts = wrapText(viewCtrl, pageIndex, new RectF(0, 0, getViewWidth(), getViewHeight()), getCurrentText(), fontName, fontSize);
        return texts.size() > linesPerPage;
    }

    public Paint getPaint() {
        return textPaint;
    }

    /**
     * The index of the appearance's font among the property bar's font names; 0 when unknown.
     */
    public int getFontId(DefaultAppearance appearance) {
        String name = resolveAppearanceFont(appearance);
        // The same index is checked in both name arrays, so a match in either one returns that
        // position.
        for (int i = 0; i < PropertyBar.PB_FONTNAMES.length; i++) {
            if (PropertyBar.PB_FONTNAMES[i].equals(name) || PropertyBar.PB_EN_FONTNAMES[i].equals(name)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The width of one wide character in the font and size (PDF units), in page view units.
     */
    public float getCharWidth(OFDViewCtrl pdfViewCtrl, int pageIndex, String fontName, float fontSize) {
        // Also changes the shared textPaint's typeface and size.
        applyTypeface(textPaint, fontName);
        textPaint.setTextSize(toPageWidth(pdfViewCtrl, pageIndex, fontSize));
        return textPaint.measureText("W");
    }

    /**
     * True when the text, wrapped to the page's width less the reserved width (PDF units) from the
     * start point, runs past the page's bottom.
     */
    public boolean isTextOverPage(String content, ViewGroup parent, EditText editText, int reservedWidth) {
        // Checks with the editor's current font and size.
        return isTextOverPage(content, pageIndex, fontName, fontSize, reservedWidth);
    }

    public boolean isTextOverPageByFontName(int reservedWidth, int pageIndex, String fontName) {
        return isTextOverPage(text, pageIndex, fontName, fontSize, reservedWidth);
    }

    public boolean isTextOverPageByFontSize(int reservedWidth, int pageIndex, float fontSize) {
        return isTextOverPage(text, pageIndex, fontName, fontSize, reservedWidth);
    }

    public boolean isContentValid(int reservedWidth, int pageIndex, String content) {
        return !isTextOverPage(content, pageIndex, fontName, fontSize, reservedWidth);
    }

    /**
     * True when a line of this width (page view units) fits between the start point and the page's
     * right edge less the reserved width.
     */
    public boolean fitsWidth(int reservedWidth, int pageIndex, float textWidth) {
        // For example, with a page view width of 800, startX 100 and a reserved width converting
        // to 50, lines up to 650 wide fit.
        float room = viewCtrl.getPageViewWidth(pageIndex) - startX - toPageWidth(viewCtrl, pageIndex, reservedWidth);
        return textWidth <= room;
    }

    /**
     * True when one line of text in the font and size fits at the point of the page's view.
     */
    public boolean canDraw(PointF point, int pageIndex, float fontSize, int reservedWidth) {
        // One line height and the width of "W", plus the reserved width, must all fit inside the
        // page view from the point.
        float lineHeight = getFontHeight(viewCtrl, pageIndex, fontName, fontSize);
        float charWidth = getCharWidth(viewCtrl, pageIndex, fontName, fontSize);
        return point.y + lineHeight <= viewCtrl.getPageViewHeight(pageIndex)
                && point.x + charWidth + toPageWidth(viewCtrl, pageIndex, reservedWidth) <= viewCtrl.getPageViewWidth(pageIndex);
    }

    /**
     * The text is wrapped to the room right of the start point, at least 1, and its line count
     * times the font height is compared with the space below startY. For example, startY 700 with
     * 4 lines of height 30 reaches 820 and exceeds a page height of 800. Empty or null content
     * never overflows.
     */
    public final boolean isTextOverPage(String content, int pageIndex, String fontName, float fontSize, int reservedWidth) {
        if (content == null || content.length() == 0) {
            return false;
        }
        float width = viewCtrl.getPageViewWidth(pageIndex) - startX - toPageWidth(viewCtrl, pageIndex, reservedWidth);
        ArrayList<String> wrapped = wrapText(viewCtrl, pageIndex, new RectF(0, 0, Math.max(width, 1), 0), content, fontName, fontSize);
        float height = wrapped.size() * getFontHeight(viewCtrl, pageIndex, fontName, fontSize);
        return startY + height > viewCtrl.getPageViewHeight(pageIndex);
    }

    public String getFontName() {
        return fontName;
    }

    public float getViewWidth() {
        return viewWidth;
    }

    public float getViewHeight() {
        return viewHeight;
    }

    public int getLineCount() {
        return lineCount;
    }

    public float getLineHeightValue() {
        return lineHeight;
    }

    /**
     * The Handler is bound to the calling thread's Looper when it is first created here.
     */
    public Handler getBlinkHandler() {
        if (blinkHandler == null) {
            blinkHandler = new CursorBlinker();
        }
        return blinkHandler;
    }

    /**
     * Converts a square of side width from PDF to page-view coordinates and takes its width; it
     * serves both lengths and font sizes.
     */
    public final float toPageWidth(OFDViewCtrl pdfViewCtrl, int pageIndex, float width) {
        RectF pdfRectF = new RectF(0, 0, width, width);
        pdfViewCtrl.convertPdfRectToPageViewRect(pdfRectF, pdfRectF, pageIndex);
        return pdfRectF.width();
    }

    public int getCursorPos() {
        return cursorPos;
    }

    public String getCurrentText() {
        return currentText;
    }

    public void setCursorPos(int cursorPos) {
        this.cursorPos = cursorPos;
    }

    /**
     * Like computeLinesPerPage, but for any font and size rather than the measured lineHeight;
     * returns -1 when the height is 0.
     */
    public int computeMaxLines(int topDistance, String fontName, float fontSize) {
        float fontHeight = getFontHeight(viewCtrl, pageIndex, fontName, fontSize);
        if (fontHeight > 0) {
            return (int) ((viewCtrl.getPageViewHeight(pageIndex) - topDistance) / fontHeight);
        } else {
            return -1;
        }
    }

    /**
     * 仅删除了一个换行符时重新定位光标
     */
    public void handleNewlineDelete(String text, int selectin, int count) {
        if (text.length() > 0 && text.length() < getCurrentText().length() && count == 1
                && selectin <= getCurrentText().length()) {
            int end = count + selectin;
            //只删除换行字符
            if (end <= getCurrentText().length() && getCurrentText().substring(selectin, end).equals("\n")) {
                LogUtil.d("textedit", "======== 只删除了换行符 ========");
                ArrayList<String> lines = splitLines(getCurrentText());
                cursorPos--;
                Paint textPaint = new Paint();
                applyTypeface(textPaint, fontName);
                textPaint.setTextSize(fontSize * 100.0f);
                updateCursorMultiLine(lines, viewCtrl, pageIndex, textPaint);
            }
        }
    }

    public float getBottomOffset() {
        return bottomOffset;
    }

    public interface EditCallback {
        public void onLineHeightChanged(float height);

        public void onWidthChanged(float width);

        public void onPointChanged(float editX, float editY);

        public void onCursorChanged(int pos);
    }

    /**
     * Each run flips the caret phase and, while the page is visible, invalidates a rectangle
     * around the caret padded by lineSpanLimit on every side. The three rectangle cases match the
     * three caret positions used in drawText. It then reposts itself after 500 ms.
     */
    public class CursorBlinker extends Handler implements Runnable {
        @Override
        public void run() {
            enabled = !enabled;
            if (viewCtrl != null && viewCtrl.isPageVisible(pageIndex)) {
                RectF rect = new RectF();
                if (text != null && !(text.equals(""))) {
                    if (editX == 0 && editY == 0) {
                        rect.set(startX - lineSpanLimit + lastLineWidth, startY + lineHeight * (lineCount - 1) - lineSpanLimit,
                                startX + lastLineWidth + lineSpanLimit, startY + lineHeight * lineCount + lineSpanLimit);
                    } else {
                        rect.set(editX - lineSpanLimit, editY - lineSpanLimit,
                                editX + lineSpanLimit, editY + lineHeight + lineSpanLimit);
                    }
                } else {
                    rect.set(startX - lineSpanLimit + lastLineWidth, startY + lineHeight * lineCount - lineSpanLimit,
                            startX + lastLineWidth + lineSpanLimit, startY + lineHeight * (lineCount + 1) + lineSpanLimit);
                }
                int pageIndex = OfdTextEditor.this.pageIndex;
                viewCtrl.convertPageViewRectToDisplayViewRect(rect, rect, pageIndex);
                viewCtrl.invalidate(AppDmUtil.rectFToRect(rect));
            }
            this.postDelayed(this, 500);
        }
    }

    public boolean drawCursorEnabled = true;

    /**
     * Builds display names and file paths for fonts. The default font file, falling back to the
     * library's default path when none is given, goes in first under a fixed key. Then the extra
     * font folder, the given one or else the app's storage path, is scanned. A file is taken when
     * its name starts with "(FXKP)" and ends in .ttc, .ttf or .otf, case-insensitively. It also
     * resets fontFileMap and typefaceCache.
     */
    public LinkedHashMap<String, String> loadFontFiles() {
        LogUtil.d(LOG_TAG, "getExistExtendFont: " + extFontDir);
        LinkedHashMap<String, String> temp = new LinkedHashMap<String, String>();
        fontFileMap = new HashMap<String, String>();
        typefaceCache = new HashMap<String, Typeface>();
        File dir = null;
        if (TextUtils.isEmpty(fontPath)) {
            fontPath = Library.getDefaultFontFinalFile(context);
        }
        File fontFile = new File(fontPath);
        if (fontFile.exists()) {
            String name = "NotoSansSC-Regular";
            temp.put(name, "\u9ed8\u8ba4");
            fontFileMap.put("\u9ed8\u8ba4", fontFile.toString());
        }
        if (TextUtils.isEmpty(extFontDir)) {
            File extFontPath = AppStorageManager.getExtFontPath(context);
            dir = new File(extFontPath.getAbsolutePath());
            LogUtil.d(LOG_TAG, "extFontFinalPath=====" + extFontPath.getAbsolutePath());
        } else {
            dir = new File(extFontDir);
        }
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            String fontPath;
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory())
                    continue;
                fontPath = files[i].toString();
                String strFileName = files[i].getName();
                if (strFileName.startsWith("(FXKP)") && (fontPath.trim().toLowerCase().endsWith(".ttc")
                        || fontPath.trim().toLowerCase().endsWith(".ttf")
                        || fontPath.trim().toLowerCase().endsWith(".otf"))) {
                    // The name is cut at its first dot and split on '-', and needs at least four
                    // parts. For "(FXKP)-a-b-c.ttf", "b" must equal an English property bar name,
                    // whose display name at the same index is used, and "c" becomes the key.
                    String strExtension = strFileName.split("\\.")[0];
                    String[] fontinfo = strExtension.split("-");
                    if (fontinfo.length > 3) {
                        String uuid = fontinfo[3];
                        String constname = fontinfo[2];
                        String displayFontName = "";
                        for (int j = 0; j < PropertyBar.PB_EN_FONTNAMES.length; j++) {
                            if (PropertyBar.PB_EN_FONTNAMES[j].equals(constname)) {
                                displayFontName = PropertyBar.PB_FONTNAMES[j];
                            }
                        }
                        if (!TextUtils.isEmpty(displayFontName)) {
                            temp.put(uuid, displayFontName);
                            // A later file with the same display name replaces the earlier path.
                            fontFileMap.put(displayFontName, fontPath);
                        }
                    }
                }
            }
        }
        return temp;
    }

    /**
     * Three standard names map to built-in font families. Any other name is looked up as a display
     * name in fontFileMap, and its typeface is loaded once and cached by path. Names without a
     * file load the default font file. fontName must be non-null.
     */
    public final void applyTypeface(Paint paint, String fontName) {
        if (fontName.equals("Courier")) {
            paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
        } else if (fontName.equals("Helvetica")) {
            paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        } else if (fontName.equals("Times-Roman")) {
            paint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        } else {
            String fontPath = fontFileMap.get(fontName);
            if (!TextUtils.isEmpty(fontPath)) {
                if (typefaceCache.keySet().contains(fontPath)) {
                    paint.setTypeface(typefaceCache.get(fontPath));
                } else {
                    Typeface typeface = Typeface.createFromFile(fontPath);
                    typefaceCache.put(fontPath, typeface);
                    paint.setTypeface(typeface);
                }
            } else {
                // 未找到对应字体文件时使用默认字体文件
                Typeface typeface = Typeface.createFromFile(this.fontPath);
                typefaceCache.put(fontPath, typeface);
                paint.setTypeface(typeface);
            }
        }
    }

    /**
     * Null and the three standard names map to standard fonts by code. Other names match either a
     * display name or a key in fontDisplayNames and are created by key, with a fixed default font
     * name as the fallback. A failure prints the trace and may return null.
     */
    public Font createFontFor(String fontName) {
        Font font = null;
        try {
            if (fontName == null) {
                font = Font.createStandard(0);
            } else if (fontName.equals("Courier")) {
                font = Font.createStandard(0);
            } else if (fontName.equals("Helvetica")) {
                font = Font.createStandard(4);
            } else if (fontName.equals("Times-Roman")) {
                font = Font.createStandard(8);
            } else {
                for (Map.Entry<String, String> entry : fontDisplayNames.entrySet()) {
                    if (fontName.equals(entry.getValue()) || fontName.equals(entry.getKey())) {
                        font = Font.create(entry.getKey(), 0x02, 0, 134);
                        break;
                    }
                }
                if (font == null) {
                    font = Font.create("NotoSansSC-Regular", 0x02, 0, 134);
                }
            }
        } catch (OFDException e) {
            e.printStackTrace();
        }
        return font;
    }

    /**
     * Maps a font key to its display name, returning the default display name for null or unknown
     * keys.
     */
    public String lookupFontName(String fontName) {
        String result = "\u9ed8\u8ba4";
        if (fontDisplayNames.get(fontName) != null) {
            result = fontDisplayNames.get(fontName);
        }
        return result;
    }

    /**
     * Measures each character with textPaint as last configured, by relayout or a font
     * measurement, in page-view units. Returns null for empty or null content.
     */
    public float[] measureCharWidths(String content) {
        float[] widths = null;
        LogUtil.d(LOG_TAG, "content=" + content + ",mTextContent=" + text);
        if (!TextUtils.isEmpty(content)) {
            widths = new float[content.length()];
            Paint measurePadding = textPaint;
            for (int i = 0; i < content.length(); ++i)
                widths[i] = measurePadding.measureText(String.valueOf(content.charAt(i)));
        }
        return widths;
    }

    public HashMap<String, String> getFontFileMap() {
        return fontFileMap;
    }

    // 去掉字符串中的表情字符
    public static String filterEmoji(String source) {
        // Walks by code point, skipping the second unit of a surrogate pair through charCount. If
        // every code point is filtered, no builder is created and "" is returned; if none are
        // filtered, the lengths match and the original string is returned.
        int length = source.length();
        StringBuilder builder = null;
        for (int i = 0; i < length; i++) {
            int codePoint = source.codePointAt(i);
            if (!isEmojiCharacter(codePoint)) {
                if (builder == null) {
                    builder = new StringBuilder(source.length());
                }
                builder.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint) - 1;
        }
        if (builder == null) {
            return "";
        }
        if (builder.length() == length) {
            return source;
        }
        return builder.toString();
    }

    public static InputFilter[] createInputFilters() {
        return new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // 含不允许的字符且不含换行时丢弃输入
                return hasIllegalCharacter(source.toString()) && !source.toString().contains("\n") ? ""
                        : source;
            }
        }};
    }

    /**
     * The copy is skipped when nothing matches the emoji set.
     */
    public static String removeEmoji(String source) {
        if (!containsEmoji(source)) {
            return source;
        }
        return filterEmoji(source);
    }

    // 是否含有允许集合之外的字符
    public static boolean hasIllegalCharacter(String source) {
        // The pattern is compiled on every call and matches any single character outside the class
        // of ASCII letters, digits and the listed ranges and symbols.
        return Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;\u2026~_\\-\"\"/@*+'()<>{}/[/]()<>{}\\[\\]=%&$|\\/\u2640\u2642#\u00a5\u00a3\u00a2\u20ac\"^` \uff0c\u3002\uff1f\uff01\uff1a\uff1b\u2026\u2026\uff5e\u201c\u201d\u3001\u201c\uff08\uff09\u201d\u3001\uff08\u2014\u2014\uff09\u2018\u2019\uff20\u2018\u00b7\u2019\uff06\uff0a\uff03\u300a\u300b\uffe5\u300a\u3008\u3009\u300b\u3008\uff04\u3009\uff3b\uff3d\uffe1\uff3b\uff3d\uff5b\uff5d\uff5b\uff5d\uffe0\u3010\u3011\u3010\u3011\uff05\u3016\u3017\u3016\u3017\uff0f\u3014\u3015\u3014\u3015\uff3c\u300e\u300f\u300e\u300f\uff3e\u300c\u300d\u300c\u300d\uff5c\ufe41\ufe42\uff40\uff0e]")
                .matcher(source).find();
    }

    public static boolean containsEmoji(String source) {
        // Tests codePointAt at every char index, so for a surrogate pair both the full code point
        // and its trailing unit are tested.
        int length = source.length();
        for (int i = 0; i < length; i++) {
            if (isEmojiCharacter(source.codePointAt(i))) {
                return true;
            }
        }
        return false;
    }

    // 判断码点是否为表情或特殊符号
    public static boolean isEmojiCharacter(int codePoint) {
        // A plain membership test against fixed code points and closed ranges, with both ends of
        // each range included.
        return codePoint == 0 || codePoint == 9 || codePoint == 169 || codePoint == 174 || codePoint == 12349
                || codePoint == 12336 || codePoint == 11093 || codePoint == 11036
                || codePoint == 11035 || codePoint == 11088 || codePoint >= 127183 && codePoint <= 128696
                || codePoint == 13 || codePoint == 56845
                || codePoint >= 8448 && codePoint <= 10239 || codePoint >= 11013 && codePoint <= 11015
                || codePoint >= 10548 && codePoint <= 10549
                || codePoint >= 8252 && codePoint <= 8265 || codePoint >= 12951 && codePoint <= 12953
                || codePoint >= 128512 && codePoint <= 128591
                || codePoint >= 56320 && codePoint <= 59000;
    }
}
