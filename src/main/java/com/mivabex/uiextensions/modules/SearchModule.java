/*
 * Runs a text search over the document from a dialog at the top of the screen and lists the
 * matches grouped by page. showUI builds the dialog once and reuses it. The search button passes
 * the typed words to search, which clears both lists and asks SearchUtils for matches; a completed
 * result goes to showResults, which rebuilds the lists and refreshes the adapter. Tapping a match
 * row hides the dialog and hands the match to SearchUtils, while the cancel button clears the
 * search text and dismisses the dialog. loadModule must run first, because search, close and row
 * taps all use searchUtils, which only loadModule creates.
 */
package com.mivabex.uiextensions.modules;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.Module;
import com.mivabex.uiextensions.R;

import java.util.ArrayList;

import app.search.SearchResultAdapter;

/**
 * Text search: a panel with the words to find and the list of matches, page by page; a match
 * tapped goes to its page and is highlighted until the panel closes.
 */
public class SearchModule implements Module {
    public Context context;
    public ViewGroup parent;
    public OFDViewCtrl viewCtrl;
    public SearchUtils searchUtils;
    public Dialog dialog;
    public EditText keywordView;
    public TextView countView;
    /**
     * The flat list the ListView shows: each page's header entry followed by that page's matches,
     * so a list position indexes this list directly.
     */
    public final ArrayList<SearchResult> results = new ArrayList<>();
    /**
     * Holds only the header entries of results; being in this list is how a tapped position is
     * known to be a header rather than a match.
     */
    public final ArrayList<SearchResult> pageResults = new ArrayList<>();
    public SearchResultAdapter adapter;

    public SearchModule(Context context, ViewGroup parent, OFDViewCtrl viewCtrl) {
        this.context = context;
        this.parent = parent;
        this.viewCtrl = viewCtrl;
    }

    @Override
    public String getName() {
        return "Search Module";
    }

    @Override
    public boolean loadModule() {
        // SearchUtils is made and its draw listener registered only on the first load, so loading
        // twice does not register a second listener.
        if (searchUtils == null) {
            searchUtils = new SearchUtils(context, viewCtrl);
            searchUtils.registerDrawEventListener();
        }
        return true;
    }

    @Override
    public boolean unloadModule() {
        if (searchUtils != null) {
            searchUtils.unregisterDrawEventListener();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return true;
    }

    /**
     * Shows the search panel at the top of the screen.
     */
    public void showUI() {
        if (dialog == null) {
            createDialog();
        }
        // A dialog hidden by a match tap is still held here, so showing it again brings back its
        // words and list as they were.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public final void createDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        keywordView = new EditText(context);
        keywordView.setHint(R.string.search_hint);
        bar.addView(keywordView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button searchButton = new Button(context);
        searchButton.setText(R.string.search_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(keywordView.getText().toString());
            }
        });
        bar.addView(searchButton);
        Button closeButton = new Button(context);
        closeButton.setText(R.string.fx_string_cancel);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        bar.addView(closeButton);
        root.addView(bar);
        countView = new TextView(context);
        root.addView(countView);
        ListView listView = new ListView(context);
        // The adapter gets both lists and reads them live; they are only refilled in place, never
        // replaced, so it keeps seeing current data.
        adapter = new SearchResultAdapter(context, pageResults, results);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SearchResult result = results.get(position);
                // Header rows are ignored. For a match, hide rather than dismiss keeps the dialog
                // for showUI to bring back.
                if (!pageResults.contains(result)) {
                    dialog.hide();
                    searchUtils.selectedItem(result);
                }
            }
        });
        // a match row's words take the tap themselves and hand it on as the row's own
        adapter.setListener(new SearchResultAdapter.OnPageClickListener() {
            @Override
            public void onPageClick(int position) {
                // Routes the tap through the ListView so it reaches the item listener above with
                // the same position.
                listView.performItemClick(null, position, position);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Searches the whole document for the words; the list shows each page's count and matches.
     */
    public void search(final String keywords) {
        // Blank or whitespace-only words start no search and leave the previous results shown.
        if (keywords.trim().length() == 0) {
            return;
        }
        searchUtils.searchId++;
        results.clear();
        pageResults.clear();
        searchUtils.searchText(keywords, new SearchUtils.SearchResultInterface() {
            @Override
            public void onResult(boolean completed, ArrayList<SearchResult> found) {
                // Partial or missing results are dropped; only a completed search reaches the
                // list.
                if (!completed || found == null) {
                    return;
                }
                showResults(keywords, found);
            }
        });
    }

    /**
     * Rebuilds results and pageResults from found. A new header is made whenever the page index
     * differs from the previous match's, and its mPatternStart counts that page's matches. For
     * matches on pages 0, 0 and 2 this gives results H0, m, m, H2, m, with H0 counting 2 and H2
     * counting 1. A page gets a single header only if found is ordered by page.
     */
    public final void showResults(String keywords, ArrayList<SearchResult> found) {
        results.clear();
        pageResults.clear();
        int page = -1;
        SearchResult header = null;
        for (SearchResult result : found) {
            if (result.mPageIndex != page) {
                page = result.mPageIndex;
                header = new SearchResult(page, null, 0);
                pageResults.add(header);
                results.add(header);
            }
            header.mPatternStart++;
            results.add(result);
        }
        adapter.pattern = keywords;
        if (countView != null) {
            // The count shown is the number of matches; header entries are not included.
            countView.setText(context.getString(R.string.search_result_count, found.size()));
        }
        adapter.notifyDataSetChanged();
    }

    public void close() {
        // Clears the search text in SearchUtils before dismissing. The Dialog object stays in the
        // field for showUI to show again.
        searchUtils.clearSearchText();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
