/*
 * Downloads a document from the URL in the launch intent while a progress dialog shows, then opens
 * the bytes in a document-viewer fragment, or shows a toast and closes if the download fails. The
 * viewer is built in showDocumentFragment, which fills a Params object with the stamp image,
 * ink-sign folder, watermark and callbacks before it replaces the rootView container. The
 * uiFragment field is the state shared between the two stages: it stays null until the download
 * succeeds, and back handling depends on that. When the fragment reports saved bytes, they are
 * written to Downloads on a pool thread, and the fragment's listener is told once the write is
 * done.
 */
package com.zaltero.mobile.ofd.lite;

import app.common.util.AppFileUtils;
import app.common.util.DialogUtils;
import app.common.util.SettingsPrefs;
import app.common.util.StatusBarUtil;
import app.common.util.ThreadPools;
import app.http.okhttp.HttpCallback;
import app.http.okhttp.CallbackDispatcher;
import app.http.okhttp.ResponseResult;
import androidx.annotation.Nullable;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.utils.AssetsUtils;
import com.mivabex.sdk.utils.BitmapUtils;
import com.mivabex.sdk.waterMarker.TextWaterMarker;
import com.mivabex.uiextensions.Params;
import com.mivabex.uiextensions.UIFragment;
import com.mivabex.uiextensions.UIFragmentReadOnly;
import com.mivabex.uiextensions.annots.freetext.TypeWriterCallback;
import com.mivabex.uiextensions.inksign.InkSignModule;
import com.mivabex.uiextensions.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class OpenWebStreamActivity extends AppCompatActivity {
    /**
     * Returned by getTag and used as the log tag in the ink-sign callback.
     */
    public static String TAG = "OpenWebStreamActivity";
    /**
     * Assigned only in showDocumentFragment, so it is null until the download has succeeded.
     */
    public UIFragment uiFragment;
    /**
     * Static entry point that just delegates to showDocumentFragment; its only caller, onSuccess,
     * posts it to the UI thread because it commits a fragment transaction.
     */
    public static void openDocument(OpenWebStreamActivity activity, byte[] filebytes, int format, boolean readOnly) {
        activity.showDocumentFragment(filebytes, format, readOnly);
    }

    /**
     * Drives the download-to-display flow: one dialog is shown up front, then every outcome of the
     * request either dismisses it and finishes the activity, or dismisses it and opens the
     * document.
     */
    private void downloadAndOpen(String downloadURL, int format, boolean readOnly) {
        Pair<Dialog, View> pair = DialogUtils.showProgressDialog(this);
        Dialog dialog = pair.first;
        TextView percentTV = pair.second.findViewById(R.id.percentTV);
        ProgressBar percentPB = pair.second.findViewById(R.id.percentPB);
        String fileSavePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        CallbackDispatcher.getSimple(this.getBaseContext(), downloadURL, new HttpCallback() {
            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                String log = "onFailure message==" + message;
                Toast.makeText(OpenWebStreamActivity.this.getBaseContext(), "下载失败，message==" + message, Toast.LENGTH_SHORT).show();
                dialog.dismiss();

                // Finishing here means a failed download never leaves an empty viewer screen
                // behind.
                OpenWebStreamActivity.this.finish();
            }

            @Override
            public void onProgress(long timeMillis, long total) {
                super.onProgress(timeMillis, total);
                // Treats the first argument as the amount received so far, so 512 of a total of
                // 2048 gives (int)(512 * 100 / 2048) = 25.
                int percent = (int) (timeMillis * 100.0f / total);
                String log = "onProgress percent==" + percent;
                // The views are updated through runOnUiThread, so it does not matter which thread
                // calls onProgress.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        percentTV.setText(percent + "%");
                        percentPB.setProgress(percent);
                    }
                });
            }

            @Override
            public void onSuccess(ResponseResult resultDesc) {
                super.onSuccess(resultDesc);
                String log = "onSuccess resultDesc.toString()==" + resultDesc.toString();
                dialog.dismiss();

                OpenWebStreamActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The response bytes go straight to the viewer, and the format and
                        // readOnly values from the intent are passed along unchanged.
                        openDocument(OpenWebStreamActivity.this, resultDesc.getData(), format, readOnly);
                    }
                });
            }
        });
    }

    /**
     * setNavigationBarColor exists only from Lollipop on, hence the version check; both status-bar
     * calls use the same colour and differ only in the flag taken from the stored day/night
     * setting, which defaults to false.
     */
    private void applySystemBarColors() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.bg_white));
        }
        boolean isDayNightModeDay = SettingsPrefs.getBoolean(this, SettingsPrefs.DAY_NIGHT_MODE_KEY, false);
        if(isDayNightModeDay) {
            StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.title_bg), true);
        }else{
            StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.title_bg), false);
        }
    }
    public static String getTag() {
        return TAG;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //展示全屏路径
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The content view is set after the no-title feature and fullscreen flags, because
        // requestWindowFeature must be called before any content is set.
        setContentView(R.layout.activity_open_web_file_stream);

        applySystemBarColors();

        // A missing "url" extra yields null, a missing "fileFormat" yields 0, and a missing
        // "readOnly" yields true, so the viewer opens read-only by default.
        String url = getIntent().getStringExtra("url");
        int format = getIntent().getIntExtra("fileFormat", 0);
        boolean readOnly = getIntent().getBooleanExtra("readOnly", true);

        downloadAndOpen(url, format, readOnly);
    }

    /**
     * Builds and shows the viewer; the Params must be complete and handed to the fragment before
     * the transaction commits.
     */
    private void showDocumentFragment(byte[] bytes, int format, boolean readOnly) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Params params = new Params();
        // Read-only mode picks UIFragmentReadOnly with an id taken from the current millisecond
        // time; editable mode picks UIFragment with a fixed id string.
        if (readOnly) {
            uiFragment = new UIFragmentReadOnly();
            params.setId(System.currentTimeMillis()+"");
        } else {
            uiFragment = new UIFragment();
            params.setId("张三id");
        }
        params.setDebug(true);
        params.setSn(AppFileUtils.licenseKey);
        params.setFileBytes(bytes);
        params.setFileBytesFormat(format);

        // The working folder sits under the external storage root and is created, with its
        // parents, if it is absent; the stamp copy and SignPics path below depend on it.
        File downloadDirFile = new File(Environment.getExternalStorageDirectory(), File.separator + "FxkpOFD" + File.separator + "mrsdk");
        if (!downloadDirFile.exists()) {
            downloadDirFile.mkdirs();
        }
        String fileDirPath = downloadDirFile + File.separator;
        String signPicPath = fileDirPath + "stamp.png";
        // The stamp asset is copied to disk first so its pixel size can be read, and it is then
        // shown at a quarter of that size with integer division: a 400x202 image displays as
        // 100x50.
        AssetsUtils.copyFilesFromAssets(OpenWebStreamActivity.this, "stamp.png", signPicPath);
        int[] wh = BitmapUtils.getBitmapWH(signPicPath);
        LogUtil.d("jucf", "wh[0]==" + wh[0] + ",wh[1]=" + wh[1]);
        params.setSignPicPath(signPicPath);/* 图章路径 */
        params.setSignPicShowWidth(wh[0] / 4); /* 图章显示宽度 */
        params.setSignPicShowHeight(wh[1] / 4);/* 图章显示高度 */
        params.setInkSignEnable(true);
        params.setTextReflowEnable(true);
        params.setReadEnable(true);
        params.setReviewEnable(true);
        params.setInkSignPicsPath(downloadDirFile + "/SignPics");
        // On success the callback only logs each generated signature image path; on failure it
        // logs one line.
        params.setInkSignModuleInter(new InkSignModule.InkSignModuleInter() {
            @Override
            public void onImageCreated(int errCode, ArrayList<String> signPicPaths) {
                if (errCode == 0) {
                    if (signPicPaths != null) {
                        for (int i = 0; i < signPicPaths.size(); i++) {
                            LogUtil.d(TAG, "signPic = " + signPicPaths.get(i));
                        }
                    }
                } else {
                    LogUtil.d(TAG, "图片生成失败");
                }
            }
        });
        uiFragment.setUiFragmentCallback(new UIFragment.UIFragmentCallback() {
            @Override
            public void onViewCreated() {
            }

            @Override
            public void onMenuChange(boolean isShowMenu) {
                String log = "isShowMenu==" + isShowMenu;
            }
        });
        // A tiled text watermark: 30% alpha, 20 font size, offset 50 and -50, repeated every 170
        // horizontally and 300 vertically, with false passed to setSaveDoc.
        TextWaterMarker textWaterMarker = new TextWaterMarker();
        textWaterMarker.setSaveDoc(false);
        textWaterMarker.setText("示例科技");
        textWaterMarker.setColor("#FF5100");
        textWaterMarker.setPosX(50);
        textWaterMarker.setPosY(-50);
        textWaterMarker.setAlpha(0.3f);
        textWaterMarker.setFontSize(20);
        textWaterMarker.setOrientation(10);
        textWaterMarker.setStepX(170);
        textWaterMarker.setStepY(300);
        textWaterMarker.setTiled(true);
        params.setTextWaterMarker(textWaterMarker);
        params.setTypewriterCallback(new TypeWriterCallback() {
            @Override
            public void onTextChanged(String text, boolean textLengthOutOfSize, Bitmap textPreviewBitmap) {
                // The preview bitmap is not used here, so it is recycled at once to release its
                // pixel memory.
                if (textPreviewBitmap != null) {
                    textPreviewBitmap.recycle();
                }
            }
        });

        // On a save, a dialog is shown at a fixed 50%; then a pool thread writes the bytes to
        // Downloads as <current millis>.ofd, waits 5 seconds, dismisses the dialog and only then
        // calls onFileUploaded on the listener it was given.
        uiFragment.setDocListener(new UIFragment.DocListener() {
            @Override
            public void onFileStreamSaved(byte[] bytes, int fileFormat, UIFragment.DocListener docListener) {
                OpenWebStreamActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Pair<Dialog, View> pair = DialogUtils.showProgressDialog(OpenWebStreamActivity.this);
                        TextView percentTV = pair.second.findViewById(R.id.percentTV);
                        ProgressBar percentPB = pair.second.findViewById(R.id.percentPB);
                        percentTV.setText("50%");
                        percentPB.setMax(100);
                        percentPB.setProgress(50);
                        ThreadPools.getThreadPool().execute(() -> {
                            FileUtils.saveFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + System.currentTimeMillis() + ".ofd", bytes);
                            try {
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            pair.first.dismiss();
                            docListener.onFileUploaded();
                        });
                    }
                });

            }
        });
        // Params are attached before the fragment is added, so the fragment has its configuration
        // when it is created.
        uiFragment.setParams(params);

        fragmentTransaction.replace(R.id.rootView, uiFragment);
        // commitAllowingStateLoss does not throw if the activity has already saved its state, for
        // example when the download finishes in the background; in that case the transaction can
        // be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Once the document is shown, back presses go only to the fragment; before that the
        // activity's own back handling runs.
        if (uiFragment == null) {
            super.onBackPressed();
            return;
        }
        uiFragment.onBackPressed();
    }
}
