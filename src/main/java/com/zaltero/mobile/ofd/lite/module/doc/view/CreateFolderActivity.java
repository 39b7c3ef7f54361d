/*
 * Lets the user browse cloud folders and create a new folder inside whichever one is open.
 * folderStack holds the path from a synthetic root to the open folder, and currentFolderId names
 * the folder whose contents are requested and where a new folder is created. Tapping a folder
 * pushes it and reloads. Back pops it, and onErr undoes a push whose load failed. onFilesSelected
 * fills the grid and sets the title from the top of the stack. The create button asks for a name,
 * rejects names already in the loaded list, and a successful onResult closes the screen with
 * RESULT_OK.
 */
package com.zaltero.mobile.ofd.lite.module.doc.view;

import app.common.util.MmkvStore;
import app.common.util.ToastUtil;
import app.doc.adapter.CloudFileAdapter;
import app.ui.dialog.NameInputDialog;
import ui.listener.LoadMoreScrollListener;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.Page;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFile;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFileConfig;
import com.zaltero.mobile.ofd.lite.module.doc.presenter.CopyPresenter;
import com.zaltero.mobile.ofd.lite.module.doc.view.inter.CopyViewInter;
import com.zaltero.mobile.ofd.lite.widgets.BaseUiActivity;

import java.util.ArrayList;
import java.util.Stack;

public class CreateFolderActivity extends BaseUiActivity implements CopyViewInter {

