/*
 * Base fragment for the document screens: it opens documents in a reader screen or a web page,
 * passes the reader's result back to the host activity, owns a loading dialog, and reports when
 * the page starts and stops being shown. onCreate builds dialogHelper and sets up the sort
 * settings of page, so the dialog methods work only after onCreate has run. The
 * gotoDocFilePage-style methods store the opened file in docFile and start the reader with a
 * request code. When the reader returns, onActivityResult sends its "resultCode" extra on through
 * sendGoBackResult. setUserVisibleHint, onResume and onPause share visibleToUser and
 * statisticsStarted so that each page-start event is paired with a page-end event.
 */
package app.ui.base;

import app.logging.LogUtil;
import app.common.util.MmkvStore;
import app.common.util.JsonUtils;
import app.common.util.CommonUtils;
import app.docfile.localstore.EventTracker;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zaltero.mobile.ofd.lite.H5Activity;
import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.ReadActivity;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.Page;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFile;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFileConfig;
import com.zaltero.mobile.ofd.lite.module.mine.view.LoginActivity;
import com.mivabex.uiextensions.BaseFragment;

import app.http.okhttp.CallbackDispatcher;

import androidx.annotation.Nullable;

public abstract class BaseDocumentFragment extends BaseFragment {
    /**
     * Used as the tag in every log call here; it is static but not final, so any code can change
     * it for all instances.
     */
    public static String TAG = "CommonFragment";
    public static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Set only by setUserVisibleHint; onPause and onResume report page events only while this is
     * true.
     */
    public boolean visibleToUser;
    /**
     * True while a page-start event has been sent and no matching page-end has followed; onResume
     * checks it so it does not send a second start after setUserVisibleHint(true).
     */
    public boolean statisticsStarted;
    /**
     * Its sort record is set from stored settings in onCreate; getPage returns this same instance.
     */
    public Page page = new Page();
    public static final int RESULT_GO_BACK = 1000;
    /**
     * Null until onCreate runs; showHelperDialog, dismissHelperDialog and updateDialogProgress use
     * it without a null check.
     */
    public LoadingDialogUtils dialogHelper;
    /**
     * The document most recently opened through gotoSafeFilePage, gotoDocFilePage,
     * gotoDocFilePageWithSave or gotoSofdPage; the URL and online openers leave it unchanged.
     */
    public DocFile docFile;
    /**
     * Local and safe documents use different request codes (10 and 11), but onActivityResult
     * treats every request code the same way.
     */
    public static final int REQUEST_CODE_LOCAL_DOC = 10;
    public static final int REQUEST_CODE_SAFE_FILE = 11;

    public abstract void onSectionChanged(int number);

    public abstract boolean onBackPressed();

    /**
     * 显示正在加载对话框的方法
     */
    public void showHelperDialog() {
        // While CallbackDispatcher.disabled is set, no loading dialog is shown at all;
        // showPopupMessage has the same check.
        if (CallbackDispatcher.disabled) {
            return;
        }

        // Passes false in the place where showPopupMessage passes its isClick argument.
        dialogHelper.showLoading(getActivity(), false);
    }

    /**
     * 关闭正在对话框的方法
     */
    public void dismissHelperDialog() {
        if (dialogHelper.isShowing()) {
            dialogHelper.dismiss();
        }
    }

    /**
     * View mode 0: the list.
     */
    public void showListView() {
    }

    /**
     * 加载对话框关闭时调用
     */
    public void onHelperDismissed() {
    }

    /**
     * View mode 1: the grid.
     */
    public void showGridView() {
    }

    /**
     * 按视图模式分发：0调用showListView，1调用showGridView
     */
    public void setViewMode(int viewMode) {
        // Only 0 and 1 lead to a call; any other value, such as 2, calls neither method.
        if (viewMode != 0) {
            if (viewMode == 1) {
                showGridView();
            }
        } else {
            showListView();
        }
    }

    /**
     * 安全文档
     *
     */
    public void gotoSafeFilePage(SafeFile safeFile, SafeFileConfig safeFileConfig) {
        LogUtil.logDebug(TAG, "gotoDocFilePage(SafeFile safeFile, SafeFileConfig safeFileConfig) is called！");
        // A SafeFile can be stored in the DocFile field, so the safe document becomes the current
        // docFile just as a local one does.
        docFile = safeFile;
        Intent intent = new Intent(getActivity(), ReadActivity.class);
        intent.putExtra("filePath", safeFile.getFile().getAbsolutePath());
        // safeFileConfig.getData() must be non-null; its rights object is sent to the reader as a
        // JSON string.
        intent.putExtra("safeFileRight", JsonUtils.toJson(safeFileConfig.getData().getRight()));//安全文档的权限
        startActivityForResult(intent, REQUEST_CODE_SAFE_FILE);
    }

