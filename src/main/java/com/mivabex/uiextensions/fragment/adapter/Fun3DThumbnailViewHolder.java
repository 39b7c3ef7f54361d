/*
 * Holds one thumbnail row and binds a PageThumbnail by decoding its image bytes into the image
 * view and showing its rotation as the title.
 */
package com.mivabex.uiextensions.fragment.adapter;

import app.files.model.PageThumbnail;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivabex.uiextensions.R;

public class Fun3DThumbnailViewHolder extends BaseViewHolder {
    public final Context context;
    public ImageView thumbnailView;
    public TextView titleView;

    public Fun3DThumbnailViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
        thumbnailView = (ImageView) itemView.findViewById(R.id.thumbnailIV);
        titleView = (TextView) itemView.findViewById(R.id.thumbnailTitleTV);
        this.context = context;
    }

    public void bind(PageThumbnail thumbnail) {
        loadThumbnail(thumbnail, thumbnailView);
        // Appending "" makes the rotation text rather than a resource ID.
        titleView.setText(thumbnail.getRotation()+"");
        itemView.setTag(thumbnail);
    }

    public final void loadThumbnail(PageThumbnail path, ImageView thumbnailView) {
        // The bytes are decoded on the calling thread at every bind; if they can't be decoded the
        // bitmap is null and the image view is left empty.
        thumbnailView.setImageBitmap(BitmapFactory.decodeByteArray(path.getImageData(), 0, path.getImageData().length));
    }
}
