/*
 * Lets the user choose a cloud destination folder for copying or moving the selected files, browse
 * into and out of folders, and create a new folder there. initState reads the CopyParams argument
 * and resets the folder stack to a root entry with id 0. Each listing request goes through the
 * presenter with currentFolderId and the inherited pageInfo, and the results come back through
 * onFilesLoaded or onLoadError. The top of folderStack sets the title, and the adapter's load
 * state (1, 2 or 3) controls paging. A confirmed copy or move targets currentFolderId, and its
 * result returns control to the host activity.
 */
package app.copy.fragment;

import app.dialog.InputDialog;
import app.file.FileOpDialog;
import app.params.CopyParams;
import app.ui.base.BaseFragment2;
import doc.list.adapter.FolderAdapter;
import app.doc.helper.MessageEvent;
import app.doc.helper.ToastUtil;
import app.widget.ScrollListener;

import android.graphics.Color;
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

/**
 * Acts as the view for CopyPresenter, whose callbacks arrive through the CopyViewInter methods
 * overridden below.
 */
public class CopyFileFragment extends BaseFragment2 implements CopyViewInter {

    public final String tag = "CopyFileFragment";

    public LinearLayout bottomLayout;

    public LinearLayout createLayout;
    public LinearLayout copyLayout;
    public ImageView createIcon;
    public ImageView copyIcon;
    public TextView copyText;
    public TextView createText;
    public TextView folderNameText;
    public RecyclerView docList;

    public FolderAdapter adapter;

    public ArrayList<CloudFile> cloudFiles = new ArrayList<>();

    public CopyPresenter presenter;

    /**
     * The folder id used for listing, for creating a folder and as the copy or move target; it is
     * kept in step with folderStack.
     */
    public int currentFolderId;
    /**
     * The bottom entry is the synthetic root with id 0 that initState pushes, and the top entry is
     * the folder on screen.
     */
    public Stack<CloudFile> folderStack = new Stack<>();

    public CopyParams copyParams;
    public ArrayList<DocFile> selectedFiles;

    /**
     * Highlight the drawable and text when pressed, and restore when not pressed
     */
    private void setupPressEffect(LinearLayout layout, ImageView icon, TextView text) {
        // The listener returns false, so the click listeners set in onCreateView still receive the
        // gesture. DOWN or MOVE shows the pressed look, and any other action, such as UP or
        // CANCEL, restores the normal look.
        layout.setOnTouchListener((v, e) -> {

            layout.setBackgroundResource(
                    e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_MOVE ?
                            R.drawable.bg_copy_file_press :
                            R.drawable.bg_copy_file_normal
            );
            icon.setImageResource(
                    (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_MOVE) ?
                            // Handling two states for copyIcon
                            (icon.getId() == R.id.iv_copy ?
                                    (copyParams.isCopy() ? R.mipmap.img_copy_file_press : R.mipmap.img_move_file_press) :
                                    R.mipmap.img_create_folder_press) :
                            // Handling two states for copyIcon
                            (icon.getId() == R.id.iv_copy ?
                                    (copyParams.isCopy() ? R.mipmap.img_copy_file_normal : R.mipmap.img_move_file_normal) :
                                    R.mipmap.img_create_folder_normal)
            );

            text.setTextColor(
                    (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_MOVE) ?
                            Color.WHITE :
                            getResources().getColor(R.color.text_color_gray2)
            );
            return false;
        });
    }

    /**
     * Assumes the hosting activity is MainActivity.
     */
    private void returnToHost() {
         ((MainActivity)getActivity()).returnToHost();
    }

