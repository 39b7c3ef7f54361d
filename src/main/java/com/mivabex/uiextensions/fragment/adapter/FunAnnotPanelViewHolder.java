package com.mivabex.uiextensions.fragment.adapter;

import android.view.View;

public class FunAnnotPanelViewHolder extends BaseViewHolder {
    /**
     * Passes the row's view to the base; only subclasses or package code construct it.
     */
    protected FunAnnotPanelViewHolder(View itemView) {
        super(itemView);
    }
}
