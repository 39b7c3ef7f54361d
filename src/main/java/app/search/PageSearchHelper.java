package app.search;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.modules.SearchResult;
import com.mivabex.uiextensions.modules.SearchView;

import java.util.ArrayList;

public class PageSearchHelper {
    public Context mContext;
    public OFDViewCtrl mOfdViewCtrl;
    public float mCurrentPageX;//view坐标
    public float mCurrentPageY;
    public float mCurrentSearchR;
    public float mCurrentSearchB;

    public PageSearchHelper(Context context, OFDViewCtrl reader) {
        // Both arguments are required; throw null raises a NullPointerException when either is
        // missing.
        if (context == null || reader == null) {
            throw null;
        } else {
            this.mContext = context;
            this.mOfdViewCtrl = reader;
        }
    }


    /**
     * Get real page index with page protect index.
     *
     * @param pageIndex Load pageIndex.
     * @return Real page index.
     */
    public int getRealPageIndex(int pageIndex) {
        int realPageIndex = pageIndex;
        // Protected pages are stored one-based, so index i is looked up as i + 1. An index outside
        // the set moves to the next index until one is found. For example, with set {3} and
        // pageIndex 0, the lookup checks 1, then 2, then 3 and returns 2. With none left it
        // returns the page count. A null or empty set returns pageIndex unchanged.
        if (mOfdViewCtrl.getPageProtected() != null && mOfdViewCtrl.getPageProtected().size() != 0) {
            if (!mOfdViewCtrl.getPageProtected().contains(pageIndex + 1) && pageIndex < mOfdViewCtrl.getPageCount()) {
                realPageIndex = getRealPageIndex(pageIndex + 1);
            }
        }
        return realPageIndex;
    }


    /**
     * Returns the view's global visible rectangle, not a single width.
     */
    public Rect getVisibleWidth() {
        Rect visibleWidth = new Rect();
        mOfdViewCtrl.getGlobalVisibleRect(visibleWidth);
        return visibleWidth;
    }

    public void searchPage(final int pageIndex, final String key, final int searchFlag, final SearchView.SearchCallback<Integer, String, ArrayList<SearchResult>> callback) {
        SearchTask task = new SearchTask(mOfdViewCtrl, pageIndex, key, searchFlag, callback);
        // new Handler() binds to the calling thread's Looper, so that thread must have one. The
        // search runs later on that thread, not during this call.
        Handler handler = new Handler();
        handler.post(task);
    }

    /**
     * 用于查找到的结果可视化
     */
    public void setCurrentPageX(SearchResult result) {

        // If no rectangle converts, all four fields stay 0. For example, rects (10,20,50,30) and
        // (5,35,40,45) give (5,20,50,45).
        float pageLeft = 0;
        float pageTop = 0;
        float pageRight = 0;
        float pageBottom = 0;
        for (int i = 0; i < result.mRects.size(); i++) {
            RectF dibRect = new RectF(result.mRects.get(i));
            RectF pageRect = new RectF();
            if (mOfdViewCtrl.convertPdfRectToPageViewRect(dibRect, pageRect, result.mPageIndex)) {
                if (i == 0) {
                    pageLeft = pageRect.left;
                    pageTop = pageRect.top;
                    pageRight = pageRect.right;
                    pageBottom = pageRect.bottom;
                } else {
                    if (pageRect.left < pageLeft) {
                        pageLeft = pageRect.left;
                    }
                    if (pageRect.top < pageTop) {
                        pageTop = pageRect.top;
                    }
                    if (pageRect.right > pageRight) {
                        pageRight = pageRect.right;
                    }
                    if (pageRect.bottom > pageBottom) {
                        pageBottom = pageRect.bottom;
                    }
                }
            }
        }
        // 所有匹配矩形的外接矩形(页面视图坐标)
        mCurrentPageX = pageLeft;
        mCurrentPageY = pageTop;
        mCurrentSearchR = pageRight;
        mCurrentSearchB = pageBottom;
    }

}
