/*
 * Runs the document viewer screen. It inflates a pager of tab fragments that cannot be swiped, an
 * OFDViewCtrl document view, a watermark layer, a top tips list and an optional annotation list on
 * the right, then registers listeners on the view control and on the shared DocumentManager. Open,
 * close and save events arrive through docEventListener, which applies watermarks, restores
 * clipping, arms auto save and, on close, returns resultCode, filePath and saveAsPath to the
 * activity. Saves start in save, saveAs or send: each sets isSaving and back_result_code, and the
 * later onDocSaved callback reads that code to decide whether the temporary output replaces the
 * original file. One Handler runs the timed work: auto save, the read timeout, deferred attachment
 * and 3D opening, annotation list refreshes and top tips results from a worker thread.
 */
package com.mivabex.uiextensions;

import app.review.moretools.LicenseInfoPopup;
import app.review.moretools.PasswordDialog;
import app.common.ThreadPools;
import app.common.PreferenceUtil;
import app.common.ToastUtil;
import app.common.ScreenUtils;
import app.review.moretools.ListDialogs;
import app.seal.theme.SealColors;
import app.seal.ui.SealDetailDialog;
import app.files.model.IndexedFlag;
import app.ui.annotlist.AnnotListAdapter;
import app.signature.inkpopup.SignDataStore;
import app.signature.inkpopup.SignInkToolHandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.Constants;
import com.mivabex.sdk.LicenseManager;
import com.mivabex.sdk.MyPermissionManager;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.utils.AppStorageManager;
import com.mivabex.sdk.utils.LocalSettingsUtils;
import com.mivabex.sdk.utils.SpHelper;
import com.mivabex.uiextensions.annots.ink.InkModule;
import com.mivabex.uiextensions.filebrowser.FileBrowser;
import com.mivabex.uiextensions.fragment.FunListFragment;
import com.mivabex.uiextensions.fragment.MainPageFragment;
import com.mivabex.uiextensions.fragment.MyViewPager;
import com.mivabex.uiextensions.fragment.PagerTabFragment;
import com.mivabex.uiextensions.fragment.SectionsPagerAdapter;
import com.mivabex.uiextensions.fragment.adapter.TopTipsAdapter;
import com.mivabex.uiextensions.fragment.anim.MyPageTransformer;
import com.mivabex.uiextensions.fragment.presenter.UIFragmentPresenter;
import com.mivabex.uiextensions.fragment.view.UIFragmentInter;
import com.mivabex.uiextensions.modules.TTS_Module;
import com.mivabex.uiextensions.modules.panel.AnnotNode;
import com.mivabex.uiextensions.utils.AppAnnotUtil;
import com.mivabex.uiextensions.utils.AppUtil;
import com.mivabex.uiextensions.utils.DataAnalyticsListener;
import com.mivabex.uiextensions.utils.FileUtils;
import com.mivabex.uiextensions.utils.GlideHelper;
import com.mivabex.uiextensions.widgets.DialogProgressCircle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses members inherited through UIFragmentBase, such as params, presenter, initialized,
 * permissions and showToast. These hold state that every lifecycle method and callback below
 * reads.
 */
