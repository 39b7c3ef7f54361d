/*
 * Lets the user pick up to nine images, choose whether they become one file or one file per image,
 * browse cloud folders, name the output, convert it to PDF or OFD, and upload it into the folder
 * being viewed. initListeners starts the image picker, which answers in setImagesInfo, and loads
 * the root listing, which arrives in onFilesLoaded. A folder tap pushes onto folderStack and
 * reloads, and navigateBack pops it again. The conversion button opens a name dialog whose
 * callback runs convertAndUpload: files are written to the conversion directory, uploaded, then
 * deleted locally on success. folderStack, currentFolderId, imagePaths, isMerge and outputPaths
 * are the state these steps share.
 */
package com.zaltero.mobile.ofd.lite.module.app;

import app.cloud.file.BaseFileBusiListener;
import app.common.util.BitmapUtils;
import app.common.DebouncedClickListener;
import app.common.util.FileUtils2;
import app.common.util.ToastUtil;
import app.adapter.CloudFileAdapter;
import app.popup.ImageToFilePopup;
import app.ui.dialog.NameInputDialog;
import app.docfile.localstore.EventTracker;
import app.docfile.localstore.DocFileLocalDataUtil;
import app.model.ItemInfo;
import app.reader.core.shared.base.feature.app.view.ConversionView;
import app.reader.core.shared.base.feature.app.presenter.FileConversionPresenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.zaltero.mobile.ofd.lite.module.mine.presenter.FeedbackPresenter;
import com.zaltero.mobile.ofd.lite.module.mine.view.FeedbackActivity;
import com.zaltero.mobile.ofd.lite.module.mine.view.inter.SelectImageViewInter;
import com.zaltero.mobile.ofd.lite.widgets.BaseUiActivity;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.DocConvert;
import com.luck.picture.lib.entity.LocalMedia;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Stack;

/**
 * 图片转文件页面
 */
public class ImageToFileActivity extends BaseUiActivity implements SelectImageViewInter, ConversionView {

