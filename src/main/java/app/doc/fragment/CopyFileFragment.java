/*
 * Lets the user browse cloud folders and choose where to copy or move a set of files passed in
 * through the fragment arguments. A stack of folders records the path, with a root of id 0 at the
 * bottom. folderId names the folder being listed and is the target for listing, folder creation,
 * copy and move. Opening a folder, going back and paging all go through loadFiles, and their
 * results are handled in onFilesSelected, where the adapter's footer state decides whether to
 * append to the list or replace it. Each time the fragment is created or shown again, initData
 * resets the view to the root.
 */
package app.doc.fragment;

import app.model.DocFileListHolder;
import app.common.util.EventMessage;
import app.common.util.ToastUtil;
import app.cloud.file.DocFileFragment;
import app.ui.dialog.NameInputDialog;
import ui.listener.LoadMoreScrollListener;
import app.doc.adapter.CloudFileAdapter;
import app.docfile.localstore.CloudActionConfirmDialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.ofd.lite.MainActivity;
import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.presenter.CopyPresenter;
import com.zaltero.mobile.ofd.lite.module.doc.view.inter.CopyViewInter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Stack;

public class CopyFileFragment extends DocFileFragment implements CopyViewInter {

    /**
     * Holds the selected files and the copy-or-move flag, read from the "data" argument in
     * initData. Most handlers dereference it, so it must be set before any touch or click is
     * handled.
     */
    public DocFileListHolder holder;
    public CopyPresenter presenter;
    public CloudFileAdapter adapter;
    public LinearLayout createLayout;
    public ImageView createIcon;
    public TextView createText;
    public LinearLayout copyLayout;
    public ImageView copyIcon;
    public TextView backText;
    public TextView rightTitle;
    public TextView copyText;
    public RecyclerView recyclerView;
    public LinearLayout bottomLayout;
    /**
     * The files being copied or moved, taken from holder. onFilesSelected casts each entry to
     * CloudFile to read its parent id.
     */
    public ArrayList<DocFile> files;
    public ArrayList<CloudFile> cloudFiles = new ArrayList<>();
    /**
     * Navigation path. The root entry pushed by initData stays at the bottom, and the top entry
     * supplies the title and the bottom-bar check.
     */
    public Stack<CloudFile> folderStack = new Stack<>();
    /**
     * Id of the folder to list, and the destination for new folders and for copy or move. 0 is the
     * root.
     */
    public int folderId;

