/*
 * Lists seal verification details in a RecyclerView, one card per SealInfoDetailBean. setBeans
 * replaces the list and refreshes all rows. onBindViewHolder fills in the verification state, the
 * seal certificate, the signing certificate and the seal picture. For an ofd picture the image
 * comes from FileThumbnailUtil, whose listener may report a file path later, and the image view's
 * tag ties that late result to the bean bound at that time. Any other picture type is read
 * directly as a file path.
 */
package com.mivabex.uiextensions.fragment.adapter;

import com.mivabex.uiextensions.filebrowser.imp.FileThumbnailUtil.ThumbnailLoadListener;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mivabex.sdk.utils.AppStorageManager;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.filebrowser.imp.FileThumbnailUtil;
import com.mivabex.uiextensions.fragment.bean.SealInfoDetailBean;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.List;

public class SealInfoDetailAdapter extends RecyclerView.Adapter<SealInfoViewHolder> {

    public List<SealInfoDetailBean> beans;
    public Activity activity;
    /**
     * The FMThumbnailCache folder under the app cache directory, passed to FileThumbnailUtil for
     * ofd pictures.
     */
    public File thumbnailCacheDir;


    public SealInfoDetailAdapter(Activity activity) {
        this.activity = activity;
        thumbnailCacheDir = new File(AppStorageManager.getCacheDir(activity), "FMThumbnailCache");
    }

    @Override
    public int getItemCount() {
        // Until setBeans is called the list is null and the adapter reports no rows, so
        // onBindViewHolder is not reached with a null list.
        return beans == null ? 0 : beans.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final SealInfoViewHolder holder, int position) {
        final SealInfoDetailBean sealInfoDetailBean = beans.get(position);
        holder.nameText.setText(sealInfoDetailBean.getSealName());
        // Only the exact string success counts as verified. Any other value, including null, shows
        // the bean's error message and the failure icon.
        if ("success".equals(sealInfoDetailBean.getRet())) {
            holder.verifyResultText.setText(R.string.doc_verify_sign_success);
            holder.verifyImage.setImageResource(R.drawable.seal_success);
            holder.verifyText.setText(R.string.doc_valid);
        } else {
            holder.verifyResultText.setText(sealInfoDetailBean.getErrorMessage());
            holder.verifyImage.setImageResource(R.drawable.seal_verify_fail);
            holder.verifyText.setText(R.string.doc_invalid);
        }
        holder.sealNameText.setText(sealInfoDetailBean.getSealName());
        holder.issuerText.setText(sealInfoDetailBean.getSealCertIssuer());
        holder.userText.setText(sealInfoDetailBean.getSealCertUser());

        holder.startDateText.setText(sealInfoDetailBean.getSealValidStart());
        holder.stopDateText.setText(sealInfoDetailBean.getSealValidEnd());
        holder.makeDateText.setText(sealInfoDetailBean.getSealMakeTime());

        holder.signIssuerText.setText(sealInfoDetailBean.getSignCertIssuer());
        holder.signUserText.setText(sealInfoDetailBean.getSignCertUser());
        holder.signDateText.setText(sealInfoDetailBean.getSignTime());

        // Clearing the image first stops a recycled row from showing the previous seal while the
        // new one loads. The tag records which bean this row now shows.
        holder.sealImage.setImageDrawable(null);
        holder.sealImage.setTag(sealInfoDetailBean);
        if ("ofd".equalsIgnoreCase(sealInfoDetailBean.getStrPicType())) {
            // A non-null returned bitmap is shown at once; otherwise the row stays blank until the
            // listener reports success.
            final Bitmap bitmap = FileThumbnailUtil.getInstance().getThumbnail(sealInfoDetailBean.getPucPicData(), thumbnailCacheDir, sealInfoDetailBean.getnPicWidth(), sealInfoDetailBean.getnPicHeight(), new ThumbnailLoadListener() {
                @Override
                public void onLoaded(boolean result, final String msg, final String path) {
                    // A failed load or a finishing activity leaves the image untouched. The view
                    // update is posted to the UI thread.
                    if (result && activity != null && !activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // If the row has since been rebound to another bean, the result is
                                // dropped, so a late load cannot overwrite a different seal.
                                if (holder.sealImage.getTag() != sealInfoDetailBean) {
                                    return;
                                }
                                final File file = new File(path);
                                holder.sealImage.setImageURI(Uri.fromFile(file));
                            }
                        });
                    }
                }
            });
            if (bitmap != null) {
                holder.sealImage.setImageBitmap(bitmap);
            }
        } else {
            // For other types pucPicData is treated as an image file path. If it is empty, the
            // image view stays cleared.
            if (!TextUtils.isEmpty(sealInfoDetailBean.getPucPicData())) {
                File file = new File(sealInfoDetailBean.getPucPicData());
                holder.sealImage.setImageURI(Uri.fromFile(file));
            }
        }
    }

    @NonNull
    @Override
    public SealInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SealInfoViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_seal_info_list, parent, false));
    }

    public void setBeans(List<SealInfoDetailBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }
}
