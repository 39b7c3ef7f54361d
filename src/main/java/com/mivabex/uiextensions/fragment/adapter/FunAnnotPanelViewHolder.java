package com.mivabex.uiextensions.fragment.adapter;

public class FunAnnotPanelViewHolder extends BaseViewHolder {
    /**
     * Passes a null view to the base; only subclasses or package code construct it.
     */
    protected FunAnnotPanelViewHolder() {
        super(null);
    }
}