    /**
     * 跳转到文档阅读界面的方法
     *
     */
    public static final int REQUEST_CODE_URL_DOC = 12;

    /**
     * Opens a remote document without touching docFile; the cache flag is always false on this
     * path.
     */
    public void gotoUrlDocPage(String path, String saveCachePath, int onlineDocFormat, boolean isReadOnly) {
        LogUtil.logDebug(TAG, "gotoDocFilePage(String url, String saveUrl, int fileFormat,boolean isReadOnly)");
        Intent intent = new Intent(getActivity(), ReadActivity.class);
        intent.putExtra("url", path);
        intent.putExtra("saveUrl", saveCachePath);//保存路径
        intent.putExtra("fileFormat", onlineDocFormat); //文档格式
        intent.putExtra("isReadOnly", isReadOnly); //是否只读
        intent.putExtra("isCache", false);//数据是否是缓存的
        startActivityForResult(intent, REQUEST_CODE_URL_DOC);
    }

    /**
     * 显示进度框
     *
     */
    public void showPopupMessage(boolean isClick, String text) {
        if (CallbackDispatcher.disabled) {
            return;
        }

        // The message is set after showLoading, on the dialog that call has just shown.
        dialogHelper.showLoading(getActivity(), isClick);
        dialogHelper.setMessage(text);
    }

    /**
     * 跳转到文档阅读界面的方法
     *
     */
    public void gotoDocFilePage(DocFile docFile) {
        LogUtil.logDebug(TAG, "gotoDocFilePage(DocFile docFile) is called！");
        this.docFile = docFile;
        Intent intent = new Intent(getActivity(), ReadActivity.class);
        // docFile.getFile() must be non-null; the reader receives the absolute path, not the
        // DocFile object.
        intent.putExtra("filePath", docFile.getFile().getAbsolutePath());
        startActivityForResult(intent, REQUEST_CODE_LOCAL_DOC);
    }

    /**
     * 跳转到文档阅读界面的方法(是否允许另存了参数)
     *
     */
    public void gotoDocFilePageWithSave(DocFile docFile, boolean isSaveOriginalFileAllowed) {
        LogUtil.logDebug(TAG, "gotoDocFilePage(DocFile docFile,boolean isSaveOriginalFileAllowed) is called！");
        this.docFile = docFile;
        Intent intent = new Intent(getActivity(), ReadActivity.class);
        intent.putExtra("filePath", docFile.getFile().getAbsolutePath());
        // The same as gotoDocFilePage, plus the flag that tells the reader whether saving the
        // original file is allowed.
        intent.putExtra("isSaveOriginalFileAllowed", isSaveOriginalFileAllowed);
        startActivityForResult(intent, REQUEST_CODE_LOCAL_DOC);
    }

    /**
     * 跳转到网络地址
     *
     */
    public void gotoOnlineDocPage(String url) {
        LogUtil.logDebug(TAG, "gotoOnlineDocPage(DocFile docFile) is called！");
        LogUtil.logDebug(TAG, "url=" + url);
        // Online documents open in H5Activity through startActivity, not startActivityForResult,
        // so onActivityResult is never called for them.
        Intent toArticleDetail = new Intent(getActivity(), H5Activity.class);
        Bundle extras = new Bundle();
        extras.putString("webView_url", url);
        extras.putString("webView_title", getResources().getString(R.string.online_doc_title));
        extras.putBoolean("isBack", true);//显示返回按钮
        toArticleDetail.putExtras(extras);
        startActivity(toArticleDetail);
    }

    /**
     * Sends one Intent twice: as a broadcast with a fixed action, and as the host activity's
     * result with RESULT_GO_BACK. getActivity() must be non-null, so the fragment has to be
     * attached.
     */
    public void sendGoBackResult(int result) {
        //把结果码放在Intent中，通过广播和setResult返回
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.fxkp.reader.action.GO_BACK_RESULT");
        getActivity().sendBroadcast(intent);
        getActivity().setResult(RESULT_GO_BACK, intent);
    }

