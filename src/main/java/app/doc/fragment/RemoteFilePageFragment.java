/*
 * Lets the user type an HTTP URL for a remote OFD or PDF document and either open it in a document
 * page or download it, and lets them browse URLs used before. A click on open or download first
 * asks for storage permission, then checks the URL, resolves its format (1 for OFD, 2 for PDF) and
 * hands the URL to the DocFragment or its presenter before recording it in history. History is
 * requested through the presenter and comes back through showHistory, which fills the list adapter
 * on the UI thread. The page switches between the input layout and the history list, and back
 * leaves the history list before it closes the panel.
 */
package app.doc.fragment;

import app.http.okhttp.CallbackDispatcher;
import app.logging.LogUtil;
import app.common.util.CommonUtils;
import app.common.KeyboardUtil;
import app.common.util.PermissionRequester;
import app.common.util.ToastUtil;
import app.common.util.UrlUtils;
import app.doc.adapter.RemoteHistoryAdapter;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.bean.RemoteFileHisItem;

import java.util.ArrayList;
import java.util.Set;

/**
 * Is its own click listener for the back, history, open and download views, and its own listener
 * for the OFD/PDF radio group; all of these are wired in onCreateView.
 */
public class RemoteFilePageFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    public static String TAG = "RemoteFilePage";
    public View rootView;
    public LinearLayout remoteFileLayout;
    public RecyclerView historyList;
    public TextView searchHistoryView;//显示历史记录
    public LinearLayout formatLayout;
    public RadioGroup formatRadioGroup;
    public EditText urlEditText;
    public TextView titleView;
    public FrameLayout backLayout;
    public RelativeLayout openUrlLayout;
    public RelativeLayout downloadLayout;
    public DocFragment docFragment;
    public PermissionRequester permissionHelper;
    /**
     * Holds -1 while the format is unresolved, 1 for OFD and 2 for PDF; resolveFormat resets it
     * and checkFileFormat writes it.
     */
    public int selectedFormat = -1;
    public Activity activity;

    public RemoteFilePageFragment() {
    }

    /**
     * Only called after a format above zero was resolved, so each stored entry carries format 1 or
     * 2.
     */
    private void saveToHistory(String url, int format) {
        RemoteFileHisItem hisItem = new RemoteFileHisItem();
        hisItem.setUrl(url);
        hisItem.setFormat(format);
        docFragment.getDocPresenter().addRemoteFileUrl(hisItem);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_back) {
            onBackPressed();
        } else if (id == R.id.searchHisTV) {
            // The list is shown before its data is requested; the items arrive later through
            // showHistory.
            showHistoryList();
            docFragment.getDocPresenter().getRemoteFileUrlHis();//获取历史记录
        } else if (id == R.id.openUrlRL) {
            // Returns silently with no toast while CallbackDispatcher.disabled is set.
            if (CallbackDispatcher.disabled) {
                return;
            }
            // The action runs only when permission is granted; a denial does nothing further here.
            permissionHelper.requestStoragePermission(granted -> {
                if (granted) {
                    openUrlFromInput(v);
                }
            });
        } else if (id == R.id.downloadRL) {
            if (CallbackDispatcher.disabled) {
                return;
            }
            permissionHelper.requestStoragePermission(granted -> {
                if (granted) {
                    downloadUrlFromInput();
                }
            });
        }
    }

    private int resolveFormat(String url) {
        // The field outlives each call, so a stale value from an earlier URL would otherwise be
        // returned.
        selectedFormat = -1;
        if (formatLayout != null && formatLayout.getVisibility() == View.VISIBLE) {
            //document type.
            if (formatRadioGroup.getCheckedRadioButtonId() == R.id.file_ofd) {
                selectedFormat = 1;
            } else if (formatRadioGroup.getCheckedRadioButtonId() == R.id.file_pdf) {
                selectedFormat = 2;
            } else {
                // Neither button is checked, so the result stays -1.
                ToastUtil.showToastOnUiThread(activity, activity.getString(R.string.remote_file_format_unknown));
            }
        } else {
            Uri uri = Uri.parse(url);
            Set<String> keySet = uri.getQueryParameterNames();
            if (keySet != null && keySet.size() > 0) {
                for (String key : keySet) {
                    String fileName = uri.getQueryParameter(key);
                    if (fileName != null && (fileName.toLowerCase().endsWith(".ofd") || fileName.toLowerCase().endsWith(".pdf"))) {
                        checkFileFormat(fileName);
                    }
                }
                // Reached only when no query value ended in .ofd or .pdf; passing null triggers
                // the unknown-format toast and reveals the radio row.
                if (selectedFormat < 0) {
                    checkFileFormat(null);
                }
            } else {
                // Can be null for a URL with no path; checkFileFormat treats null like an empty
                // name.
                String filePath = uri.getLastPathSegment();
                LogUtil.logDebug(TAG, "name=" + filePath);
                checkFileFormat(filePath);
            }
        }
        return selectedFormat;
    }

    /**
     * Matches the extension without regard to case. On an empty name or an unknown extension it
     * shows a toast and reveals the radio row, leaving selectedFormat as it was.
     */
    private void checkFileFormat(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            ToastUtil.showToastOnUiThread(activity, activity.getString(R.string.remote_file_format_unknown));
            if (formatLayout != null) {
                formatLayout.setVisibility(View.VISIBLE);
            }
            return;
        }

        fileName = fileName.toLowerCase();
        if (fileName.endsWith(".ofd")) {
            selectedFormat = 1;
        } else if (fileName.endsWith(".pdf")) {
            selectedFormat = 2;
        } else {
            ToastUtil.showToastOnUiThread(activity, activity.getString(R.string.remote_file_format_unknown));
            if (formatLayout != null) {
                formatLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * An empty URL and a URL that UrlUtils does not accept as HTTP each get their own toast and
     * false.
     */
    private boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToastOnUiThread(activity, activity.getString(R.string.remote_file_url_empty));
            return false;
        } else if (!UrlUtils.isHttpUrl(url)) {
            ToastUtil.showToastOnUiThread(activity, activity.getString(R.string.remote_file_url_invalid));
            return false;
        }

        return true;
    }

    /**
     * Downloads through the presenter and then records the URL in history, only when both the URL
     * and the format checks pass.
     */
    private void downloadUrlFromInput() {
        String url = urlEditText.getText().toString();
        if (isValidUrl(url)) {
            int fileFormat = resolveFormat(url);
            if (fileFormat > 0) {
                docFragment.getDocPresenter().downloadRemoteFile(url, fileFormat);
                saveToHistory(url, fileFormat);
            }
        }
    }

    private void openUrlFromInput(View anchor) {
        String url = urlEditText.getText().toString();
        downloadUrl(url);
    }

    private void showHistoryList() {
        remoteFileLayout.setVisibility(View.GONE);
        historyList.setVisibility(View.VISIBLE);
        titleView.setText(activity.getString(R.string.remote_file_his_title));
    }

    private void showRemoteFileLayout() {
        historyList.setVisibility(View.GONE);
        remoteFileLayout.setVisibility(View.VISIBLE);
        titleView.setText(activity.getString(R.string.default_dir_remote_file));
    }

    /**
     * Must be called before any click or history callback, since docFragment is used without
     * a null check.
     */
    public void setDocFragment(DocFragment docFragment) {
        this.docFragment = docFragment;
    }

    /**
     * Unlike downloadUrlFromInput, this hands the URL to the DocFragment's URL page instead of the
     * presenter's download, then records it in history.
     */
    public void downloadUrl(String url) {
        if (isValidUrl(url)) {
            int fileFormat = resolveFormat(url);
            if (fileFormat > 0) {
                docFragment.gotoUrlDocPage(url, "", fileFormat, true);
                saveToHistory(url, fileFormat);
            }
        }
    }

    /**
     * May be called off the UI thread, so the adapter update is posted to it; a null list is
     * ignored. The cast relies on the adapter set in onCreateView.
     */
    public void showHistory(final ArrayList<RemoteFileHisItem> hisItems) {
        if (hisItems == null) {
            return;
        }
        LogUtil.logDebug(TAG, "showHisData is called!hisItems.size()==" + hisItems.size());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final RemoteHistoryAdapter adapter = (RemoteHistoryAdapter) historyList.getAdapter();
                adapter.setItems(hisItems);
            }
        });
    }

    /**
     * Always reports the press as consumed. From the history list it returns to the input layout;
     * otherwise it hides the keyboard and asks the DocFragment to hide its floating panel.
     */
    public boolean onBackPressed() {
        if (historyList.getVisibility() == View.VISIBLE) {
            showRemoteFileLayout();
        } else {
            KeyboardUtil.hideKeyboard(urlEditText);
            docFragment.hideFloatPanel();
        }
        return true;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both buttons are first reset to gray, then the checked one is set to white; any id other
        // than the OFD button highlights the PDF button.
        RadioButton ofdRadio = (RadioButton) group.findViewById(R.id.file_ofd);
        ofdRadio.setTextColor(activity.getResources().getColor(com.mivabex.uiextensions.R.color.text_color_gray1));
        RadioButton pdfRadio = (RadioButton) group.findViewById(R.id.file_pdf);
        pdfRadio.setTextColor(activity.getResources().getColor(com.mivabex.uiextensions.R.color.text_color_gray1));
        if (checkedId == R.id.file_ofd) {
            ofdRadio.setTextColor(Color.WHITE);
        } else {
            pdfRadio.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.remote_file_page, container, false);
        // Kept here because the toasts, strings and UI-thread posting in the other methods use
        // this reference.
        activity = this.getActivity();
        // The cast assumes the host activity is a FragmentActivity.
        permissionHelper = new PermissionRequester((FragmentActivity) activity);

        remoteFileLayout = (LinearLayout) rootView.findViewById(R.id.remoteFileLL);
        historyList = (RecyclerView) rootView.findViewById(R.id.searchHisRV);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        historyList.setLayoutManager(linearLayoutManager);
        RemoteHistoryAdapter adapter = new RemoteHistoryAdapter(getActivity());
        adapter.setOnItemClickListener(new RemoteHistoryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                // The item view's tag holds its history entry. Format 1 checks OFD and any other
                // value checks PDF, and the radio row is made visible so that resolveFormat uses
                // the stored format instead of parsing the URL.
                RemoteFileHisItem item = (RemoteFileHisItem) itemView.getTag();
                urlEditText.setText(item.getUrl());
                if (item.getFormat() == 1) {
                    formatRadioGroup.check(R.id.file_ofd);
                } else {
                    formatRadioGroup.check(R.id.file_pdf);
                }
                formatLayout.setVisibility(View.VISIBLE);
                showRemoteFileLayout();
            }

            @Override
            public void onItemLongClick(View itemView, int pos) {
                RemoteFileHisItem item = (RemoteFileHisItem) itemView.getTag();
                String url = item.getUrl();
                // A long press copies the URL instead of filling the input field.
                CommonUtils.copyToClipboard(getActivity(), url);
                ToastUtil.showToastOnUiThread(getActivity(), getString(R.string.remote_file_url_copied));
            }
        });
        historyList.setAdapter(adapter);
        historyList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        DefaultItemAnimator historyListAnimator = new DefaultItemAnimator();
        historyList.setItemAnimator(historyListAnimator);

        formatLayout = (LinearLayout) rootView.findViewById(R.id.formatLL);
        formatRadioGroup = (RadioGroup) rootView.findViewById(R.id.fileFormatRG);
        formatRadioGroup.setOnCheckedChangeListener(this);
        urlEditText = (EditText) rootView.findViewById(R.id.urlET);

        searchHistoryView = (TextView) rootView.findViewById(R.id.searchHisTV);
        searchHistoryView.setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(com.mivabex.uiextensions.R.id.tv_title);
        titleView.setText(activity.getString(R.string.default_dir_remote_file));
        backLayout = (FrameLayout) rootView.findViewById(R.id.fl_back);
        backLayout.setOnClickListener(this);
        openUrlLayout = (RelativeLayout) rootView.findViewById(R.id.openUrlRL);
        openUrlLayout.setOnClickListener(this);
        downloadLayout = (RelativeLayout) rootView.findViewById(R.id.downloadRL);
        downloadLayout.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.logDebug(TAG, "hidden==" + hidden);

        // Hiding the radio row and clearing the input makes the next visit resolve the format from
        // the URL again rather than from an old radio choice.
        if (hidden) {
            formatLayout.setVisibility(View.GONE);
            urlEditText.setText("");
        }
    }
}
