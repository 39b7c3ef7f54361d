/*
 * Searches one page of the viewer's document for a keyword and hands the matches to a callback,
 * each with its sentence, start offset and highlight rectangles. run prepares the result list,
 * calls searchPage, then reports its error code together with the page index, keyword and results.
 * The fields are public, so a caller can preset results to collect into an existing list.
 */
package app.search;

import android.graphics.RectF;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.common.Pause;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.PDFTextSearch;
import com.mivabex.uiextensions.modules.SearchResult;
import com.mivabex.uiextensions.modules.SearchView;

import java.util.ArrayList;

public class SearchTask implements Runnable {
                                               public OFDViewCtrl viewCtrl;
                                               public ArrayList<SearchResult> results;
                                               public String keyword;
                                                 public SearchView.SearchCallback callback; //搜索完成之后回调

    public SearchTask(OFDViewCtrl viewCtrl, int pageIndex, String keyword, int option, SearchView.SearchCallback<Integer, String, ArrayList<SearchResult>> callback) {
        this.viewCtrl = viewCtrl;
        this.pageIndex = pageIndex;
        this.keyword = keyword;
        this.option = option;
        this.callback = callback;
    }

    /**
     * Returns 0 on success, or the SDK's last error code when an OFDException is thrown. It relies
     * on results being non-null, which run ensures.
     */
    public final int searchPage() {

        PDFTextSearch m_search = null;
        Pause m_pause = null;
        PDFDoc doc = viewCtrl.getDoc();
        try {
            m_pause = new Pause() {
                @Override
                public boolean needPauseNow() {
                    return true;
                }
            };
            m_search = PDFTextSearch.create(doc, m_pause);
            // The search starts at the requested page, and matches are taken only while they stay
            // on it; the first match on another page, or no further match, ends the loop. For
            // example, with pageIndex 4 and matches on pages 4, 4 and 6, two results are added.
            int startPage = pageIndex;
            m_search.setStartPage(startPage);
            m_search.setKeyWords(keyword);
            boolean hasResult = m_search.findNext();
            while (hasResult) {
                if (m_search.getMatchPageIndex() == pageIndex) {
                    String matchSentence = m_search.getMatchSentence();
                    int startIndex = m_search.getMatchSentenceStartIndex();
                    String resultText = matchSentence + "  :::  " + startIndex;
                    SearchResult searchResult = new SearchResult(pageIndex, matchSentence, startIndex);
                    int rectCount = m_search.getMatchRectCount();
                    for (int i = 0; i < rectCount; i++) {
                        RectF rect = m_search.getMatchRect(i);
                        searchResult.mRects.add(rect);
                    }
                    results.add(searchResult);
                    hasResult = m_search.findNext();
                } else {
                    break;
                }
            }
            // Nulling the references after release keeps the finally block from releasing the same
            // objects a second time. That block only does the release when an exception skips
            // these lines.
            m_search.release();
            m_search = null;
            m_pause.release();
            m_pause = null;
            return 0;
        } catch (OFDException e) {
            return e.getLastError();
        } finally {
            try {
                if (m_search != null) {
                    m_search.release();
                }
                if (m_pause != null) {
                    m_pause.release();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * option is stored by the constructor but not read anywhere in this class.
     */
    public int option;
    public int pageIndex;

    @Override
    public void run() {
        if (results == null) {
            results = new ArrayList<>();
        }

        int err = searchPage();


        if (callback != null) {
            callback.onSearchResult(err, Integer.valueOf(pageIndex), keyword, results);

        }
    }

}