    /**
     * Runs on creation and each time the fragment is shown again, so it re-reads the arguments and
     * restarts browsing from the root.
     */
    private void initState() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            copyParams = (CopyParams) bundle.getSerializable("data");
            selectedFiles = copyParams.getFiles();
        }

        // Clearing first ensures the root entry is the only entry after the push below.
        if (folderStack.size() > 0) {
            folderStack.clear();
        }

        copyText.setText(getString(copyParams.isCopy() ? R.string.copy_to : R.string.move_to));
        copyIcon.setImageResource(copyParams.isCopy() ? R.mipmap.img_copy_file_normal : R.mipmap.img_move_file_normal);
        CloudFile folder = new CloudFile();
        currentFolderId = 0; // 重置文件夹ID
        folder.setId(currentFolderId);
        String folderName = getString(R.string.cloud_folder);
        folder.setName(folderName);
        folderStack.push(folder); // 压入初始文件夹
        folderNameText.setText(folder.getName());

        // The list is hidden by onHiddenChanged, so it must be made visible again here.
        docList.setVisibility(View.VISIBLE);
        loadFiles(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_copy, container, false);
        presenter = new CopyPresenter(getActivity(), this);

        createLayout = rootView.findViewById(R.id.ll_create);
        createIcon = rootView.findViewById(R.id.iv_create);
        createText = rootView.findViewById(R.id.tv_create);
        copyLayout = rootView.findViewById(R.id.ll_copy);
        copyIcon = rootView.findViewById(R.id.iv_copy);
        copyText = rootView.findViewById(R.id.tv_copy);
        bottomLayout = rootView.findViewById(R.id.ll_bottom);
        folderNameText = rootView.findViewById(R.id.tv_folder_name);
        docList = rootView.findViewById(R.id.docListRV);

        // Set press effects
        setupPressEffect(createLayout, createIcon, createText);
        setupPressEffect(copyLayout, copyIcon, copyText);

        // 6 columns, vertical, not reversed
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 6, GridLayoutManager.VERTICAL, false);
        docList.setLayoutManager(gridLayoutManager);

        // The request fires only in load state 2, and switching to 1 first stops repeated scroll
        // events from requesting the same page twice.
        docList.addOnScrollListener(new ScrollListener() {
            @Override
            public void onLoadMore() {
                if (getAdapter(CopyFileFragment.this).getLoadState() == 2) {
                    getAdapter(CopyFileFragment.this).setLoadState(1);
                    loadFiles(true);
                }
            }
        });

        // A confirmed dialog copies or moves into currentFolderId. A dismissed one calls
        // copyOrMoveResult with an empty message, which shows no toast and just returns to the
        // host.
        copyLayout.setOnClickListener(v -> {
            FileOpDialog.show(getActivity(), selectedFiles, callback -> {
                if (callback) {
                    if (copyParams.isCopy()) {
                        copyFiles();
                    } else {
                        moveFiles();
                    }
                } else {
                    // 关闭弹窗
                    copyOrMoveResult(false, "");
                }
            });
        });

        // The entered name becomes a new folder inside the folder currently shown.
        createLayout.setOnClickListener(v -> {
            new InputDialog(getActivity(), "", true, true)
                    .setOnInputListener(text -> createFolder(text)).show();
        });

        rootView.findViewById(R.id.tv_close).setOnClickListener(v -> {
            returnToHost();
        });

        rootView.findViewById(R.id.iv_back).setOnClickListener(v -> {
            goBack();
        });

        // A tapped folder is pushed before the fresh load, so onFilesLoaded takes its title from
        // the new stack top.
        adapter = new FolderAdapter(6,getActivity(), data -> {
            folderStack.push(data);
            currentFolderId = data.getId();
            loadFiles(false);
        });
        docList.setAdapter(adapter);

        // Must run after the adapter is set, because loadFiles reads the adapter's load state.
        initState();
        return rootView;
    }

    /**
     * Hiding drops the listed data and the list. Showing again rebuilds everything from the
     * arguments through initState.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (cloudFiles != null) {
                cloudFiles.clear();
            }

            docList.setVisibility(View.GONE);
        } else {
            initState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view needs focus for its key listener to receive the Back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    goBack();
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Static accessor for the fragment's adapter, used by the listener and callback code.
     */
    public static FolderAdapter getAdapter(CopyFileFragment fragment){
        return fragment.adapter;
    }

    @Override
    public void onLoadFilesResult(boolean hasNextPage, String msg) {
        // With hasNextPage true, the listing is reloaded from the first page rather than advanced.
        if (hasNextPage) {
            loadFiles(false);
        } else {
            ToastUtil.show(getActivity(), msg);
        }
    }

    public void moveFiles() {
        presenter.moveCloudFile(selectedFiles, currentFolderId);
    }

    @Override
    public void onFilesLoaded(ArrayList<DocFile> files) {
        // State 1 means this page is being appended. If pageInfo's current page is 3 and its page
        // count is 3, the state becomes 3 and no more pages are requested; if the current page is
        // 2, the state returns to 2. Any other state means a fresh load, so old entries are
        // cleared first.
        if (getAdapter(CopyFileFragment.this).getLoadState() == 1) {
            if (pageInfo.getCurrent() >= pageInfo.getPageCount()) {
                getAdapter(CopyFileFragment.this).setLoadState(3);
            } else {
                getAdapter(CopyFileFragment.this).setLoadState(2);
            }
        } else {
            getAdapter(CopyFileFragment.this).clear();
            getAdapter(CopyFileFragment.this).setLoadState(2);
        }

        // The copy and create bar is hidden only when the shown folder has mobile folder type "2"
        // and is named like the device folder.
        if ("2".equals(folderStack.peek().getMobileFolderType())
                && getString(R.string.my_device).equals(folderStack.peek().getName())) {
            bottomLayout.setVisibility(View.INVISIBLE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        folderNameText.setText(folderStack.peek().getName());

        if (files.size() > 0) {
            for (DocFile cloudFile : files) {
                // Skip the selected files themselves and the folder they already are in
                boolean flag = true;
                // Casts each selected item to CloudFile. For example, if a selected file has id 7
                // and parent id 4, listing entries with id 4 or id 7 are left out.
                for (int i = 0; i < selectedFiles.size(); i ++) {
                    if (((CloudFile) selectedFiles.get(i)).getParentId() == cloudFile.getId() ||
                            selectedFiles.get(i).getId() == cloudFile.getId()) {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    getAdapter(CopyFileFragment.this).addFile(cloudFile);
                }
            }
        }
    }

    @Override
    public void onLoadError(String msg) {
        super.onLoadError(msg);
        ToastUtil.show(getActivity(), msg);

        // A failed further page keeps the folder. A failed first page drops it, but never the root.
        if (getAdapter(CopyFileFragment.this).getLoadState() == 1) return;
        // Undoes the push made when a folder was tapped, so the stack and currentFolderId point
        // back at the folder still on screen.
        if (folderStack.size() > 1) {
            folderStack.pop();
            currentFolderId = folderStack.peek().getId();
        }
    }

    /**
     * A fresh load resets paging and sets state 2, so onFilesLoaded clears the adapter before
     * adding entries. A further load moves pageInfo forward one page.
     */
    public void loadFiles(boolean more) {
        if (more) {
            pageInfo.increase();
        } else {
            pageInfo.reInit();
            getAdapter(CopyFileFragment.this).setLoadState(2);
        }
        presenter.getCloudFiles(currentFolderId, pageInfo);
    }

    @Override
    public void copyOrMoveResult(boolean flag, String msg) {
        // Event 19 is posted on success so that other listeners can react to the change before the
        // fragment closes.
        if (flag) {
            EventBus.getDefault().post(new MessageEvent(19, null, null));
            ToastUtil.show(getActivity(), getString(copyParams.isCopy() ? R.string.copy_success : R.string.move_success));
        } else if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(getActivity(), msg);

            // Tip: The selected source file/folder does not exist
            if (msg.contains(getString(R.string.not_exists))) {
                EventBus.getDefault().post(new MessageEvent(19, null, null));
            }
        }
        // 关闭弹窗
        returnToHost();
    }

    /**
     * Each path either closes the picker or reloads the parent folder.
     */
    public void goBack() {
        if (folderStack.size() <= 1) {
            // 关闭弹窗
            returnToHost();
            return;
        }
        if (folderStack.size() > 1) {
            // 返回到上一个文件夹
            CloudFile cloudFile = folderStack.pop();
            // The id comes from the popped folder's parent id, not from the new top's id. For
            // example, with the stack [root 0, A (id 5, parent 0), B (id 9, parent 5)], going back
            // pops B, loads folder 5 and shows A's name.
            currentFolderId = cloudFile.getParentId();
            folderNameText.setText(folderStack.peek().getName());
            loadFiles(false);
        } else if (currentFolderId != 0) {
            currentFolderId = 0;
            folderNameText.setText(getString(R.string.cloud_folder));
            loadFiles(false);
        } else {
            // 关闭弹窗
            returnToHost();
        }
    }

    /**
     * The new folder is created inside currentFolderId. Its result comes back through the
     * presenter's callbacks.
     */
    public void createFolder(String fileName) {
        presenter.createCloudFolder(fileName, 1, currentFolderId);
    }

    /**
     * Copies into the folder currently shown, as moveFiles does for a move.
     */
    public void copyFiles() {
        presenter.copyCloudFile(selectedFiles, currentFolderId);
    }
}
