/*
 * Collects a page's characters and text rectangles as they are pushed in through the ndk-prefixed
 * methods, then answers hit tests by point and returns runs of text merged together. Each CharInfo
 * carries its own box, origin and matrix plus a TextObject whose matrix is applied first, so every
 * conversion between text and page space composes the two in that order. getAllRectsAfterCombine
 * works on the fresh list that getAllRects builds and folds neighbouring rects together using
 * isAdjacent. ndkClearInfo empties only the character list, so stored rects survive it.
 */
package com.ralderia.doc.model;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public class DM_TextPage {
    /**
     * Indexed by getCharIndexAtPoint and getCharInfo; an index stays meaningful only until
     * ndkClearInfo empties the list.
     */
    private ArrayList<CharInfo> mCharList = new ArrayList();
    /**
     * Filled by ndkAddRect and read only through getAllRects, so combining edits the TextRect
     * objects that getAllRects builds, not the ones held here.
     */
    private ArrayList<TextRect> mRectList = new ArrayList();

    /**
     * mMatrix is applied before the owning character's matrix in every conversion, and mVert
     * selects which axis originalOnVerticalLine compares.
     */
    public static class TextObject {
        public long mAddr;
        public Matrix mMatrix;
        public boolean mVert;
    }

    public static class TextRect {
        /**
         * Two rects merge only when their orientations are equal; 0 and 1 are compared along x,
         * any other value along the swapped axes.
         */
        public int orientation;
        public DM_RectF rect;
        public String text;
    }

    public static class CharInfo {
        public DM_RectF mCharBox;
        public Matrix mMatrix;
        public float mOriginX;
        public float mOriginY;
        public TextObject mTextObject;
        public int mUnicode;

        /**
         * Each CharInfo gets its own new TextObject, so characters never share one even when given
         * the same addr and matrix.
         */
        public CharInfo(int unicode, float originX, float originY, DM_RectF rect, Matrix ptMatrix, long addr, Matrix tmMatrix2, boolean vert) {
            this.mUnicode = unicode;
            this.mOriginX = originX;
            this.mOriginY = originY;
            this.mCharBox = rect;
            this.mMatrix = ptMatrix;
            this.mTextObject = new TextObject();
            this.mTextObject.mAddr = addr;
            this.mTextObject.mMatrix = tmMatrix2;
            this.mTextObject.mVert = vert;
        }

        /**
         * Maps two text-space points that differ only in x and tests whether that step lands on a
         * page line. For example, a pure 90° rotation maps (10,10) to (-10,10) and (20,10) to
         * (-10,20); the x values match, so a non-vertical object returns true. A vertical object
         * instead needs the mapped y values to match within 0.001.
         */
        public boolean originalOnVerticalLine() {
            PointF point1 = new PointF(10.0f, 10.0f);
            PointF point2 = new PointF(20.0f, 10.0f);
            textToPagePoint(point1);
            textToPagePoint(point2);
            if (this.mTextObject.mVert && Math.abs(point1.y - point2.y) < 0.001f) {
                return true;
            }
            return !this.mTextObject.mVert && Math.abs(point1.x - point2.x) < 0.001f;
        }

        /**
         * Builds the combined matrix fresh on each call and maps the rect in place; Android's
         * mapRect writes back the bounds of the four mapped corners with top not greater than
         * bottom, so after the swap top is the larger value. Always returns true.
         */
        public boolean textToPageRect(RectF textRect) {
            Matrix textToPage = new Matrix();
            textToPage.postConcat(this.mTextObject.mMatrix);
            textToPage.postConcat(this.mMatrix);
            textToPage.mapRect(textRect);
            float tempBottom = textRect.top;
            textRect.top = textRect.bottom;
            textRect.bottom = tempBottom;
            return true;
        }

        /**
         * Inverse of textToPageRect; if the combined matrix has no inverse, invert returns false
         * and pageToText stays the identity it was created as, so only the top/bottom swap
         * applies. Always returns true.
         */
        public boolean pageToTextRect(RectF pageRect) {
            Matrix textToPage = new Matrix();
            textToPage.postConcat(this.mTextObject.mMatrix);
            textToPage.postConcat(this.mMatrix);
            Matrix pageToText = new Matrix();
            textToPage.invert(pageToText);
            pageToText.mapRect(pageRect);
            float tempBottom = pageRect.top;
            pageRect.top = pageRect.bottom;
            pageRect.bottom = tempBottom;
            return true;
        }

        /**
         * Maps the point in place, text-object matrix first, then the character matrix; always
         * returns true.
         */
        public boolean textToPagePoint(PointF textPoint) {
            Matrix fmat = new Matrix();
            fmat.postConcat(this.mTextObject.mMatrix);
            fmat.postConcat(this.mMatrix);
            float[] pts = new float[]{textPoint.x, textPoint.y};
            fmat.mapPoints(pts);
            textPoint.x = pts[0];
            textPoint.y = pts[1];
            return true;
        }

        /**
         * Same composition as textToPagePoint, inverted; with no inverse the identity is used and
         * the point comes back unchanged.
         */
        public boolean pageToTextPoint(PointF pagePoint) {
            Matrix fmat = new Matrix();
            fmat.postConcat(this.mTextObject.mMatrix);
            fmat.postConcat(this.mMatrix);
            Matrix invmat = new Matrix();
            fmat.invert(invmat);
            float[] pts = new float[]{pagePoint.x, pagePoint.y};
            invmat.mapPoints(pts);
            pagePoint.x = pts[0];
            pagePoint.y = pts[1];
            return true;
        }
    }

    /**
     * Builds a new TextRect for each stored entry, each with a DM_RectF constructed from the
     * stored rect; the text string is shared.
     */
    public ArrayList<TextRect> getAllRects() {
        ArrayList<TextRect> rects = new ArrayList();
        for (int i = 0; i < this.mRectList.size(); i++) {
            TextRect rect = new TextRect();
            rect.rect = new DM_RectF(this.mRectList.get(i).rect);
            rect.text = this.mRectList.get(i).text;
            rect.orientation = this.mRectList.get(i).orientation;
            rects.add(rect);
        }
        return rects;
    }

    /**
     * Walks the rects in order and merges each run of consecutive rects with equal orientation
     * that isAdjacent accepts (tolerance 4, max gap 15). For example, orientations [0,0,1] where
     * the first two are adjacent yield two rects: their union, then the third. An empty list
     * returns an empty list.
     */
    public ArrayList<TextRect> getAllRectsAfterCombine() {
        ArrayList<TextRect> rects = getAllRects();
        ArrayList<TextRect> rects_combined = new ArrayList();
        int i = 0;
        while (i < rects.size()) {
            TextRect rect_base = rects.get(i);
            // The last rect has no successor to merge with, so it is emitted unchanged.
            if (i == rects.size() - 1) {
                rects_combined.add(rect_base);
                break;
            }
            int j = i + 1;
            // keep merging following rects into the base while they are adjacent
            while (true) {
                if (j >= rects.size()) {
                    rects_combined.add(rect_base);
                    break;
                }
                TextRect rect = rects.get(j);
                DM_RectF rectf = rect_base.rect;
                DM_RectF rectf2 = rect.rect;
                int rect_base_rotation = rect_base.orientation;
                int rect_rotation = rect.orientation;
                int textDirection = rect_base_rotation == 0 || rect_base_rotation == 1 ? 0 : 1;
                if (rect_base_rotation != rect_rotation || !isAdjacent(rectf, rectf2, 4.0f, 15.0f, textDirection)) {
                    rects_combined.add(rect_base);
                    break;
                }
                // union grows the base in place, and the merged rect's text is appended after the
                // base text in list order.
                rectf.union(rectf2);
                rect_base.rect = rectf;
                rect_base.text += rect.text;
                j++;
            }
            // j is the first rect not merged (or the list size), so it becomes the next base and
            // no rect is examined twice.
            i = j;
        }
        return rects_combined;
    }

    /**
     * Returns the first character whose box contains the point; failing that, with a positive
     * tolerance, the character whose inflated box holds the point with the smallest sum of
     * distances to its nearest vertical and nearest horizontal edge; otherwise -1.
     */
    public int getCharIndexAtPoint(PointF point, float tolerence_x, float tolerence_y) {
        int nChar = -1;
        DM_RectF charRect = new DM_RectF();
        DM_RectF newRect = new DM_RectF();
        float minDist_x = 5000.0f;
        float minDist_y = 5000.0f;
        int i = 0;
        while (i < this.mCharList.size()) {
            charRect.set(this.mCharList.get(i).mCharBox);
            // An exact hit ends the scan at once and wins over any tolerance candidate found
            // earlier in the list.
            if (charRect.contains(point.x, point.y)) {
                break;
            } else if (tolerence_x > 0.0f || tolerence_y > 0.0f) {
                // Half of each tolerance goes on each side: left and right move outward, while top
                // gains and bottom loses. For example, tolerance_x 4 widens left 10, right 20 to 8
                // and 22, and a point at x 21 gets dist_x 1.
                newRect.left = charRect.left - (tolerence_x / 2.0f);
                newRect.right = charRect.right + (tolerence_x / 2.0f);
                newRect.top = charRect.top + (tolerence_y / 2.0f);
                newRect.bottom = charRect.bottom - (tolerence_y / 2.0f);
                if (newRect.contains(point.x, point.y)) {
                    float dist_x;
                    float dist_y;
                    if (Math.abs(point.x - charRect.left) < Math.abs(point.x - charRect.right)) {
                        dist_x = Math.abs(point.x - charRect.left);
                    } else {
                        dist_x = Math.abs(point.x - charRect.right);
                    }
                    if (Math.abs(point.y - charRect.bottom) < Math.abs(point.y - charRect.top)) {
                        dist_y = Math.abs(point.y - charRect.bottom);
                    } else {
                        dist_y = Math.abs(point.y - charRect.top);
                    }
                    // Strict comparison keeps the earlier index on ties.
                    if (dist_x + dist_y < minDist_x + minDist_y) {
                        minDist_x = dist_x;
                        minDist_y = dist_y;
                        nChar = i;
                    }
                }
                i++;
            } else {
                i++;
            }
        }
        // i is below the size only when the loop broke on an exact hit.
        return i >= this.mCharList.size() ? nChar : i;
    }

    /**
     * Returns null only for an index at or past the end of the list.
     */
    public CharInfo getCharInfo(int nIndex) {
        if (nIndex >= this.mCharList.size()) {
            return null;
        }
        return this.mCharList.get(nIndex);
    }

    /**
     * Returns false for null rects, negative limits or a direction other than 0 and 1, and true
     * when one rect contains the other. Otherwise the rects must have centers within tolerence_pt
     * and heights within twice that across the text line, then a gap along the line of at most
     * maxDistance.
     */
    boolean isAdjacent(DM_RectF rct1, DM_RectF rct2, float tolerence_pt, float maxDistance, int textDirection) {
        if (rct1 == null || rct2 == null || tolerence_pt < 0.0f || maxDistance < 0.0f) {
            return false;
        }
        if (textDirection != 0 && textDirection != 1) {
            return false;
        }
        if (rct1.contains(rct2) || rct2.contains(rct1)) {
            return true;
        }
        float top_rct1;
        float bottom_rct1;
        float top_rct2;
        float bottom_rct2;
        float height_rct1;
        float height_rct2;
        float left_rct1;
        float left_rct2;
        float right_rct1;
        float right_rct2;
        if (textDirection == 0) {
            top_rct1 = rct1.top;
            bottom_rct1 = rct1.bottom;
            top_rct2 = rct2.top;
            bottom_rct2 = rct2.bottom;
            height_rct1 = rct1.height();
            height_rct2 = rct2.height();
            left_rct1 = rct1.left;
            left_rct2 = rct2.left;
            right_rct1 = rct1.right;
            right_rct2 = rct2.right;
        } else {
            // vertical text: swap the axes
            top_rct1 = rct1.left;
            bottom_rct1 = rct1.right;
            top_rct2 = rct2.left;
            bottom_rct2 = rct2.right;
            height_rct1 = rct1.width();
            height_rct2 = rct2.width();
            left_rct1 = rct1.bottom;
            left_rct2 = rct2.bottom;
            right_rct1 = rct1.top;
            right_rct2 = rct2.top;
        }
        // For direction 0 with tolerance 4, tops and bottoms 10 and 20 against 11 and 19 give
        // centers 15 and 15 and heights 10 and 8, so both checks pass.
        if (Math.abs(((top_rct1 + bottom_rct1) / 2.0f) - ((top_rct2 + bottom_rct2) / 2.0f)) <= tolerence_pt && Math.abs(height_rct1 - height_rct2) <= 2.0f * tolerence_pt) {
            float nearEnd;
            float farStart;
            if (left_rct1 <= left_rct2) {
                nearEnd = right_rct1;
                farStart = left_rct2;
            } else {
                nearEnd = right_rct2;
                farStart = left_rct1;
            }
            // overlapping rects have no gap between them
            boolean overlapped = !(left_rct1 > right_rct2) && !(left_rct2 > right_rct1);
            // Overlapping spans give a gap of 0; otherwise the gap is farStart minus nearEnd. For
            // example, spans 0 to 10 and 20 to 30 give 20 - 10 = 10, within 15, so they are
            // adjacent.
            return Math.abs((overlapped ? nearEnd : farStart) - nearEnd) <= maxDistance;
        }
        return false;
    }

    /**
     * Line feed, carriage return, tab and space get a zero origin and an all-zero box; set writes
     * into the passed rect object itself.
     */
    protected void ndkAddChar(CharInfo charInfo) {
        if (charInfo.mUnicode == 10 || charInfo.mUnicode == 13 || charInfo.mUnicode == 9 || charInfo.mUnicode == 32) {
            charInfo.mOriginX = 0.0f;
            charInfo.mOriginY = 0.0f;
            charInfo.mCharBox.set(0.0f, 0.0f, 0.0f, 0.0f);
        }
        this.mCharList.add(charInfo);
    }

    /**
     * Stores the passed rect object itself, so later changes the caller makes to it show up in
     * getAllRects.
     */
    protected void ndkAddRect(DM_RectF rect, String text, int orientation) {
        TextRect rect_info = new TextRect();
        rect_info.rect = rect;
        rect_info.text = text;
        rect_info.orientation = orientation;
        this.mRectList.add(rect_info);
    }

    /**
     * Only characters are cleared; rects added through ndkAddRect stay in mRectList.
     */
    protected void ndkClearInfo() {
        this.mCharList.clear();
    }
}