public class UIFragment extends UIFragmentBase {
    public static String TAG = "UIFragment";
    /**
     * These codes go into the activity result as resultCode. DOC_LICENSE_ERROR goes out with
     * RESULT_CANCELED from onLicenseError2, and the rest go out with RESULT_OK from onDocClosed.
     * The save-as flows store the bare value 4, which is none of the named constants.
     */
    public static final int DOC_LICENSE_ERROR = -2;
    /**
     * Starting value of back_result_code. onDocSaved also falls back to it when copying the saved
     * output over the original file fails, so the caller can tell a failed in-place save from a
     * clean close.
     */
    public static final int DOC_SAVE_UNKNOWN = -1;
    public static final int DOC_SAVE_NO = 0;//正常关闭
    public static final int DOC_SAVE_ORIGINAL_FILE = 1;//保存原文档
    public static final int DOC_SAVE_SEND_FILE = 2;//发送文件
    public static final int DOC_SAVE_STREAM = 3;//流形式
    /**
     * Filled in by the constructor and returned by getFragmentInter. Its callbacks show or dismiss
     * the progress dialog, post 3D and attachment paths to handler, save after a successful append
     * and refill the annotation list.
     */
    public UIFragmentInter fragmentInterface;
    public View contentView;
    public LicenseInfoPopup snPopup;
    public SealDetailDialog signaturePopup;
    public FrameLayout waterMarkerLayout;
    public MyViewPager viewPager;
    public SectionsPagerAdapter pagerAdapter;
    /**
     * Created in onCreateView from parentLayout and ofdViewCtrl. Null before that, so the save,
     * close and tool-reset paths that call it depend on the view having been created.
     */
    public UIExtensionsManager extensionsManager;
    public OFDViewCtrl ofdViewCtrl = null;
    public FrameLayout docContainer = null;
    public RelativeLayout parentLayout = null;
    public DocListener docListener;
    public GlideHelper glideHelper;
    /**
     * Records which save flow is running. onDocSaved uses it to tell an in-place save or send
     * (copy output over the original) from save-as (keep the new path), and onDocClosed returns it
     * as resultCode.
     */
    public int back_result_code = DOC_SAVE_UNKNOWN;
    /**
     * Read timeout polling. Every checkInterval ms, MSG_CHECK_TIMEOUT adds checkInterval to
     * totalTime. With a timeout of 5000, ticks land at 2000, 4000 and 6000, and at 6000 the check
     * 5000 - 6000 <= 0 opens the back dialog.
     */
    public long checkInterval = 2000;
    public long totalTime = 0;
    /**
     * Message codes for handler. They share one switch, so each value must stay distinct from the
     * others.
     */
    public final int MSG_ATTACHMENT = 0;
    public final int MSG_CHECK_TIMEOUT = 1;
    public final int MSG_3D_FILE = 2;
    public final int MSG_TOP_TIPS = 3;
    public final int MSG_AUTO_SAVE = 4000001;
    public final int MSG_AUTO_SAVE_CHECK = 4000002;
    public final int MSG_ANNOT_LIST_REFRESH = 1001;
    public RecyclerView tipsRecyclerView;
    public TopTipsAdapter topTipsAdapter;
    /**
     * Set when a save starts and cleared by both onDocSaved callbacks. autoSaveIfModified returns
     * early while it is set, so a timed save cannot begin on top of a running one. It is volatile
     * because it is read and written from different callbacks.
     */
    public volatile boolean isSaving = false;
    /**
     * True while the worker thread builds the top tips list. onBackPressed ignores back presses
     * until the worker has posted its result.
     */
    public boolean isTopTipsLoading = false;
    public UIFragmentCallback callback;
    public UIFragmentMenuCallback menuCallback;
    public UIFragmentShareCallback shareCallback;
    /**
     * Kept in a field so the clipping callback can unregister itself after it has run once. Null
     * when no callback is registered.
     */
    public OFDViewCtrl.LoadPageSizeCallback loadPageSizeCallback = null;
    //----------------------------------------DocEventListener----------------------------------------
    public OFDViewCtrl.IDocEventListener3 docEventListener = new OFDViewCtrl.IDocEventListener3() {
        // Path of the most recent save-as output, recorded by onDocSaved for flows other than
        // in-place save and send. onDocClosed returns it as saveAsPath, and it stays null if no
        // save-as ran.
        String savedPath;

        @Override
        public void onDocWillOpen() {
            // The external listener hears about each event before this fragment acts on it. The
            // same forward-first order is used for the other events.
            if (docListener != null) {
                docListener.onDocWillOpen();
            }
        }

        @Override
        public void onDocOpened(PDFDoc document, int errCode) {
            LogUtil.d("jucf", "onDocOpened -------------errCode=" + errCode);
            if (docListener != null) {
                docListener.onDocOpened(document, errCode);
            }
            // errCode 0 means the document opened. Only then are watermarks, tabs, tips, the
            // annotation list and clipping set up.
            if (errCode == 0) {
                // Watermarks are applied to the opened document. A failure is only logged, so the
                // rest of the open handling still runs.
                if (getParams().getTextWaterMarker() != null) {
                    try {// 设置文字水印
                        ofdViewCtrl.getDoc().addTextWaterMark(getParams().getTextWaterMarker());
                    } catch (OFDException e) {
                        LogUtil.exception(TAG, e);
                    }
                }
                if (getParams().getImageWaterMarker() != null) {
                    try {// 设置图片水印
                        ofdViewCtrl.getDoc().addImageWaterMarker(getParams().getImageWaterMarker());
                    } catch (OFDException e) {
                        LogUtil.exception(TAG, e);
                    }
                }
                // notifyMainPageSelected refreshes the toolbar only when the current pager item is
                // the main page.
                if (viewPager != null) {
                    int currentItem = viewPager.getCurrentItem();
                    notifyMainPageSelected(currentItem);
                    // The navigation page's view was made before the document was open: it is
                    // made again, so that its tabs answer for this document (semantics of an OFD).
                    FunListFragment funList = (FunListFragment) pagerAdapter.getFragmentByTitle("Fun_List_Title");
                    // Detaching and then attaching rebuilds the fragment's view.
                    // commitNowAllowingStateLoss applies each step at once, even if the fragment
                    // state was already saved. The isAdded check ensures the fragment has a
                    // fragment manager to call.
                    if (funList.isAdded()) {
                        funList.getFragmentManager().beginTransaction().detach(funList).commitNowAllowingStateLoss();
                        funList.getFragmentManager().beginTransaction().attach(funList).commitNowAllowingStateLoss();
                    }
                }
                // Top tips are loaded only when tips are enabled, the document is OFD and the
                // "signature_verify" license is granted.
                if (getParams().isTopTipsEnable() && ofdViewCtrl.getDoc().isOFD() == true && LicenseManager.isAuthorized("signature_verify")) {
                    loadTopTips();
                }
                //开启数据分析回调
                if (DataAnalyticsListener.getOnFunctionClickListener() != null) {
                    DataAnalyticsListener.getOnFunctionClickListener().openDocument();
                }
                //获取文档批注列表
                if (getParams().isShowRightAnnotList() && !isReopened) {
                    int latestPageIndex = LocalSettingsUtils.getPageIndex(getContext(), getParams().getFilePath());
                    if (latestPageIndex == -1 || latestPageIndex == 0) {
                        presenter.getDocAnnotList(ofdViewCtrl, 0);
                    }
                }
                //裁剪页面
                if (getParams().isSaveClipModelEnable() && LocalSettingsUtils.getDocClipStatus(getActivity(), getParams().getFilePath()) != 1000) {
                    int orientation = LocalSettingsUtils.getDocClipScreenOrientation(getActivity(), getParams().getFilePath());
                    presenter.setRequestedOrientation(getActivity(), orientation);
                    // The callback is assigned inside the call so the field holds the same
                    // instance the callback later unregisters.
                    ofdViewCtrl.registerLoadPageSizeCallback(loadPageSizeCallback = new OFDViewCtrl.LoadPageSizeCallback() {
                        @Override
                        public void onLoadPageSizeComplete() {
                            if (LocalSettingsUtils.getDocClipStatus(getActivity(), getParams().getFilePath()) == 1001) {
                                getUIFragmentPresenter().clipAuto(getActivity(), getParams());
                            } else if (LocalSettingsUtils.getDocClipStatus(getActivity(), getParams().getFilePath()) == 1002) {
                                RectF docClipRectF = LocalSettingsUtils.getDocClipRectF(getActivity(), getParams().getFilePath());
                                if (docClipRectF != null) {
                                    presenter.clipManual(getActivity(), docClipRectF, getParams());
                                }
                            }
                            // Unregistering makes the clip run once per open. The presenter then
                            // receives orientation value 2.
                            ofdViewCtrl.unRegisterLoadPageSizeCallback(loadPageSizeCallback);
                            loadPageSizeCallback = null;
                            presenter.setRequestedOrientation(getActivity(), 2);
                        }
                    });
                }
            } else {
                LogUtil.d(TAG, "params.isAutoCloseActivity()==" + getParams().isAutoCloseActivity());
                // On a failed open with auto close enabled, the activity shows a toast and
                // finishes. errCodes 3 and 18 are excluded and leave the activity open.
                if (getParams().isAutoCloseActivity() && errCode != 3 && errCode != 18) {
                    LogUtil.e(TAG, "文件打开失败," + OFDException.getErrorMessage(errCode));
                    showToast(getActivity().getString(R.string.file_open_fail));
                    getActivity().finish();
                }
            }
            // Arms the periodic auto save whether or not the open succeeded. removeMessages first
            // ensures a second open replaces the timer instead of adding one. The MSG_AUTO_SAVE
            // case then re-arms itself.
            if (getParams().isAutoSaveEnable() && getParams().getAutoSaveTimeDuration() > 0) {
                handler.removeMessages(MSG_AUTO_SAVE);
                handler.sendEmptyMessageDelayed(MSG_AUTO_SAVE, getParams().getAutoSaveTimeDuration());
            }
        }

        @Override
        public void onDocWillClose(PDFDoc document) {
            LogUtil.d(TAG, "onDocWillClose -------------");
            if (docListener != null) {
                docListener.onDocWillClose(document);
            }
        }

        @Override
        public void onDocClosed(PDFDoc document, int errCode) {
            LogUtil.d(TAG, "onDocClosed -------------back_result_code==" + back_result_code + "==errCode==" + errCode);
            // Only a successful close dismisses the dialog and returns a result. The analytics and
            // docListener notifications below run for failures too.
            if (errCode == 0) {
                dismissProgressDialog();
                if (getParams().isAutoCloseActivity()) {
                    Intent intent = new Intent();
                    intent.putExtra("resultCode", back_result_code);
                    intent.putExtra("filePath", getParams().getFilePath());
                    intent.putExtra("saveAsPath", savedPath);
                    // latestPageIndex is read from local settings and returned only when recording
                    // of the last page is enabled.
                    if (getParams().isLatestPageIndexEnable()) {
                        int latestPageIndex = LocalSettingsUtils.getPageIndex(getContext(), getParams().getFilePath());
                        intent.putExtra("latestPageIndex", latestPageIndex);
                    }
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    //finish
                    getActivity().finish();
                }
            } else {
                LogUtil.e(TAG, "关闭失败");
            }
            //数据分析关闭回调
            if (DataAnalyticsListener.getOnFunctionClickListener() != null) {
                DataAnalyticsListener.getOnFunctionClickListener().closeDocument();
            }
            if (docListener != null) {
                docListener.onDocClosed(document, errCode);
            }
        }

        @Override
        public void onDocWillSave(PDFDoc document) {
            LogUtil.d(TAG, "onDocWillSave -------------");
            if (docListener != null) {
                docListener.onDocWillSave(document);
            }
        }

        @Override
        public void onDocSaved(PDFDoc document, int errCode) {
            LogUtil.d(TAG, "onDocSaved -------------=errCode==" + errCode);
            if (docListener != null) {
                docListener.onDocSaved(document, errCode);
            }
            isSaving = false;
        }

        @Override
        public void onDocSaved(PDFDoc document, Object value, int errCode) {
            LogUtil.d(TAG, "onDocSaved -------------errCode=" + errCode + ",isCloseDoc=" + isClosing);
            LogUtil.d(TAG, "onDocSaved -------------params.isSaveAutoClose()===" + getParams().isSaveAutoClose());
            LogUtil.d(TAG, "onDocSaved -------------savedInfo===" + value);
            if (errCode == 0) {
                // Stream save: the bytes go to docListener with file type 1 for OFD and 2
                // otherwise. Closing waits until the listener calls onFileUploaded on the
                // DocListener passed to it, and then happens only if auto close or isClosing is
                // set.
                if (document.isOpenFileStream()) {
                    back_result_code = DOC_SAVE_STREAM;
                    byte[] fileBuffer = (byte[]) value;
                    int type = getOfdViewCtrl().getDoc().isOFD() ? 1 : 2;
                    if (docListener != null) {
                        docListener.onFileStreamSaved(fileBuffer, type, new DocListener() {
                            @Override
                            public void onFileUploaded() {
                                if (getParams().isSaveAutoClose() || isClosing) {
                                    closeFile();
                                }
                            }
                        });
                    }
                } else {
                    String savedOrExportedPath = (String) value;
                    // In-place save and send wrote a temporary file. presenter.saveFile copies it
                    // over the original, and on success the reported path becomes the original
                    // path. The background cache directory is looked up before the copy, using the
                    // original path.
                    if (back_result_code == DOC_SAVE_ORIGINAL_FILE || back_result_code == DOC_SAVE_SEND_FILE) {
                        File bgFile = null;
                        if (getParams().isSaveBgImageCacheFile()) {
                            bgFile = presenter.getBackgroundFileDirectory(getActivity(), getParams().getFilePath());
                        }
                        String oldFilePath = savedOrExportedPath;
                        if (presenter.saveFile(getParams().getFilePath(), oldFilePath)) {
                            savedOrExportedPath = getParams().getFilePath();
                            if (getParams().isSaveBgImageCacheFile()) {
                                presenter.updateBackgroundCache(getContext(), bgFile, getParams().getFilePath());
                            }
                        } else {
                            // If the copy fails, the user is told and resultCode falls back to
                            // DOC_SAVE_UNKNOWN, which is what the close result then reports.
                            showToast(getString(R.string.save_file_fail));
                            back_result_code = DOC_SAVE_UNKNOWN;
                        }
                    } else {
                        // Any other code, such as 4 from save-as, keeps the new path for
                        // saveAsPath.
                        savedPath = savedOrExportedPath;
                        LogUtil.d(TAG, "saveAsPath = " + savedOrExportedPath);
                    }
                    // errCode is 0 here, so onSaveResult ignores the mode argument and
                    // back_result_code keeps the value set above.
                    onSaveResult(errCode, DOC_SAVE_NO, savedOrExportedPath, null);
                }
            } else {
                // A failed save passes a non-empty message, so onSaveResult shows the failure
                // toast and sets back_result_code to DOC_SAVE_UNKNOWN.
                onSaveResult(errCode, DOC_SAVE_UNKNOWN, null, getString(R.string.save_file_fail));
            }
            isSaving = false;
            setFragmentsEnabled(true);
        }
    };

