/*
 * Holds references to the views of one seal info card. They are looked up once in the constructor,
 * so SealInfoDetailAdapter can fill them on each bind without searching the layout again.
 */
package com.mivabex.uiextensions.fragment.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivabex.uiextensions.R;

import androidx.annotation.NonNull;

public class SealInfoViewHolder extends RecyclerView.ViewHolder {

    public ImageView sealImage;
    public TextView nameText;

    /**
     * Verification outcome: the result message, the success or failure icon, and the valid or
     * invalid label.
     */
    public TextView verifyResultText;
    public ImageView verifyImage;
    public TextView verifyText;

    /**
     * Fields of the seal's own certificate: seal name, issuer, user, validity start and end, and
     * make time.
     */
    public TextView sealNameText;
    public TextView issuerText;
    public TextView userText;
    public TextView startDateText;
    public TextView stopDateText;
    public TextView makeDateText;

    /**
     * Fields of the signing certificate: issuer, user and signing time.
     */
    public TextView signIssuerText;
    public TextView signUserText;
    public TextView signDateText;

    public SealInfoViewHolder(@NonNull View itemView) {
        super(itemView);
        sealImage = itemView.findViewById(R.id.img_seal);
        nameText = itemView.findViewById(R.id.tv_name);

        verifyResultText = itemView.findViewById(R.id.tv_verify_result);
        verifyImage = itemView.findViewById(R.id.im_verify_img);
        verifyText = itemView.findViewById(R.id.tv_verify_text);

        sealNameText = itemView.findViewById(R.id.tv_seal_name);
        issuerText = itemView.findViewById(R.id.tv_issuer);
        userText = itemView.findViewById(R.id.tv_user);
        startDateText = itemView.findViewById(R.id.tv_start_date);
        stopDateText = itemView.findViewById(R.id.tv_stop_date);
        makeDateText = itemView.findViewById(R.id.tv_make_date);

        signIssuerText = itemView.findViewById(R.id.tv_sign_issuer);
        signUserText = itemView.findViewById(R.id.tv_sign_user);
        signDateText = itemView.findViewById(R.id.tv_sign_date);
    }
}
