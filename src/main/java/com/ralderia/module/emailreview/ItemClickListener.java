package com.ralderia.module.emailreview;

import android.view.View;
import android.widget.AdapterView;

/**
 * A row click checks or unchecks the row in edit mode, and otherwise opens the review's files.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    private final Setting_TrackerListActivity activity;

    ItemClickListener(Setting_TrackerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.editMode) {
            activity.adapter.toggleSelection((Setting_TrackerListActivity.TrackerViewHolder) view.getTag(), position);
        } else {
            activity.showTrackerDialog(position);
        }
    }
}
