/*
 * Hosts a document viewer fragment that opens either a local file path or bytes downloaded from a
 * URL, using options read from intent extras and stored settings. onCreate reads the extras, then
 * either posts a delayed message that opens the local path or starts a download whose success
 * callback opens the returned data. openFile builds the fragment's Params, including the author
 * id, feature switches and any per-file rights, then attaches document, view and share callbacks
 * and commits the fragment into the layout. The uiFragment, docOpened, sofdMode and passwordDialog
 * fields carry state between the open flow, the password retry, save callbacks, back handling and
 * teardown.
 */
package com.zaltero.mobile.ofd.lite;

import app.http.okhttp.CallbackDispatcher;
import app.http.okhttp.HttpCallback;
import app.http.okhttp.ResponseResult;
import app.common.util.SettingsPrefs;
import app.common.util.AppFileUtils;
import app.common.util.DialogUtils;
import app.common.util.JsonUtils;
import app.common.util.StoragePaths;
import app.common.util.ThreadPools;
import app.common.util.ToastUtil;
import app.popup.ShareConvertPopup;
import app.ui.dialog.PasswordDialogs;
import app.docfile.localstore.EventTracker;
import app.docfile.localstore.ThumbnailUtil;
import app.docfile.localstore.DocFileLocalDataUtil;
import app.logging.LogUtil;
import app.model.FilePathHolder;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFileRight;
import com.zaltero.mobile.ofd.lite.module.mine.view.ScreenLockActivity;
import com.zaltero.mobile.ofd.lite.receiver.ScreenBroadcastReceiver;
import com.mivabex.uiextensions.BaseActivity;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.utils.LocalSettingsUtils;
import com.mivabex.sdk.utils.MD5Utils;
import com.mivabex.uiextensions.Params;
import com.mivabex.uiextensions.UIFragment;
import com.mivabex.uiextensions.UIFragmentReadOnly;
import com.mivabex.uiextensions.annots.freetext.callout.CallOutModule;
import com.mivabex.uiextensions.annots.freetext.typewriter.TypewriterModule;
import com.mivabex.uiextensions.fragment.bean.ReviewAnnotData;
import com.mivabex.uiextensions.fragment.bean.ThumbNailInfo;
import com.mivabex.uiextensions.modules.TTS_Module;
import com.mivabex.uiextensions.utils.AppUtil;
import com.mivabex.uiextensions.utils.DataAnalyticsListener;
import com.mivabex.uiextensions.utils.FileUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReadActivity extends BaseActivity {

    /**
     * Reassigned on every pass of the tool loop in openFile, so after a call it holds the last of
     * the six entries.
     */
    private ReviewAnnotData annotData;
    private FragmentManager fragmentManager;
    private ScreenBroadcastReceiver screenReceiver;
    /**
     * Log tag used by every LogUtil call in this class.
     */
    private static String tag = ReadActivity.class.getSimpleName();

    /**
     * Public and static, so it is shared by all instances of this activity; it is overwritten each
     * time the screen turns off while the fragment reports a non-empty current model.
     */
    public static TTS_Module ttsModule;
    /**
     * Value of the "filePath" extra; the handler opens it and the screen lock intent carries it. A
     * URL download opens the returned data instead.
     */
    private String filePath;
    /**
     * A non-empty value switches openFile into sofd mode.
     */
    private String sofdPath;
    /**
     * Kept so the button listeners can read the password field and onDestroy can dismiss a dialog
     * that is still showing.
     */
    private Dialog passwordDialog;

    /**
     * Becomes true only after the document opens with error code 0; until then onBackPressed
     * ignores the back key.
     */
    private boolean docOpened = false;
    /**
     * Stays null until openFile runs; the password dialog uses this to choose between reopening
     * through the fragment and re-sending the open message.
     */
    protected UIFragment uiFragment;
    /**
     * Read from the ink mode setting; it disables patch loading and makes the view background
     * white.
     */
    private boolean noPatchLoad = false;
    /**
     * Defaults to true; only the URL path in onCreate overrides it from the "isCache" extra,
     * before openFile reads it.
     */
    private boolean cacheEnabled = true;
    /**
     * Recomputed in openFile from sofdPath and read later by onFileSaved to pick the save route.
     */
    private boolean sofdMode = false;
    LinearLayout loadingLayout;
    /**
     * Message code the handler reacts to; any other code is ignored.
     */
    private final int openFileMsg = 10;
    /**
     * From the "isFromLocal" extra and only passed on to the sofd save.
     */
    private boolean fromLocal = false;
    /**
     * Selects the read-only fragment class and skips the author id lookup.
     */
    private boolean readOnly;
    /**
     * Rebuilt with six tool entries on each openFile call and handed to Params.
     */
    private List<ReviewAnnotData> annotDataList;
    /**
     * Stays null unless the "safeFileRight" extra is non-empty JSON; when set, openFile applies
     * its limits to Params.
     */
    private SafeFileRight safeFileRight;

    /**
     * Created during field setup, so it is bound to the looper of the thread that builds the
     * activity. Returning false lets the Handler's own handleMessage run afterwards.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == openFileMsg) {
                // A String argument sends openFile down the file-path branch, so the empty name
                // and format 0 are not used for the source.
                openFile(filePath, "", 0);
            }
            return false;
        }
    });

    /**
     * Builds and shows the dialog inside runOnUiThread, so the document-open callback can call it
     * from any thread.
     */
    private void showPasswordDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                passwordDialog = PasswordDialogs.showPasswordDialog(ReadActivity.this, getString(R.string.btn_confirm), getString(R.string.enctrypt_file), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The field is looked up from the dialog's own view each time confirm is
                        // pressed.
                        final EditText editText = passwordDialog.findViewById(R.id.passwordET);
                        // An empty entry keeps the dialog open and only shows a toast.
                        if (TextUtils.isEmpty(editText.getText().toString())) {//判断密码是否为空
                            ToastUtil.showToastOnUiThread(ReadActivity.this, getString(R.string.password_cannot_empty));
                            return;
                        }
                        final String password = editText.getText().toString();
                        // After dismissing, an existing fragment gets the password on its current
                        // Params and reopens the same document. Without a fragment, the password
                        // goes into the "password" intent extra and the open message is posted
                        // again.
                        passwordDialog.dismiss();
                        //重新打开文档
                        if (uiFragment != null) {
                            uiFragment.getParams().setPassword(password);
                            uiFragment.reOpenFile();
                        } else {
                            getIntent().putExtra("password", password);
                            handler.sendEmptyMessageDelayed(openFileMsg, 10);
                        }
                    }
                }, getString(R.string.cancel_text), new View.OnClickListener() {//取消退出阅览界面
                    @Override
                    public void onClick(View view) {
                        passwordDialog.dismiss();
                        // Cancelling closes the viewer, because the document cannot be shown
                        // without the password.
                        finish();
                    }
                });
                passwordDialog.show();
            }
        });
    }

    /**
     * Registers one listener that maps each viewer action to a fixed event name sent to
     * EventTracker. Names use the fileReading_, fileSigning_ and textSearchEvent_ prefixes.
     * openFile calls this at its end on every run.
     */
    private void setupAnalyticsListener() {
        DataAnalyticsListener.setOnFunctionClickListener(new DataAnalyticsListener.OnFunctionClickListener() {
            @Override
            public void attributeClick() {
                EventTracker.trackEvent(ReadActivity.this, "fileReading_attributeClick");
            }

            @Override
            public void safePageShow() {
                EventTracker.trackEvent(ReadActivity.this, "fileReading_safePageShow");
            }

            @Override
            public void metadataPageShow() {
                EventTracker.trackEvent(ReadActivity.this, "fileReading_metadataPageShow");
            }

            @Override
            public void fileInfoPageShow() {
                EventTracker.trackEvent(ReadActivity.this, "fileReading_fileInfoPageShow");
            }

            @Override
            public void addBookMark() {
                EventTracker.trackEvent(ReadActivity.this, "fileReading_addBookMark");
            }

            @Override
            public void deleteBookMark() {
                EventTracker.trackEvent(ReadActivity.this, "fileReading_deleteBookMark");
            }

            @Override
            public void moreAttributeClick() {
                EventTracker.trackEvent(ReadActivity.this, "fileReading_moreAttributeClick");
            }

            @Override
            public void rearrangementClick() {
                EventTracker.trackEvent(ReadActivity.this, "fileReading_rearrangementClick");
            }

            @Override
            public void sealClick() {
                // This callback reports under the fileSigning_ prefix, not fileReading_.
                EventTracker.trackEvent(ReadActivity.this, "fileSigning_sealClick");
            }

            @Override
            public void navigationClick() {
                EventTracker.trackEvent(ReadActivity.this, "fileReading_navigationClick");
            }

            @Override
            public void closeDocument() {
                EventTracker.trackEvent(ReadActivity.this, "fileReading_closeDocument");
            }

            @Override
            public void printClick() {
                EventTracker.trackEvent(ReadActivity.this, "fileReading_printClick");
            }

            @Override
            public void doublePageMode() {
                EventTracker.trackEvent(ReadActivity.this, "fileReading_doublePageMode");
            }

            @Override
            public void siglePageMode() {
                EventTracker.trackEvent(ReadActivity.this, "fileReading_siglePageMode");
            }

            @Override
            public void thumbnailMode() {
                EventTracker.trackEvent(ReadActivity.this, "fileReading_thumbnailMode");
            }

            @Override
            public void readingModeClick() {
                EventTracker.trackEvent(ReadActivity.this, "fileReading_readingModeClick");
            }

            @Override
            public void fileManagementClick() {
                EventTracker.trackEvent(ReadActivity.this, "fileReading_fileManagementClick");
            }

            @Override
            public void readButtonClick() {
                EventTracker.trackEvent(ReadActivity.this, "fileReading_readButtonClick");
            }

            @Override
            public void fileSigningClick() {
                EventTracker.trackEvent(ReadActivity.this, "fileSigning_fileSigningClick");
            }

            @Override
            public void textHighlightingClick() {
                EventTracker.trackEvent(ReadActivity.this, "fileSigning_textHighlightingClick");
            }

            @Override
            public void rectangleClick() {
                EventTracker.trackEvent(ReadActivity.this, "fileSigning_rectangleClick");
            }

            @Override
            public void ellipseClick() {
                EventTracker.trackEvent(ReadActivity.this, "fileSigning_ellipseClick");
            }

            @Override
            public void wavyLineClick() {
                EventTracker.trackEvent(ReadActivity.this, "fileSigning_wavyLineClick");
            }

            @Override
            public void lineClick() {
                EventTracker.trackEvent(ReadActivity.this, "fileSigning_lineClick");
            }

            @Override
            public void arrowClick() {
                EventTracker.trackEvent(ReadActivity.this, "fileSigning_arrowClick");
            }

            @Override
            public void autographClick() {
                EventTracker.trackEvent(ReadActivity.this, "fileSigning_autographClick");
            }

            @Override
            public void remarkClick() {
                EventTracker.trackEvent(ReadActivity.this, "fileSigning_remarkClick");
            }

            @Override
            public void annotationClick() {
                EventTracker.trackEvent(ReadActivity.this, "fileSigning_annotationClick");
            }

            @Override
            public void annexClick() {
                EventTracker.trackEvent(ReadActivity.this, "fileSigning_annexClick");
            }

            @Override
            public void strikethroughClick() {
                EventTracker.trackEvent(ReadActivity.this, "fileSigning_strikethroughClick");
            }

            @Override
            public void typewriterClick() {
                EventTracker.trackEvent(ReadActivity.this, "fileSigning_typewriterClick");
            }

            @Override
            public void textFrameClick() {
                EventTracker.trackEvent(ReadActivity.this, "fileSigning_textFrameClick");
            }

            @Override
            public void underlineClick() {
                EventTracker.trackEvent(ReadActivity.this, "fileSigning_underlineClick");
            }

            @Override
            public void pencilClick() {
                EventTracker.trackEvent(ReadActivity.this, "fileSigning_pencilClick");
            }

            @Override
            public void moreSigningClick() {
                EventTracker.trackEvent(ReadActivity.this, "fileSigning_moreSigningClick");
            }

            @Override
            public void areaHighlightClick() {
                EventTracker.trackEvent(ReadActivity.this, "fileSigning_areaHighlightClick");
            }

            @Override
            public void eraserClick() {
                EventTracker.trackEvent(ReadActivity.this, "fileSigning_eraserClick");
            }

            @Override
            public void insertTextClick() {
                EventTracker.trackEvent(ReadActivity.this, "fileSigning_insertTextClick");
            }

            @Override
            public void replaceTextClick() {
                EventTracker.trackEvent(ReadActivity.this, "fileSigning_replaceTextClick");
            }

            @Override
            public void startSearch() {
                // The three search callbacks report under the textSearchEvent_ prefix.
                EventTracker.trackEvent(ReadActivity.this, "textSearchEvent_startSearch");
            }

            @Override
            public void searchClick() {
                EventTracker.trackEvent(ReadActivity.this, "textSearchEvent_searchClick");
            }

            @Override
            public void searchResult() {
                EventTracker.trackEvent(ReadActivity.this, "textSearchEvent_searchResult");
            }

            @Override
            public void openDocument() {
                EventTracker.trackEvent(ReadActivity.this, "fileReading_openDocument");
            }
        });
    }

    /**
     * Shows the loading overlay and fetches the URL, updating the percentage text and progress
     * bar. On success the result data goes straight to openFile, so it must be a String path or a
     * byte array; any other type fails the byte[] cast there. fileFormat is only used when the
     * data is bytes.
     */
    private void downloadFile(String url, String newFilePath, int fileFormat) {
        loadingLayout.setVisibility(View.VISIBLE);
        //下载文件显示进度
        TextView percentTV = findViewById(R.id.percentTV);
        ProgressBar pb = findViewById(R.id.percentPB);

        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(ResponseResult result) {
                super.onSuccess(result);
                ReadActivity activity = ReadActivity.this;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Sets the bar to 100% before opening, whatever the last progress callback
                        // showed.
                        percentTV.setText(activity.getResources().getString(R.string.loading) + "100%");
                        pb.setProgress(100);
                        // Opens the file 10 ms later on the overlay's view queue, then hides the
                        // overlay.
                        loadingLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                openFile(result.getData(), newFilePath, fileFormat);
                                loadingLayout.setVisibility(View.GONE);
                            }
                        }, 10);

                    }
                });
            }

            @Override
            public void onProgress(long current, long total) {
                super.onProgress(current, total);
                ReadActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Multiplying by 100f makes the division floating point, so small
                        // fractions do not truncate to 0. For example, current 512000 and total
                        // 2048000 give 51200000f / 2048000 = 25.0, which casts to 25.
                        int progress = (int) (current * 100f / total);
                        percentTV.setText(getResources().getString(R.string.loading) + progress + "%");
                        pb.setProgress(progress);
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                super.onFailure(statusCode, responseString);
                // A failed download shows the server message, hides the overlay and closes the
                // activity, so the viewer is never shown.
                Toast.makeText(ReadActivity.this.getBaseContext(), "下载失败，message==" + responseString, Toast.LENGTH_SHORT).show();
                loadingLayout.setVisibility(View.GONE);
                finish();
            }
        };
        // Starts the GET request; all progress, success and failure handling happens in the
        // callback above.
        CallbackDispatcher.getSimple(getBaseContext(), url, callback);

    }

    /**
     * Listens for screen on, screen off and user present broadcasts; only screen off does
     * anything. onDestroy unregisters the receiver stored in screenReceiver.
     */
    private void registerScreenReceiver() {
        screenReceiver = new ScreenBroadcastReceiver();
        //注册广播接受者java代码屏幕解锁
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);

        registerReceiver(screenReceiver, filter);
        screenReceiver.setScreenStateListener(new ScreenBroadcastReceiver.ScreenStateListener() {
            @Override
            public void onScreenOn() {

            }

            @Override
            public void onScreenOff() {
                // The lock screen activity starts only when every check passes: a fragment exists,
                // its presenter has a non-empty current model, a TTS module instance exists, and
                // that module is speaking and not paused. The module is stored in the static
                // ttsModule before the activity starts.
                if (uiFragment != null) {
                    if (!TextUtils.isEmpty(uiFragment.getUIFragmentPresenter().getCurrentModel())) {
                        ttsModule = uiFragment.getTTsModuleInstance();
                        if (ttsModule != null) {
                            if (uiFragment.getTTsModuleIsSpeaking() && !uiFragment.getTTsModuleIsPause()) {
                                Intent intent = new Intent(ReadActivity.this, ScreenLockActivity.class);
                                intent.putExtra("filePath", filePath);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }

            @Override
            public void onUserPresent() {

            }
        });
    }

    /**
     * Builds a new fragment and its Params on every call, attaches listeners and callbacks,
     * commits the fragment into rootView, then registers the screen receiver and analytics
     * listener. The first argument is either a String path or a byte[] whose format is given by
     * fileFormat.
     */
    private void openFile(Object filePathOrFileData, String newFilePath, int fileFormat) {
        LogUtil.logDebug(tag, "initView is called！");

        annotDataList = new ArrayList<>();
        annotData = new ReviewAnnotData();
        // The icon and label arrays are parallel and must stay the same length; the loop pairs
        // them by index.
        int[] imgArr = new int[]{R.drawable.annot_highlight_selector, R.drawable.annot_sto_selector, R.drawable.mt_iv_pencil_selector, R.drawable.earser_btn_selector, R.drawable.typewriter_btn_selector, R.drawable.mt_more_selector};
        int[] strId = new int[]{R.string.fun_highlight, R.string.fun_strikeout, R.string.fun_pencil, R.string.fun_eraser, R.string.fun_typewriter, R.string.fun_more};
        // The bound of 5 is inclusive and matches the six-element arrays; adding a tool means
        // changing both arrays and this bound.
        for (int index = 0; index <= 5; index++) {
            annotData = new ReviewAnnotData();
            annotData.setName(strId[index]);
            annotData.setImgId(imgArr[index]);
            annotDataList.add(annotData);
        }
        // 1.获取FragmentManger
        fragmentManager = getSupportFragmentManager();
        // 2.开启事务
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // 3. 构建UIFragment
        Params params = new Params();
        // Read-only mode uses the current time in milliseconds as the id, so each open gets a new
        // one. Otherwise the id is chosen in this order: a stored third-party user id if present;
        // a fixed default when not logged in; the username combined with the MD5 of the user id
        // when that id exists; or the fixed default plus a toast when the logged-in user id is
        // empty.
        if (readOnly) {
            uiFragment = new UIFragmentReadOnly();
            params.setId(System.currentTimeMillis() + "");
        } else {
            uiFragment = new UIFragment();
            String userIdThirdParty = SettingsPrefs.getString(ReadActivity.this, SettingsPrefs.THIRD_PARTY_USER_ID_KEY, "");
            LogUtil.logDebug(tag, "userIdThirdParty==" + userIdThirdParty);

            if (TextUtils.isEmpty(userIdThirdParty)) {
                if (!SettingsPrefs.isLoggedIn(ReadActivity.this)) {
                    params.setId("FXKP");
                } else {
                    String id = SettingsPrefs.getString(ReadActivity.this, SettingsPrefs.USER_ID_KEY, "");
                    String username = SettingsPrefs.getString(ReadActivity.this, SettingsPrefs.LOGIN_USER_NAME_CN_KEY, "FXKP");
                    LogUtil.logDebug(tag, "id==" + id);
                    LogUtil.logDebug(tag, "username==" + username);
                    if (!TextUtils.isEmpty(id)) {
                        LogUtil.logDebug(tag, "显示username==" + AppUtil.packageAuthor(username, MD5Utils.getMD5(id)));
                        params.setId(AppUtil.packageAuthor(username, MD5Utils.getMD5(id)));
                    } else {
                        params.setId("FXKP");
                        ToastUtil.showToastOnUiThread(ReadActivity.this, getString(R.string.author_id_null));
                    }
                }
            } else {
                params.setId(userIdThirdParty);
            }
        }

        // Patch loading is the inverse of the ink mode setting.
        params.setPatchLoadEnable(!noPatchLoad);

        params.setDebug(false);
        params.setSn(AppFileUtils.licenseKey);
        //判断文件是路径还是文件流
        if (filePathOrFileData instanceof String) {
            LogUtil.logDebug(tag, "============ 文件源 为本地路径 =================");
            params.setFilePath((String) filePathOrFileData);
        } else {
            LogUtil.logDebug(tag, "============ 文件源 为文件流 =================" + "fileFormat=" + fileFormat);
            params.setFileBytes((byte[]) filePathOrFileData);
            params.setFileBytesFormat(fileFormat);
        }

        // Setting defaults when no value is stored: day/night switching off, swipe paging on, auto
        // page while speaking on, background reading off.
        params.setUserSwitchNightDayMode(SettingsPrefs.getBoolean(this, SettingsPrefs.DAY_NIGHT_MODE_KEY, false)); // 是否允许用户切换日间/夜间模式
        params.setSlideTurnPage(SettingsPrefs.getBoolean(this, SettingsPrefs.SINGLE_PAGE_MODE_KEY, true)); // 是否允许用户左右滑动翻页
        params.setAutoPageWhenSpeak(SettingsPrefs.getBoolean(this, SettingsPrefs.AUTO_PAGE_READ_KEY, true)); // 朗读时是否允许自动翻页
        params.setBackgroundSpeak(SettingsPrefs.getBoolean(this, SettingsPrefs.READ_BACKGROUND_KEY, false)); // 是否允许后台朗读


        // The "isSaveOriginalFileAllowed" extra defaults to true.
        params.setSaveOriginalFileAllowed(getIntent().getBooleanExtra("isSaveOriginalFileAllowed", true)); // 另存为，保存文件是否允许选择原文档
        params.setNavigationEnable(true); // 是否允许显示左侧导航栏
        params.setBookmarkEnable(true); // 是否允许书签功能
        // These fixed switches are set before applySafeFileRight runs, which may then override
        // print, annotate, sign and export. Moving them after that call would undo the per-file
        // limits.
        params.setPrintEnable(true); // 是否允许打印功能
        params.setInkSignEnable(false); // 是否允许电子签名功能
        params.setTextReflowEnable(false); // 是否允许切换单栏/双栏
        params.setReadEnable(false); // 是否允许跳转到朗读界面
        params.setReviewEnable(false); // 是否允许进入审阅模式
        params.setAnnotateEnable(true); // 是否允许进入注释模式
        params.setReadModuleEnable(true); // 是否允许进入朗读模式
        params.setMoreBottomEnable(true); // 是否允许底部“更多”按钮
        params.setReadTextReflowEnable(true); // 朗读模式是否允许显示段落格式化选项
        params.setSearchEnable(true); // 是否允许搜索文本功能
        params.setShareEnable(true); // 是否显示底部“Share”按钮
        params.setAnnotDataList(annotDataList);
        params.setDefaultAnnotFunList(false);
        params.setPropertyMore(true);
        params.setLatestPageIndexEnable(true);


        params.setUndoEnable(true);
        params.setRedoEnable(true);
        params.setCache(cacheEnabled);
        params.setSignEnable(true);
        params.setTopTipsEnable(true); // 是否允许顶部提示栏
        params.setReadClipEnable(true);
        // 有原始sofd文件路径时按sofd文件处理
        sofdMode = !TextUtils.isEmpty(sofdPath);
        params.setOriginalSOFDPath(sofdPath);
        params.setSOFD(sofdMode);

        uiFragment.setDocListener(new UIFragment.DocListener() {
            //加载PDF文档回调，主要处理密码错误或者其它错误
            @Override
            public void onDocOpened(final PDFDoc document, final int errCode) {
                // Error code 0 marks the document open and adds this activity to the
                // DocFileLocalDataUtil list. Any other code shows OFDException's message in a
                // toast; codes 3 and 18 also open the password dialog first.
                if (errCode == 0) {
                    docOpened = true;
                    // Paired with the removal in onDocWillClose.
                    DocFileLocalDataUtil.addActivity(ReadActivity.this);
                } else {
                    if (errCode == 3 || errCode == 18) {
                        showPasswordDialog();
                    }
                    ToastUtil.showToast(ReadActivity.this.getBaseContext(), OFDException.getErrorMessage(errCode));
                }
            }

            @Override
            public void onDocWillClose(PDFDoc document) {
                //增加获取文件页面缩略图功能
                DocFileLocalDataUtil.removeActivity(DocFileLocalDataUtil.getActivities().size() - 1);
                // Runs before the superclass close handling while the view controller can still
                // report page sizes.
                saveDocThumbnail(params);
                super.onDocWillClose(document);
            }

            //另存为回调文件流
            @Override
            public void onFileStreamSaved(final byte[] fileBytes, int type, final UIFragment.DocListener listener) {
                runOnUiThread((Runnable) () -> {
                    LogUtil.logDebug(tag, "onFileStreamSaved is called!");
                    final Pair<Dialog, View> pair = DialogUtils.showProgressDialog(ReadActivity.this);
                    final TextView percentTV = pair.second.findViewById(R.id.percentTV);
                    final ProgressBar pb = pair.second.findViewById(R.id.percentPB);
                    percentTV.setText("50%");
                    pb.setMax(100);
                    pb.setProgress(50);
                    ThreadPools.getThreadPool().execute(() -> {
                        FileUtils.saveFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + System.currentTimeMillis() + ".ofd", fileBytes);
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        pair.first.dismiss();
                        listener.onFileUploaded();
                    });


                });

            }

            @Override
            public void onFileSaved(int errCode, String sourcePath) {
                super.onFileSaved(errCode, sourcePath);

                // In sofd mode with error code 0, the sofd name replaces the saved file's last
                // extension in the same directory, so "report.ofd" becomes "report.sofd". The name
                // must contain a dot, because lastIndexOf returns -1 otherwise and substring
                // throws. The last argument is true only when back_result_code is 1. Every other
                // case, including a nonzero code in sofd mode, posts the path on EventBus.
                if (sofdMode && errCode == 0) {
                    File file = new File(sourcePath);
                    String ofdName = file.getName();
                    String sofdName = ofdName.substring(0, ofdName.lastIndexOf(".")) + ".sofd";
                    FileUtils.doSofdSave(sourcePath, sofdPath, file.getParent() + File.separator + sofdName, fromLocal, uiFragment.back_result_code == 1);
                } else {
                    EventBus.getDefault().post(new FilePathHolder(sourcePath));
                }
            }
        });

        // When rights cannot be applied, the activity shows a toast and finishes before setParams.
        // No fragment is committed and no receiver or analytics listener is registered.
        if (safeFileRight != null) {
            if (!applySafeFileRight(params)) {
                ToastUtil.showToastOnUiThread(this, getString(R.string.safe_file_params_err));
                finish();
                return;
            }
        }


        // All Params changes above must come before this call, including the rights limits.
        uiFragment.setParams(params);

        // Once the view exists, stylus input is turned off, ink mode paints the background white,
        // and the typewriter and callout modules get a default font when neither has one set. Both
        // modules are found by name and cast directly.
        uiFragment.setUiFragmentCallback(new UIFragment.UIFragmentCallback() {
            @Override
            public void onViewCreated() {
                uiFragment.getOfdViewCtrl().setStylusEnable(false);
                if (noPatchLoad) {
                    uiFragment.getOfdViewCtrl().setBackgroundColor(Color.WHITE);
                }
                TypewriterModule module = (TypewriterModule) uiFragment.getUiExtensionsManager().getModuleByName("Typewriter Module");
                if (TextUtils.isEmpty(module.getCurrentFontName())) {
                    module.setFontName("仿宋");
                }


                CallOutModule module1 = (CallOutModule) uiFragment.getUiExtensionsManager().getModuleByName("Call out Module");
                if (TextUtils.isEmpty(module1.getCurrentFontName())) {
                    module1.setFontName("仿宋");
                }

            }

            @Override
            public void onMenuChange(boolean isMenuVisible) {
            }
        });

        uiFragment.setUIFragmentShareCallback(new UIFragment.UIFragmentShareCallback() {
            @Override
            public void onShareClick(String filePath) {
                // Each share request opens a new conversion popup at the bottom for the shared
                // path.
                new ShareConvertPopup(ReadActivity.this, filePath).showAtBottom();
            }
        });

        // 4.通过FragmentTransaction 添加fragment
        fragmentTransaction.replace(R.id.rootView, uiFragment);
        // 5.提交事务
        fragmentTransaction.commitAllowingStateLoss();

        // These run on every openFile call, including reopens triggered by a password retry
        // without a fragment.
        registerScreenReceiver();
        setupAnalyticsListener();
    }

    /**
     * Turns the numeric rights into Params flags and returns false only when the page range cannot
     * be parsed. The modes are print 1, annotation 1, signature 1 and export 1, with print copy
     * mode 0 giving 3 copies and other values -1. Print pages mode 0 uses getPrintPages and other
     * values null. For example, printMode 1, printCopiesMode 0 and printPagesMode 1 give printing
     * enabled, 3 copies and null pages.
     */
    private boolean applySafeFileRight(Params params) {
        if (safeFileRight.getPrintMode() == 1) {
            // 允许打印
            params.setPrintEnable(true);
            if (safeFileRight.getPrintCopiesMode() == 0) {
                // 允许打印份数
                params.setPrintCopies(3);
            } else {
                // 允许打印份数不受限制
                params.setPrintCopies(-1);
            }
            // 判断打印页码是否受限
            if (safeFileRight.getPrintPagesMode() == 0) {
                // 打印页码受限
                params.setPrintPages(safeFileRight.getPrintPages());
            } else {
                // 打印页码不受限
                params.setPrintPages(null);
            }

        } else {
            // 不允许打印
            params.setPrintEnable(false);
        }

        if (safeFileRight.getAnnotation() == 1) {
            // 允许批注
            params.setAnnotateEnable(true);
        } else {
            // 不允许批注
            params.setAnnotateEnable(false);
        }

        if (safeFileRight.getSignature() == 1) {
            // 允许添加电子签章
            params.setSignEnable(true);
        } else {
            // 不允许添加电子签章
            params.setSignEnable(false);
        }

        // Only page control mode 0 limits pages; other modes leave the page list unset.
        if (safeFileRight.getPageControlMode() == 0) {
            // 阅览界面只可以查看指定页面
            String pageControl = safeFileRight.getPageControl();
            ArrayList<Integer> pageControlList = AppFileUtils.parseRangeList(pageControl);
            // A null result from parseRangeList means the string could not be parsed, so this
            // method returns false and the caller closes the viewer.
            if (pageControlList == null) {
                LogUtil.logErrorMessage(tag, "页码解析错误，pageControl=" + pageControl);
                return false;
            }
            params.setPageControlList(pageControlList);
        }

        LogUtil.logDebug(tag, "safeFileRight.getLeftReadTime()==" + safeFileRight.getLeftReadTime());
        // The remaining read time is narrowed to int with a cast before it is used as the timeout.
        params.setTimeout((int) (safeFileRight.getLeftReadTime()));

        if (safeFileRight.getExport() == 1) {
            // 允许导出
            params.setExportEnable(true);
        } else {
            // 不允许导出
            params.setExportEnable(false);
        }
        if (safeFileRight != null) {
            // The full rights object is also passed to Params as JSON.
            params.setSOFDRight(JsonUtils.toJson(safeFileRight));
        }
        return true;
    }

    /**
     * Renders the last-read page at half the on-screen page size and saves it as the file's
     * thumbnail. Any exception is printed and ignored, so closing goes on. For "/sdcard/a.ofd" the
     * image path is the thumbnail dir plus MD5("/sdcard/a.ofda.ofd") plus ".tmp", and a 1080x1500
     * page view gives a 540x750 thumbnail.
     */
    private void saveDocThumbnail(Params params) {
        try {
            int mCurPageIndex = LocalSettingsUtils.getPageIndex(this, params.getFilePath());
            File file = new File(params.getFilePath());
            String fileName = file.getName();

            // Despite its name, this holds the thumbnail image file path.
            String size = StoragePaths.getThumbnailDir(this) + File.separator + MD5Utils.getMD5(params.getFilePath() + fileName) + ".tmp";
            ThumbNailInfo thumbNailInfo = new ThumbNailInfo();
            thumbNailInfo.setImagePath(size);
            thumbNailInfo.setPageIndex(mCurPageIndex);
            int with = uiFragment.getOfdViewCtrl().getPageViewWidth(mCurPageIndex);
            int height = uiFragment.getOfdViewCtrl().getPageViewHeight(mCurPageIndex);
            thumbNailInfo.setWith(with / 2);
            thumbNailInfo.setHeight(height / 2);
            // Renders synchronously on the calling thread; the returned string is what
            // ThumbnailUtil saves for the file path.
            String result = uiFragment.getUIFragmentPresenter().getSyncThumbnailByPageIndex(thumbNailInfo, uiFragment.getOfdViewCtrl());
            ThumbnailUtil.saveThumbnail(params.getFilePath(), result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass handler is never called, so before a successful open the back key does
        // nothing; afterwards the fragment decides what happens.
        if (docOpened) {
            uiFragment.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the activity is recreated, every back stack entry is popped, because a null name
        // with the inclusive flag removes them all.
        if (savedInstanceState != null) {
            fragmentManager = getSupportFragmentManager();
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        if (SettingsPrefs.getBoolean(this, SettingsPrefs.NO_LOCK_SCREEN_KEY, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        //标题栏
        if (!Build.MODEL.equals("EBEN 80008")) {
            // requestWindowFeature must run before setContentView; the title bar is removed on
            // every device model except the one named here.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        setContentView(R.layout.activity_read);

        loadingLayout = findViewById(R.id.loadingLL);

        filePath = getIntent().getStringExtra("filePath");
        sofdPath = getIntent().getStringExtra("sofdPath");
        fromLocal = getIntent().getBooleanExtra("isFromLocal", false);

        readOnly = getIntent().getBooleanExtra("isReadOnly", false);

        // Ink mode, the rights JSON and the extras below must be read before openFile runs, since
        // it uses all of them.
        noPatchLoad = SettingsPrefs.getBoolean(this, SettingsPrefs.INK_MODE_KEY, false);
        String safeFileRightJson = getIntent().getStringExtra("safeFileRight");
        LogUtil.logDebug(tag, "safeFileRightJson==" + safeFileRightJson);
        if (!TextUtils.isEmpty(safeFileRightJson)) {
            safeFileRight = JsonUtils.fromJson(safeFileRightJson, SafeFileRight.class);
        }

        // A missing or empty "url" opens the local path after a 10 ms delay through the handler,
        // so openFile runs after onCreate returns.
        if (TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            LogUtil.logDebug(tag, "打开本地文件");
            // 打开本地路径文件
            handler.sendEmptyMessageDelayed(openFileMsg, 10);
        } else {
            // 打开url文件
            LogUtil.logDebug(tag, "打开url文件");
            String url = getIntent().getStringExtra("url");
            String saveUrl = getIntent().getStringExtra("saveUrl");
            int fileFormat = getIntent().getIntExtra("fileFormat", 0);
            // Only the URL path reads "isCache", so local opens always keep the cache on.
            cacheEnabled = getIntent().getBooleanExtra("isCache", true);
            downloadFile(url, saveUrl, fileFormat);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        // Drops any pending open message so openFile cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
    }


    /**
     * Overrides only the persistable variant with an empty body; the single-argument
     * onSaveInstanceState keeps its inherited behavior.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with trackResume in onResume, so each visible period is reported as one start and
        // stop.
        EventTracker.trackPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventTracker.trackResume(this);
    }
}
