package com.mivabex.uiextensions.modules;

/**
 * The search's callbacks: a page's results, and the search a handler belongs to.
 */
public class SearchView {
    public interface SearchCallback<P, K, R> {
        void onSearchResult(int errorCode, P pageIndex, K pattern, R results);
    }

    public interface SearchHandler<P, K, R> extends SearchCallback<P, K, R> {
        void setSearchId(long searchId);
    }
}
