/*
 * Common base type for the adapter's row holders, adding nothing to RecyclerView.ViewHolder.
 */
package com.mivabex.uiextensions.fragment.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