    @BindView(R.id.tv_folder_name)
    public TextView tvFolderName;
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_create)
    public TextView tvCreate;
    @BindView(R.id.docListRV)
    public RecyclerView docListRV;

    /**
     * Path from root to the open folder; the bottom entry is the root pushed in initListeners, and
     * the top entry's name is the title.
     */
    public Stack<CloudFile> folderStack = new Stack<>();
    /**
     * Shared paging and sort state for every listing request; reset for a fresh load and advanced
     * for load-more.
     */
    public Page page = new Page();
    /**
     * Starts at 0 because readExtras sets nothing, so the root pushed in initListeners has id 0.
     */
    public int currentFolderId;
    public CloudFileAdapter folderAdapter;
    public NameInputDialog createDialog;
    /**
     * Last list delivered by onFilesSelected, used for the duplicate-name check; null until the
     * first listing arrives.
     */
    public ArrayList<DocFile> docFiles;
    public CopyPresenter copyPresenter;
    /**
     * Folder pushed by a tap whose listing has not arrived yet; onErr compares it by reference to
     * undo the push, and onFilesSelected clears it.
     */
    private CloudFile openingFolder;

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_folder;
    }

    @Override
    public void readExtras(Bundle extras) {

    }

    @Override
    public void initViews() {
        copyPresenter = new CopyPresenter(this, this);
        // Six columns per row.
        docListRV.setLayoutManager(new GridLayoutManager(this, 6, RecyclerView.VERTICAL, false));
    }

    @OnClick({R.id.iv_back, R.id.tv_close, R.id.tv_create})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back://文件夹返回
                goBackFolder();
                break;
            case R.id.tv_close:
                finish();
                break;
            case R.id.tv_create: // 弹出输入文件夹名称 创建
                createDialog = new NameInputDialog(this, "", false, true);
                // Names are compared with exact, case-sensitive equals against the loaded entries,
                // each cast to CloudFile. On a duplicate the toast shows and the listener returns
                // without createFolder, so the dialog stays up for another name.
                createDialog.setListener(name -> {
                    if (docFiles == null || docFiles.size() == 0) {
                        createFolder(name);
                    } else {
                        for (int i = 0; i < docFiles.size(); i++) {
                            if (((CloudFile) docFiles.get(i)).getName().equals(name)) {
                                ToastUtil.showToastOnUiThread(this, "文件夹不可重名， 请重新输入。");
                                return;
                            }
                        }
                        createFolder(name);
                    }
                }).show();
                createDialog.show();
                break;

        }

    }


    //返回
    public void goBackFolder() {

        // With only the root left, back closes the screen.
        if (folderStack.size() <= 1) {//根目录返回
            finish();
        } else if (folderStack.size() > 1) {//子目录返回
            // Example: stack [root(0), A(5), B(9)] pops B, currentFolderId becomes B's parent id
            // 5, the title becomes A, and A is reloaded from its first page.
            CloudFile cloudFile = folderStack.pop();
            currentFolderId = cloudFile.getParentId();
            tvFolderName.setText(folderStack.peek().getName());
            loadCloudFiles(false);
        } else {
            if (currentFolderId != 0) {
                currentFolderId = 0;
                tvFolderName.setText("云文件夹");
                loadCloudFiles(false);
            } else {
                finish();
            }
        }
    }

    /*
     * 加载云文件列表
     * */
    public void loadCloudFiles(boolean more) {
        // A fresh listing (more == false) reinitialises the page so it starts from the first page
        // again.
        if (more) {
            page.increase();
        } else {
            page.reInit();
        }
        copyPresenter.getCloudFiles(currentFolderId, page);
    }

    @Override
    public void onBackPressed() {
        // Hardware back climbs one folder level instead of always closing.
        goBackFolder();
    }

    @Override
    public void initListeners() {

        // Sort preferences fall back to 1 and "time". They are applied to the page record before
        // the first load so every request uses the same sort.
        int orderType = MmkvStore.getIntOrDefault("local_doc_order_type_key", 1);
        String sortName = MmkvStore.getStringOrDefault("local_doc_sort_name_key", "time");
        page.getRecord().createSortCon(sortName);
        page.getRecord().setSortType(String.valueOf(orderType));

        // Uses currentFolderId as the root id, still 0 at this point.
        CloudFile root = new CloudFile();
        root.setId(currentFolderId);
        root.setName("云文件夹");
        folderStack.push(root);
        tvFolderName.setText(root.getName());
        docListRV.setVisibility(View.VISIBLE);
        docListRV.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                // Loads only when the footer state is 2, and switches it to 1 before requesting,
                // so scroll events during the request start no second load.
                if (getFolderAdapter(CreateFolderActivity.this).getFooterState() == 2) {
                    getFolderAdapter(CreateFolderActivity.this).setFooterState(1);
                    loadCloudFiles(true);
                }
            }
        });
        // The title is not changed here; it follows the stack in onFilesSelected once the listing
        // arrives.
        docListRV.setAdapter(folderAdapter = new CloudFileAdapter(6, this, selectedFile -> {
            folderStack.push(selectedFile);
            openingFolder = selectedFile;
            currentFolderId = selectedFile.getId();
            loadCloudFiles(false);
        }));
        // Initial listing of the root folder.
        loadCloudFiles(false);
    }


    /*
     * 新建文件夹结果回调
     * */
    @Override
    public void onResult(boolean success, String message) {
        // A failure is toasted by the presenter; the screen stays open for another name.
        if (!success) {
            return;
        }
        ToastUtil.showToastOnUiThread(this, getString(R.string.create_success));
        // RESULT_OK lets the caller know a folder was created.
        setResult(RESULT_OK);
        finish();
    }


    public void createFolder(String name) {
        // The dialog is dismissed only after a name passes the duplicate check.
        if (createDialog != null && createDialog.isShowing()) {
            createDialog.dismiss();
        }
        // The folder is created in currentFolderId, the folder at the top of the stack.
        copyPresenter.createCloudFolder(name, 1, currentFolderId);
    }

    /*
     * 云文件夹列表回调
     * */
    @Override
    public void onFilesSelected(ArrayList<DocFile> docFiles) {
        // Drops at most the first entry whose mobile folder type is "2"; breaking right after
        // remove also avoids the index shift the removal causes. The passed list itself is
        // changed.
        for (int i = 0; i < docFiles.size(); i++) {
            if ("2".equals(docFiles.get(i).getMobileFolderType())) {
                docFiles.remove(i);
                break;
            }
        }
        this.docFiles = docFiles;
        // The load succeeded, so a later onErr must not pop this folder.
        openingFolder = null;
        folderAdapter.setItems(docFiles);
        tvFolderName.setText(folderStack.peek().getName());
    }

    /**
     * Static accessor used by the anonymous scroll listener in initListeners.
     */
    public static CloudFileAdapter getFolderAdapter(CreateFolderActivity activity) {
        return activity.folderAdapter;
    }

    @Override
    public void onFileOpened(DocFile docFile) {

    }

    @Override
    public void onErr(String msg) {
        ToastUtil.showToastOnUiThread(this, msg);
        // Example: stack [root, A] and a tap on B pushes B and sets the id to B's id. An error
        // pops B and restores A's id, keeping the stack in step with the grid still showing A. The
        // size check keeps the root.
        if (folderStack.size() > 1 && folderStack.peek() == openingFolder) {
            folderStack.pop();
            currentFolderId = folderStack.peek().getId();
        }
    }

    /**
     * This screen neither opens documents nor shows progress or loading, so this and the callbacks
     * below do nothing.
     */
    @Override
    public void openOnlineDoc(String url) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onProgressUpdate(int percentage, int position, int total) {

    }

    @Override
    public void showMessage(String filePath) {

    }

    @Override
    public void openFileStreamByURL(String url, String savePath, int position) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onDownloadStart() {

    }

    @Override
    public void onDownloadProgress(long refreshTime, long downloadSpeed) {
    }

    /**
     * The grid is filled from onFilesSelected, so this callback does nothing here.
     */
    @Override
    public void onFilesLoaded(ArrayList<DocFile> files, boolean hasMore) {
    }

    @Override
    public void onSafeFileConfig(SafeFile docFile, SafeFileConfig safeFileConfig) {

    }

    @Override
    public void onLoginRequired() {

    }

    @Override
    public void copyOrMoveResult(boolean success, String message) {

    }

}
