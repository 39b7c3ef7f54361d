/*
 * Shows the version history of one cloud document passed in the intent extra "docFile". The title,
 * file name and icon come from that document. The history list is fetched by GET from the edition
 * endpoint for the document's id, and each JSON array element is parsed into a HistotyFileBean for
 * the adapter. Tapping a version sets its file id on the document and hands the document to the
 * presenter. onFileOpened opens the result in ReadActivity, and onActivityResult reports a reader
 * init failure.
 */
package com.zaltero.mobile.ofd.lite.module.doc.view;

import app.cloud.file.BaseFilePresenter;
import app.cloud.file.FileOperationCallback;
import app.common.util.CommonUtils;
import app.common.util.JsonUtils;
import app.doc.adapter.HistoryFileAdapter;
import app.docfile.localstore.ApiUrls;
import app.http.okhttp.HttpCallback;
import app.http.okhttp.CallbackDispatcher;
import app.http.okhttp.ResponseResult;
import app.logging.LogUtil;

import androidx.annotation.Nullable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.ReadActivity;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFile;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFileConfig;
import com.zaltero.mobile.ofd.lite.popupwindow.bean.HistotyFileBean;
import com.zaltero.mobile.ofd.lite.widgets.BaseUiActivity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

public class HistoryFileActivity extends BaseUiActivity implements FileOperationCallback {

    @BindView(R.id.iv_icon)
    public ImageView ivIcon;
    @BindView(R.id.tv_filename)
    public TextView tvFileName;
    @BindView(R.id.rv_history)
    public RecyclerView rvHistory;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    public HistoryFileAdapter historyAdapter;
    public BaseFilePresenter presenter;
    /**
     * Set in readExtras and dereferenced in initViews and initListeners, so the intent must carry
     * "docFile". A tap on a version also needs it to be a CloudFile.
     */
    public DocFile currentDocFile;
    public static String TAG = HistoryFileActivity.class.getSimpleName();

    @Override
    public int getLayoutId() {
        return R.layout.activity_history_file;
    }

    @Override
    public void readExtras(Bundle extras) {
        // Read from the activity's intent rather than the extras parameter.
        currentDocFile = (DocFile) getIntent().getSerializableExtra("docFile");
    }

    @Override
    public void initViews() {
        presenter = new BaseFilePresenter(this, this);
        tvTitle.setText(getString(R.string.doc_his_version));
        tvFileName.setText(currentDocFile.getFile().getName());

        // Takes the text after the last dot, lowercased; e.g. "Report.PDF" gives "pdf", and a name
        // without a dot yields the whole name. Other extensions keep the layout's default icon.
        String format = currentDocFile.getFile().getName().substring(currentDocFile.getFile().getName().lastIndexOf(".") + 1).toLowerCase();
        switch (format) {
            case "ofd":
                ivIcon.setImageResource(R.mipmap.img_file_icon_ofd);
                break;
            case "pdf":
                ivIcon.setImageResource(R.mipmap.img_file_icon_pdf);
                break;
        }
    }

    @Override
    public void initListeners() {
        rvHistory.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvHistory.setAdapter(historyAdapter = new HistoryFileAdapter(1, this,
                fileId -> {
                    CloudFile cloudFile = (CloudFile) currentDocFile;
                    cloudFile.setFileId(fileId);
                    presenter.handleHistoryCloudFile(cloudFile);
                }));
        requestHistory(this, String.valueOf(currentDocFile.getId()), new HttpCallback() {

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // Failure is only passed to the base callback; the list stays empty.
                super.onFailure(statusCode, errorMsg);
            }

            @Override
            public void onSuccess(ResponseResult result) {
                super.onSuccess(result);
                try {
                    // An empty array leaves the adapter untouched. A parse error is caught and
                    // printed, and the list keeps its previous items.
                    JSONArray jsonArray = new JSONArray(result.getResult());
                    ArrayList<HistotyFileBean> hisCloudFiles = new ArrayList<>();
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is turned back into a string and parsed by JsonUtils
                            // into a bean.
                            HistotyFileBean fileBean = JsonUtils.fromJson(jsonArray.getString(i), HistotyFileBean.class);
                            hisCloudFiles.add(fileBean);
                        }
                        getHistoryAdapter(HistoryFileActivity.this).setItems(hisCloudFiles);
                        getHistoryAdapter(HistoryFileActivity.this).notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @OnClick({R.id.fl_back})
    public void Onclick(View view) {
        switch (view.getId()) {
            case R.id.fl_back:
                finish();
                break;
            default:
                break;
        }
    }

    /*
     * 获取历史版本列表
     * */
    public void requestHistory(Context context, String docId, HttpCallback httpCallback) {
        // E.g. docId "42" requests listEdition + "/42" with headers built for this context.
        String url = ApiUrls.listEdition + "/" + docId;
        CallbackDispatcher.getWithHeaders(context, url, null, CommonUtils.buildHeaders(context), httpCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an intent is logged and ignored.
        if (data == null) {
            LogUtil.logErrorMessage(TAG, "data is null");
            return;
        }
        // Any request code is handled. A missing extra gives -999, only -2 shows the document init
        // error, and other codes are ignored.
        int returnCode = data.getIntExtra("resultCode", -999);
        if (returnCode == -2) {
            CommonUtils.showDocInitError(this);
        }
    }

    @Override
    public void onFilesLoaded(ArrayList<DocFile> docFiles, boolean hasMore) {

    }

    public static HistoryFileAdapter getHistoryAdapter(HistoryFileActivity activity) {
        return activity.historyAdapter;
    }

    @Override
    public void onFileOpened(DocFile docFile) {
        // Request code 10; the reader's result returns through onActivityResult.
        Intent intent = new Intent(this, ReadActivity.class);
        File file = docFile.getFile();
        intent.putExtra("filePath", file.getAbsolutePath());
        startActivityForResult(intent, 10);
    }

    @Override
    public void showLoading() {
        // The loading dialog can be cancelled by the user.
        showCancelableLoadingDialog(this);
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    /**
     * Progress, messages, downloads and the remaining callbacks below do nothing on this screen.
     */
    @Override
    public void onProgressUpdate(int percentage, int position, int total) {

    }

    @Override
    public void showMessage(String filePath) {

    }

    @Override
    public void openFileStreamByURL(String fileUrl, String fileName, int position) {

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

    @Override
    public void openOnlineDoc(String url) {

    }

    @Override
    public void onResult(boolean success, String message) {

    }

    @Override
    public void onErr(String msg) {

    }

    @Override
    public void onSafeFileConfig(SafeFile docFile, SafeFileConfig safeFileConfig) {

    }

    @Override
    public void onFilesSelected(ArrayList<DocFile> docFiles) {

    }

    @Override
    public void onLoginRequired() {

    }
}
