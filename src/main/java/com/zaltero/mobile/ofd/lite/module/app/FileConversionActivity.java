/*
 * Runs a two-step picker that converts a PDF to OFD or an OFD to PDF, with the direction read from
 * the "isPdf2Ofd" extra. In mode 0 the user picks a source file, either from the listing or from a
 * local browser. In mode 1 the user picks a destination folder, and when a "docFile" extra is
 * passed the activity starts directly in mode 1. folderStack, with a root sentinel at the bottom,
 * tracks navigation: directory clicks push, goBack pops, and the listing callbacks onFilesLoaded,
 * onFilesSelected and onErr read its top. A cloud source goes through the presenter, while a local
 * source is converted on a worker thread and handed back through handler, which uploads the result
 * to a cloud destination or leaves it in the conversion directory.
 */
package com.zaltero.mobile.ofd.lite.module.app;

import app.cloud.file.BaseFileBusiListener;
import app.model.ItemInfo;
import app.ui.base.FileBrowserDialogs;
import app.common.util.FileUtils2;
import app.common.util.PermissionRequester;
import app.common.DebouncedClickListener;
import app.common.util.ThreadPools;
import app.common.util.ToastUtil;
import app.util.DownloadFileUtils;
import app.http.handler.FileSizeUtil;
import app.reader.core.shared.base.feature.app.ConvertDownloadCallback;
import app.reader.core.shared.base.feature.app.FileSelectCallback;
import app.adapter.ConversionFileAdapter;
import app.ui.dialog.NameInputDialog;
import app.docfile.localstore.EventTracker;
import app.docfile.localstore.DocFileLocalDataUtil;
import app.reader.core.shared.base.feature.app.presenter.FileConversionPresenter;
import app.reader.core.shared.base.feature.app.view.ConversionView;
import org.greenrobot.eventbus.EventBus;
import androidx.annotation.NonNull;

import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.Page;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFile;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFileConfig;
import com.zaltero.mobile.ofd.lite.widgets.BaseUiActivity;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.DocConvert;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaltero.mobile.ofd.lite.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

