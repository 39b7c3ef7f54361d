/*
 * Base fragment holding shared pieces: a LoadingDialog built in onCreate, the document last
 * opened, and a Page whose sort record is restored from preferences. The open methods launch
 * ReadActivity with extras and a request code, and onActivityResult reads the returned
 * "resultCode" extra and sends -2 to AppRouter. Statistics timing is bracketed by
 * setUserVisibleHint, onResume and onPause through the userVisible and statisticsStarted flags,
 * keeping start and end calls paired for the fragment the user sees. Subclasses supply
 * onMenuItemSelected and onBackPressed and may override the empty loading hooks.
 */
package app.doc.ui;

import app.doc.config.RuntimeFlags;
import app.doc.helper.AppRouter;
import app.doc.helper.PrefsUtil;
import app.doc.helper.SafeFileRights;
import app.doc.log.AppLog;
import app.doc.stats.StatisticsUtil;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.zaltero.mobile.ofd.lite.ReadActivity;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.Page;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFile;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFileConfig;
import com.zaltero.mobile.ofd.lite.module.mine.view.LoginActivity;
import com.mivabex.uiextensions.BaseFragment;

/**
 * 通用Fragment，封装一些与具体业务无关的通用的方法，例如显示loading，记录statistics log等。
 */
public abstract class CommonFragment extends BaseFragment {

    /**
     * Request codes passed to startActivityForResult; onActivityResult here handles all three
     * alike, so any split by code has to happen in a subclass.
     */
    public static final int REQUEST_LOCAL_DOC = 10;
    public static final int REQUEST_SAFE_FILE = 11;
    public static final int REQUEST_URL_DOC = 12;

    public static final String SECTION_NUMBER_KEY = "section_number";
    public static String TAG = "CommonFragment";
    /**
     * Created in onCreate, so showLoading, hideLoading and updateLoadingProgress must not be
     * called before it.
     */
    public LoadingDialog loadingDialog;
    /**
     * Set by openLocalDoc and openSafeFile just before the reader starts, so it names the document
     * the returning result belongs to; openUrlDoc leaves it unchanged.
     */
    public DocFile currentDocFile;
    public boolean statisticsStarted;
    public Page page;

    public CommonFragment() {
        page = new Page();
    }

    public void gotoLoginPage2() {
        AppLog.d(TAG, "gotoLoginPage() is called!");
        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivity(loginIntent);
    }

    /**
     * 打开安全文件
     */
    public void openSafeFile(SafeFile safeFile, SafeFileConfig config) {
        // A SafeFile is stored here as the current DocFile; its rights from config are turned into
        // a value by SafeFileRights and sent as the safeFileRight extra.
        currentDocFile = safeFile;
        Intent intent = new Intent(getActivity(), ReadActivity.class);
        intent.putExtra("filePath", safeFile.getFile().getAbsolutePath());
        intent.putExtra("safeFileRight",
                SafeFileRights.toRightValue(config.getData().getRight()));
        startActivityForResult(intent, REQUEST_SAFE_FILE);
    }

    public void openUrlDoc(String url, String saveUrl, int fileFormat, boolean isReadOnly) {
        Intent intent = new Intent(getActivity(), ReadActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("saveUrl", saveUrl);
        intent.putExtra("fileFormat", fileFormat);
        intent.putExtra("isReadOnly", isReadOnly);
        intent.putExtra("isCache", false);
        startActivityForResult(intent, REQUEST_URL_DOC);
    }

    /**
     * Index 0 of the dialog choice confirms, 1 cancels, and any other index is ignored.
     */
    public void onDialogChoice(int which) {
        switch (which) {
            case 0:
                onLoadingConfirm();
                break;
            case 1:
                onLoadingCancel();
                break;
            default:
                break;

        }
    }

    public abstract void onMenuItemSelected(int which);

    /**
     * The dialog update is posted with runOnUiThread so progress can be reported from any thread;
     * while the dialog is hidden, updates are dropped.
     */
    public void updateLoadingProgress(final long progress, final long totalSize) {
        if (loadingDialog.isShowing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.updateProgress(progress, totalSize);
                }
            });
        }
    }

    /**
     * 打开本地文件
     *
     * @param docFile 本地文件
     */
    public void openLocalDoc(DocFile docFile) {
        currentDocFile = docFile;
        Intent intent = new Intent(getActivity(), ReadActivity.class);
        intent.putExtra("filePath",
                docFile.getFile().getAbsolutePath());
        startActivityForResult(intent, REQUEST_LOCAL_DOC);
    }

    public Page getPage() {
        return page;
    }

    public void showLoading(boolean cancelable, String title) {

        // With RuntimeFlags.skipLoading set nothing is shown, and hideLoading still works because
        // it checks isShowing first.
        if (RuntimeFlags.skipLoading) {
            return;
        }

        loadingDialog.show(getActivity(), cancelable);
        loadingDialog.setTitle(title);
    }

    public void onLoadingConfirm() {

    }

    public void onLoadingCancel() {

    }

    public void onLoadingDismissed() {

    }

    public void hideLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.hide();
        }
    }

    public void showLoadingUncancelable() {
        if (RuntimeFlags.skipLoading) {
            return;
        }

        loadingDialog.show(getActivity(), false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            AppLog.w(TAG, "data is null");
            return;
        }

        // -999 is the value when the extra is absent, so it falls through like every code other
        // than -2.
        int code = data.getIntExtra("resultCode", -999);
        if (code == -2) {
            AppRouter.handleErrorResult(getActivity());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog();
        // Dismissal is forwarded to the onLoadingDismissed hook so subclasses can react to it.
        loadingDialog.setOnMyDismissListener(this::onLoadingDismissed);

        // Sort state comes from preferences with defaults 1 and "time"; the order type is stored
        // as text, so 1 becomes "1".
        int orderType = PrefsUtil.getInt("local_doc_order_type_key", 1);

        String prevSortName = PrefsUtil.getString("local_doc_sort_name_key", "time");
        page.getRecord().createSortCon(prevSortName);
        page.getRecord().setSortType(String.valueOf(orderType));
    }

    public boolean userVisible;

    @Override
    public void onPause() {
        String message = toString() + "----onPause";
        super.onPause();
        //如果自己可见才统计，因为自己不可见时，只要预加载了就会执行生命周期
        if (userVisible) {
            // Clearing the flag lets the next onResume start statistics again.
            statisticsStarted = false;
            StatisticsUtil.endStatistics(this.getClass());
            Log.e(TAG, "endStatistics: " + this.getClass());
        }
    }

    @Override
    public void onResume() {
        String message = toString() + "----onResume";
        super.onResume();
        //如果自己可见才统计，因为自己不可见时，只要预加载了就会执行生命周期
        if (userVisible && !statisticsStarted) {//防止某些情况还是重复onResume的问题
            // The flag is set before starting, so a repeated onResume while visible does not start
            // a second time.
            statisticsStarted = true;
            StatisticsUtil.startStatistics(this.getClass());
            Log.e(TAG, "startStatistics: " + this.getClass());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        String message = toString() + "----setUserVisibleHint----" + isVisibleToUser;
        // Trace: hint true starts statistics; onPause then ends them and clears the flag; onResume
        // restarts. A later hint false ends them once, and if onPause already ended them the
        // cleared flag skips a second end.
        this.userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            statisticsStarted = true;
            StatisticsUtil.startStatistics(this.getClass());
        } else if (statisticsStarted) {
            statisticsStarted = false;
            StatisticsUtil.endStatistics(this.getClass());
        }
    }

    public abstract boolean onBackPressed();
}
