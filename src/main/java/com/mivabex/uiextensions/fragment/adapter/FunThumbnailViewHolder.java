/*
 * Shows a page thumbnail in a grid cell and generates the image file on demand when it is not on
 * disk yet. bind either loads the existing file into the image view, or hides the cell and starts
 * a ThumbnailCreator through loadThumbnail. The creator's callback later shows the cell and loads
 * the file, but only if the cell is still tagged with the same page. loadingTasks records pending
 * creators so that a page is not requested twice while its task runs.
 */
package com.mivabex.uiextensions.fragment.adapter;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.fragment.bean.PageThumbnailItem;
import com.mivabex.uiextensions.utils.GlideHelper;
import com.mivabex.uiextensions.utils.ThumbnailCreator;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FunThumbnailViewHolder extends BaseViewHolder {

    public ImageView thumbnailImage;
    public TextView titleText;
    public ImageView bookmarkImage;

    /**
     * Pending generation tasks for this holder only. An entry is removed when its creator reports
     * back, whether or not it produced an item.
     */
    public Map<String, AsyncTask> loadingTasks = new ConcurrentHashMap<>();

    public FunThumbnailViewHolder(@NonNull View itemView) {
        super(itemView);
        thumbnailImage = (ImageView) itemView.findViewById(R.id.thumbnailIV);
        titleText = (TextView) itemView.findViewById(R.id.thumbnailTitleTV);
        bookmarkImage = (ImageView) itemView.findViewById(R.id.bookmark);
    }

    public  void bind(PageThumbnailItem item) {
        File imageFile = new File(item.getImagePath());
        // A missing file means the thumbnail has not been generated yet. The cell stays hidden
        // until the callback in loadThumbnail makes it visible.
        if (!imageFile.exists()) {
            loadThumbnail(item, itemView);
            itemView.setVisibility(View.GONE);
        }else {
            GlideHelper helper = item.getGlideHelper();
            if (helper != null) {
                helper.loadImage(item.getImagePath(), thumbnailImage);
            } else  {
                // Memory and disk caching are both skipped, so Glide reads the file at this path
                // each time instead of reusing an earlier decode.
                Glide.with(itemView.getContext())
                        .load(item.getImagePath())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(thumbnailImage);
            }
            itemView.setVisibility(View.VISIBLE);
        }

        titleText.setText(String.valueOf(item.getPageIndex() + 1));
        itemView.setTag(item);
        if (item.isBookmark()) {
            bookmarkImage.setVisibility(View.VISIBLE);
            bookmarkImage.setImageResource(R.drawable.thumb_bookmark);
        }else {
            bookmarkImage.setVisibility(View.GONE);
            bookmarkImage.setImageResource(R.drawable.thumb_bg);
        }
    }

    public final void loadThumbnail(PageThumbnailItem thumbnailItem, final View container) {
        if (loadingTasks.containsKey(thumbnailItem.getImagePath())) {
            return;
        }
        ThumbnailCreator thumbnailCreator = new ThumbnailCreator(thumbnailItem.getImagePath());
        final String requestedPath = thumbnailItem.getImagePath();
        thumbnailCreator.setCallback(new ThumbnailCreator.Callback() {
            @Override
            public void onDone(PageThumbnailItem item) {
                if (item == null) {
                    loadingTasks.remove(requestedPath);
                    return;
                }
                ImageView thumbnailIV =  container.findViewById(R.id.thumbnailIV);
                // The holder may have been rebound to another page while the task ran, so the
                // result is applied only when the view's current tag has the same image path.
                PageThumbnailItem thumbnailItem = (PageThumbnailItem) container.getTag();
                if (item.getImagePath().equals(thumbnailItem.getImagePath())) {
                    container.setVisibility(View.VISIBLE);
                    GlideHelper helper = item.getGlideHelper();
                    if (helper != null) {
                        helper.loadImage(item.getImagePath(), thumbnailIV);
                    } else  {
                        Glide.with(container.getContext())
                                .load(item.getImagePath())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(thumbnailIV);
                    }
                }

                loadingTasks.remove(item.getImagePath());
            }
        });
        // The task is registered before execute, so the entry already exists when the callback
        // removes it.
        loadingTasks.put(thumbnailCreator.getId(), thumbnailCreator);
        thumbnailCreator.execute(thumbnailItem);
    }
}
