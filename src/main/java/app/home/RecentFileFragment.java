/*
 * Shows recent cloud files in a RecyclerView. onCreate builds a RecentFilePresenter, stores it in
 * both presenter fields and registers with EventBus. onCreateView then builds the grid and adapter
 * and asks the presenter for data. Loads are also triggered by pull-to-refresh and by selected
 * EventMessage indexes. Results come back through onRecentFileObtained, which switches to the UI
 * thread, replaces the adapter's items, stops the refresh spinner and toggles the empty view. The
 * download callbacks forward progress and completion to the inherited helper dialog.
 */
package app.home;

import app.cloud.file.DocFileFragment;
import app.cloud.list.DocFileListAdapter;
import app.common.util.ToastUtil;
import app.common.util.EventMessage;
import app.logging.LogUtil;
import app.ui.home.recent.RecentDocDelegate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.home.presenter.RecentFilePresenter;
import com.zaltero.mobile.ofd.lite.module.home.view.inter.RecentFileViewInter;

import java.util.ArrayList;

/**
 * Shows the recent files list. It reloads on creation, on pull-to-refresh and on some EventMessage
 * events, and the result arrives in onRecentFileObtained.
 */
public class RecentFileFragment extends DocFileFragment implements RecentFileViewInter {
    /**
     * Log tag for the debug messages in showListView and showGridView.
     */
    public static String TAG6 = "RecentFileFragment";
    public RecentFilePresenter recentFilePresenter;
    public  RecentFilePresenter getPresenter() { return recentFilePresenter; }

    public RecyclerView recyclerView;
    public DocFileListAdapter adapter;
    public int viewMode = 0;

    public RecentDocDelegate itemListener;
    public LinearLayout emptyView;
    public SwipeRefreshLayout refreshLayout;

    /**
     * The type is stored in the fragment arguments under the key section_number.
     */
    public static RecentFileFragment newInstance(int type) {
        Bundle args = new Bundle();
        RecentFileFragment fragment = new RecentFileFragment();
        args.putInt("section_number", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home_recent, container, false);
        refreshLayout = root.findViewById(R.id.swipeLayout);
        // The 6 spans match the first argument passed to DocFileListAdapter below.
        recyclerView = root.findViewById(R.id.recentRV); GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 6, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        emptyView = root.findViewById(R.id.ll_no_data);
        itemListener = new RecentDocDelegate(this);
        // The adapter starts with the current viewMode (0 at creation). It gets the inherited
        // presenter, which onCreate sets to the same object as recentFilePresenter.
        adapter = new DocFileListAdapter(6, getActivity(), viewMode, itemListener, presenter, this);
        adapter.setOnItemClickListener(itemListener);
        recyclerView.setAdapter(adapter);

        // This relies on onCreate having run first, because recentFilePresenter is only assigned there.
        recentFilePresenter.getRecentFileData();
        // A pull-to-refresh runs the same load as creation, and onRecentFileObtained turns the
        // spinner off when the result arrives.
        refreshLayout.setOnRefreshListener(() -> { recentFilePresenter.getRecentFileData(); });
        return root;
    }

    @Override
    public void onDownloadFinished() {
        dismissHelperDialog();
    }

    @Override
    public void onDownloadProgress(long alreadyDownSize, long totalSize) {
        updateDialogProgress(alreadyDownSize, totalSize);
    }

    @Override
    public void showListView() {
        LogUtil.logDebug(TAG6, "showListView() is called!");
        // viewMode is read when onCreateView builds a new adapter, so the chosen mode carries over
        // if this instance's view is recreated.
        viewMode = 0;
        adapter.setItemType(0);
    }

    @Override
    public void showGridView() {
        LogUtil.logDebug(TAG6, "showGridView() is called!");
        viewMode = 1;
        adapter.setItemType(1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In this lifecycle step the fragment is already attached, so getActivity() returns the
        // host activity here.
        presenter = recentFilePresenter = new RecentFilePresenter(getActivity(), this);
        // Registration lasts from onCreate to onDestroy, so events are delivered for the
        // fragment's whole life, including times when no view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter stays null until onCreateView has run. When it exists, the current items are
        // redrawn without a new load.
        if (null != adapter)
            adapter.notifyDataSetChanged();
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, whatever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecentFileEvent(EventMessage event) {
        // Reload the recent files only for these event types
        if (event.getIndex() == 8 ||
            event.getIndex() == 7 ||
            event.getIndex() == 6 ||
            event.getIndex() == 16) {
            recentFilePresenter.getRecentFileData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so EventBus drops its reference to this
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onErr(String error) {
        super.onErr(error);
        ToastUtil.showToastOnUiThread(getActivity(), error);
    }

    @Override
    public void onRecentFileObtained(ArrayList<CloudFile> list) {
        Activity activity = getActivity();
        // If the fragment is detached, the result is dropped and no UI is touched.
        if (null == activity) {
            return;
        }
        activity.runOnUiThread(() -> {
            // Clearing first means a null result leaves the list empty instead of showing stale
            // items. For example, null clears the list and shows emptyView, while a list of 3 sets
            // 3 items and hides it.
            adapter.clearItems();
            if (null != list) {
                // The copy constructor puts the elements into a new list, so later changes to the
                // caller's list do not alter the adapter's items.
                adapter.setItems(new ArrayList<>(list));
            }

            // The spinner is only active after a pull-to-refresh, so this stops it only in that
            // case.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            emptyView.setVisibility(null == list || list.size() == 0 ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void onSectionChanged(int type) {}
    @Override
    public boolean onBackPressed(){
        // Returning false leaves the back press unconsumed, so the caller handles it.
        return false;
    }
}