    public final String TAG = "CopyFileFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载xml布局
        View rootView = inflater.inflate(R.layout.fragment_copy, container, false);
        presenter = new CopyPresenter(getActivity(), this);
        createLayout = rootView.findViewById(R.id.ll_create);
        createIcon = rootView.findViewById(R.id.iv_create);
        createText = rootView.findViewById(R.id.tv_create);
        copyLayout = rootView.findViewById(R.id.ll_copy);
        copyIcon = rootView.findViewById(R.id.iv_copy);
        copyText = rootView.findViewById(R.id.tv_copy);
        bottomLayout = rootView.findViewById(R.id.ll_bottom);
        backText = rootView.findViewById(R.id.tv_back);
        recyclerView = rootView.findViewById(R.id.docListRV);
        rightTitle = rootView.findViewById(R.id.tv_right_title);
        backText.setVisibility(View.VISIBLE);
        rightTitle.setVisibility(View.VISIBLE);
        rightTitle.setText(getString(R.string.cancel_text));
        setupTouchEffect(createLayout, createIcon, createText);
        setupTouchEffect(copyLayout, copyIcon, copyText);
        // Six grid columns, matching the column count passed to the adapter below.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 6, GridLayoutManager.VERTICAL, false));
        recyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                // Only state 2 (more pages available) starts a fetch. Switching to 1 first stops
                // repeated scroll callbacks from fetching twice, and it makes onFilesSelected
                // append instead of replace.
                if (adapter.getFooterState() == 2) {
                    adapter.setFooterState(1);
                    loadFiles(true);
                }
            }
        });
        copyLayout.setOnClickListener(v -> {
            // A confirmed dialog copies or moves into the current folderId. A declined one goes
            // through copyOrMoveResult with an empty message, which shows no toast and only closes
            // the page.
            CloudActionConfirmDialog.show(getActivity(), files, success -> {
                if (success) {
                    if (holder.isCopy()) {
                        copyFiles();
                    } else {
                        moveFiles();
                    }
                } else {
                    copyOrMoveResult(false, "");
                }
            });
        });
        createLayout.setOnClickListener(v -> {
            new NameInputDialog(getActivity(), "", true, true)
                    .setListener(name -> {
                        // The new folder is created in the folder now shown, and onResult reloads
                        // the first page when it succeeds.
                        createFolder(name);
                    })
                    .show();
        });
        rightTitle.setOnClickListener(v -> closePage());
        rootView.findViewById(R.id.fl_back).setOnClickListener(v -> goBack());
        // Tapping a folder descends into it: it becomes the top of the path, its id becomes
        // folderId, and the first page of its content is loaded.
        adapter = new CloudFileAdapter(6, getActivity(), dir -> {
            folderStack.push(dir);
            folderId = dir.getId();
            loadFiles(false);
        });
        recyclerView.setAdapter(adapter);
        initData();
        return rootView;
    }

    private void setupTouchEffect(LinearLayout layout, ImageView icon, TextView text) {
        // Returning false leaves the event unconsumed, so the click listeners set on the same
        // layouts still fire.
        layout.setOnTouchListener((view, event) -> {
            layout.setBackgroundResource(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE ?
                    R.drawable.bg_copy_file_press : R.drawable.bg_copy_file_normal);
            // The copy button's pressed and normal images follow holder.isCopy, so they match the
            // copy or move label set in initData. Any other icon gets the create-folder images.
            icon.setImageResource(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE ?
                    (icon.getId() == R.id.iv_copy ? (holder.isCopy() ? R.mipmap.img_copy_file_press : R.mipmap.img_move_file_press) : R.mipmap.img_create_folder_press) :
                    (icon.getId() == R.id.iv_copy ? (holder.isCopy() ? R.mipmap.img_copy_file_normal : R.mipmap.img_move_file_normal) : R.mipmap.img_create_folder_normal));
            text.setTextColor(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE ?
                    0xffffffff : getResources().getColor(R.color.text_color_gray2));
            return false;
        });
    }

    private void initData() {
        //获取传递过来的值
        Bundle arguments = getArguments();
        if (arguments != null) {
            // If the arguments are absent, holder and files keep their previous values.
            holder = (DocFileListHolder) arguments.getSerializable("data");
            files = holder.getFileList();
        }
        // When the fragment is shown again, the old path is dropped so that a second root is not
        // stacked on top of it.
        if (folderStack.size() > 0) {
            folderStack.clear();
        }
        copyText.setText(holder.isCopy() ? getString(R.string.copy_to) : getString(R.string.move_to));
        copyIcon.setImageResource(holder.isCopy() ? R.mipmap.img_copy_file_normal : R.mipmap.img_move_file_normal);
        CloudFile rootFile = new CloudFile();
        // The root entry has id 0 and the cloud-folder title, and listing always restarts from
        // here.
        folderId = 0;
        rootFile.setId(0);
        rootFile.setName(getString(R.string.cloud_folder));
        folderStack.push(rootFile);
        backText.setText(rootFile.getName());
        // onHiddenChanged hides the list, so it has to be made visible again here.
        recyclerView.setVisibility(View.VISIBLE);
        loadFiles(false);
    }

    private void closePage() {
        MainActivity activity = (MainActivity) getActivity();
        activity.hideDetailFragment();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (null != cloudFiles) cloudFiles.clear();
            recyclerView.setVisibility(View.GONE);
        } else {
            // Showing the fragment again restarts at the root with the current arguments.
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        View rootView = getView();
        // The root view needs focus in touch mode to receive key events; without it the back-key
        // listener below would not fire.
        rootView.setFocusableInTouchMode(true); // 使得View获得焦点
        rootView.requestFocus(); // 请求焦点
        rootView.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The back key walks up one folder instead of leaving the page at once.
                    goBack();
                    return true;
                }
            }
            return false;
        });
    }

    public void createFolder(String name) {
        //创建文件夹
        presenter.createCloudFolder(name, 1, folderId);
    }

    @Override
    public void onResult(boolean isSuccess, String message) {
        if (isSuccess) {
            //更新文件列表
            loadFiles(false);
        } else {
            ToastUtil.showToast(getActivity(), message);
        }
    }

    @Override
    public void copyOrMoveResult(boolean isSuccess, String msg) {
        if (isSuccess) {
            EventMessage state = new EventMessage(19, null, null);
            EventBus.getDefault().post(state);
            ToastUtil.showToast(getActivity(), holder.isCopy() ? getString(R.string.copy_success) : getString(R.string.move_success));
        } else if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showToast(getActivity(), msg);
            // A message containing the not-exists text also posts event 19, the same event posted
            // on success.
            if (msg.contains(getString(R.string.not_exists))) {
                EventMessage state = new EventMessage(19, null, null);
                EventBus.getDefault().post(state);
            }
        }
        // The page closes on every outcome, success or failure.
        closePage();
    }

    public void copyFiles() {
        presenter.copyCloudFile(files, folderId);
    }

    public void moveFiles() {
        presenter.moveCloudFile(files, folderId);
    }

    @Override
    public void onErr(String msg) {
        super.onErr(msg);
        ToastUtil.showToast(getActivity(), msg);
        // A failed further page keeps the current folder. A failed first-page load drops the
        // folder just pushed so the title, path and folderId follow the last good level; the
        // root stays.
        if (adapter.getFooterState() == 1) return;
        if (folderStack.size() > 1) {
            folderStack.pop();
            folderId = folderStack.peek().getId();
        }
    }

    public void goBack() {
        // Only at the root does going back close the page.
        if (folderStack.size() <= 1) {
            closePage();
        } else {
            if (folderStack.size() > 1) {
                CloudFile beforeFolder = folderStack.pop();
                // The popped folder's parent id becomes the new folderId, rather than the id of
                // the entry now on top.
                folderId = beforeFolder.getParentId();
                backText.setText(folderStack.peek().getName());
                loadFiles(false);
            } else if (folderId != 0) {
                folderId = 0;
                backText.setText(getString(R.string.cloud_folder));
                loadFiles(false);
            } else closePage();
        }
    }

    @Override
    public void onFilesSelected(ArrayList<DocFile> files) {
        // footer states: 1 loading more, 2 more pages available, 3 no more data
        if (adapter.getFooterState() == 1) {
            // After a load-more, no further pages are offered once the current page reaches the
            // page count. For example, page 3 of 3 gives state 3, and page 2 of 3 gives state 2.
            if (page.getCurrent() >= page.getPageCount()) {
                adapter.setFooterState(3);
            } else {
                adapter.setFooterState(2);
            }
        } else {
            // Any other load replaces the list and starts by assuming more pages exist.
            adapter.clearItems();
            adapter.setFooterState(2);
        }
        // The bottom copy and create bar is hidden only when the current folder has mobile folder
        // type "2" and its name equals the my-device text.
        if ("2".equals(folderStack.peek().getMobileFolderType())
                && getString(R.string.my_device).equals(folderStack.peek().getName())) {
            bottomLayout.setVisibility(View.INVISIBLE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        backText.setText(folderStack.peek().getName());
        if (files.size() > 0) {
            boolean isLoadDate;
            for (DocFile file : files) {
                isLoadDate = true;
                // Drops any listed entry that is one of the selected files or the folder holding
                // one of them. For example, a selected file with id 7 and parent 3, listed against
                // folders 3, 5 and 7, leaves only 5.
                for (int i = 0; i < CopyFileFragment.this.files.size(); i++) {
                    if (((CloudFile) CopyFileFragment.this.files.get(i)).getParentId() == file.getId()
                            || CopyFileFragment.this.files.get(i).getId() == file.getId()) {
                        isLoadDate = false;
                        break;
                    }
                }
                if (isLoadDate) adapter.addItem(file);
            }
        }
    }

    /**
     * true advances the page one step; false resets it to the first page.
     */
    public void loadFiles(boolean loadMore) {
        if (loadMore) {
            page.increase();
        } else {
            page.reInit();
            // A footer state other than 1 makes onFilesSelected replace the list, so this fresh
            // load clears the previous folder's items.
            adapter.setFooterState(2);
        }
        // The folder id and page go to the presenter, and the results are handled in
        // onFilesSelected.
        presenter.getCloudFiles(folderId, page);
    }
}
