/*
 * Shows one page thumbnail with its page number and a selection checkbox, sizing the row to a
 * fixed portrait ratio when the holder is created. bind draws the image file if it exists.
 * Otherwise it sets the item's size from the page background, starts a ThumbnailCreator through
 * loadThumbnail and hides the row until the task reports back. Rows are recycled, so bind stores
 * the item as the row's tag, and the callback draws only when that tag still has the same image
 * path.
 */
package com.mivabex.uiextensions.modules.docinfo;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;

import app.common.ScreenUtils;

import android.graphics.Point;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.fragment.adapter.BaseViewHolder;
import com.mivabex.uiextensions.fragment.bean.PageThumbnailItem;
import com.mivabex.uiextensions.utils.GlideHelper;
import com.mivabex.uiextensions.utils.ThumbnailCreator;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RotateViewHolder extends BaseViewHolder {

    public ImageView thumbnailView;
    public TextView titleView;
    public CheckBox checkBox;

    public Map<String, AsyncTask> loadingTasks = new ConcurrentHashMap<>();

    public RotateViewHolder(@NonNull View itemView) {
        super(itemView);
        FrameLayout rootFL = itemView.findViewById(R.id.rootFL);

        thumbnailView = itemView.findViewById(R.id.thumbnailIV);
        titleView = itemView.findViewById(R.id.thumbnailTitleTV);
        checkBox = itemView.findViewById(R.id.checkbox);
        //设置itemview 宽高
        int width = ScreenUtils.dpToPx(itemView.getContext(), 120);
        //预览时 图片宽高关系
        int height = (int) (297.0f * width / 210.0f);

        if (ScreenUtils.isTablet(itemView.getContext())) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootFL.getLayoutParams();
            params.width = ScreenUtils.dpToPx(itemView.getContext(), 140);
            // Tablets use 140 dp but keep the phone ratio; with 280 px for 140 dp, height =
            // (int)(339 × 280 / 240) = 395.
            params.height = (int) (height * params.width / (float) width);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootFL.getLayoutParams();
            params.width = width;
            params.height = height;
        }
    }

    public void bind(OFDViewCtrl viewCtrl, PageThumbnailItem item) {
        File imageFile = new File(item.getImagePath());
        if (!imageFile.exists()) {
            //bitmap还没创建
            Point size = viewCtrl.getBackgroundSize(item.getPageIndex());
            // The thumbnail size is a quarter (3/12) of the page background size, e.g. 800 × 1200
            // gives 200 × 300.
            item.setWith(size.x * 3 / 12.0f);
            item.setHeight(size.y * 3 / 12.0f);
            loadThumbnail(item, itemView);
            // Stays hidden until the creator's callback finds this row still showing the same path
            // and makes it visible.
            itemView.setVisibility(View.GONE);
        } else {
            thumbnailView.setRotation(item.getTranForm());
            GlideHelper glideHelper = item.getGlideHelper();
            if (glideHelper != null) {
                glideHelper.loadImage(item.getImagePath(), thumbnailView);
            } else {
                // Memory and disk caching are skipped, so a file rewritten at the same path is
                // loaded fresh.
                Glide.with(itemView.getContext()).load(item.getImagePath())
                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(thumbnailView);
            }
            itemView.setVisibility(View.VISIBLE);
        }
        // Page indexes are zero-based, so index 0 shows as 1.
        titleView.setText(String.valueOf(item.getPageIndex() + 1));

        if (item.canChecked(viewCtrl)) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(item.isChecked());
        } else {
            checkBox.setVisibility(View.GONE);
            // Unchecked explicitly because a recycled holder may still carry the previous item's
            // checked state.
            checkBox.setChecked(false);
        }

        itemView.setTag(item);
    }

    public final void loadThumbnail(final PageThumbnailItem item, final View rowView) {
        if (!loadingTasks.containsKey(item.getImagePath())) {
            ThumbnailCreator task = new ThumbnailCreator(item.getImagePath());
            task.setCallback(new ThumbnailCreator.Callback() {
                @Override
                public void onDone(PageThumbnailItem resultItem) {
                    // A null result leaves nothing to draw; only the map entry for the path is
                    // removed.
                    if (resultItem == null) {
                        RotateViewHolder.this.loadingTasks.remove(item.getImagePath());
                        return;
                    }
                    ImageView imageView = rowView.findViewById(R.id.thumbnailIV);
                    PageThumbnailItem tagItem = (PageThumbnailItem) rowView.getTag();
                    // The row may have been rebound to another page while the task ran; drawing
                    // only on a path match keeps a stale image out of it.
                    if (resultItem.getImagePath().equals(tagItem.getImagePath())) {
                        rowView.setVisibility(View.VISIBLE);
                        GlideHelper glideHelper = resultItem.getGlideHelper();
                        if (glideHelper != null) {
                            glideHelper.loadImage(resultItem.getImagePath(), imageView);
                        } else {
                            Glide.with(rowView.getContext()).load(resultItem.getImagePath())
                                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                        }
                    }
                    RotateViewHolder.this.loadingTasks.remove(resultItem.getImagePath());
                }
            });
            loadingTasks.put(task.getId(), task);
            task.execute(item);
        }
    }

}
