/*
 * Shows the signed-in user's favorites in a RecyclerView as a list or a grid, loaded through a
 * FavoritesPresenter that answers with updateCollectionList or onErr. onCreateView builds the
 * views, registers the fragment on the default EventBus and starts the first load only when
 * SettingsPrefs reports a login. Pull-to-refresh and bus events 7 and 6 (from the login screen)
 * reload the list, and event 16 from the profile screen empties it. updateCollectionList and
 * onFilesSelected both replace the adapter items and the docFiles copy that item clicks index
 * into, then stop the refresh spinner.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.logging.LogUtil;
import app.cloud.file.DocFileFragment;
import app.ui.home.recent.FileListHolder;
import app.cloud.list.CloudFileListAdapter;
import app.common.util.SettingsPrefs;
import app.common.util.ToastUtil;
import app.common.util.EventMessage;

import com.zaltero.mobile.ofd.lite.MainActivity;
import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.home.presenter.FavoritesPresenter;
import com.zaltero.mobile.ofd.lite.module.home.view.inter.FavoritesViewInter;
import com.zaltero.mobile.ofd.lite.module.mine.view.LoginActivity;
import com.zaltero.mobile.ofd.lite.module.mine.view.ProfileActivity;

import androidx.annotation.NonNull;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

public class FavoritesFragment extends DocFileFragment implements FavoritesViewInter {
    public static String TAG4 = "FavoritesFragment";

    public LinearLayout emptyView;
    public ArrayList<DocFile> docFiles;
    public FileListHolder fileListHolder;

    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public CloudFileListAdapter adapter;

    public FavoritesPresenter favoritesPresenter;
    /**
     * Current layout, 0 for list and 1 for grid; HomeFragment reads it to restore its mode icon,
     * and it is passed on when a directory is opened.
     */
    public int viewMode = 0;

    /**
     * The section number is kept in the arguments bundle under "section_number".
     */
    public static FavoritesFragment newInstance(int sectionNumber) {
        Bundle args = new Bundle();
        FavoritesFragment fragment = new FavoritesFragment();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showListView() {
        // viewMode and the adapter item type are changed together so that HomeFragment's icon
        // matches the layout after a page switch.
        viewMode = 0;
        adapter.setItemType(0);
    }

    @Override
    public void showGridView() {
        viewMode = 1;
        adapter.setItemType(1);
    }

    @Override
    public void onDismissHelper() {
        dismissHelperDialog();
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onFilesSelected(ArrayList<DocFile> items) {
        super.onFilesSelected(items);
        // docFiles has to be replaced together with the adapter items, because item clicks use the
        // adapter position as an index into docFiles.
        adapter.setItems(items);
        docFiles = items;
        adapter.notifyDataSetChanged();
        // The spinner is cleared only when a swipe started it.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    // Reloads the favorites on state events 7 and 6 (after login), clears them on event 16 from the profile screen
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage state) {
        if (state.getIndex() == 7) {
            favoritesPresenter.getCollectionListData();
        } else if (state.getIndex() == 6) {
            // Index 6 reloads only when the event path names LoginActivity; other senders of index
            // 6 are ignored.
            if (state.getPath().equals(LoginActivity.class.getName())) {
                LogUtil.logDebug(TAG4, "------------- 登陆成功 back ---------------");
                favoritesPresenter.getCollectionListData();
            }
        } else if (state.getIndex() == 16) {
            if (state.getPath().equals(ProfileActivity.class.getName())) {
                if (adapter != null) {
                    adapter.clearItems();
                }
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    public FavoritesPresenter getPresenter() {
        return favoritesPresenter;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_favorites, container, false);
        // This registration is undone in onDestroy.
        EventBus.getDefault().register(this);
        // The same presenter object goes into the inherited presenter field and into
        // favoritesPresenter, so the adapter and the base class share it.
        presenter = favoritesPresenter = new FavoritesPresenter(getActivity(), this);
        fileListHolder = new FileListHolder(this);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.docListRV);
        emptyView = (LinearLayout) view.findViewById(R.id.ll_no_data);

        // A vertical grid with 6 spans; the adapter is given the same span count.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 6, RecyclerView.VERTICAL, false));
        adapter = new CloudFileListAdapter(6, getActivity(), viewMode, fileListHolder, presenter, this);
        // Directories open in MainActivity with this fragment's current viewMode; any other item
        // falls back to FileListHolder's default click handling.
        adapter.setOnItemClickListener(new FileListHolder(this) {
            @Override
            public void onItemClick(View v, int position) {
                if (docFiles.get(position).getFile().isDirectory()) {
                    MainActivity mainActivity = (MainActivity) FavoritesFragment.this.getActivity();
                    mainActivity.showDocFragment(docFiles.get(position), FavoritesFragment.this.viewMode);
                } else {
                    super.onItemClick(v, position);
                }
            }
        });

        recyclerView.setAdapter(adapter);

        // Without a login no request is made and the empty view shows at once.
        if (SettingsPrefs.isLoggedIn(getActivity())) {
            favoritesPresenter.getCollectionListData();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        swipeRefreshLayout.setOnRefreshListener(() -> {
            favoritesPresenter.getCollectionListData();
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onErr(String errMsg) {
        LogUtil.logErrorMessage(TAG4, "msg==" + errMsg);
        // An error shows a toast and stops the spinner, but the current items and the empty view
        // are left unchanged.
        ToastUtil.showToastOnUiThread(getActivity(), errMsg);
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is null until onCreateView has run; on return to the fragment the items are
        // redrawn.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateCollectionList(ArrayList<DocFile> cloudFiles) {
        adapter.setItems(cloudFiles);
        docFiles = cloudFiles;
        adapter.notifyDataSetChanged();
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // The empty view follows the result size: null or 0 items makes it VISIBLE, while 3 items
        // makes it GONE.
        emptyView.setVisibility(cloudFiles == null || cloudFiles.size() == 0 ? View.VISIBLE : View.GONE);
    }

}
