package com.ralderia.home.setting;

import android.view.View;
import android.widget.AdapterView;

import com.ralderia.app.AppInstance;

/**
 * Picking a data collection option stores its type (row 0 is type 1) and checks it.
 */
class CollectItemListener implements AdapterView.OnItemClickListener {
    private final ST_CPDFCollectActivity activity;

    CollectItemListener(ST_CPDFCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppInstance.getInstance().getSettings().setCollectType(position + 1);
        activity.adapter.setSelectedIndex(position);
    }
}
