/*
 * Shows a document list in a six-column grid and keeps a stack of directory entries as navigation
 * routes. The bottom entry is either a bare root entry marked "alias_root_file" or the folder
 * passed to setDirectory, and the top entry decides which presenter call reloads the list. The
 * presenter answers through the view callbacks, which rebuild the adapter items and set its footer
 * state: 2 allows another page, 1 means a page is being loaded, and 3 means the last page was
 * reached. EventBus events drive login refreshes, bottom-bar actions and folder jumps. A delayed
 * handler message waits out any running upload, then makes sure a device folder exists and uploads
 * locally opened files into it one at a time.
 */
package app.doc.fragment;

import app.cloud.file.BaseFileBusiListener;
import app.docfile.localstore.ApiUrls;
import app.docfile.localstore.DocFileLocalDataUtil;
import app.docfile.localstore.EventTracker;
import app.ui.dialog.DeleteDocDialog;
import app.ui.dialog.RenameDialog;
import app.cloud.file.DocFileFragment;
import app.doc.adapter.DocFileAdapter;
import app.doc.listener.DocViewCallback;
import app.cloud.folder.CloudFolderUtil;
import ui.listener.LoadMoreScrollListener;
import app.logging.LogUtil;
import app.model.DocFileListHolder;
import app.model.IntBox;
import app.model.IntHolder;
import app.model.ItemInfo;
import app.popup.SortPopup;
import app.common.util.BottomMenuBar;
import app.common.util.CommonUtils;
import app.common.DebouncedClickListener;
import app.common.ScreenUtils;
import app.common.util.FileShareHelper;
import app.common.util.JsonUtils;
import app.common.util.OfdFileImporter;
import app.common.util.SettingsPrefs;
import app.common.util.ToastUtil;
import app.common.util.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaltero.mobile.ofd.lite.MainActivity;
import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.PageRecord;
import com.zaltero.mobile.ofd.lite.module.doc.bean.RemoteFileHisItem;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.FileSafeDistribute;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFile;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFileConfigData;
import com.zaltero.mobile.ofd.lite.module.doc.presenter.DocPresenter;
import com.zaltero.mobile.ofd.lite.module.doc.view.inter.DocViewInter;
import com.zaltero.mobile.ofd.lite.module.mine.view.LoginActivity;
import com.zaltero.mobile.ofd.lite.module.mine.view.ProfileActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Stack;

/**
 * 已打开的文档模块
 */
public class DocFragment extends DocFileFragment implements DocViewInter, View.OnClickListener {
    public static final String TAG = "DocFragment";

    public ImageView uiModeSwitch;
    public LinearLayout multipleChoiceLayout;
    public TextView cancelText;
    public LinearLayout selectAllLayout;
    public ImageView selectAllIcon;
    public TextView selectAllText;
    public TextView sortText;
    public RecyclerView docListView;
    /**
     * Created in onCreateView and dropped in onDestroy, where its pending messages are removed
     * first.
     */
    public DocFragment.RefreshHandler refreshHandler;
    public SwipeRefreshLayout swipeRefresh;
    public DocPresenter docPresenter;
    /**
     * Takes the flag passed to onFilesLoaded and is reset to false by onFilesSelected; while it is
     * true the adapter hides operations and toggleMultipleChoice does nothing.
     */
    public boolean hasMore;
    public DocViewCallback fileListener;
    public DocFileAdapter fileAdapter;
    public LinearLayout emptyLayout;
    public TextView emptyTipText;
    public ImageView emptyTipIcon;
    public TextView titleText;
    /**
     * Created on first use by onCancel inside floatFragmentFL; later calls only show it again, and
     * hideFloatPanel hides it without removing it.
     */
    public RemoteFilePageFragment floatFragment;
    /**
     * Non-null only after setDirectory; such a fragment lists that folder, never shows the
     * multi-select toggle, and ignores the bottom-bar and select-dir events.
     */
    public DocFile directory;
    // 监听msg字段字段
    public final int MSG_REFRESH = 1001;
    // 每隔500毫秒处理一次刷新操作
    public final int REFRESH_DELAY = 500;
    /**
     * Follows the adapter item type: showGridView sets 1 and showListView sets 0. onCreateView
     * reads it, so a value from setDirectory only applies if set before the view is created.
     */
    public int viewMode = 0;


