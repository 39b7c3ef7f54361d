/*
 * Offers two share actions in a masked full-width popup: sending the open file as it is, or
 * converting an OFD document to PDF and sending that. The original-file action shares at once; for
 * SOFD files it saves first and shares only when the save succeeds. The PDF action shows a
 * progress dialog, runs the conversion on a worker pool thread and then posts message 1001,
 * carrying the target path, to a Handler created with the popup. The handler closes the progress
 * dialog. When the file exists, it shares the file if the converting flag reports success, then
 * dismisses the popup.
 */
package app.review.moretools;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.DocConvert;
import com.mivabex.uiextensions.Params;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.UIFragment;
import com.mivabex.uiextensions.utils.FileUtils;
import com.mivabex.uiextensions.widgets.DialogProgressCircle;

import app.common.DebouncedClickListener;
import app.common.ShareUtils;
import app.common.ThreadPools;
import app.common.ToastUtil;

import java.io.File;

public class SharePopup extends MaskPopupWindow {
    private Activity activity;
    private View contentView;
    private AlertDialog progressDialog;
    /**
     * Written on the worker thread and read in the handler, hence volatile; it is true only when
     * the last conversion returned 1.
     */
    private volatile boolean converting = false;
    /**
     * The PDF name reuses the source's base name, so converting the same document again targets
     * the same path.
     */
    private String pdfDirectory = Environment.getExternalStorageDirectory() + "/FxkpOFD/mrsdk/conversion/";
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                File pdfFile = new File((String) msg.obj);
                // If no file was written, the popup stays open after the progress dialog closes.
                if (pdfFile.exists()) {
                    // A PDF left by an earlier run can exist even when this conversion failed, so
                    // the file's existence alone does not trigger sharing.
                    if (converting) {
                        ShareUtils.shareFile(activity, (String) msg.obj);
                    }
                    dismiss();
                }
            }
        }
    };

    public SharePopup(final Activity activity, UIFragment fragment) {
        super(activity);
        this.activity = activity;
        contentView = LayoutInflater.from(this.activity).inflate(R.layout.popupwidow_share, null);

        super.setContentView(contentView);
        super.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        super.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        final Params params = fragment.getParams();
        contentView.findViewById(R.id.ll_share_oringe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (params.isSOFD()) {
                    boolean saveResult = FileUtils.doSofdSave(params.getFilePath(), params.getOriginalSOFDPath(), params.getOriginalSOFDPath(), params.isSOFDFromLocal(), false);
                    if (saveResult) {
                        ShareUtils.shareFile(activity, params.getOriginalSOFDPath());
                    }
                } else {
                    ShareUtils.shareFile(activity, params.getFilePath());
                }
                // The popup closes whether or not the SOFD save succeeded.
                dismiss();
            }
        });
        LinearLayout shareToPdf = contentView.findViewById(R.id.ll_share_PDF);
        // A disabled row receives no tap clicks, so the conversion can only start for an OFD
        // document.
        if (fragment.getOfdViewCtrl().getDoc().isOFD()) {
            shareToPdf.setEnabled(true);
        } else {
            shareToPdf.setEnabled(false);
        }
        shareToPdf.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                String filePath = params.getFilePath();
                // A path with no extension after its last slash yields null, and string
                // concatenation then names the file null.pdf.
                String shortName = extractFileName(filePath);
                File salineNote = new File(pdfDirectory);
                if (!salineNote.exists()) {
                    // Creates the whole directory chain on first use.
                    salineNote.mkdirs();
                }
                String pdfPath = pdfDirectory + shortName + ".pdf";
                LogUtil.d("Share", "pdfPath===" + pdfPath);
                progressDialog = DialogProgressCircle.showCustomDialog(context);
                progressDialog.show();
                ThreadPools.getWorkerPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only a return value of 1 counts as success; any other value, or an
                            // OFDException, leaves the flag false.
                            converting = DocConvert.ofdToPdfFileName(filePath, pdfPath) == 1;
                        } catch (OFDException e) {
                            converting = false;
                            LogUtil.e("Share", e.getMessage());
                            if (e.getMessage().contains("convert_exchange")) {
                                ToastUtil.showToastResId(activity, R.string.switch_module_failed_exchange);
                            }
                        }
                        // The message is sent whatever the outcome, so the progress dialog is
                        // closed after failures too.
                        Message message = handler.obtainMessage();
                        message.obj = pdfPath;
                        message.what = 1001;
                        handler.sendMessage(message);
                    }
                });
            }
        });
        super.setNeedMask(true);
    }

    /**
     * Returns the text between the last "/" and the last "." in the path. Example:
     * "/sdcard/docs/report.ofd" gives "report". Returns null when either character is missing or
     * the last "." comes before the last "/".
     */
    public String extractFileName(String path) {
        // 查找文件路径中最后一个"/"的位置
        int lastSlash = path.lastIndexOf("/");

        // 查找文件扩展名前最后一个"."的位置
        int lastDot = path.lastIndexOf(".");

        // 如果找到了最后一个"/"和最后一个"."
        if (lastSlash != -1 && lastDot != -1 && lastDot > lastSlash) {
            // 提取文件名
            return path.substring(lastSlash + 1, lastDot);
        }

        return null; // 如果无法提取文件名，则返回null
    }
}
