/*
 * Binds one ReviewAnnotData to a row with a label and an icon, and tags the row with it.
 */
package com.mivabex.uiextensions.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.fragment.bean.ReviewAnnotData;

public class ReviewHolder extends BaseViewHolder {
    public TextView nameText;
    public ImageView iconImage;

    public ReviewHolder(View itemView) {
        super(itemView);
        nameText = (TextView) itemView.findViewById(R.id.tv_annot);
        iconImage = (ImageView) itemView.findViewById(R.id.iv_annot);
    }

    public void bind(ReviewAnnotData data, Context context) {
        // getName returns a string resource id and getImgId a drawable resource id; both are
        // resolved here against the given context.
        nameText.setText(context.getResources().getString(data.getName()));
        iconImage.setImageResource(data.getImgId());
        itemView.setTag(data);
    }
}
