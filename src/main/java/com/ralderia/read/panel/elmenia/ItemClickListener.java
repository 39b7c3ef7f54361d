package com.ralderia.read.panel.elmenia;

import android.view.View;

/**
 * A row with a page goes to that page; a row without one opens its children.
 */
class ItemClickListener implements View.OnClickListener {
    private final RD_ElmeNiaSupport.OutlineAdapter adapter;
    private final int position;

    ItemClickListener(RD_ElmeNiaSupport.OutlineAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.isPageItem(position)) {
            adapter.jumpToPage(position);
        } else {
            adapter.expandItem(position);
        }
    }
}