    /**
     * Field initializers such as handler and the listeners run before this body. The interface
     * built here can therefore post to handler safely.
     */
    public UIFragment() {
        fragmentInterface = new UIFragmentInter() {

            @Override
            public void on3DFileObtainStart(String path) {
                showProgressDialog();
            }

            // The path is posted through handler after 100 ms, so the open runs on the handler's
            // thread. removeMessages first keeps only the latest pending 3D path.
            @Override
            public void on3DFileObtainDone(String path) {
                LogUtil.d(TAG, "on3DFileObtainDone is called!");
                Message msg = handler.obtainMessage();
                msg.what = MSG_3D_FILE;
                Bundle bundle = new Bundle();
                bundle.putString("3DFile", path);
                msg.setData(bundle);
                handler.removeMessages(MSG_3D_FILE);
                handler.sendMessageDelayed(msg, 100);
            }

            @Override
            public void onAttachmentFileObtainStart(String path) {
                LogUtil.d(TAG, "onAttachmentFileObtainStart is called!");
                showProgressDialog();
            }

            // Same deferral as the 3D case: only the latest attachment path is opened, 100 ms
            // later, by the MSG_ATTACHMENT case.
            @Override
            public void onAttachmentFileObtainDone(String path) {
                LogUtil.d(TAG, "onAttachmentFileObtainDone is called!");
                Message msg = handler.obtainMessage();
                msg.what = MSG_ATTACHMENT;
                Bundle bundle = new Bundle();
                bundle.putString("attachmentFile", path);
                msg.setData(bundle);
                handler.removeMessages(MSG_ATTACHMENT);
                handler.sendMessageDelayed(msg, 100);
            }

            // A successful append is followed straight away by a full save. A non-zero errorCode
            // does not save.
            @Override
            public void onDocAppendFinish(int errorCode) {
                super.onDocAppendFinish(errorCode);
                if (errorCode == 0) {
                    save();
                }
            }

            @Override
            public void onDocAnnotList(boolean isSrc, ArrayList<AnnotNode> results) {
                super.onDocAnnotList(isSrc, results);
                if (!getActivity().isFinishing() && getParams().isShowRightAnnotList()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            annotNodes.clear();
                            if (results != null && results.size() > 0) {
                                annotNodes.addAll(results);
                            }
                            if (annotListAdapter == null) {
                                annotListAdapter = new AnnotListAdapter(getActivity(), annotNodes);
                                annotListView.setAdapter(annotListAdapter);
                            } else {
                                annotListAdapter.setNodes(annotNodes);
                            }
                        }
                    });

                }
            }

            // The message overload also dismisses the progress dialog. The resource overload only
            // shows a toast, and the exception overload only logs.
            @Override
            public void onError(String msg) {
                LogUtil.e(TAG, "reason==" + msg);
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onError(int resId) {
                showToast(getString(resId));
            }

            @Override
            public void onError(Exception e) {
                LogUtil.exception(TAG, e);
            }
        };
    }

    /**
     * Backing list for the annotation adapter. Item clicks read it by position, so it must match
     * the adapter's order.
     */
    public List<AnnotNode> annotNodes = new ArrayList<>();
    // 控件 注释列表
    public RelativeLayout annotListLayout;
    public ListView annotListView;
    public ImageView openAnnotListButton;
    /**
     * Whether the annotation panel is slid open. The toggle button flips it, and switchPage closes
     * the panel.
     */
    public boolean annotListOpen;
    public AnnotListAdapter annotListAdapter;
    /**
     * Handler(Callback) without a looper binds to the looper of the thread that creates this
     * fragment. handleMessage returns true for every message.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTO_SAVE:
                    // Re-posts itself before saving, so saves repeat every auto save duration
                    // until the messages are removed in onDestroy. Tool state is not reset here,
                    // so an active tool or selection makes that round skip its save.
                    handler.sendEmptyMessageDelayed(MSG_AUTO_SAVE, getParams().getAutoSaveTimeDuration());
                    autoSaveIfModified(false);
                    break;
                // One-shot check posted by requestAutoSave. Tool state is reset first, so an empty
                // current model no longer blocks the save.
                case MSG_AUTO_SAVE_CHECK:
                    autoSaveIfModified(true);
                    break;
                case MSG_ANNOT_LIST_REFRESH:
                    if (!getActivity().isFinishing()) {
                        // obj carries the page index as a boxed Integer, set by onAnnotDeleted.
                        int pageIndex = (int) msg.obj;
                        presenter.getDocAnnotList(ofdViewCtrl, pageIndex);
                    }
                    break;
                case MSG_ATTACHMENT:
                    Bundle bundle = msg.getData();
                    openFileAttachment(bundle.getString("attachmentFile"));
                    break;
                case MSG_CHECK_TIMEOUT:
                    totalTime += checkInterval;
                    LogUtil.d(TAG, "totalTime==" + totalTime);
                    if (getParams().getTimeout() - totalTime <= 0) {
                        try {
                            // Marks the fragment as closing so a save chosen in the dialog is
                            // followed by a close in onSaveResult. The timeout check is not
                            // re-posted after the dialog appears.
                            isClosing = true;
                            showBackDialog(getString(R.string.read_timeout), false);
                        } catch (OFDException e) {
                            e.printStackTrace();
                        }
                    } else {
                        handler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, checkInterval);
                    }
                    break;
                case MSG_3D_FILE:
                    Bundle bundle1 = msg.getData();
                    String attachmentFile = bundle1.getString("3DFile");
                    if (!TextUtils.isEmpty(attachmentFile)) {
                        open3DFile(attachmentFile);
                    }
                    break;
                case MSG_TOP_TIPS:
                    // obj is the list built by loadTopTips on the worker thread. It is added to
                    // the adapter here on the handler's thread.
                    List<IndexedFlag> listData = (List<IndexedFlag>) msg.obj;
                    if (topTipsAdapter != null) {
                        topTipsAdapter.addItems(listData);
                    }
                    break;
            }
            return true;
        }
    });
    /**
     * 打开3D文件
     * @param result 文件路径
     */
    public final void open3DFile(String result) {
        LogUtil.d(TAG, "open3DFile is called!");
        dismissProgressDialog();
        File file = new File(result);
        LogUtil.d(TAG, "3dFile==" + result);
        if (getParams().getThreeDimenCallback() != null) {
            getParams().getThreeDimenCallback().on3DFileClick(file);
        }
    }
    /**
     * 打开附件文件
     * @param attachmentFile 文件路径
     */
    public final void openFileAttachment(final String attachmentFile) {
        LogUtil.d(TAG, "openFileAttachment is called!");
        dismissProgressDialog();
        File file = new File(attachmentFile);
        LogUtil.d(TAG, "attachmentFile==" + attachmentFile);
        if (file.getName().toLowerCase().endsWith(".ofd") || file.getName().toLowerCase().endsWith(".pdf")) {//打开新开窗口
            Params params = getParams();
            Intent intent = new Intent(getActivity(), ReadOnlyActivity.class);
            intent.putExtra("sn", params.getSn());
            intent.putExtra("ip", params.getIp());
            intent.putExtra("port", params.getPort());
            intent.putExtra("filePath", attachmentFile);
            // The font path is passed only when it is non-empty, so the extra is absent otherwise.
            if (!TextUtils.isEmpty(params.getExtFontPath())) {
                intent.putExtra("extFontPath", params.getExtFontPath());
            }
            intent.putExtra("pageLayoutMode", getOfdViewCtrl().getPageLayoutMode());
            getActivity().startActivity(intent);
        } else if (file.getName().toLowerCase().endsWith(".cle") || file.getName().toLowerCase().endsWith(".amrt")) {
            if (getParams().getThreeDimenCallback() != null) {
                getParams().getThreeDimenCallback().on3DFileClick(file);
            } else {
                boolean isOk = FileUtils.openFileByAPP(getActivity(), attachmentFile);
                if (!isOk) {
                    showToast(getResources().getString(R.string.third_app_not_found));
                }
            }
        } else {
            if (getParams().getFileAttachmentCallback() != null) {
                getParams().getFileAttachmentCallback().onFileAttachmentClick(file);
            } else {
                boolean isOk = FileUtils.openFileByAPP(getActivity(), attachmentFile);
                if (!isOk) {
                    showToast(getResources().getString(R.string.third_app_not_found));
                }
            }
        }
    }
    /**
     * DocumentManager回调
     */
    public DocumentManager.AnnotEventListener annotEventListener = new DocumentManager.AnnotEventListener() {
        @Override
        public void onAnnotAdded(final PDFPage page, final Annot annot) {
            try {
                AppStorageManager.deleteThumbnailByIndex(getActivity(), getParams().getFilePath(), page.getIndex());
                if (getParams().isShowRightAnnotList()) {
                    // Additions refresh the list at once and always request an auto save, whatever
                    // the selection state.
                    presenter.getDocAnnotList(ofdViewCtrl, page.getIndex());
                }
                requestAutoSave();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAnnotWillDelete(PDFPage page, Annot annot) {
        }

        @Override
        public void onAnnotDeleted(final PDFPage page) {
            try {
                AppStorageManager.deleteThumbnailByIndex(getActivity(), getParams().getFilePath(), page.getIndex());
                if (getParams().isShowRightAnnotList()) {
                    // Deletions refresh the list through handler after 200 ms, not at once. Each
                    // message carries the page index to reload.
                    Message message = handler.obtainMessage();
                    message.obj = page.getIndex();
                    message.what = MSG_ANNOT_LIST_REFRESH;
                    handler.sendMessageDelayed(message, 200);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After a deletion or modification, an auto save is requested only when no annotation
            // is still selected.
            if (DocumentManager.getInstance().getCurrentAnnot() == null) {
                requestAutoSave();
            }
        }

        @Override
        public void onAnnotModified(final PDFPage page, final Annot annot) {
            try {
                AppStorageManager.deleteThumbnailByIndex(getActivity(), getParams().getFilePath(), page.getIndex());
                // A modified annotation without a unique ID gets a random UUID, so list nodes can
                // find it again by UID.
                if (TextUtils.isEmpty(annot.getUniqueID())) {
                    annot.setUniqueID(AppDmUtil.randomUUID(null));
                }
            } catch (OFDException e) {
                e.printStackTrace();
            }
            if (DocumentManager.getInstance().getCurrentAnnot() == null) {
                requestAutoSave();
            }
        }

        @Override
        public void onAnnotChanged(Annot oldAnnot, Annot newAnnot, boolean isClearAnnot) {
            // Asks for an auto save only when the change is not a clear and an annotation is still
            // selected. This is the opposite selection test to the deleted and modified callbacks.
            if (!isClearAnnot && DocumentManager.getInstance().getCurrentAnnot() != null) {
                requestAutoSave();
            }
        }
    };
    /**
     * When true, onCreate and onDestroy skip clearing the cache, onViewCreated keeps the global
     * annot menu settings, and onDocOpened skips the first annotation list load.
     */
    public boolean isReopened = false;

    /**
     * 注册回调
     *
     * @param callback {@link UIFragmentCallback}
     */
    public void setUiFragmentCallback(UIFragmentCallback callback) {
        this.callback = callback;
    }

    /**
     * 注册回调
     * UIFragmentMenuCallback
     */
    public void setUiFragmentMenuCallback(UIFragmentMenuCallback uiFragmentcallback) {
        this.menuCallback = uiFragmentcallback;
    }

    /**
     * 注册回调
     * UIFragmentShareCallback
     */
    public void setUIFragmentShareCallback(UIFragmentShareCallback uiFragmentcallback) {
        this.shareCallback = uiFragmentcallback;
    }

    @Override
    public UIFragmentInter getFragmentInter() {
        return fragmentInterface;
    }

    public OnSingleTapConfirmedListener singleTapListener;

    public void setOnSingleTapConfirmed(OnSingleTapConfirmedListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    /**
     * Every method returns false, reporting the event as not consumed, so the view control keeps
     * its own tap and zoom handling.
     */
    public OFDViewCtrl.IDoubleTapEventListener doubleTapListener = new OFDViewCtrl.IDoubleTapEventListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            // A confirmed single tap toggles the main page's top menu, if the main page is
            // showing, before the external listener is told.
            int index = viewPager.getCurrentItem();
            refreshMainPageAt(index);
            if (singleTapListener != null) {
                singleTapListener.onSingleTapConfirmed(motionEvent);
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            return false;
        }
    };

    /**
     * Must run before loadTopTips, which sets the adapter's click listener. The MSG_TOP_TIPS case
     * also checks the adapter for null.
     */
    public void initTopTipsView() {
        tipsRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_tips);
        topTipsAdapter = new TopTipsAdapter(getContext());
        tipsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        tipsRecyclerView.setAdapter(topTipsAdapter);
    }

    /**
     * 获取UIExtensionsManager
     */
    /** The main page's reading-bookmark button; the function list keeps its state in step. */
    public View readingBookmarkView;

    public void setReadingBookmarkView(View view) {
        readingBookmarkView = view;
    }

    public View getBookmarkButton() {
        return readingBookmarkView;
    }

    /**
     * After a reading bookmark was added or removed: the document has changed (auto save) and
     * the function list shows its bookmarks again when that tab is open.
     */
    public void refreshReadingBookmarks() {
        requestAutoSave();
        FunListFragment funList = (FunListFragment) pagerAdapter.getFragmentByTitle("Fun_List_Title");
        if (funList != null && funList.isAdded() && funList.check == R.id.bookmarksRB) {
            presenter.getReadingBookmarks(getParams().getFilePath(), getContext());
        }
    }

    /** Semantic (custom tag) trees exist only in OFD documents. */
    public boolean isSemanticsEnabled() {
        // Returns false when there is no view control or no open document.
        return ofdViewCtrl != null && ofdViewCtrl.getDoc() != null && ofdViewCtrl.getDoc().isOFD();
    }

    public UIExtensionsManager getUiExtensionsManager() {
        return extensionsManager;
    }

    /**
     * Set by onBackPressed and by the read timeout, and cleared by "cancel" in the back dialog.
     * While true, a finished save (onSaveResult, or onFileUploaded for streams) closes the file
     * instead of only dismissing the dialog.
     */
    public boolean isClosing = false;
    public OFDViewCtrl.IPageEventListener pageEventListener = new OFDViewCtrl.IPageEventListener() {
        @Override
        public void onPageVisible(int pageIndex) {
        }

        @Override
        public void onPageInvisible(int pageIndex) {
        }

        @Override
        public void onPageChanged(int oldPageIndex, int currentPageIndex) {
            // A page change reloads the annotation list for the new page when the list is on. It
            // always resets the presenter's current model.
            if (getParams().isShowRightAnnotList()) {
                presenter.getDocAnnotList(ofdViewCtrl, currentPageIndex);
            }
            presenter.resetCurrentModel();
        }

        @Override
        public void onPageJumped() {
        }
    };

    public void setDocListener(DocListener docListener) {
        this.docListener = docListener;
    }

    public DocListener getDocListener() {
        return docListener;
    }

    public FrameLayout getWaterMarkerFrameLayout() {
        return waterMarkerLayout;
    }

    public FrameLayout getDocContainer() {
        return docContainer;
    }

    public OFDViewCtrl getOfdViewCtrl() {
        return ofdViewCtrl;
    }

    public Params getParams() {
        return params;
    }

    public GlideHelper getGlideHelper() {
        return glideHelper;
    }

    public void setGlideHelper(GlideHelper glideHelper) {
        this.glideHelper = glideHelper;
    }

    /**
     * Passes isReset true, so edit data is kept. When isBack is true, the tool handler is kept as
     * well.
     */
    public void cleanModelStatus(boolean isBack) {
        resetModelStatus(isBack, true);
    }

    // 控件悬浮
    public View rootView;

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Hiding moves the tips list up by 50 dp, and showing moves it back to 0.
     * callback.onMenuChange is told in both cases, even when no tips view exists.
     */
    public void setTipsShown(boolean show) {
        if (tipsRecyclerView != null) {
            float top = 0.0F;
            if (!show) {
                top = -ScreenUtils.dpToPx(getActivity(), 50.0F);
            }
            tipsRecyclerView.animate().translationY(top);
        }
        if (callback != null) {
            callback.onMenuChange(show);
        }
    }

    /**
     * 切换到功能列表页
     */
    public void showFunList(String tag) {
        // Marks thumbnails as selectable on the function list before switching to it.
        FunListFragment fragment = (FunListFragment) pagerAdapter.getFragmentByTitle("Fun_List_Title");
        fragment.setThumbnailOnSelect(true);
        switchPage("Fun_List_Title");
    }

    /**
     * 切换到指定标题的页面
     */
    public void switchPage(String title) {
        // Returns at once if the page is already current. Pager position 4 needs the "sign_name"
        // license, and a refusal is reported through onError as a toast.
        int pageIndex = pagerAdapter.getPageIndex(title);
        if (pageIndex == viewPager.getCurrentItem()) {
            return;
        }
        if (pageIndex == 4 && !LicenseManager.isAuthorized("sign_name")) {
            fragmentInterface.onError(getString(R.string.switch_sign_name_fail));
            return;
        }
        viewPager.setCurrentItem(pageIndex);
        // Any page switch closes the annotation panel and hides its button and the tips list. The
        // main page does not restore them here.
        if (getParams().isShowRightAnnotList()) {
            if (annotListOpen) {
                annotListOpen = false;
                annotListLayout.animate().translationX(0.0F);
            }
            openAnnotListButton.setVisibility(View.GONE);
        }
        if (getParams().isTopTipsEnable()) {
            tipsRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 关闭文档
     */
    public void closeFile() {
        if (getParams().isShowSaveLoadingDialog()) {
            showProgressDialog();
        }
        resetModelStatus(false, true);
        extensionsManager.setCurrentAnnotNull();
        presenter.closeFile();
    }

    /**
     * 检查是否需要自动保存
     */
    public void requestAutoSave() {
        // Only the "save after each edit" mode (duration <= 0) posts a check here. With a duration
        // of 0, an immediate MSG_AUTO_SAVE_CHECK is sent. With 30000, nothing is sent, because the
        // periodic MSG_AUTO_SAVE timer covers it.
        if (getParams().isAutoSaveEnable()) {
            if (getParams().getAutoSaveTimeDuration() <= 0) {
                handler.sendEmptyMessage(MSG_AUTO_SAVE_CHECK);
            }
        }
    }

    /**
     * Synchronized so concurrent callers cannot both reach save. It saves only when a document is
     * open and modified, no save is running, no annotation is selected and no tool model is
     * active.
     */
    public synchronized void autoSaveIfModified(boolean resetStatus) {
        if (resetStatus) {
            resetModelStatus(false, true);
        }
        if (ofdViewCtrl == null || ofdViewCtrl.getDoc() == null || !isModified() || isSaving) {
            return;
        }

        if (DocumentManager.getInstance().getCurrentAnnot() != null || !TextUtils.isEmpty(getUIFragmentPresenter().getCurrentModel())) {
            return;
        }
        save();
    }

    /**
     * 重置模式状态
     *
     * @param isOnBack 是否是回退键
     */
    public void resetModelStatus(boolean isOnBack, boolean isReset) {
        // With isOnBack true, only the current model is cleared. With (false, true), the tool
        // handler is also dropped. With (false, false), edit data is cleared as well.
        if (!isOnBack) {
            if(!isReset){
                presenter.clearEditData();
            }
            getUiExtensionsManager().setCurrentToolHandler(null);
        }
        presenter.setCurrentModel("");
    }

    public interface OnSingleTapConfirmedListener {
        void onSingleTapConfirmed(MotionEvent motionEvent);
    }

    //------------------------Doc---Save--------------------------
    public final void onSaveResult(int errCode, int mode, String path, String msg) {
        // A failed save with a non-empty msg shows the generic failure string, not msg itself.
        if (errCode != 0 && !TextUtils.isEmpty(msg)) {
            showToast(getString(R.string.save_file_fail));
        }
        if (errCode != 0) {
            back_result_code = mode;
        }
        if (getParams().isSaveAutoClose() || isClosing) {
            closeFile();
        } else {
            dismissProgressDialog();
        }
        if (docListener != null) {
            docListener.onFileSaved(errCode, path);
        }

    }

    //---------------------------------------------------------------

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Brightness is adjusted once the activity exists, because the presenter needs it.
        presenter.adjustBrightnessAuto(getActivity());
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change, an active ink or eraser session ends. isReset false also
        // clears its edit data.
        if (presenter.getCurrentModel() != null) {
            if (presenter.getCurrentModel().equals("Ink PSI Module") || presenter.getCurrentModel().equals("Eraser PSI Module")) {
                resetModelStatus(false, false);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "----uifragment------ onCreate() is called!");
        // Clears the cache for this file unless the fragment was reopened, matching the same check
        // in onDestroy.
        if (!isReopened) {
            presenter.clearCache(getContext(), getParams().getFilePath());
        }
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Selection tolerance is applied only within 0 to 30, and other values keep the
        // DocumentManager setting. A timeout of 0 or more starts polling, so a timeout of 0 opens
        // the dialog on the first tick, at 2000 ms.
        if (getParams().getAnnotSelectTolerance() >= 0 && getParams().getAnnotSelectTolerance() <= 30) {
            DocumentManager.getInstance().setAnnotSelectTolerance(getParams().getAnnotSelectTolerance());
        }
        if (getParams().getTimeout() >= 0) {
            handler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, checkInterval);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_ui, container, false);
        viewPager = (MyViewPager) contentView.findViewById(R.id.myViewPager);
        initTopTipsView();
        // The clear button erases the ink module's pending lines.
        contentView.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InkModule inkModule = (InkModule) extensionsManager.getModuleByName("Ink Module");
                try {
                    inkModule.clearLineList();
                } catch (OFDException e) {
                    e.printStackTrace();
                }
            }
        });
        pagerAdapter = new SectionsPagerAdapter(getActivity(), UIFragment.this, presenter, getChildFragmentManager());
        viewPager.setPageTransformer(true, new MyPageTransformer());
        // Swiping is off, so pages change only through setCurrentItem calls such as switchPage and
        // switchMainPage.
        viewPager.setScrollEnable(false);
        viewPager.setAdapter(pagerAdapter);
        // An offscreen limit of count - 1 keeps every tab alive, so getFragmentByTitle can return
        // attached fragments for any title.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.d(TAG, "position=" + position);
                // Each tab is initialised when it becomes selected, using its pager position.
                pagerAdapter.getItem(position).initFragment(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        parentLayout = (RelativeLayout) contentView.findViewById(R.id.parentlayout);
        waterMarkerLayout = (FrameLayout) contentView.findViewById(R.id.waterMarkerFrameLayout);
        docContainer = (FrameLayout) contentView.findViewById(R.id.docContainerFL);

        // The document container takes its top and bottom margins from params. The view control is
        // also given the top margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) docContainer.getLayoutParams();
        layoutParams.setMargins(0, getParams().getContainerMarginTop(), 0, getParams().getContainerMarginBottom());
        docContainer.setLayoutParams(layoutParams);

        ofdViewCtrl = (OFDViewCtrl) contentView.findViewById(R.id.ofdviewer);
        ofdViewCtrl.setContainerMargin(getParams().getContainerMarginTop());
        ofdViewCtrl.setPageNumberEnable(getParams().isPageNumberEnable());
        ofdViewCtrl.setDoubleClickZoomEnable(getParams().isDoubleClickZoomEnable());
        ofdViewCtrl.setAuthor(getParams().getId());

        // The manager needs parentLayout and ofdViewCtrl, so it is created after both lookups. The
        // listeners are registered before openFile, so the open events reach docEventListener.
        extensionsManager = new UIExtensionsManager(getActivity(), parentLayout, ofdViewCtrl, getParams().getFilePath());
        ofdViewCtrl.setUIExtensionsManager(extensionsManager);

        ofdViewCtrl.registerDoubleTapEventListener(doubleTapListener);
        ofdViewCtrl.registerDocEventListener(docEventListener);

        presenter.setCtrler(ofdViewCtrl, extensionsManager);
        presenter.registerListener(getParams());
        getOfdViewCtrl().registerPageEventListener(pageEventListener);
        DocumentManager.getInstance().registerAnnotEventListener(annotEventListener);
        // 右侧注释列表
        if (getParams().isShowRightAnnotList()) {
            initAnnotList();
        }
        // The file opens here only when initialized is set.
        if (initialized) {
            openFile();
        }
        applyOrientationSetting();
        return contentView;
    }

    /**
     * Needs contentView, so it can run only after inflation in onCreateView.
     */
    public final void initAnnotList() {
        annotListLayout = contentView.findViewById(R.id.rl_annot_list);
        annotListLayout.setVisibility(View.VISIBLE);
        annotListView = contentView.findViewById(R.id.lv_annot);
        openAnnotListButton = contentView.findViewById(R.id.iv_open_annot_list);
        openAnnotListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips annotListOpen and slides the panel: -140 dp when open, 0 when closed.
                // Opening also hides the main page's top menu.
                annotListLayout.animate().translationX((annotListOpen = !annotListOpen) ? -ScreenUtils.dpToPx(getActivity(), 140.0F) : 0.0F);
                if (annotListOpen) {
                    refreshMainPage();
                }
            }
        });
        annotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a click that follows too closely on the previous one.
                if (AppUtil.isFastDoubleClick()) {
                    return;
                }
                AnnotNode node = annotNodes.get(position);
                try {
                    // Looks up the annotation by the node's page and UID. The license is checked
                    // per annotation type before anything else is done.
                    PDFPage page = ofdViewCtrl.getDoc().getPage(node.getPageIndex());
                    Annot annot = AppAnnotUtil.getAnnot(page, node.getUID());
                    int type = annot.getType();

                    if (!LicenseManager.isAuthorized(type)) {
                        ToastUtil.showToastResId(getActivity(), R.string.no_license);
                        return;
                    }
                    // Switches to the main page only when AppAnnotUtil says the node requires it.
                    boolean shouldSwitchMainPage = AppAnnotUtil.shouldSwitchMainPage(node, ofdViewCtrl);
                    if (shouldSwitchMainPage) {
                        switchMainPage();
                    }

                } catch (OFDException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * 主页当前显示时隐藏其顶部菜单
     */
    public void refreshMainPage() {
        int index = viewPager.getCurrentItem();
        int pageIndex = pagerAdapter.getPageIndex("Main_Page_Title");
        if (pageIndex == index) {
            MainPageFragment mainPageFragment = (MainPageFragment) pagerAdapter.getFragmentByTitle("Main_Page_Title");
            mainPageFragment.hideTopMenu();
        }
    }

    /**
     * 显示SN号码弹窗
     */
    public void showSnPopup() {
        // Any popup already showing is dismissed first, so only one stays on screen.
        if (snPopup != null && snPopup.isShowing()) {
            snPopup.dismiss();
        }
        snPopup = new LicenseInfoPopup(getActivity(), getParams().getSn());
        snPopup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 显示签名弹窗
     */
    public void showSignaturePopup() {
        // Without the "signature_verify" license, only a no-license toast is shown.
        if (LicenseManager.isAuthorized("signature_verify")) {
            if (signaturePopup != null && signaturePopup.isShowing()) {
                signaturePopup.dismiss();
            }
            signaturePopup = new SealDetailDialog(getActivity(), this);
            signaturePopup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        } else {
            ToastUtil.showToastResId(getActivity(), R.string.no_license);
        }
    }

    /**
     * 加载顶部Tips
     */
    public void loadTopTips() {
        // Clears the stored seal list and reads the 3D flag on the calling thread. The worker
        // builds the list and posts it as MSG_TOP_TIPS, and isTopTipsLoading is cleared after the
        // post. The click listener is set again on each call.
        PreferenceUtil.putList(getActivity(), "SEAL_INFO_LIST_KEY", null);
        final Boolean include3DNotify = LocalSettingsUtils.getTopTipsInclude3DNotify(getActivity());
        isTopTipsLoading = true;
        ThreadPools.getWorkerPool().execute(new Runnable() {
            @Override
            public void run() {
                List<IndexedFlag> listData = presenter.getTopTipsDataList(getParams(), ofdViewCtrl.getDoc(), include3DNotify);
                Message msg = handler.obtainMessage();
                msg.obj = listData;
                msg.what = MSG_TOP_TIPS;
                handler.sendMessage(msg);
                isTopTipsLoading = false;
            }
        });
        topTipsAdapter.setOnItemClickListener(new TopTipsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showSignaturePopup();
            }
        });
    }

    /**
     * 检查文档是否被修改
     *
     * @return true – 表示文档已被修改，否则表示未修改
     */
    public boolean isModified() {
        try {
            if (ofdViewCtrl != null && ofdViewCtrl.getDoc() != null) {
                return ofdViewCtrl.getDoc().isModified();
            }
        } catch (Exception e) {
            LogUtil.exception(TAG, e);
            return false;
        }
        return false;
    }

    /**
     * Accepts a view so it can serve as a click handler. The view is ignored.
     */
    public void save(View view) {
        save();
    }

    /**
     * 执行保存操作
     *
     * @param autoClose true 表示结束后自动关闭，否则不关闭。
     */
    public void save(boolean autoClose) {
        // The auto close flag stays set in params for later saves and for onDocSaved.
        getParams().setSaveAutoClose(autoClose);
        save();
    }

    /**
     * 保存文档
     */
    public void save() {
        LogUtil.d(TAG, "save() is called!");
        isSaving = true;
        setFragmentsEnabled(false);
        back_result_code = DOC_SAVE_ORIGINAL_FILE;

        prepareSave();
        presenter.saveTmpFile(getActivity(), getParams().getFilePath());
    }

    /**
     * 另存为
     *
     * @param savePath 另存为的路径
     */
    public void saveAs(final String savePath) {
        LogUtil.d(TAG, "saveAs() is called!" + "path=" + savePath);
        isSaving = true;
        // Paths are compared after deleteRootPath, so two paths with different root prefixes can
        // count as the same file and fall back to an in-place save.
        String src = FileUtils.deleteRootPath(savePath);
        String dest = FileUtils.deleteRootPath(getParams().getFilePath());
        if (src.equals(dest)) {
            //另存文件路径与源文档路径相同，按普通保存处理
            save();
        } else {
            // Any other target uses code 4, which onDocSaved treats as save-as and keeps the new
            // path.
            back_result_code = 4;
            prepareSave();
            presenter.saveAs(savePath);
        }
    }

    /**
     * Follows the same temporary-file flow as save, but records DOC_SAVE_SEND_FILE.
     */
    public void send() {
        LogUtil.d(TAG, "send() is called!");
        isSaving = true;
        back_result_code = DOC_SAVE_SEND_FILE;

        prepareSave();
        presenter.saveTmpFile(getActivity(), getParams().getFilePath());
    }

    /**
     * Stream documents get no progress dialog. The tool and the selection are cleared so none is
     * active during the save.
     */
    public final void prepareSave() {
        if (!getOfdViewCtrl().getDoc().isOpenFileStream() && getParams().isShowSaveLoadingDialog()) {
            showProgressDialog();
        }

        extensionsManager.setCurrentToolHandler(null);
        extensionsManager.setCurrentAnnotNull();//clear the selected annot
    }

    /**
     * 跳到指定页
     */
    public void gotoPage(int index) {
        LogUtil.d(TAG, "pageIndex==" + index);
        ofdViewCtrl.gotoPage(index);
    }

    /**
     * 切换主页
     */
    public void switchMainPage() {
        LogUtil.d(TAG, "switchMainPage() is called!");
        int pageIndex = pagerAdapter.getPageIndex("Main_Page_Title");
        viewPager.setCurrentItem(pageIndex);
    }

    /**
     * Tells every pager tab whether user actions are enabled. Tabs the adapter returns as null are
     * skipped.
     */
    public void setFragmentsEnabled(boolean enable) {
        if (pagerAdapter != null) {
            int count = pagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                PagerTabFragment fragment = pagerAdapter.getItem(i);
                if (fragment != null) {
                    fragment.onUserVisibleChanged(enable);
                }
            }
        }
    }

    /**
     * Refreshes the toolbar only when index is the main page's position.
     */
    public void notifyMainPageSelected(int index) {
        int pageIndex = pagerAdapter.getPageIndex("Main_Page_Title");
        if (pageIndex == index) {
            MainPageFragment mainPageFragment = (MainPageFragment) pagerAdapter.getFragmentByTitle("Main_Page_Title");
            mainPageFragment.refreshToolbar();
        }
    }

    /**
     * Changes the top menu only when index is the main page's position.
     */
    public void refreshMainPageAt(int index) {
        int pageIndex = pagerAdapter.getPageIndex("Main_Page_Title");
        if (pageIndex == index) {
            MainPageFragment mainPageFragment = (MainPageFragment) pagerAdapter.getFragmentByTitle("Main_Page_Title");
            mainPageFragment.changeTopMenu();
        }
    }

    /**
     * Builds the dialog on the UI thread. An empty password shows a toast and keeps the dialog
     * open, while a non-empty one is stored and the file reopened. The second button finishes the
     * activity.
     */
    public void showPasswordDialog(String fileName, final String title) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PasswordDialog.createPasswordDialog(getActivity(), fileName, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String password = ((EditText) ((AlertDialog) dialog).findViewById(R.id.passwordET)).getText().toString();
                                if (!TextUtils.isEmpty(password)) {
                                    dialog.dismiss();
                                    getParams().setPassword(password);
                                    reOpenFile();
                                } else {
                                    showToast(getActivity().getResources().getString(R.string.password_can_not_null));
                                }
                            }
                        }, title
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        });
            }
        });
    }

    public AlertDialog progressDialog;

    /**
     * The showing test runs on the calling thread and the dialog is built on the UI thread. No
     * dialog is created while no document is open.
     */
    public void showProgressDialog() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            if (getOfdViewCtrl().getDoc() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog = DialogProgressCircle.showCustomDialog(getActivity());
                    }
                });
            }
        }
    }

    public void dismissProgressDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Save and save-as options appear only for a modified document when params allow them. Back
     * mode adds "don't save" and "cancel", and timeout mode adds only "quit".
     */
    public void showBackDialog(String title, final boolean isBack) throws OFDException {
        LogUtil.d(TAG, " -------------- showBackDialog ------------");
        ArrayList<String> strings = new ArrayList<>();
        if (ofdViewCtrl.getDoc() != null) {
            if (ofdViewCtrl.getDoc().isModified()) {
                if (getParams().isSaveOriginalFileAllowed()) {
                    strings.add(getString(R.string.save_file));
                }
                if (getParams().isExportEnable()) {
                    strings.add(getString(R.string.save_as_file));
                }
            }
        }
        if (isBack) {
            strings.add(getString(R.string.not_save_file));
            strings.add(getString(R.string.save_file_cancel));
        } else {
            strings.add(getString(R.string.save_file_quit));
        }
        ListDialogs.showTitledListDialog(getActivity(), title, strings, isBack, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view;
                String title = textView.getText().toString();
                // The clicked row is matched by its text against the same string resources used to
                // build the list.
                if (title.equals(getString(R.string.save_file))) {
                    back_result_code = DOC_SAVE_ORIGINAL_FILE;
                    save();
                } else if (title.equals(getString(R.string.not_save_file)) || title.equals(getString(R.string.save_file_quit))) {
                    // "Don't save" and "quit" both record DOC_SAVE_NO, clear the background cache
                    // if enabled, and close.
                    back_result_code = DOC_SAVE_NO;
                    if (getParams().isSaveBgImageCacheFile()) {
                        presenter.clearBackgroundCache(getActivity(), getParams());
                    }
                    closeFile();
                } else if (title.equals(getString(R.string.save_file_cancel))) {
                    isClosing = false;
                } else if (title.equals(getString(R.string.save_as_file))) {
                    back_result_code = 4;
                    // Splits the file name at its last dot, so "report.v2.ofd" gives the base name
                    // "report.v2" and the extension ".ofd". A name with no dot gets an empty
                    // extension. The chosen folder path plus the extension is then passed to
                    // saveAs.
                    String saveAsRealName = new File(getParams().getFilePath()).getName();
                    String ext = "";
                    if (saveAsRealName.contains(".")) {
                        int last = saveAsRealName.lastIndexOf(".");
                        String baseName = saveAsRealName.substring(0, last);
                        ext = saveAsRealName.substring(last);
                        LogUtil.d(TAG, "suffix===" + ext);
                        saveAsRealName = baseName;
                    }
                    final String finalExt = ext;
                    FileBrowser.saveAsSelectDialog(getActivity(), saveAsRealName, ext, new FileBrowser.Callback() {
                        @Override
                        public void onSingleFolderSelected(String filePath) {
                            LogUtil.d(TAG, "filePath:"+filePath);
                            if (getParams().isSaveBgImageCacheFile()) {
                                presenter.clearBackgroundCache(getActivity(), getParams());
                            }
                            saveAs(filePath + finalExt);
                        }
                    });
                }
            }
        });
    }

    public void onBackPressed() {
        // Missing permissions finish the activity at once. While tips are loading, back is
        // ignored.
        permissionGranted = MyPermissionManager.instance().checkPermissionAllGranted(getActivity(), permissions);
        if (!permissionGranted) {
            getActivity().finish();
            return;
        }
        if (isTopTipsLoading) {//判断是否在加载顶部Tips
            return;
        }
        try {
            if (viewPager != null) {
                int index = viewPager.getCurrentItem();
                // The current tab may consume back itself, for example to leave a sub-view.
                if (pagerAdapter.getItem(index).onBackPressed()) {
                    //内部已经实现回退
                    return;
                }
            }
            isClosing = true;
            // A modified document goes to the menu callback if one is set, and otherwise to the
            // back dialog. An unmodified one closes with DOC_SAVE_NO.
            if (ofdViewCtrl.getDoc() != null && ofdViewCtrl.getDoc().isModified()) {
                if (getMenuCallback() != null) {//用户实现
                    getMenuCallback().onBackClick();
                } else {
                    showBackDialog("", true);
                }
            } else {
                back_result_code = DOC_SAVE_NO;
                closeFile();
            }

        } catch (OFDException e) {
            e.printStackTrace();
        }
    }

    public UIFragmentMenuCallback getMenuCallback() {
        return menuCallback;
    }

    public UIFragmentShareCallback getShareCallback() {
        return shareCallback;
    }

    public UIFragmentPresenter getUIFragmentPresenter() {
        return presenter;
    }

    public TTS_Module getTTsModuleInstance() {
        return presenter.getTTsModel();
    }

    /**
     * Both TTS queries return false when the presenter has no TTS module.
     */
    public boolean getTTsModuleIsPause() {
        TTS_Module ttsModule = presenter.getTTsModel();
        if (ttsModule != null) {
            return ttsModule.isPause();
        }
        return false;
    }

    public boolean getTTsModuleIsSpeaking() {
        TTS_Module ttsModule = presenter.getTTsModel();
        if (ttsModule != null) {
            return ttsModule.isSpeaking();
        }
        return false;
    }

    /**
     * onMenuChange is called from setTipsShown, and onViewCreated at the end of onViewCreated.
     */
    public abstract static class UIFragmentCallback {
        public abstract void onMenuChange(boolean isShow);

        public abstract void onViewCreated();
    }

    /**
     * When set, onBackClick replaces the back dialog for modified documents.
     */
    public abstract static class UIFragmentMenuCallback {
        public abstract void onBackClick();
    }

    public abstract static class UIFragmentShareCallback {
        public abstract void onShareClick(String path);
    }

    /**
     * Empty defaults let subclasses override only what they need. docEventListener forwards the
     * view control's events here and adds onFileSaved and onFileStreamSaved.
     */
    public static abstract class DocListener implements OFDViewCtrl.IDocEventListener3 {

        @Override
        public void onDocOpened(PDFDoc document, int errCode) {
        }

        @Override
        public void onDocClosed(PDFDoc document, int errCode) {

        }

        @Override
        public void onDocWillOpen() {

        }

        @Override
        public void onDocWillClose(PDFDoc document) {

        }

        @Override
        public void onDocWillSave(PDFDoc document) {

        }

        @Override
        @Deprecated
        public void onDocSaved(PDFDoc document, int errCode) {
        }

        public void onFileSaved(int errCode, String filepath) {
        }

        @Override
        @Deprecated
        public void onDocSaved(PDFDoc document, Object saveInfo, int errCode) {
            LogUtil.d(TAG, " --------------- onDocSaved -----------" + +errCode);
        }

        /**
         * Called after a stream save with the bytes and file type, 1 for OFD and 2 otherwise.
         * Calling listener.onFileUploaded() afterwards lets the fragment close the file when auto
         * close or isClosing is set.
         */
        public void onFileStreamSaved(byte[] fileBuffer, int fileType, DocListener listener) {
        }

        public void onFileUploaded() {
        }
    }

    /**
     * License错误时返回结果并关闭页面
     */
    @Override
    public void onLicenseError2(int errCode) {
        LogUtil.e(TAG, "onLicenseError() is called!");
        Intent intent = new Intent();
        intent.putExtra("resultCode", DOC_LICENSE_ERROR);
        intent.putExtra("errCode", errCode);
        getActivity().setResult(Activity.RESULT_CANCELED, intent);
        //finish
        getActivity().finish();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ofdViewCtrl.setAnnotateEnable(getParams().isAnnotateEnable());
        ofdViewCtrl.setPageProtected(getParams().getPageControlList());

        // A stored value of -1 means no page layout mode is saved, so the view control keeps its
        // own.
        int pageLayoutMode = PreferenceUtil.getInt(getContext(), "TTS_SINGLE_PAGE_OR_CONTINUE_SETTING", -1);
        if (pageLayoutMode != -1) {
            ofdViewCtrl.setPageLayoutMode(pageLayoutMode);
        }
        ofdViewCtrl.setRecordPageIndex(getParams().isLatestPageIndexEnable());
        //滑屏翻页
        ofdViewCtrl.getViewStatus().isSlideTurnPage = getParams().isSlideTurnPage();
        // With no night mode in params, the stored preference decides it. A night mode given in
        // params is first written to that preference. The colors go into static Constants fields,
        // so they are shared by every viewer in the process.
        if (getParams().getNightMode() == null) {
            boolean isNightMode = SpHelper.getHelper(getActivity()).readBooleanFromPreference("MODE_DAY_OR_NIGHT_KEY", false);
            //这里修改夜间模式
            ofdViewCtrl.getViewStatus().mNightMode = isNightMode;
            if (isNightMode) {
                Constants.BACK_COLOR = SealColors.primaryColor;
                Constants.TEXT_COLOR = SealColors.dividerColor;
            } else {
                Constants.BACK_COLOR = SpHelper.getHelper(getActivity()).readIntFromFromPreference("RD_COLOR_CUSTOM_BACKGROUND_COLOR_KEY", Color.WHITE);
                Constants.TEXT_COLOR = SpHelper.getHelper(getActivity()).readIntFromFromPreference("RD_COLOR_CUSTOM_TEXT_COLOR_KEY", -13487566);
            }
            ofdViewCtrl.setBackgroundColor(SpHelper.getHelper(getActivity()).readIntFromFromPreference("RD_COLOR_CUSTOM_INTERVAL_COLOR_KEY", SealColors.greyColors[0]));
        } else {
            boolean isNightMode = getParams().getNightMode();
            SpHelper.getHelper(getActivity()).writeBooleanToPreference("MODE_DAY_OR_NIGHT_KEY", getParams().getNightMode());
            ofdViewCtrl.getViewStatus().mNightMode = isNightMode;
            if (isNightMode) {
                Constants.BACK_COLOR = SealColors.primaryColor;
                Constants.TEXT_COLOR = SealColors.dividerColor;
                ofdViewCtrl.setBackgroundColor(SealColors.greyColors[6]);
            } else {
                Constants.BACK_COLOR = SpHelper.getHelper(getActivity()).readIntFromFromPreference("RD_COLOR_CUSTOM_BACKGROUND_COLOR_KEY", Color.WHITE);
                Constants.TEXT_COLOR = SpHelper.getHelper(getActivity()).readIntFromFromPreference("RD_COLOR_CUSTOM_TEXT_COLOR_KEY", -13487566);
                ofdViewCtrl.setBackgroundColor(SpHelper.getHelper(getActivity()).readIntFromFromPreference("RD_COLOR_CUSTOM_INTERVAL_COLOR_KEY", SealColors.greyColors[0]));
            }
        }

        // These static flags are rewritten on every view creation. The annot menu orientation and
        // popup flags are kept on a reopen.
        Constants.PATCH_LOAD_ENABLE = getParams().isPatchLoadEnable();
        Constants.BACKIMAGEZOOM = getParams().getBackImageZoom();//背景图片系数
        Constants.CACHE_LOAD_ENABLE = getParams().isCache();
        Constants.CACHE_SAVE_ENABLE = getParams().isSaveBgImageCacheFile();

        if (!isReopened) {
            Constants.ANNOT_MENU_ORIENTATION = getParams().getAnnotMenuOrientation();
            Constants.SHOW_POPUP = getParams().isShowPopupWhenSelectedAnnot();
        }
        presenter.registerUndoRedoListener();
        if (callback != null) {
            callback.onViewCreated();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy() is called!");
        // Teardown order: clear the cache unless reopened, drop pending messages, dismiss the
        // popup, unregister listeners and modules, then release the shared DocumentManager,
        // signature data and worker pool.
        if (!isReopened) {
            presenter.clearCache(getContext(), getParams().getFilePath());
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (signaturePopup != null && signaturePopup.isShowing()) {
            signaturePopup.dismiss();
        }
        if (annotEventListener != null) {
            DocumentManager.getInstance().unregisterAnnotEventListener(annotEventListener);
        }
        if (extensionsManager != null) {
            extensionsManager.unRegisterHandler();
            extensionsManager.unRegisterModule();
        }
        SignInkToolHandler.clearSignContainer();
        DocumentManager.getInstance().release();
        SignDataStore.getInstance(getActivity()).clearSignData();
        ThreadPools.shutdownWorkerPool();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, " onResume() is called!");
        // Resets the document's origin info when the fragment resumes: from the file bytes when
        // there is no file path, and from the path otherwise.
        if (getOfdViewCtrl().getDoc() != null) {
            if (TextUtils.isEmpty(getParams().getFilePath())) {
                getOfdViewCtrl().getDoc().resetOriginInfo(getParams().getFileBytes());
            } else {
                getOfdViewCtrl().getDoc().resetOriginInfo(getParams().getFilePath());
            }
        }
    }
}