    /**
     * popRoutePath never removes the last entry, and onCreateView clears the stack and pushes one
     * base entry, so after the view exists peekRoutePath always finds at least one route.
     */
    public final Stack<DocFile> routeStack = new Stack<>();
    public static DocFragment newInstance(int sectionNumber) {
        Bundle args = new Bundle();
        DocFragment fragment = new DocFragment();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; every @Subscribe handler below runs on the main
        // thread.
        EventBus.getDefault().register(this);
        // The same presenter is stored in the inherited presenter field and in docPresenter, and
        // it is built with the inherited page record that every list request below shares and
        // reinitialises.
        presenter = docPresenter = new DocPresenter(getActivity(), page, this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doc, container, false);

        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);
        docListView = view.findViewById(R.id.docListRV);
        multipleChoiceLayout = view.findViewById(R.id.multipleChoiceLL);
        cancelText = view.findViewById(R.id.tv_cancel);
        emptyLayout = view.findViewById(R.id.ll_empty);
        emptyTipText = view.findViewById(R.id.tv_empty_tip);
        emptyTipIcon = view.findViewById(R.id.iv_empty_tip);
        selectAllIcon = view.findViewById(R.id.iv_select_all);
        selectAllText = view.findViewById(R.id.tv_select_all);
        multipleChoiceLayout.setOnClickListener(this);
        selectAllLayout = view.findViewById(R.id.ll_select_all);
        selectAllLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        sortText = view.findViewById(R.id.docSortTV);
        sortText.setOnClickListener(this);
        uiModeSwitch = view.findViewById(R.id.uiModeSwitchIV);
        uiModeSwitch.setOnClickListener(this);
        view.findViewById(R.id.docTitleRL).setOnClickListener(this);
        // Uses the same mapping as showGridView and showListView, so a restored viewMode shows
        // the matching icon.
        uiModeSwitch.setImageResource(viewMode == 1 ? R.mipmap.img_list_mode_icon : R.mipmap.img_grid_mode_icon);
        uiModeSwitch.setSelected(viewMode == 1);

