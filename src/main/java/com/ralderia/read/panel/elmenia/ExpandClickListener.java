/*
 * Click handler for the expand arrow. It passes the row position fixed at creation to the
 * adapter's expandItem, whether or not the row has a page.
 */
package com.ralderia.read.panel.elmenia;

import android.view.View;

/**
 * A row's arrow opens the row's children.
 */
class ExpandClickListener implements View.OnClickListener {
    private final RD_ElmeNiaSupport.OutlineAdapter adapter;
    private final int position;

    ExpandClickListener(RD_ElmeNiaSupport.OutlineAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.expandItem(position);
    }
}