    /**
     * Assigned by ImageToFileActivity_ViewBinding from the layout, as are the other bound views
     * below, and set back to null by its unbind.
     */
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.tv_right_title)
    public TextView tvRightTitle;

    @BindView(R.id.tv_back)
    public TextView tvBack;
    @BindView(R.id.tv_conversion)
    public TextView tvConversion;

    @BindView(R.id.docListRV)
    public RecyclerView docListRV;

    public FeedbackPresenter feedbackPresenter;
    public FileConversionPresenter cloudPresenter;
    public CloudFileAdapter fileAdapter;
    public Page page;
    // 文件夹层级，用于展示文件夹名称、导航界面切换
    public Stack<DocFile> folderStack = new Stack<>();
    /**
     * Stays -1 until a folder is tapped; root listings pass 0 directly instead of reading this
     * field.
     */
    public int currentFolderId = -1;
    /**
     * Id of the folder recognised as the device folder; navigateBack compares a popped folder's
     * parent id with it to hide the conversion button again.
     */
    public int myDeviceFolderId = -1;
    /**
     * Real paths of the picked images, in picker order; that order is the page order of a merged
     * file and the numbering of separate files.
     */
    public List<String> imagePaths;
    // 根文件夹的别名，根目录下有2个虚拟文件夹
    private static final String ROOT_FILE_ALIAS = "alias_root_file";

    // conversion
    public boolean isToPdf;
    /**
     * True gives one output file for all images, false one per image; setImagesInfo always sets it
     * before conversion can start.
     */
    public boolean isMerge;
    /**
     * Rebuilt on each convertAndUpload; addOutputPath appends each target path before its
     * conversion, so it also lists files whose conversion failed.
     */
    public List<String> outputPaths;


    @Override
    public void readExtras(Bundle savedInstanceState) {
        // A missing extra means OFD output.
        boolean isToPdf = getIntent().getBooleanExtra("isToPdf", false);
        this.isToPdf = isToPdf;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image2file;
    }

    @Override
    public void initViews() {
        tvTitle.setVisibility(View.GONE);
        tvRightTitle.setText(getString(R.string.cancel_text));
        tvRightTitle.setVisibility(View.VISIBLE);
        findViewById(R.id.fl_back).setVisibility(View.GONE);
        tvBack.setVisibility(View.VISIBLE);
    }

    /**
     * The virtual root is always the bottom of folderStack: onFilesLoaded recognises it by
     * ROOT_FILE_ALIAS, and navigateBack treats a stack of size 1 as being at the root.
     */
    private void pushRootFolder() {
        CloudFile virtualRoot = new CloudFile();
        virtualRoot.setCloudFile(true);
        virtualRoot.setAlias(ROOT_FILE_ALIAS);
        virtualRoot.setName(getString(R.string.default_dir_cloud_file));
        folderStack.push(virtualRoot);
    }

    @Override
    public void initListeners() {
        page = new Page();
        // A page size of Integer.MAX_VALUE requests each folder listing as a single page.
        page.getPageSub().setSize(Integer.MAX_VALUE);

        pushRootFolder();

        imagePaths = new ArrayList<>();
        // maxImageCount is static, so this cap of 9 stays in place for later users of
        // FeedbackActivity.
        FeedbackActivity.maxImageCount = 9;
        feedbackPresenter = new FeedbackPresenter(this);
        // Opens the picker; the chosen images come back through setImagesInfo.
        feedbackPresenter.selectImgs(this, 0, false, false);
        cloudPresenter = new FileConversionPresenter(this, this);
        // Six columns, matching the span count of 6 passed to the adapter.
        docListRV.setLayoutManager(new GridLayoutManager(this, 6, RecyclerView.VERTICAL, false));
        docListRV.setAdapter(fileAdapter = new CloudFileAdapter(6, this,
                file -> {
                    // A folder counts as the device folder only if it is a cloud file with mobile
                    // folder type "2" and its name equals the my_device string. Conversion is
                    // hidden inside it.
                    if (file.isCloudFile() && "2".equals(file.getMobileFolderType())
                            && getString(R.string.my_device).equals(((CloudFile) file).getName())) {
                        tvConversion.setVisibility(View.GONE);
                        myDeviceFolderId = file.getId();
                    } else {
                        tvConversion.setVisibility(View.VISIBLE);
                    }
                    // currentFolderId is set before the push because loadCurrentFolder reads it.
                    currentFolderId = file.getId();
                    folderStack.push(file);
                    // 切换目录刷新页面
                    loadCurrentFolder();
                }));
        cloudPresenter.getCloudFiles(0, page);
    }

    private void loadCurrentFolder() {
        cloudPresenter.getCloudFiles(currentFolderId, page);
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    /**
     * Pops first, then acts on how many entries remain. With root, A and B on the stack: popping B
     * leaves 2, so B's parent id (A) is reloaded. Popping A leaves 1, so the root is reloaded with
     * id 0. Popping the root leaves 0, so the screen closes.
     */
    public void navigateBack() {
        if (folderStack.empty()) {
            finish();
        } else {
            DocFile file = folderStack.pop();
            if (file instanceof CloudFile && ((CloudFile) file).getParentId() == myDeviceFolderId) {
                tvConversion.setVisibility(View.GONE);
            } else {
                tvConversion.setVisibility(View.VISIBLE);
            }
            if (folderStack.size() > 1) {
                // If the popped entry is not a CloudFile, the stack shrinks but no listing is
                // requested.
                if (file instanceof CloudFile) {
                    currentFolderId = ((CloudFile) file).getParentId();
                    loadCurrentFolder();
                }
            } else if (folderStack.size() == 1) {
                // 进入云端主界面
                currentFolderId = 0;
                cloudPresenter.getCloudFiles(0, page);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onFilesSelected(ArrayList<DocFile> docFiles) {
        dismissLoadingDialog();
        fileAdapter.setItems(docFiles);
        // Below the root, the back label shows the top folder's name; at the root it shows the
        // cloud folder label.
        if (folderStack.size() > 1) {
            if (folderStack.peek().isCloudFile()) {
                tvBack.setText(((CloudFile) folderStack.peek()).getName());
            }
        } else {
            tvBack.setText(getString(R.string.cloud_folder));
        }
    }

    @OnClick({R.id.tv_back, R.id.tv_conversion, R.id.tv_right_title})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                navigateBack();
                break;
            case R.id.tv_conversion:
                if (DebouncedClickListener.isFastClick()) {
                    return;
                }
                // Default name is "P", then "M" for several images or "S" for one, then a 17-digit
                // timestamp to the millisecond.
                String format = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
                String name = "P" + (imagePaths.size() > 1 ? "M" : "S") + format;
                // Conversion runs only once the dialog returns a name. The start event is tracked
                // as soon as the dialog opens, even if it is later cancelled.
                new NameInputDialog(this, name, true, false)
                        .setListener(name1 -> {
                            try {
                                convertAndUpload(name1);
                            } catch (OFDException e) {
                                e.printStackTrace();
                            }
                        }).show();
                EventTracker.trackImageConvertStart(isToPdf, this);
                break;
            case R.id.tv_right_title:
                finish();
                break;
        }
    }

    // đối tượng sử dụng 2 folder ảo ko nên hiển thị
    @Override
    public void onFilesLoaded(ArrayList<DocFile> files, boolean hasMore) {
        // Trimming happens before the UI post, so the adapter only ever receives the list without
        // the two leading root entries.
        if (ROOT_FILE_ALIAS.equals(folderStack.peek().getAlias())) {
            files.remove(0);
            files.remove(0);
        }
        // Posted with runOnUiThread, so the adapter is changed on the UI thread whichever thread
        // delivers the listing.
        runOnUiThread(() -> {
            fileAdapter.setFooterState(2);
            fileAdapter.setItems(files);
        });
    }

    @Override
    public void onErr(String errorMsg) {
        ToastUtil.showToastOnUiThread(this, errorMsg);
        // Drops the folder the failed tap pushed, so the stack matches the listing still on
        // screen; the root entry is never popped here.
        if (folderStack.size() > 1) {
            folderStack.pop();
        }
    }

    @Override
    public void setImagesInfo(List<LocalMedia> medias) {
        // A null or empty selection closes the screen, so later steps can rely on imagePaths
        // holding at least one path.
        if (medias == null || medias.size() == 0) {
            ToastUtil.showToastOnUiThread(this, getString(R.string.no_select_img));
            finish();
            return;
        }
        for (int i = 0; i < medias.size(); i++) {
            imagePaths.add(medias.get(i).getRealPath());
        }

        // With several images a bottom popup asks for merge or separate, and closing it finishes
        // the activity. A single image is always treated as merged.
        if (medias.size() > 1) {
            ImageToFilePopup imageModePopup = new ImageToFilePopup(this, isToPdf);
            imageModePopup.setListener(new ImageToFilePopup.ImageToFileListener() {
                @Override
                public void close() {
                    finish();
                }

                @Override
                public void onModeSelected(boolean mergeOrSeparate) {
                    isMerge = mergeOrSeparate;
                    EventTracker.trackImageConvertMode(isToPdf, isMerge, ImageToFileActivity.this);
                }
            });
            imageModePopup.showAtBottom();
        } else {
            isMerge = true;
            EventTracker.trackImageConvertMode(isToPdf, true, ImageToFileActivity.this);
        }
        EventTracker.trackImageConvertChoose(isToPdf, ImageToFileActivity.this);
    }

    @Override
    public void onProgressUpdate(int progress, int index, int total) {
    }

    @Override
    public void onResult(boolean success, String result) {
    }

    @Override
    public void onLoginRequired() {
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
    }

    @Override
    public void showLoading() {
        showLoadingDialog(this, false);
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showMessage(String msg) {
    }

    @Override
    public void openOnlineDoc(String url) {
    }

    @Override
    public void gotoLogin() {
    }

    @Override
    public void onCancel() {
    }

    public void onTaskStart() {
    }

    @Override
    public void onDownloadProgress(long totalLength, long offset) {
    }

    @Override
    public void showError(String error) {
    }

    @Override
    public void onConversionFinished() {
    }

    @Override
    public void onFileOpened(DocFile docFile) {
    }

    @Override
    public void onSafeFileConfig(SafeFile safeFile, SafeFileConfig safeFileConfig) {
    }

    @Override
    public void openFileStreamByURL(String url, String key, int security) {
    }

    /**
     * Runs synchronously from the dialog callback. For example, separate mode with 3 images and
     * name "X" writes X1, X2 and X3. Merge mode writes just "X", using one call for many images or
     * the single-image call for one.
     */
    public void convertAndUpload(String name) throws OFDException {
        if (imagePaths == null || imagePaths.size() == 0) {
            return;
        }
        // The corrected copies returned here are deleted below once conversion has finished,
        // whether or not it succeeded.
        List<String> tmpPaths = BitmapUtils.fixImageOrientation(this, imagePaths, true);
        outputPaths = new ArrayList<>();
        if (isMerge) {
            if (imagePaths.size() > 1) {
                convertImages(addOutputPath(name));
            } else {
                convertImage(0, addOutputPath(name));
            }
        } else {
            for (int i = 0; i < imagePaths.size(); i++) {
                // An empty name falls back to "PM", then a timestamp, then the 1-based index.
                String suffix = TextUtils.isEmpty(name) ? "PM" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + (i + 1) : (name + (i + 1));
                convertImage(i, addOutputPath(suffix));
            }
        }
        if (tmpPaths != null && tmpPaths.size() > 0) {
            for (int i = 0; i < tmpPaths.size(); i++) {
                FileUtils2.deleteFile(tmpPaths.get(i));
            }
        }
        // A conversion that failed has closed the screen; nothing is uploaded.
        if (isFinishing()) {
            return;
        }
        // On success the local outputs are deleted, the upload count and current folder name are
        // posted on EventBus, and the screen closes. On error only the loading dialog is
        // dismissed, so the outputs stay on disk.
        cloudPresenter.uploadCloudFiles(outputPaths, new BaseFileBusiListener() {
            @Override
            public void uploadCloudFileListSuccess(int fileCount, int successCount) {
                super.uploadCloudFileListSuccess(fileCount, successCount);
                dismissLoadingDialog();
                for (int i = 0; i < outputPaths.size(); i++) {
                    FileUtils2.deleteFile(outputPaths.get(i));
                }
                ToastUtil.showToastOnUiThread(ImageToFileActivity.this, getString(R.string.file_conversion_success_cloud));
                EventBus.getDefault().post(new ItemInfo(fileCount, ((CloudFile) folderStack.peek()).getName(), true));
                finish();
            }

            @Override
            public void onErr(String msg) {
                super.onErr(msg);
                dismissLoadingDialog();
            }
        });
    }

    private String addOutputPath(String fileName) {
        // The file name is appended directly to the conversion directory string. For example, "X1"
        // with isToPdf gives that directory plus "X1.pdf", and the path is recorded in outputPaths
        // as well.
        String outFilePath = DocFileLocalDataUtil.getConversionDir() + fileName + (isToPdf ? ".pdf" : ".ofd");
        outputPaths.add(outFilePath);
        return outFilePath;
    }

    /**
     * Writes every path in imagePaths into the single file at outFilePath.
     */
    private void convertImages(String outFilePath) {
        try {
            int ret;
            if (isToPdf) {
                ret = DocConvert.imgsToPdfFileName(imagePaths, outFilePath);
            } else {
                ret = DocConvert.imgsToOfdFileName(imagePaths, outFilePath);
            }
            // A non-zero return or a thrown OFDException means failure: toast and close, and
            // convertAndUpload uploads nothing.
            if (ret != 0) {
                ToastUtil.showToastOnUiThread(this, getString(R.string.file_conversion_fail));
                EventTracker.trackImageConvertFailed(isToPdf, ImageToFileActivity.this);
                finish();
            } else {
                EventTracker.trackImageConvertSuccess(isToPdf, ImageToFileActivity.this);
            }
        } catch (OFDException e) {
            e.printStackTrace();
            ToastUtil.showToastOnUiThread(this, getString(R.string.file_conversion_fail));
            EventTracker.trackImageConvertFailed(isToPdf, ImageToFileActivity.this);
            finish();
        }
    }

    /**
     * count is the index into imagePaths of the one image written to outFilePath. Failure is
     * handled exactly as in convertImages.
     */
    private void convertImage(int count, String outFilePath) {
        try {
            int ret;
            if (isToPdf) {
                ret = DocConvert.imgToPdfFileName(imagePaths.get(count), outFilePath);
            } else {
                ret = DocConvert.imgToOfdFileName(imagePaths.get(count), outFilePath);
            }
            if (ret != 0) {
                ToastUtil.showToastOnUiThread(this, getString(R.string.file_conversion_fail));
                EventTracker.trackImageConvertFailed(isToPdf, ImageToFileActivity.this);
                finish();
            } else {
                EventTracker.trackImageConvertSuccess(isToPdf, ImageToFileActivity.this);
            }
        } catch (OFDException e) {
            e.printStackTrace();
            ToastUtil.showToastOnUiThread(this, getString(R.string.file_conversion_fail));
            EventTracker.trackImageConvertFailed(isToPdf, ImageToFileActivity.this);
            finish();
        }
    }
}