        // Six spans per row; the adapter below is given the same count of 6.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 6, GridLayoutManager.VERTICAL, false);
        docListView.setLayoutManager(layoutManager);
        docListView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                // Paging only applies below the base entry: in the top-level list, with no
                // directory and a single route, reaching the bottom requests nothing.
                if ((directory == null && (routeStack == null || routeStack.size() < 2))) {
                    return;
                }
                // 表示可以正常加载文件
                if (fileAdapter.getFooterState() == 2) {
                    LogUtil.logDebug(TAG, "滑动到底部---- 获取下一页文件");
                    // Footer 1 marks the page request as running, so further scroll callbacks skip
                    // it, and it tells onFilesLoaded and onFilesSelected to append the result
                    // instead of clearing the list.
                    fileAdapter.setFooterState(1);
                    page.increase();
                    docPresenter.openDir(routeStack.peek(), page, false);
                }
            }
        });
        fileListener = new DocViewCallback(this);
        // Built with the current viewMode, so a mode passed to setDirectory before the view exists
        // is used from the first bind.
        fileAdapter = new DocFileAdapter(6, getActivity(), 2, viewMode, fileListener, presenter,this);
        fileAdapter.setOnItemClickListener(fileListener);
        docListView.setAdapter(fileAdapter);
        // Clearing first makes a recreated view start again from a single base entry instead of
        // stacking onto the old routes.
        routeStack.clear();
        if (directory != null) {
            routeStack.push(directory);
            // A sub-folder fragment loads its folder by id and hides the multi-select toggle from
            // the start.
            docPresenter.refreshFileList(directory.getId());
            multipleChoiceLayout.setVisibility(View.GONE);
        } else {
            DocFile rootFile = new DocFile();
            // Only the alias is set on this entry; reloadCurrentDir, onBackPressed and getTitle
            // recognise the root by this alias alone.
            rootFile.setAlias("alias_root_file");
            routeStack.push(rootFile);
            //刷新列表
            docPresenter.getDocFileData();
        }
        swipeRefresh.setOnRefreshListener(() -> {
            // Pull-to-refresh passes false while reloadCurrent passes true; the flag only reaches
            // the presenter in the cloud-folder branch of reloadCurrentDir.
            reloadCurrentDir(false);
        });

        refreshHandler = new RefreshHandler(this);
        // The first device-folder check runs 500 ms after the view is created; RefreshHandler
        // re-posts the same message every 500 ms while an upload is running.
        refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_DELAY);
        return view;
    }

    /**
     * Holds the fragment through a WeakReference and handles only MSG_REFRESH: it keeps re-posting
     * itself while MainActivity reports an upload and calls createFolder once the upload flag is
     * false.
     */
    public class RefreshHandler extends Handler {

        public WeakReference<DocFragment> fragmentRef;

        public RefreshHandler(DocFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            DocFragment fragment = fragmentRef.get();
            if (msg.what!= MSG_REFRESH){
                return;
            }
            // 判断是否在上传文件
            if(((MainActivity)fragment.getActivity()).isUploading){
                fragment.refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_DELAY);
            } else {
                fragment.createFolder();
            }

        }
    }

    /**
     * Returns at once when logged out; otherwise asks CloudFolderUtil for the device folder and
     * starts uploading local documents once its id arrives. It is called after login, after a
     * remote download, on event 18 and from RefreshHandler.
     */
    public void createFolder() {

        if (!SettingsPrefs.isLoggedIn(getActivity())) {
            return;
        }

        CloudFolderUtil.ensureDeviceFolder(getActivity(), docPresenter, new BaseFileBusiListener() {
            @Override
            public void createFolderSuccess(int directoryId) {
                super.createFolderSuccess(directoryId);
                uploadLocalFileAt(directoryId);
            }
        });
    }

    /**
     * Uploads only the first local path and recurses from the success callback, so files go up one
     * at a time in list order. With paths [a, b, c], a is uploaded and removed, then b, then c,
     * and the chain stops when the list is empty. Nothing starts without allowed network access,
     * and an error callback ends the chain.
     */
    private void uploadLocalFileAt(int directoryId) {
        if (CommonUtils.isNetworkAllowed(getActivity())) {
            //上传本地已打开文件的文件
            if (DocFileLocalDataUtil.getLocalPaths() != null && DocFileLocalDataUtil.getLocalPaths().size() > 0) {
                // Kept final so the success callback can look the path up again with indexOf
                // instead of assuming it is still at index 0.
                final String localPath = DocFileLocalDataUtil.getLocalPaths().get(0);
                docPresenter.uploadLocalFileToCloudFile(localPath, directoryId, false, true, new BaseFileBusiListener() {
                    @Override
                    public void onErr(String msg) {
                        super.onErr(msg);
                    }

                    @Override
                    public void uploadCloudFileSuccess(int dirId, int resultCode, String message) {
                        super.uploadCloudFileSuccess(dirId, resultCode, message);
                        DocFileLocalDataUtil.removeVisibleLocalDoc(DocFileLocalDataUtil.getLocalPaths().indexOf(localPath));
                        // The list is reloaded only while the stack holds just its base entry, the
                        // top-level view.
                        if(routeStack.size()==1){
                            docPresenter.getDocFileData();
                        }
                        if(DocFileLocalDataUtil.getLocalPaths().size() == 0){
                            return;
                        }
                        // Continues with the directory id the upload reported, not the one this
                        // call received.
                        uploadLocalFileAt(dirId);
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fileAdapter != null) {
            // Rebinds every row on return so adapter state changed while paused is shown.
            fileAdapter.notifyDataSetChanged();
        }
        //未登录时弹出回退栈中的目录记录
        if (!SettingsPrefs.isLoggedIn(getActivity()) && routeStack != null && routeStack.size() > 1) {
            while (routeStack.size() > 1) {
                routeStack.pop();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        if (refreshHandler != null) {
            // Dropping pending messages keeps the handler from calling createFolder after the
            // fragment is destroyed.
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(EventMessage event) {
        LogUtil.logDebug(TAG, "isHidden()===" + isHidden());
        LogUtil.logDebug(TAG, "getUserVisibleHint()===" + getUserVisibleHint());
        LogUtil.logDebug(TAG, "isHidden===" + hidden);
        if (event.getIndex() == 6 && event.getPath().equals(LoginActivity.class.getName())) {
            LogUtil.logDebug(TAG, "------------- 登陆成功 back ---------------");
            fileListener.refreshList();
            createFolder();
        } else if (event.getIndex() == 16 && ProfileActivity.class.getName().equals(event.getPath())) {
            docPresenter.getDocFileData();
            page.reInit();
            //移除所有非根目录的记录，重新初始化
            while (routeStack.size() > 1) {
                routeStack.pop();
            }
        } else if (event.getIndex() == 7 || event.getIndex() == 19) {
            reloadCurrent();
        } else if (event.getIndex() == 18) {//创建文件夹
            createFolder();
        }
    }

    /**
     * Starts true and follows onHiddenChanged; while true, updateTitle leaves the activity title
     * unchanged for the top-level fragment.
     */
    public boolean hidden = true;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectionChanged(IntBox integerBox) {
        if (integerBox != null) {
            if (fileAdapter.isAllSelected()) {
                selectAllText.setText(getString(R.string.select_all_cancel));
                selectAllIcon.setImageResource(R.mipmap.checkbox_selected);
            } else {
                selectAllText.setText(getString(com.mivabex.uiextensions.R.string.select_all));
                selectAllIcon.setImageResource(R.mipmap.checkbox_file_unselected);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One shared debounce check drops rapid repeated taps on every button handled here.
        if (DebouncedClickListener.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            //取消多选
            case R.id.multipleChoiceLL:
            // The toggle and the cancel text share one path; toggleMultipleChoice flips the mode,
            // so the same tap enters or leaves multi-select.
            case R.id.tv_cancel:
                toggleMultipleChoice();
                //-------------------埋点事件：点击操作------------------------------------
                EventTracker.trackOperateClick(getContext());
                break;
            case R.id.ll_select_all:
                // When everything is already selected, this branch clears the selection and
                // updates label, icon and bottom bar itself; the selectAll branch leaves the label
                // untouched here.
                if (fileAdapter.isAllSelected()) {
                    fileAdapter.clearSelection();
                    fileAdapter.notifyDataSetChanged();
                    selectAllText.setText(getString(com.mivabex.uiextensions.R.string.select_all));
                    selectAllIcon.setImageResource(R.mipmap.checkbox_file_unselected);
                    ((MainActivity) getActivity()).setBottomVisible(multipleChoiceLayout.isSelected(), 0);
                } else {
                    fileAdapter.selectAll();
                }
                break;
            case R.id.uiModeSwitchIV:
                // The switch's selected state mirrors grid mode, so a tap while selected goes back
                // to the list.
                if (uiModeSwitch.isSelected()) {
                    showListView();
                    uiModeSwitch.setSelected(false);
                    //-----------------------------埋点事件：文档-切换到小窗视图------------------------------
                    EventTracker.trackDocumentSmallViewClick(getContext());
                } else {
                    showGridView();
                    uiModeSwitch.setSelected(true);
                    //-----------------------------埋点事件：文档-切换到大窗视图-------------------------------
                    EventTracker.trackDocumentLargeViewClick(getContext());
                }
                break;
            case R.id.docSortTV:
                SortPopup sortPopup = new SortPopup(getActivity());
                // A new sort resets paging and sets footer 2 so the result replaces the list,
                // writes sort field and order into the shared page record, then reloads by route
                // type. Routes accepted by isSafeDistributeStack go through openDir with the
                // spinner on, routes accepted by isCloudFileStack reload by parent id, and
                // everything else, including any logged-out state, uses getDocFileData.
                sortPopup.setSortListener((mOrderType, mSortName) -> {
                    page.reInit();
                    fileAdapter.setFooterState(2);
                    LogUtil.logDebug(TAG, "mSortName=" + mSortName);
                    LogUtil.logDebug(TAG, "mOrderType=" + mOrderType);
                    PageRecord pageRecord = page.getRecord();
                    pageRecord.createSortCon(mSortName);
                    // The order type is stored as text, so 1 becomes "1".
                    pageRecord.setSortType(mOrderType + "");
                    LogUtil.logDebug(TAG, "MyGsonUtils.toJson(pageRecord)==" + JsonUtils.toJson(pageRecord));
                    if (SettingsPrefs.isLoggedIn(getActivity()) && isSafeDistributeStack(routeStack)) {
                        //非默认目录，刷新列表
                        swipeRefresh.setRefreshing(true);
                        docPresenter.openDir(routeStack.peek(), page, false);
                    } else if (SettingsPrefs.isLoggedIn(getActivity()) && isCloudFileStack(routeStack)) {
                        pageRecord.setParentId(routeStack.peek().getId());
                        docPresenter.refreshFileList(routeStack.peek().getId());
                    } else {
                        docPresenter.getDocFileData();
                    }

                });
                // Shifts the popup 50 dp to the left, converted to pixels for the screen density.
                final int xoff = -ScreenUtils.dpToPx(getActivity(), 50f);//x轴的偏移
                final int yoff = 0;//y轴的偏移
                // xOff >0向右偏移，<0向左偏移，yOff>0向下偏移，<0向上偏移
                sortPopup.showAsDropDownDimmed(sortText, xoff, yoff);
                EventTracker.trackReorderClick(getContext());
                break;
            default:
        }
    }

    /**
     * 切换成多选模式
     */
    public void toggleMultipleChoice() {
        //最后一页无法多选、非默认目录无法多选
        if (hasMore || directory != null) {
            return;
        }

        // Clearing first means entering and leaving multi-select both start with nothing selected.
        fileAdapter.clearSelection();
        // The selected flag of multipleChoiceLayout holds the mode; every visibility below is
        // derived from it after this flip.
        multipleChoiceLayout.setSelected(!multipleChoiceLayout.isSelected());
        selectAllText.setVisibility(multipleChoiceLayout.isSelected() ? View.VISIBLE : View.GONE);
        cancelText.setVisibility(multipleChoiceLayout.isSelected() ? View.VISIBLE : View.GONE);
        selectAllLayout.setVisibility(multipleChoiceLayout.isSelected() ? View.VISIBLE : View.GONE);
        sortText.setVisibility(multipleChoiceLayout.isSelected() ? View.GONE : View.VISIBLE);
        uiModeSwitch.setVisibility(multipleChoiceLayout.isSelected() ? View.INVISIBLE : View.VISIBLE);
        swipeRefresh.setEnabled(!multipleChoiceLayout.isSelected());
        ((MainActivity) getActivity()).setBottomVisible(multipleChoiceLayout.isSelected(), 0);
        fileAdapter.setEditMode(multipleChoiceLayout.isSelected());

        ((MainActivity) getActivity()).openFileBtn.setVisibility(multipleChoiceLayout.isSelected() ? View.GONE : View.VISIBLE);

        // Resets the select-all label and icon to the unselected look to match the cleared
        // selection.
        selectAllText.setText(getString(com.mivabex.uiextensions.R.string.select_all));
        selectAllIcon.setImageResource(R.mipmap.checkbox_file_unselected);
    }

    @Override
    public void hideLoading() {
        dismissHelperDialog();
    }

    /**
     * Same as reloadCurrent, so a cloud folder reloads with the flag true.
     */
    public void onReloadRequested() {
        reloadCurrent();
    }

    /**
     * With no swipe refresh or further page (footer 1) running, the top route entry is popped (the
     * bottom one is kept). The refresh indicator is switched off either way.
     */
    @Override
    public void onDirOpenFailed() {
        LogUtil.logDebug(TAG, "onOpenDirFail() is called!");
        if (!swipeRefresh.isRefreshing() && fileAdapter.getFooterState() != 1) {
            popRoutePath();
        }
        swipeRefresh.setRefreshing(false);
    }

    public void reloadCurrent() {

        reloadCurrentDir(true);
    }

    /**
     * Leaves multi-select first when it is shown and active, resets paging, then picks the request
     * from the top route's alias. An empty alias reloads that folder by id, the root alias or any
     * logged-out state reloads the top-level data, the safe-distribute name reopens through
     * openDir, and any other alias reloads the cloud folder by id with b passed on.
     */
    public void reloadCurrentDir(boolean b) {
        //----------已选中的文件，取消选中------------------------
        if (multipleChoiceLayout != null && multipleChoiceLayout.getVisibility() == View.VISIBLE && multipleChoiceLayout.isSelected()) {
            toggleMultipleChoice();
        }
        DocFile crnFile = peekRoutePath();
        LogUtil.logDebug(TAG, "crnFile==" + JsonUtils.toJson(crnFile));

        page.reInit();
        // 0x02 is footer state 2, so the next result clears and replaces the items instead of
        // appending.
        fileAdapter.setFooterState(0x02);
        // Example: the root entry has alias "alias_root_file", so it skips this branch and matches
        // the next; a folder entry with no alias and id 42 calls refreshFileList(42) here.
        if (TextUtils.isEmpty(crnFile.getAlias())) {
            // 非默认目录 刷新列表
            docPresenter.refreshFileList(crnFile.getId());
        } else if ("alias_root_file".equals(crnFile.getAlias()) || !SettingsPrefs.isLoggedIn(getActivity())) {
            docPresenter.getDocFileData();
        } else if (crnFile.getAlias().equals(getString(R.string.default_dir_safe_distribute))) {
            // 安全分发 刷新列表
            docPresenter.openDir(crnFile, page, false);
        } else {
            //云文件 刷新列表
            docPresenter.refreshFileList(crnFile.getId(), b);
        }
    }

    @Override
    public void showLoading() {
        showHelperDialog();

    }

    @Override
    public void onPageInfo(int current, int size, int total) {
        page.setCurrent(current);
        page.setTotal(total);
    }

    public void showFloatTitle(String url) {
        // onCancel first adds or shows the remote-file panel, then the URL is handed to it.
        onCancel();
        floatFragment.downloadUrl(url);
    }

    @Override
    public void onRemoteFileHisObtained(ArrayList<RemoteFileHisItem> list) {
        // Relies on floatFragment having been created by onCancel before history arrives.
        floatFragment.showHistory(list);
    }

    @Override
    public void onDownloadProgress(long current, long total) {
        updateDialogProgress(current, total);
    }

    @Override
    public void showMessage(String message) {
        if (floatFragment != null) {
            hideFloatPanel();
            File file = new File(message);
            docPresenter.addItemLocalDocDataList(file);
            docPresenter.getDocFileData();
            createFolder();
            ToastUtil.showToastOnUiThread(getActivity(), getString(R.string.remote_file_download_done));
        }
    }

    @Override
    public void onErr(String msg) {
        LogUtil.logErrorMessage(TAG, "msg==" + msg);
        swipeRefresh.setRefreshing(false);
        ToastUtil.showToastOnUiThread(getActivity(), msg);
    }

    @Override
    public void showGridView() {
        LogUtil.logDebug(TAG, "showGridView() is called!");

        // viewMode is kept so onSelectDirEvent opens sub-folder lists in the same mode.
        viewMode = 1;
        fileAdapter.setItemType(1);
        uiModeSwitch.setImageResource(R.mipmap.img_list_mode_icon);
    }

    @Override
    public void showListView() {
        LogUtil.logDebug(TAG, "showListView() is called!");
        viewMode = 0;
        fileAdapter.setItemType(0);
        uiModeSwitch.setImageResource(R.mipmap.img_grid_mode_icon);
    }

    @Override
    public void onFilesLoaded(ArrayList<DocFile> mDocFiles, boolean b) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateTitle();
                swipeRefresh.setRefreshing(false);
                if (fileAdapter.getFooterState() == 1) {
                    // 已经是最后一页了，不用继续加载
                    if (page.getCurrent() >= page.getPageCount()) {
                        fileAdapter.setFooterState(3);
                    } else {
                        fileAdapter.setFooterState(2);
                    }
                } else {
                    fileAdapter.clearItems();
                    fileAdapter.setFooterState(2);
                }
                if (mDocFiles.size() > 0) {
                    for (DocFile docFile : mDocFiles) {
                        fileAdapter.addItem(docFile);
                    }
                }
                // hasMore takes b here, so toggleMultipleChoice refuses to start while b is true.
                fileAdapter.setHideOperations(hasMore = b);
                //最后一页不能多选
                multipleChoiceLayout.setVisibility(directory == null && !b ? View.VISIBLE : View.GONE);
                // The empty panel shows only when b is true and the adapter holds at most one
                // item; with b false it is always hidden.
                emptyLayout.setVisibility(!b || fileAdapter.getItemCount() > 1 ? View.GONE : View.VISIBLE);
                emptyTipText.setText(getString(R.string.safe_folder_empty_tip));
                emptyTipIcon.setImageResource(R.mipmap.img_safe_folder_empty);
            }
        });
    }

    @Override
    public void onFilesSelected(ArrayList<DocFile> mDocFiles) {
        super.onFilesSelected(mDocFiles);
        updateTitle();
        swipeRefresh.setRefreshing(false);
        if (fileAdapter.getFooterState() == 1) {
            // 已经是最后一页了，不用继续加载
            if (page.getCurrent() >= page.getPageCount()) {
                fileAdapter.setFooterState(3);
            } else {
                fileAdapter.setFooterState(2);
            }
        } else {
            fileAdapter.clearItems();
            fileAdapter.setFooterState(2);
        }
        if (mDocFiles.size() > 0) {
            for (DocFile docFile : mDocFiles) {
                fileAdapter.addItem(docFile);
            }
        }
        emptyLayout.setVisibility(fileAdapter.getItemCount() <= 1 ? View.VISIBLE : View.GONE);
        emptyTipText.setText(getString(R.string.cloud_folder_empty_tip));
        emptyTipIcon.setImageResource(R.mipmap.img_cloud_folder_empty);

        fileAdapter.setHideOperations(hasMore = false);
        multipleChoiceLayout.setVisibility(directory == null ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDocActionEvent(IntHolder integer) {
        if (integer == null) {
            return;
        }
        //非默认目录，不响应此操作
        if (directory != null) {
            return;
        }
        // The selection is copied so the list used below stays as it was when the event arrived.
        ArrayList selectedFiles = new ArrayList<>();
        selectedFiles.addAll(fileAdapter.getSelectedFiles());
        // Copy and move post the selected items, rename and share act on the adapter's last file,
        // and delete removes the selection. Sub-folder fragments ignore all of them.
        if (integer.getValue() == BottomMenuBar.ACTION_COPY || integer.getValue() == BottomMenuBar.ACTION_MOVE) {
            DocFileListHolder docFileListHolder = new DocFileListHolder();
            if (integer.getValue() == BottomMenuBar.ACTION_COPY) {
                docFileListHolder.setCopy(true);
            } else {
                docFileListHolder.setCopy(false);
            }
            docFileListHolder.setFileList(new ArrayList<>());

            for (int i = 0; i < selectedFiles.size(); i++) {
                // Only cloud files go into the copy or move holder; two cloud files and one local
                // file selected post a holder with two entries.
                if (selectedFiles.get(i) instanceof CloudFile) {
                    ((ArrayList) docFileListHolder.getFileList()).add(selectedFiles.get(i));
                }
            }
            EventBus.getDefault().post(docFileListHolder);
        } else if (integer.getValue() == BottomMenuBar.ACTION_RENAME) {
            if (fileAdapter == null || fileAdapter.getLastFile() == null) {
                ToastUtil.showToastOnUiThread(getActivity(), getString(R.string.file_not_exists));
                return;
            }
            String name = fileAdapter.getLastFile().getFile().getName();
            // Cloud files use CloudFile.getName for the shown name, local ones the name of the
            // file on disk.
            if (fileAdapter.getLastFile().isCloudFile()) {
                name = ((CloudFile) fileAdapter.getLastFile()).getName();
            }
            RenameDialog dialog = new RenameDialog(getActivity(), name);
            dialog.setListener(papername -> {
                if (fileAdapter.getLastFile().isCloudFile()) {
                    DocFileLocalDataUtil.confirmRenameCloudFolder(getActivity(), papername, (CloudFile) fileAdapter.getLastFile(), fileListener);
                } else if (fileAdapter.getLastFile().getAlias().equals("alias_local_file")) {
                    DocFileLocalDataUtil.renameLocalFile(getActivity(), fileAdapter.getLastFile(), papername);
                    toggleMultipleChoice();
                }
            }).show();
        } else if (integer.getValue() == BottomMenuBar.ACTION_DELETE) {
            // The dialog receives the copied selection together with the listener and presenter.
            DeleteDocDialog dialog = new DeleteDocDialog(getActivity(), selectedFiles, fileListener, docPresenter);
            dialog.show();
        } else if (integer.getValue() == BottomMenuBar.ACTION_SHARE) {//分享
            // Shares only the adapter's last file, then leaves multi-select.
            FileShareHelper.openDocFile(getActivity(), fileAdapter.getLastFile(), presenter);
            toggleMultipleChoice();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectDirEvent(ItemInfo count) {
        if (count == null) {
            return;
        }
        //非默认目录，不响应此操作
        if (directory != null) {
            return;
        }
        ((MainActivity) getActivity()).viewPager.setCurrentItem(1);
        if (routeStack.size() > 1 && count.getCount() == peekRoutePath().getId()) {
            //目录相同,刷新列表
            reloadCurrent();
        } else {
            if (!count.isEnabled()) {
                return;
            }
            // The finishing check skips the work if the activity started closing during the 100 ms
            // delay.
            new Handler().postDelayed(() -> {
                if (getActivity().isFinishing()) {
                    return;
                }
                CloudFile cloudFile = new CloudFile();
                cloudFile.setAlias("alias_cloud_file");
                cloudFile.setId(count.getCount());
                cloudFile.setName(count.getLabel());
                cloudFile.setCloudFile(true);
                cloudFile.setLink(ApiUrls.cloudFileList);
                ((MainActivity) getActivity()).showDocFragment(cloudFile, viewMode);
            }, 100);

        }

    }

    /**
     * 更新界面标题
     */
    private void updateTitle() {
        if (directory != null) {
            if (titleText != null) {
                titleText.setText(getTitle());
            }
            return;
        }
        if (hidden) {
            return;
        }
        LogUtil.logDebug(TAG, "updateTile() is called!");
        if (peekRoutePath() == null) {
            return;
        }
        String title = peekRoutePath().getAlias();
        if (!TextUtils.isEmpty(title)) {
            if (title.equals(getString(R.string.default_dir_safe_distribute))) {
                EventTracker.trackSecurityDocPageShow(getActivity());
            } else if (title.equals(getString(R.string.default_dir_cloud_file))) {
                EventTracker.trackCloudFilePageShow(getActivity());
            }
        }
        ((MainActivity) getActivity()).setActionTitle(getTitle());
    }

    /**
     * Hides without removing, so onCancel can show the same instance again.
     */
    public void hideFloatPanel() {
        if (floatFragment != null) {
            FragmentTransaction transaction1 = getParentFragmentManager().beginTransaction();
            transaction1.hide(floatFragment);
            transaction1.commit();
        }
    }

    @Override
    public void onCancel() {
        // 开启一个Fragment事务
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.setCustomAnimations(androidx.fragment.R.animator.fragment_open_enter
                , androidx.fragment.R.animator.fragment_close_enter
                , androidx.fragment.R.animator.fragment_open_enter
                , androidx.fragment.R.animator.fragment_close_enter);
        if (floatFragment == null) {
            floatFragment = new RemoteFilePageFragment();
            transaction.add(R.id.floatFragmentFL, floatFragment);
        } else {
            transaction.show(floatFragment);
        }
        floatFragment.setDocFragment(this);

        transaction.commit();

    }

    @Override
    public void onSectionChanged(int level) {
        LogUtil.logDebug(TAG, " onPageSelected is called!position=" + level);
        // Refreshes the title whenever the pager reports a new section.
        updateTitle();
    }

    @Override
    public boolean onBackPressed() {
        if (floatFragment != null && !floatFragment.isHidden() && floatFragment.onBackPressed()) {
            return true;
        }
        if (multipleChoiceLayout != null && multipleChoiceLayout.isSelected()) {
            toggleMultipleChoice();
            return true;
        }

        // Paging resets before popping so the parent list reloads from its first page.
        page.reInit();
        DocFile rmFile = popRoutePath();
        LogUtil.logDebug(TAG, "移除的信息：" + JsonUtils.toJson(rmFile));
        DocFile crnFile = peekRoutePath();
        LogUtil.logDebug(TAG, "crnFile ：" + JsonUtils.toJson(crnFile));
        if (crnFile == null) {
            return false;
        }
        // A null rmFile means the stack was already at its base entry, since popRoutePath never
        // removes the last one.
        if (rmFile == null && "alias_root_file".equals(crnFile.getAlias())) {
            return false;
        }
        if (rmFile != null) {
            if ("alias_root_file".equals(crnFile.getAlias())) {
                fileAdapter.setFooterState(2);
                docPresenter.getDocFileData();
            } else if (rmFile.isCloudFile()) {
                fileAdapter.setFooterState(2);
                docPresenter.refreshFileList(routeStack.peek().getId());
            }
            return true;
        }
        return false;

    }

    public DocPresenter getDocPresenter() {
        return docPresenter;
    }

    public Stack<DocFile> getRouteStack() {
        return routeStack;
    }

    public DocFileAdapter getFileAdapter() {
        return fileAdapter;
    }

    /**
     * Logs every route, then returns the top entry, or null only for an empty stack.
     */
    public synchronized DocFile peekRoutePath() {
        LogUtil.logDebug(TAG, "查询栈顶路由信息 peekRoutePath is called!");
        logRoutes();
        if (routeStack.size() >= 1) {
            return routeStack.peek();
        } else {
            return null;
        }
    }

    /**
     * Keeps the last entry: with [root, A] it returns A and leaves [root]; with [root] it returns
     * null.
     */
    public synchronized DocFile popRoutePath() {
        LogUtil.logDebug(TAG, "移除栈顶路由信息 popRoutePath is called!");
        logRoutes();
        if (routeStack.size() > 1) {
            return routeStack.pop();
        } else {
            return null;
        }
    }

    /**
     * Resets paging and sets footer 2 before pushing, so the first result for the new folder
     * replaces the old items.
     */
    public void pushRoutePath(DocFile docFile) {
        page.reInit();
        fileAdapter.setFooterState(2);
        LogUtil.logDebug(TAG, "添加路由信息 addRoutePath is called!");
        routeStack.push(docFile);
        logRoutes();
    }

    private void logRoutes() {
        // Index 0 of a Stack is its bottom, so routes are logged from the base entry up.
        for (int i = 0; i < routeStack.size(); i++) {
            LogUtil.logDebug(TAG, "pathRoute(" + i + ")==" + JsonUtils.toJson(routeStack.get(i)));
        }
    }

    /**
     * Maps the top route's alias to a title: the two default directory names return themselves,
     * the root alias gives the document title, and "alias_cloud_file" gives the CloudFile's name,
     * or the default cloud name when the entry is not flagged as a cloud file. Any other alias,
     * including an empty one, gives "".
     */
    public String getTitle() {
        String title = peekRoutePath().getAlias();
        LogUtil.logDebug(TAG, "alias=" + title);
        if (!TextUtils.isEmpty(title)) {
            if (title.equals(getString(R.string.default_dir_safe_distribute)) || title.equals(getString(R.string.default_dir_cloud_file))) {
                return peekRoutePath().getAlias();
            } else if (title.equals("alias_root_file")) {
                return getResources().getString(R.string.title_doc);
            } else if (title.equals("alias_cloud_file")) {
                if (peekRoutePath().isCloudFile()) {
                    return ((CloudFile) peekRoutePath()).getName();
                } else {
                    return getString(R.string.default_dir_cloud_file);
                }
            }
        }
        return "";
    }

    public DocViewCallback getFileListener() {
        return fileListener;
    }

    /**
     * Turns this fragment into a sub-folder list: onCreateView then starts the route stack at this
     * folder instead of the root, and updateTitle writes into textView.
     */
    public void setDirectory(DocFile directory, int type, TextView textView) {
        this.directory = directory;
        this.viewMode = type;
        this.titleText = textView;
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the safe-file request is handled. docFile must hold a SafeFile here, or the casts
        // throw ClassCastException.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SAFE_FILE) {

            // 加密文件
            int retCode = data.getIntExtra("resultCode", -1);
            if (retCode == 1) {
                String filePath = data.getStringExtra("filePath");
                getDocPresenter().uploadSafeFile((SafeFile) docFile, filePath);
            }

            SafeFileConfigData config = FileSafeDistribute.getSafeFileConfigData(getActivity(), (SafeFile) docFile);
            LogUtil.logDebug(TAG, "safeFileConfig.getRight().getViewsMode()=" + config.getRight().getViewsMode());
            // Views mode 2 removes the file from the list whether or not an upload was started.
            if (config.getRight().getViewsMode() == 2) {
                fileAdapter.removeFile(docFile);
            }
        }
    }

    /**
     * Downloads through the presenter with the token and remote id; on success the file is
     * imported for the stored user id and, when a result comes back, opened. A failed login check
     * shows an authorisation toast and reloads the current directory.
     */
    public void downloadSofdFile(String dtoken, String remoteId, String title) {
        docPresenter.downloadSofdFileByDingDing(dtoken, remoteId, new BaseFileBusiListener() {
            @Override
            public void checkLoginFail() {
                super.checkLoginFail();
                ToastUtil.showToastOnUiThread(getActivity(),"请使用钉钉授权登录！");
                reloadCurrent();
            }

            @Override
            public void onDownLoadFileSucc(String path) {
                super.onDownLoadFileSucc(path);
                // The user id falls back to an empty string when none is stored.
                String userId = SettingsPrefs.getString(getActivity(),SettingsPrefs.USER_ID_KEY,"");
                new OfdFileImporter().importFile(getActivity(),
                        new File(path), userId, title, "",
                        new OfdFileImporter.ImportCallback() {
                            @Override
                            public void onSuccess(OfdFileImporter.ImportResult importResult) {
                                // A null import result is ignored without a message.
                                if (importResult != null) {
                                    gotoSofdPage(importResult.getFilePath(), importResult.getFile(),importResult.getConfig());
                                }
                            }

                            @Override
                            public void failed(int code) {
                                // Code 3 comes with the password dialog, which takes over.
                                if (code != OfdFileImporter.ERROR_NOT_ENCRYPTED) {
                                    ToastUtil.showToastOnUiThread(getActivity(), "文件导入失败：" + code);
                                }
                            }
                        });
            }

            @Override
            public void onErr(String msg) {
                super.onErr(msg);
                ToastUtil.showToastOnUiThread(getActivity(), msg);
            }
        });
    }

    @Override
    public void openFileStreamByURL(String sofdUrl, String title, int pageCount) {
        // Delegates to the inherited gotoUrlDocPage with true as its last argument.
        gotoUrlDocPage(sofdUrl,title,pageCount,true);
    }
}
