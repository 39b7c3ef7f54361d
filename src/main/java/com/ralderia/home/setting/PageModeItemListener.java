package com.ralderia.home.setting;

import android.view.View;
import android.widget.AdapterView;

import com.ralderia.app.AppInstance;

/**
 * Picking a page layout option stores its mode (row 0 is mode 1) and checks it.
 */
class PageModeItemListener implements AdapterView.OnItemClickListener {
    private final ST_CPDFCollectActivity activity;

    PageModeItemListener(ST_CPDFCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppInstance.getInstance().getSettings().setPageLayoutMode(position + 1);
        activity.adapter.setSelectedIndex(position);
    }
}