public class FileConversionActivity extends BaseUiActivity implements ConversionView {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_right_title)
    TextView tvRightTitle;
    @BindView(R.id.docListRV)
    RecyclerView docListRV;
    @BindView(R.id.tv_conversion)
    TextView tvConversion;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    private ConversionFileAdapter adapter;
    private FileConversionPresenter presenter;
    private Page page;
    /**
     * The destination folder. It starts as a cloud-flagged entry pointing at the local conversion
     * directory and is replaced while browsing in mode 1. handler and onConversionFinished read
     * its id and name.
     */
    private CloudFile currentFolder;
    /**
     * The folder whose listing a directory click has just requested. onFilesSelected clears it
     * when a listing arrives, and onErr pops it from folderStack on failure.
     */
    private DocFile openingFolder;
    /**
     * The destination before the last folder was opened in mode 1, kept so onErr can restore it if
     * that listing fails.
     */
    private CloudFile folderBeforeOpen;
    /**
     * The source file. A local pick is wrapped in a new CloudFile that holds only its File and a
     * name without the extension.
     */
    private CloudFile convertingFile;
    /**
     * The bottom entry is the root sentinel from pushRootFolder, so a size of 1 means the user is
     * at the root.
     */
    private final Stack<DocFile> folderStack = new Stack<>();
    private boolean pdfToOfd;
    /**
     * Folder id that loadFolderContents requests. It is -1 at the mode 0 root and 0 for the cloud
     * root in mode 1.
     */
    private int parentId = -1;
    /**
     * Filtered list last passed to the adapter. The confirm button indexes it with
     * adapter.getSelectedPosition(), so both must come from the same setItems call.
     */
    private ArrayList<DocFile> displayedFiles;
    private PermissionRequester permissionHelper;
    private int mode = 0; //0：选择转换前的文件    1：选择转换后的文件
    /**
     * Id of the "my device" folder once it is opened in mode 1, and -1 until then. The convert
     * button is hidden inside that folder.
     */
    private int myDeviceId = -1;

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes. The strict > check lets a file of exactly this size
     * pass.
     */
    private final int maxFileSize = 50 * 1024 * 1024; // 50MB

    /*
     * Checks if the selected file exceeds the maximum file size limit.
     * Returns true if the file size is valid, false otherwise.
     */
    public boolean checkFileSize(String filePath) {
        long fileSize = FileSizeUtil.getFileSize(filePath);
        // If the file size is greater than the max limit, show toast message
        if (fileSize > maxFileSize) {
            ToastUtil.showToastOnUiThread(this, getString(R.string.file_conversion_tip));
            return false;  // File size exceeds the limit
        }
        return true;  // File size is valid
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_conversion;
    }

    @Override
    public void readExtras(Bundle savedInstanceState) {
    }

    @Override
    public void initViews() {
        // When the extra is missing the default is true, which means PDF to OFD.
        pdfToOfd = getIntent().getBooleanExtra("isPdf2Ofd", true);
        tvTitle.setText(getString(R.string.select_file));
        tvRightTitle.setText(getString(R.string.btn_confirm));
        tvRightTitle.setVisibility(View.VISIBLE);
        findViewById(R.id.fl_back).setVisibility(View.GONE);
        tvBack.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListeners() {
        page = new Page();
        // Every getCloudFiles call reuses this Page, and no later page is ever requested here.
        page.getPageSub().setSize(Integer.MAX_VALUE);
        // The sentinel must be in place before any listing arrives, because onFilesLoaded peeks
        // the stack.
        pushRootFolder();

        currentFolder = new CloudFile();
        currentFolder.setName(getString(R.string.default_dir_cloud_file));
        currentFolder.setCloudFile(true);
        currentFolder.setFile(new File(DocFileLocalDataUtil.getConversionDir()));

        presenter = new FileConversionPresenter(this, this);
        permissionHelper = new PermissionRequester(this);
        // The span count of 6 matches the 6 passed to ConversionFileAdapter.
        docListRV.setLayoutManager(new GridLayoutManager(this, 6, GridLayoutManager.VERTICAL, false));
        adapter = new ConversionFileAdapter(6, this, pdfToOfd,
                new FileSelectHost(this) {
                    @Override
                    public void onDirectoryClick(DocFile directory) {
                        // The listing request is sent first, and folderStack and openingFolder are
                        // updated at the end of this method. The listing callbacks compare against
                        // both of them.
                        parentId = directory.getId();

                        loadFolderContents();

                        // In mode 1 an opened folder becomes the destination, and the previous one
                        // is saved in folderBeforeOpen so onErr can roll back.
                        if (mode == 1) {
                            // The convert button is hidden only for a cloud folder whose mobile
                            // folder type is "2" and whose name equals the my_device string.
                            if (directory.isCloudFile() && "2".equals(directory.getMobileFolderType())
                                    && getString(R.string.my_device).equals(((CloudFile) directory).getName())) {
                                //我的设备中
                                tvConversion.setVisibility(View.GONE);
                                myDeviceId = directory.getId();
                            } else {
                                //非我的设备中
                                tvConversion.setVisibility(View.VISIBLE);
                            }
                            // A local folder whose alias matches the default cloud folder name is
                            // flagged as cloud, so the later isCloudFile() checks treat it as a
                            // cloud destination.
                            if (!directory.isCloudFile() && getString(R.string.default_dir_cloud_file).equals(directory.getAlias())) {
                                //云文件夹
                                directory.setCloudFile(true);
                            }
                            folderBeforeOpen = currentFolder;
                            currentFolder = (CloudFile) directory;
                        }
                        folderStack.push(directory);
                        openingFolder = directory;
                    }

                    @Override
                    public void onLocalFolderClick() {
                        // The local browser opens only after storage permission is granted; a
                        // denial does nothing. Inside the lambda, this is the anonymous
                        // FileSelectHost, so FileSelectCallback reaches the activity through the
                        // host's activity field.
                        permissionHelper.requestStoragePermission(isGranted -> {
                            if (isGranted) {
                                FileBrowserDialogs.showSingleFileSelectFullScreen(FileConversionActivity.this,
                                        getString(R.string.select_file),
                                        getString(R.string.btn_confirm),
                                        pdfToOfd ? 4 : 2, new FileSelectCallback(this));
                            }
                        });
                    }
                });
        docListRV.setAdapter(adapter);
        final DocFile docFile = (DocFile) getIntent().getSerializableExtra("docFile");
        // A cloud file from the extra is used as-is. A local one must pass the size check and is
        // wrapped like a mode 0 pick. Either way the activity jumps straight into mode 1.
        if (docFile != null) {
            if (docFile.isCloudFile()) {
                convertingFile = (CloudFile) docFile;
            } else {
                if (checkFileSize(docFile.getFile().getAbsolutePath())) {
                    convertingFile = new CloudFile();
                    convertingFile.setFile(docFile.getFile());
                    // Strips the last extension, so "report.final.pdf" becomes "report.final".
                    convertingFile.setName(docFile.getFile().getName().substring(0, docFile.getFile().getName().lastIndexOf(".")));
                }else {
                    finish();
                }
            }
            loadRootFolder();
        } else {
            // With no preselected file, mode 0 starts from the document data listing.
            presenter.getDocFileData();
        }
    }

    /**
     * Increments mode, moving from source selection (0) to destination selection (1). It then
     * resets the stack to the sentinel and requests the cloud root (parent 0). The right button
     * becomes cancel, and in mode 1 that button finishes the activity.
     */
    private void loadRootFolder() {
        mode++;
        adapter.setSelectMode(mode);
        folderStack.clear();
        pushRootFolder();
        presenter.getCloudFiles(0, page);
        tvRightTitle.setText(getString(R.string.cancel_text));
        tvTitle.setText("");
        tvTips.setVisibility(View.VISIBLE);
        tvConversion.setVisibility(View.VISIBLE);
    }

    private void pushRootFolder() {
        DocFile root = new DocFile();
        root.setCloudFile(true);
        // onFilesLoaded checks this alias to recognise the root listing.
        root.setAlias("alias_root_file");
        folderStack.push(root);
    }

    private void loadFolderContents() {
        presenter.getCloudFiles(parentId, page);
    }

    /**
     * For example, with a stack of [root, A, B] it pops B, leaving a size of 2, and reloads using
     * B's parentId. With [root, A] it pops A, leaving a size of 1: mode 0 requests the document
     * data with parentId -1, and mode 1 lists the cloud root with parentId 0.
     */
    public void goBack() {
        if (folderStack.size() <= 1) {
            finish();
            return;
        }
        DocFile docFile = folderStack.pop();
        // In mode 1 the popped folder becomes currentFolder, and the convert button is hidden when
        // its parent is myDeviceId. onFilesSelected then replaces currentFolder with the new stack
        // top if the stack is deeper than the root.
        if (mode == 1) {
            currentFolder = (CloudFile) docFile;
            if (currentFolder instanceof CloudFile && currentFolder.getParentId() == myDeviceId) {
                tvConversion.setVisibility(View.GONE);
            } else {
                tvConversion.setVisibility(View.VISIBLE);
            }
        }
        if (folderStack.size()>1) {
            // A reload happens here only if the popped entry is a CloudFile, since only CloudFile
            // exposes a parent id.
            if (docFile instanceof CloudFile) {
                parentId = ((CloudFile) docFile).getParentId();
                loadFolderContents();
            }
        } else if (folderStack.size() == 1) {//根目录
            if (mode == 0) {
                parentId = -1;
                presenter.getDocFileData();
                tvBack.setText("");
                tvTitle.setText(getString(R.string.select_file));
            } else {//mode==1
                parentId = 0;
                loadFolderContents();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showLoading() {
        showLoadingDialog(this, false);
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showError(String message) {
        // The second tracking argument is true on the cloud-source paths and false on the local
        // one; convertFile passes false.
        EventTracker.trackConvertFailed(pdfToOfd, true, this);
        dismissLoadingDialog();
        ToastUtil.showToastOnUiThread(this, message);
    }

    @Override
    public void openOnlineDoc(String url) {

    }

    @OnClick({R.id.tv_back, R.id.tv_right_title, R.id.tv_conversion})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_conversion:
                if (DebouncedClickListener.isFastClick()) {
                    return;
                }
                // convertingFile is set before mode 1 is entered, either from the extra or by the
                // confirm button. The dialog is prefilled with its name.
                NameInputDialog dialog = new NameInputDialog(this, convertingFile.getName(), true, false);
                dialog.setListener(name -> {
                    if (convertingFile.isCloudFile()) {
                        // Without a cloud destination, a cloud source is downloaded so it can be
                        // converted locally. Inside a cloud folder the presenter converts it into
                        // that folder's id.
                        if (currentFolder == null || !currentFolder.isCloudFile()) {//本地目录中的文件
                            presenter.downloadCloudFile(convertingFile, new ConvertDownloadCallback(this, name));
                        } else {//云文件夹中的文件
                            // Passes an empty string when the entered name equals getFileName(),
                            // and the new name otherwise.
                            presenter.convertFile(convertingFile, currentFolder.getId(), name.equals(convertingFile.getFileName()) ? "" : name);
                        }
                        EventTracker.trackStartConvert(pdfToOfd, true, this);
                    } else {
                        convertFile(name);
                        EventTracker.trackStartConvert(pdfToOfd, false, this);
                    }
                });
                dialog.show();
                break;
            case R.id.tv_right_title:
                if (mode == 0) {
                    // A negative position means no entry has been selected.
                    if (adapter.getSelectedPosition() < 0) {
                        ToastUtil.showToastOnUiThread(this, getString(R.string.no_select_conversion_file));
                        return;
                    }
                    if (displayedFiles == null || displayedFiles.size() <= 0) {
                        ToastUtil.showToastOnUiThread(this, getString(R.string.get_files_empty));
                        return;
                    }
                    if (displayedFiles.get(adapter.getSelectedPosition()) instanceof CloudFile) {
                        convertingFile = (CloudFile) displayedFiles.get(adapter.getSelectedPosition());
                        EventTracker.trackChoosePdfOrOfd(pdfToOfd, true, this);
                    } else {
                        // A local pick that fails the size check keeps the activity in mode 0;
                        // checkFileSize has already shown the toast.
                        if (checkFileSize(displayedFiles.get(adapter.getSelectedPosition()).getFile().getAbsolutePath())) {
                                convertingFile = new CloudFile();
                                convertingFile.setFile(displayedFiles.get(adapter.getSelectedPosition()).getFile());
                                convertingFile.setName(displayedFiles.get(adapter.getSelectedPosition()).getFile().getName().substring(0, displayedFiles.get(adapter.getSelectedPosition()).getFile().getName().lastIndexOf(".")));
                        }else {
                            return; // 如果文件大小不符合，直接退出或执行其他操作
                        }
                        EventTracker.trackChoosePdfOrOfd(pdfToOfd, false, this);
                    }
                    // Moves to destination selection now that convertingFile is set.
                    loadRootFolder();
                } else if (mode == 1) {
                    // In mode 1 this button reads cancel, set by loadRootFolder.
                    finish();
                }
                break;
            case R.id.tv_back:
                goBack();
                break;
        }
    }

    @Override
    public void onErr(String errMsg) {
        ToastUtil.showToastOnUiThread(this, errMsg);
        // The open is undone only when the stack top is still the folder being opened and is not
        // the root sentinel. Any other failure only shows the toast.
        if (folderStack.size() > 1 && folderStack.peek() == openingFolder) {
            folderStack.pop();
            // The parent's listing is still shown, so it stays the destination.
            if (mode == 1) {
                currentFolder = folderBeforeOpen;
                // The parent's listing is still on screen, so the button follows whether that
                // parent is the "my device" folder.
                tvConversion.setVisibility(((CloudFile) openingFolder).getParentId() == myDeviceId ? View.GONE : View.VISIBLE);
            }
            openingFolder = null;
        }
    }

    @Override
    public void onFilesLoaded(ArrayList<DocFile> data, boolean isFirst) {
        // The root listing arrives with two leading entries that are dropped here.
        if ("alias_root_file".equals(folderStack.peek().getAlias())) {
            data.remove(0);
            data.remove(0);
        }
        if (mode == 0) {
            DocFile f = new DocFile();
            // In mode 0 a placeholder with the alias "local_folder" is put first in the list.
            f.setAlias("local_folder");
            data.add(0, f);
        }
        // The adapter is cleared on the calling thread, while the rebuild runs on the UI thread.
        adapter.clearItems();
        runOnUiThread(() -> {
            adapter.setFooterState(2);
            ArrayList<DocFile> displays = new ArrayList<>();
            // In mode 0, index 0 (the placeholder) and index 1 are shown unfiltered. From index 2
            // on, only directories and files with the wanted extension are kept.
            displays.add(data.get(0));
            if (mode == 0 && data.size() > 1) {
                displays.add(data.get(1));
            }
            for (int i = 2; i < data.size(); i++) {
                if (data.get(i).getFile().isDirectory()) {
                    displays.add(data.get(i));
                    continue;
                }
                String filetype = "";
                // Takes the text after the last dot, so a name with no dot is compared whole.
                filetype = data.get(i).getFile().getName().substring(data.get(i).getFile().getName().lastIndexOf(".") + 1);
                if (pdfToOfd && "pdf".equalsIgnoreCase(filetype)) {
                    displays.add(data.get(i));
                } else if (!pdfToOfd && "ofd".equalsIgnoreCase(filetype)) {
                    displays.add(data.get(i));
                }
            }
            this.displayedFiles = displays;
            adapter.setItems(displays);
        });
    }

    @Override
    public void onProgressUpdate(int progress, int done, int all) {

    }

    @Override
    public void onFileOpened(DocFile docFile) {

    }

    @Override
    public void onFilesSelected(ArrayList<DocFile> result) {
        // A listing that arrives means the pending folder open succeeded, so openingFolder is
        // cleared.
        dismissLoadingDialog();
        openingFolder = null;
        ArrayList<DocFile> displays = new ArrayList<>();
        String filetype = "";
        DocFile docFile;
        for (int i = 0; i < result.size(); i++) {
            if (result.get(i).getFile().isDirectory()) {
                displays.add(result.get(i));
                continue;
            }
            if (result.get(i).isCloudFile()) {
                // Cloud entries use the server-side filetype, while local entries use the file
                // name extension.
                filetype = ((CloudFile) result.get(i)).getFiletype();
            } else {
                filetype = result.get(i).getFile().getName().substring(result.get(i).getFile().getName().lastIndexOf(".") + 1);
            }
            if (pdfToOfd && "pdf".equalsIgnoreCase(filetype)) {
                displays.add(result.get(i));
            } else if (!pdfToOfd && "ofd".equalsIgnoreCase(filetype)) {
                displays.add(result.get(i));
            }
        }
        this.displayedFiles = displays;
        adapter.clearItems();
        adapter.setItems(this.displayedFiles);
        tvTitle.setText("");
        // The root depth is 2 in mode 0 and 1 in mode 1. For example, in mode 1 a stack of [root,
        // A] has a size of 2, which is greater than 1, so A becomes the destination and its name
        // labels the back button. In mode 0 the same stack falls to the else branch.
        if (folderStack.size() > (mode == 0 ? 2 : 1)) {
            docFile = folderStack.peek();
            if (docFile.isCloudFile()) {//云文档中
                if (mode == 1) {
                    currentFolder = (CloudFile) docFile;
                }
                tvBack.setText(((CloudFile) folderStack.peek()).getName());
            }
        } else {
            // At the root the destination id is reset to 0 and the back label shows the cloud
            // folder title.
            currentFolder.setId(0);
            tvBack.setText(getString(R.string.cloud_folder));
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onResult(boolean isSuccessful, String subFolderId) {

    }

    @Override
    public void onSafeFileConfig(SafeFile safeFile, SafeFileConfig config) {

    }

    @Override
    public void openFileStreamByURL(String url, String internalName, int type) {

    }

    @Override
    public void onDownloadProgress(long progress, long total) {

    }

    @Override
    public void onLoginRequired() {

    }

    public void onNoMoreData() {

    }

    /**
     * Converts on a ThreadPools thread into the conversion directory, creating the directory if it
     * is missing. On OFDException it only tracks the failure. The message is sent in both cases,
     * and handler decides the outcome by checking whether the output file exists.
     */
    private void convertFile(String fileName) {
        ThreadPools.getThreadPool().execute(() -> {
            String dir = DocFileLocalDataUtil.getConversionDir();
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            // For example, "report" becomes "report.ofd" when converting PDF to OFD, and
            // "report.pdf" otherwise.
            String targetOfdFileName = fileName + (pdfToOfd ? ".ofd" : ".pdf");
            File file = new File(dir, targetOfdFileName);
            String logMessage = "file.getAbsolutePath()==" + file.getAbsolutePath();
            if (file.exists()) {
                // A name that is already taken is replaced by the File from
                // DownloadFileUtils.getUniqueFile.
                file = DownloadFileUtils.getUniqueFile(file, dirFile, targetOfdFileName);
            }
            String localConvertingFilePath = file.getAbsolutePath();
            try {
                if (pdfToOfd) {
                    DocConvert.pdfToOfdFileName(convertingFile.getFile().getAbsolutePath(), localConvertingFilePath);
                } else {
                    DocConvert.ofdToPdfFileName(convertingFile.getFile().getAbsolutePath(), localConvertingFilePath);
                }
                EventTracker.trackConvertSuccess(pdfToOfd, false, this);
            } catch (OFDException e) {
                e.printStackTrace();
                EventTracker.trackConvertFailed(pdfToOfd, false, this);
            }
            Message msg = new Message();
            msg.what = CONVERSION_DONE_WHAT;
            msg.obj = localConvertingFilePath;
            // The activity may have been destroyed while the conversion was running
            Handler conversionHandler = handler;
            if (conversionHandler != null) {
                conversionHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onConversionFinished() {
        dismissLoadingDialog();
        ToastUtil.showToastOnUiThread(this, getString(R.string.file_conversion_success));
        EventBus.getDefault().post(new ItemInfo(currentFolder.getId(), currentFolder.getName(), true));
        EventTracker.trackConvertSuccess(pdfToOfd, true, this);
        finish();
    }

    /**
     * The folder list's listener; a file picked in the local browser comes back to its activity.
     */
    public abstract static class FileSelectHost implements ConversionFileAdapter.OnFileActionListener {
        public final FileConversionActivity activity;

        public FileSelectHost(FileConversionActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * These static accessors give code holding an activity reference access to the private
     * convertingFile, convertFile and loadRootFolder.
     */
    public static CloudFile getConvertingFile(FileConversionActivity activity) {
        return activity.convertingFile;
    }

    public static void setConvertingFile(FileConversionActivity activity, CloudFile file) {
        activity.convertingFile = file;
    }

    public static void startConvertFile(FileConversionActivity activity, String fileName) {
        activity.convertFile(fileName);
    }

    public static void reloadRootFolder(FileConversionActivity activity) {
        activity.loadRootFolder();
    }

    private final int CONVERSION_DONE_WHAT = 1001;
    /**
     * The handler is created while the activity is constructed, so handleMessage runs on that
     * thread's looper. It acts only on CONVERSION_DONE_WHAT.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == CONVERSION_DONE_WHAT) {
                final String absolutePath = (String) msg.obj;
                // A failed conversion leaves no output, so there is nothing to upload or keep.
                if (!new File(absolutePath).exists()) {
                    dismissLoadingDialog();
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.file_conversion_fail));
                    return;
                }
                // The upload applies whenever currentFolder carries the cloud flag, including the
                // default destination built in initListeners.
                if (currentFolder != null && currentFolder.isCloudFile()) {//选的是转换后的文件
                    presenter.uploadCloudFile(absolutePath, new BaseFileBusiListener() {
                        @Override
                        public void uploadCloudFileSuccess(int parentId, int folderType, String fileName) {
                            super.uploadCloudFileSuccess(parentId, folderType, fileName);
                            // Returns before touching the UI once the activity is finishing.
                            if (isFinishing()) return;
                            FileUtils2.deleteFile(absolutePath);
                            ToastUtil.showToast(getApplicationContext(), getString(R.string.file_conversion_success_cloud));
                            dismissLoadingDialog();
                            // Posts an ItemInfo for the destination folder, just as
                            // onConversionFinished does.
                            EventBus.getDefault().post(new ItemInfo(currentFolder.getId(), currentFolder.getName(), true));
                            finish();
                        }

                        @Override
                        public void onErr(String errMsg) {
                            super.onErr(errMsg);
                            // A failed upload also deletes the local output.
                            FileUtils2.deleteFile(absolutePath);
                        }
                    });
                } else {//本地目录
                    // The result stays in the conversion directory, and that directory's path is
                    // shown in the toast.
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.file_conversion_success_local, DocFileLocalDataUtil.getConversionDir()));
                    dismissLoadingDialog();
                    finish();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending messages and nulls the field, so a conversion that finishes later
            // finds no handler and sends nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
