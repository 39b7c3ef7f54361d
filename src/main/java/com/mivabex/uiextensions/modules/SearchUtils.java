/*
 * Runs a text search page by page, starting from page 0, and highlights a chosen match. searchText
 * clears the shared searchResults, increments searchId and calls searchFromPage. Each page's
 * callback appends that page's matches and starts the next page; after the last page it reports
 * the whole list. A callback whose captured id no longer equals searchId reports failure, so an
 * older search never adds to a newer one's list. selectedItem scrolls to a match when needed and
 * stores its rectangles, which drawEventListener paints only once registered and while mIsCancel
 * is false.
 */
package com.mivabex.uiextensions.modules;

import app.search.PageSearchHelper;
import app.common.ScreenUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.mivabex.sdk.OFDViewCtrl;

import java.util.ArrayList;
import java.util.List;

public class SearchUtils extends PageSearchHelper {

    /**
     * Incremented by each searchText call and compared with the id each page callback captured.
     */
    public long searchId = 0;

    public ArrayList<SearchResult> searchResults = new ArrayList<>();

    /**
     * While true the draw listener paints nothing; starting true means no highlight shows before a
     * selection.
     */
    public boolean mIsCancel = true;

    /**
     * Alpha 150 of 255, so highlights stay partly see-through over the text.
     */
    public int highlightColor = Color.argb(150, 224, 131, 0);

    /**
     * Treated as PDF page coordinates and converted to page-view coordinates at draw time.
     */
    public List<RectF> selectedRects;

    public int selectedPageIndex;

    public interface SearchResultInterface {
        void onResult(boolean completed, ArrayList<SearchResult> results);
    }

    public SearchUtils(Context context, OFDViewCtrl ctrl) {
        super(context, ctrl);
        // The null check runs after super has already received both arguments, because the super
        // call must come first.
        if (context == null || ctrl == null) {
            throw new NullPointerException();
        }
        this.mContext = context;
        this.mOfdViewCtrl = ctrl;
    }

    public SearchUtils setColor(int color) {
        highlightColor = color;
        return this;
    }

    public void registerDrawEventListener() {
        if (mOfdViewCtrl != null)
            mOfdViewCtrl.registerDrawEventListener(drawEventListener);
    }

    public void unregisterDrawEventListener() {
        if (mOfdViewCtrl != null)
            mOfdViewCtrl.unregisterDrawEventListener(drawEventListener);
    }

    /**
     * searchId is bumped before the first page call, so callbacks still pending from an earlier
     * search fail instead of filling the cleared list.
     */
    public void searchText(String content, SearchResultInterface onFinished) {
        mIsCancel = false;
        searchId++;
        if (searchResults.size() > 0)
            searchResults.clear();
        searchFromPage(content, 0, onFinished);
    }

    public void clearSearchText() {
        // This only hides highlights on the next redraw; it does not stop a running page search or
        // clear searchResults.
        mIsCancel = true;
        mOfdViewCtrl.invalidate();
    }

    public void selectedItem(SearchResult mResult) {
        mIsCancel = false;
        setCurrentPageX(mResult);
        RectF mRectF = new RectF(mCurrentPageX, mCurrentPageY, mCurrentSearchR, mCurrentSearchB);  //used for check result rect is in visable area
        RectF rectF_disp = new RectF();
        boolean convertResult = mOfdViewCtrl.convertPageViewRectToDisplayViewRect(mRectF, rectF_disp, mResult.mPageIndex);
        // The view scrolls only if conversion fails or any edge lies outside the visible area, so
        // a match already on screen leaves the view unmoved.
        if (!convertResult
                || rectF_disp.left < 0
                || rectF_disp.right > getVisibleWidth().width()
                || rectF_disp.top < 0
                || rectF_disp.bottom > getVisibleWidth().height()) { // locate to target page
            // This places the match a quarter screen in from the top-left: with a 1080-pixel-wide
            // screen and mCurrentPageX of 900, offsetX is 900 - 270 = 630.
            int offsetX = (int) (mCurrentPageX - ScreenUtils.getRealScreenWidth(mContext) / 4);
            int offsetY = (int) (mCurrentPageY - ScreenUtils.getRealScreenHeight(mContext) / 4);
            mOfdViewCtrl.gotoPage(mResult.mPageIndex, offsetX, offsetY);
        }
        selectedRects = mResult.mRects;
        selectedPageIndex = mResult.mPageIndex;
        mOfdViewCtrl.invalidate();
    }

    public OFDViewCtrl.IDrawEventListener drawEventListener = new OFDViewCtrl.IDrawEventListener() {

        @Override
        public void onDraw(int pageIndex, Canvas canvas) {
            if (mIsCancel) {
                return;
            }
            // Painting happens only on the selected page. Rectangles are copied before conversion
            // so the stored result is not altered, and any rectangle that fails to convert is
            // skipped.
            if (selectedRects != null && selectedRects.size() > 0 && selectedPageIndex >= 0 && selectedPageIndex == pageIndex) {
                Paint paint = new Paint();
                paint.setColor(highlightColor);
                for (int index = 0; index < selectedRects.size(); index++) {
                    RectF pdfRect = new RectF(selectedRects.get(index));
                    RectF rectF = new RectF();
                    if (mOfdViewCtrl.convertPdfRectToPageViewRect(pdfRect, rectF, selectedPageIndex)) {
                        canvas.drawRect(rectF, paint);
                    }
                }
            }
        }
    };

    public final void searchFromPage(final String keywords, final int pageIndex, final SearchResultInterface onFinished) {

        // Only the trimmed text is searched; the untrimmed keywords go on to the next page, which
        // trims them again.
        final String normalKeywords = keywords.trim();

        SearchView.SearchHandler<Integer, String, ArrayList<SearchResult>> mSearchHandler =
                new SearchView.SearchHandler<Integer, String, ArrayList<SearchResult>>() {

                    public long capturedSearchId;

                    @Override
                    public void onSearchResult(int errorCode, Integer mPageIndex, String pattern, ArrayList<SearchResult> mResultList) {
                        // Without a callback the chain stops here and nothing is reported.
                        if (onFinished == null) {
                            new NullPointerException("SearchResultInterface can not be null");
                            return;
                        }
                        // out of memory
                        if (errorCode == 10) {
                            onFinished.onResult(false, null);
                            mOfdViewCtrl.recoverForOOM();
                            return;
                        }
                        // Either a newer search has replaced this one or the page gave no list;
                        // either way the chain stops before stale matches reach searchResults.
                        if (capturedSearchId != searchId || mResultList == null) {
                            onFinished.onResult(false, null);
                            return;
                        }
                        searchResults.addAll(mResultList);
                        // The chain ends once pageIndex reaches the last page, e.g. after page 4
                        // of 5. Otherwise the next page starts from this callback, so pages run
                        // strictly one after another.
                        if (pageIndex >= mOfdViewCtrl.getPageCount() - 1) {
                            onFinished.onResult(true, searchResults);
                            return;
                        }
                        searchFromPage(keywords, getRealPageIndex(pageIndex + 1),onFinished);
                    }

                    @Override
                    public void setSearchId(long searchId) {
                        capturedSearchId = searchId;
                    }
                };

        // The id is captured before searchPage runs, so the callback checks against the search
        // that started it.
        mSearchHandler.setSearchId(searchId);
        searchPage(pageIndex, normalKeywords, 0, mSearchHandler);
    }
}