    /**
     * 通过intent跳转到登录界面
     */
    public void gotoLoginPage() {
        LogUtil.logDebug(TAG, "gotoLoginPage() is called!");
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // Started from the activity, not the fragment, and without a request code, so this
        // fragment gets no result back.
        getActivity().startActivity(intent);
    }

    /**
     * Can be called from a worker thread: isShowing is checked on the calling thread, and the
     * progress update is then posted to the UI thread.
     */
    public void updateDialogProgress(final long cur, final long total) {
        if (dialogHelper.isShowing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialogHelper.updateProgress(cur, total);
                }
            });
        }
    }

    /**
     * 打开sofd文档
     *
     */
    public void gotoSofdPage(String sofd, SafeFile safeFile, SafeFileConfig safeFileConfig) {
        this.docFile = safeFile;
        Intent intent = new Intent(getActivity(), ReadActivity.class);
        intent.putExtra("filePath", safeFile.getFile().getAbsolutePath());
        intent.putExtra("sofdPath", sofd);
        intent.putExtra("safeFileRight", JsonUtils.toJson(safeFileConfig.getData().getRight()));
        // A non-zero id marks the file as a distributed one (REQUEST_CODE_SAFE_FILE, isFromLocal
        // false); id 0 marks it as local (REQUEST_CODE_LOCAL_DOC, isFromLocal true).
        if (safeFile.getId() != 0) {
            intent.putExtra("isFromLocal", false);
            startActivityForResult(intent, REQUEST_CODE_SAFE_FILE);
        } else {
            intent.putExtra("isFromLocal", true);
            startActivityForResult(intent, REQUEST_CODE_LOCAL_DOC);
        }

    }

    public Page getPage() {
        return page;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no data, nothing is sent on; sendGoBackResult is not called.
        if (data == null) {
            LogUtil.logErrorMessage(TAG, "data is null");
            return;
        }
        // Reads the reader's own "resultCode" extra, or -999 if it is missing, whatever the
        // requestCode and resultCode were. For example, a reader that returns -2 causes a
        // broadcast with result -2 and then the document-error prompt.
        int result = data.getIntExtra("resultCode", -999);
        LogUtil.logDebug(TAG, "result==" + result);

        sendGoBackResult(result);
        if (result == -2) {
            CommonUtils.showDocInitError(getActivity());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new dialog is made for each onCreate, and its dismiss callback goes to the
        // onHelperDismissed hook.
        dialogHelper = new LoadingDialogUtils();
        //注册监听,回调
        dialogHelper.setOnMyDismissListener(() -> {
            onHelperDismissed();
        });
        // The sort settings are stored values that default to 1 and "time"; the sort type is kept
        // on the record as a string.
        int sortType = MmkvStore.getIntOrDefault("local_doc_order_type_key", 1);
        String sortName = MmkvStore.getStringOrDefault("local_doc_sort_name_key", "time");

        page.getRecord().createSortCon(sortName);
        page.getRecord().setSortType(String.valueOf(sortType));
    }

    @Override
    public void onPause() {//与当前fragment相关联的页面跳转时调用
        String msg = this.toString() + "----onPause";
        super.onPause();
        // A page-end event is sent only when the page is visible; the flag is cleared so that the
        // next onResume can start a new one.
        if (visibleToUser) {
            statisticsStarted = false;
            EventTracker.trackPageEnd(this.getClass());
            Log.e(TAG, "endStatistics: " + this.getClass());
        }

    }

    @Override
    public void onResume() {//跳转回与当前fragment相关联的页面时会调用
        String msg = this.toString() + "----onResume";
        super.onResume();
        // Both conditions are needed: a hidden page must not start, and a page already started by
        // setUserVisibleHint must not start twice.
        if (visibleToUser && !statisticsStarted) {
            statisticsStarted = true;
            EventTracker.trackPageStart(this.getClass());
            Log.e(TAG, "startStatistics: " + this.getClass());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        String msg = this.toString() + "----setUserVisibleHint----" + isVisibleToUser;
        this.visibleToUser = isVisibleToUser;
        // true always sends a page start and sets the flag; false sends a page end only if a start
        // is still open.
        if (isVisibleToUser) {//若此Fragment的UI可见
            statisticsStarted = true;
            EventTracker.trackPageStart(this.getClass());
        } else {
            if (statisticsStarted) {
                statisticsStarted = false;
                EventTracker.trackPageEnd(this.getClass());
            }

        }
    }

}
