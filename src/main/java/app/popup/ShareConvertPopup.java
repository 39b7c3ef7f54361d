/*
 * Shares a document through a row of targets: four named platforms plus a last entry with no
 * platform that falls back to the system share. For OFD files, a toggle row lets the user convert
 * to PDF first. The conversion runs on a pool thread, and its result code comes back through
 * handler, which closes the progress dialog and then either shares or shows a failure toast. The
 * file field is what gets shared, so it becomes the PDF only after a successful conversion.
 */
package app.popup;

import app.common.util.FileUtils2;
import app.common.ShareUtils;
import app.common.util.ThreadPools;
import app.common.util.ToastUtil;
import app.docfile.localstore.DocFileLocalDataUtil;
import app.ui.adapter.ShareAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.popupwindow.bean.ShareBean;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.DocConvert;
import com.mivabex.uiextensions.widgets.DialogProgressCircle;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareConvertPopup extends BasePopup {
    /**
     * Return code of DocConvert.ofdToPdfFileName that counts as success; any other value,
     * including the 0 sent on exception, shows the failure toast.
     */
    private final int SUCCESS_CODE = 1;
    /**
     * Starts as the given path and is replaced by the converted PDF when conversion succeeds;
     * share() sends whatever this holds.
     */
    private File file;
    private boolean convertToPdf = false;
    private Activity activity2;
    private AlertDialog progressDialog;

    public ShareConvertPopup(Activity activity, String filePath) {
        super(activity);
        this.activity2 = activity;
        setAnimationStyle(R.style.bottomBarAnimation);
        file = new File(filePath);
        List<ShareBean> list = new ArrayList<>();
        list.add(new ShareBean(activity.getString(R.string.share_wechat), R.drawable.share_icon_wx, SHARE_MEDIA.WEIXIN));
        list.add(new ShareBean(activity.getString(R.string.share_qq), R.drawable.share_icon_qq, SHARE_MEDIA.QQ));
        list.add(new ShareBean(activity.getString(R.string.share_sina), R.drawable.share_icon_sina, SHARE_MEDIA.SINA));
        list.add(new ShareBean(activity.getString(R.string.share_dingtalk), R.drawable.share_icon_dingtalk, SHARE_MEDIA.DINGTALK));
        // A null platform marks the last entry; share() routes it to ShareUtils instead of a
        // ShareAction.
        list.add(new ShareBean(activity.getString(R.string.share_more), R.drawable.share_icon_other, null));
        // The extension is the text after the last dot, compared case-insensitively, so report.OFD
        // matches; a name with no dot gives lastIndexOf -1, so the whole name is compared.
        if ("ofd".equalsIgnoreCase(file.getName().substring(file.getName().lastIndexOf(".") + 1))) {//ofd文件
            contentView.findViewById(R.id.ll_convert_pdf).setVisibility(View.VISIBLE);
            ImageView ivConvert = contentView.findViewById(R.id.iv_convert_pdf);
            // The whole row, its box and its words, takes the tap.
            contentView.findViewById(R.id.ll_convert_pdf).setOnClickListener(v -> {
                convertToPdf = !convertToPdf;
                ivConvert.setImageResource(convertToPdf ? R.mipmap.img_dialog_delete_doc_check : R.mipmap.img_dialog_delete_doc_normal);
            });
        } else {
            contentView.findViewById(R.id.ll_convert_pdf).setVisibility(View.GONE);
        }
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();

        });
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_share_app);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(new ShareAdapter(list, position -> {
            if (convertToPdf) {
                // The PDF goes into the conversion directory under the source's base name from
                // FileUtils2, with .pdf appended.
                String pdfPath = DocFileLocalDataUtil.getConversionDir() + FileUtils2.getBaseName(filePath) + ".pdf";
                progressDialog = DialogProgressCircle.showCustomDialog(activity, activity.getString(R.string.file_converting));
                progressDialog.show();
                // Conversion runs off the calling thread, and the result is sent to handler rather
                // than shared here, so the dialog and share run on the handler's thread.
                ThreadPools.getThreadPool().execute(() -> {
                    int ret;
                    try {
                        ret = DocConvert.ofdToPdfFileName(filePath, pdfPath);
                        // On success the file is switched to the PDF path before the message is
                        // posted, so share sends the converted file.
                        if (ret == SUCCESS_CODE) {
                            file = new File(pdfPath);
                        }
                        Message message = new Message();
                        // The tapped target's platform travels in obj so the handler knows where
                        // to share after conversion.
                        message.obj = list.get(position).getShare_media();
                        message.what = ret;
                        handler.sendMessage(message);
                    } catch (OFDException e) {
                        // SUCCESS_CODE - 1 is 0, which never equals SUCCESS_CODE, so an exception
                        // ends in the failure toast.
                        handler.sendEmptyMessage(SUCCESS_CODE - 1);
                    }
                });
            } else {
                share(list.get(position).getShare_media());
            }
        }));
    }

    /**
     * Created with no Looper argument, so it handles messages on the thread that constructs the
     * popup.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (msg.what != SUCCESS_CODE) {
                ToastUtil.showToastOnUiThread(activity2, activity2.getString(R.string.file_conversion_fail));
            } else {
                share((SHARE_MEDIA) msg.obj);
            }
        }
    };

    private void share(SHARE_MEDIA mediaType) {
        // Dismissing first also clears pending handler messages through the overridden dismiss().
        dismiss();
        if (mediaType == null) {
            ShareUtils.shareFile(activity2, file.getAbsolutePath());
        } else {
            // The file name doubles as share text and subject; only onError reacts, toasting the
            // not-installed message followed by the platform.
            new ShareAction(activity2)
                    .withFile(file)
                    .withText(file.getName())
                    .withSubject(file.getName())
                    .setPlatform(mediaType)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            ToastUtil.showToastOnUiThread(activity2, activity2.getString(R.string.share_not_installed) + share_media);
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                        }
                    })
                    .share();
        }
    }

    @Override
    public View createContentView() {
        return LayoutInflater.from(activity).inflate(R.layout.popwindow_share, null);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Dropping all pending messages means a conversion result arriving after the popup closed
        // starts no share.
        handler.removeCallbacksAndMessages(null);
    }
}
