/*
 * Runs a keyword search over documents and shows the matches in a six-column grid. Pressing the
 * keyboard's search key resets the shared paging record page2, fills it with the keyword and asks
 * the presenter for the first page, either as a safe-file search or a cloud-file search depending
 * on pathStack. Scrolling to the bottom asks for the next page the same way. Replies reach
 * onFilesSelected, which either appends to the current adapter or rebuilds the list. onErr rolls
 * back a failed page, and hiding the fragment clears the results and the keyboard.
 */
package app.doc.fragment;

import app.common.util.ToastUtil;
import app.common.KeyboardUtil;
import app.doc.adapter.DocFileAdapter;
import app.cloud.file.DocFileFragment;
import app.adapter2.BaseListAdapter;
import app.logging.LogUtil;
import ui.listener.LoadMoreScrollListener;
import app.docfile.localstore.DocFileLocalDataUtil;
import app.docfile.localstore.EventTracker;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.Page;
import com.zaltero.mobile.ofd.lite.module.doc.presenter.SearchPresenter;
import com.zaltero.mobile.ofd.lite.module.doc.view.inter.SearchViewInter;

import androidx.fragment.app.FragmentTransaction;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class SearchFragment extends DocFileFragment implements SearchViewInter {
    public static final String TAG = "SearchFragment";
    public EditText searchEdit;
    public LinearLayout emptyView;
    public RecyclerView resultList;
    public List<DocFile> results;
    public SearchPresenter searchPresenter;
    public String keyword;
    /**
     * Holds the current page, the page count and the search record; the first search and every
     * load-more share it, so each new search must reInit it first.
     */
    public Page page2 = new Page();
    public Stack<DocFile> pathStack;
    public void setPathStack(Stack<DocFile> pathStack) {
        this.pathStack = pathStack;
    }

    /**
     * Used only as the value reported to EventTracker after each reply.
     */
    public int pageNum;
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    @Override
    public void onFilesSelected(ArrayList<DocFile> lst) {
        hideLoading();
        // Null until a first non-empty result list has installed an adapter, so that case goes to
        // the rebuild branch.
        DocFileAdapter docFileAdapter = (DocFileAdapter) resultList.getAdapter();
        // footer state: 1 loading a further page, 2 more pages available, 3 no more pages
        if (null != docFileAdapter && docFileAdapter.getFooterState() == 1) {
            // Footer 3 stops further paging, because onLoadMore acts only on footer 2. A null list
            // (the page failed) steps back a page and reopens paging at it with footer 2.
            if (lst == null) {
                docFileAdapter.setFooterState(2);
                // For example, if page 3 fails, current goes back to 2, and the next load-more's
                // increase asks for page 3 again.
                page2.setCurrent(page2.getCurrent() - 1);
            } else if (page2.getCurrent() >= page2.getPageCount()) {
                docFileAdapter.setFooterState(3);
            } else {
                docFileAdapter.setFooterState(2);
            }
            if (lst != null) {
                for (int i = 0; i < lst.size(); i++) {
                    docFileAdapter.addItem(lst.get(i));
                }
            }
        } else {
            // Rebuild branch for a new search: local files whose names contain the keyword (a
            // case-sensitive match) come first, then the server's files; a null list leaves only
            // the local matches.
            results.clear();
            for (int i = 0; i < DocFileLocalDataUtil.getDocFiles().size(); i++) {
                if (DocFileLocalDataUtil.getDocFiles().get(i).getFile().getName().contains(keyword)) {
                    results.add(DocFileLocalDataUtil.getDocFiles().get(i));
                }
            }
            if (lst != null) {
                results.addAll(lst);
            }

            if (results.size() > 0) {
                emptyView.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
                // A new adapter replaces the old one on each fresh search, which drops any items
                // appended by earlier load-mores.
                BaseListAdapter adapter = new DocFileAdapter(6, getActivity(), 3, 0,
                        null, presenter, this);
                adapter.setOnItemClickListener(new app.doc.listener.SearchFileListener(this));
                adapter.setItems(results);
                resultList.setAdapter(adapter);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
            }
        }
        // Tracking runs on both branches, keyed only on whether the server returned a list.
        if (lst != null) {
            EventTracker.trackHomeSearchResultTrue(pageNum, getActivity());
        } else {
            EventTracker.trackHomeSearchResultFalse(pageNum, getActivity());
        }
    }

    public SearchPresenter getSearchPresenter() {
        return searchPresenter;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The Handler is bound to the calling thread's looper, so focus and keyboard are applied
        // 10 ms later on that thread.
        new Handler().postDelayed(() -> {
            searchEdit.requestFocus();
            KeyboardUtil.showKeyboard(searchEdit);
        }, 10);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search, container, false);

        // The inherited presenter field is the instance handed to each new DocFileAdapter; search
        // requests go through searchPresenter, which is reassigned below.
        presenter = new SearchPresenter(getActivity(), this);
        searchPresenter = (SearchPresenter) presenter;

        page2.reInit();
        searchPresenter = new SearchPresenter(getActivity(), this);

        searchEdit = (EditText) v.findViewById(R.id.et_search);
        resultList = (RecyclerView) v.findViewById(R.id.rv_search_result);
        emptyView = (LinearLayout) v.findViewById(R.id.ll_no_data);
        results = new ArrayList<>();
        resultList.setLayoutManager(new GridLayoutManager(getActivity(), 6, GridLayoutManager.VERTICAL, false));
        searchEdit.setOnEditorActionListener((v1, actionId, event) -> {
            // Any editor action resets paging, even one that is not a search, because the reset
            // comes before the action check.
            page2.reInit();
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyword = searchEdit.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtil.showToastOnUiThread(getActivity(), getString(R.string.pelase_input_search_content));
                    // Returning false leaves the action unconsumed, so the keyboard's default
                    // handling still runs.
                    return false;
                }

                KeyboardUtil.hideKeyboard(searchEdit);
                showLoading();
                DocFileAdapter currentAdapter = (DocFileAdapter) resultList.getAdapter();
                // A load-more still in flight is marked 3 so that its reply, or this search's
                // reply, takes the rebuild branch in onFilesSelected instead of being appended to
                // the old results.
                if (null != currentAdapter && currentAdapter.getFooterState() == 1) {
                    currentAdapter.setFooterState(3);
                }
                page2.getRecord().setType(String.valueOf(1));

                // Safe searches put the keyword in the record's fileName, cloud searches in
                // mobileFile; load-more reuses whichever field was set here.
                if (isSafeDistributeStack(pathStack)) {
                    page2.getRecord().setFileName(keyword);
                    searchPresenter.searchSafeFile(page2);
                } else {
                    page2.getRecord().setMobileFile(keyword);
                    searchPresenter.searchCloudFile(page2);
                }
            }
            return false;
        });

        resultList.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                DocFileAdapter docFileAdapter = (DocFileAdapter) resultList.getAdapter();
                // Only state 2 fetches: state 1 blocks a second request while one is loading, and
                // state 3 means the last page has been reached.
                if (docFileAdapter.getFooterState() == 2) {
                    LogUtil.logDebug(TAG, "滑动到底部---- 获取下一页文件");
                    docFileAdapter.setFooterState(1);
                    // The page advances before the request, and a failure rolls it back in
                    // onFilesSelected or onErr.
                    page2.increase();
                    if (isSafeDistributeStack(pathStack)) {
                        searchPresenter.searchSafeFile(page2);
                    } else {
                        searchPresenter.searchCloudFile(page2);
                    }
                }
            }
        });
        View tv_cancel = v.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(v1 -> {
            // Cancel only hides the fragment, so its fields and page2 survive; onHiddenChanged
            // does the reset.
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            transaction.hide(this);
            transaction.commit();
        });
        return v;
    }

    @Override
    public void onErr(String msg) {
        super.onErr(msg);
        hideLoading();
        // A failed load-more steps back a page and reopens paging at it with footer 2.
        DocFileAdapter docFileAdapter = (DocFileAdapter) resultList.getAdapter();
        // Only a failed load-more is rolled back; a failed first search just shows the message.
        if (null != docFileAdapter && docFileAdapter.getFooterState() == 1) {
            docFileAdapter.setFooterState(2);
            page2.setCurrent(page2.getCurrent() - 1);
        }
        ToastUtil.showToastOnUiThread(getActivity(), msg);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Guards against clearing before onCreateView has created the list.
            if (results != null) {
                results.clear();
            }
            emptyView.setVisibility(View.GONE);
            resultList.setVisibility(View.GONE);
            KeyboardUtil.hideKeyboard(searchEdit);
        } else {
            // Clears the box on each reshow, though keyword keeps the last searched text until the
            // next search.
            searchEdit.setText("");
            searchEdit.requestFocus();
            KeyboardUtil.showKeyboard(searchEdit);
        }
    }
}
