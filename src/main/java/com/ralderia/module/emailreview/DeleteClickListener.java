/*
 * Removes the checked trackers from the tracker list, then redraws it.
 */
package com.ralderia.module.emailreview;

import android.view.View;

/**
 * Delete removes the checked trackers.
 */
class DeleteClickListener implements View.OnClickListener {
    private final Setting_TrackerListActivity activity;

    DeleteClickListener(Setting_TrackerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This removes the rows and clears selectedPositions, so the redraw that follows shows no
        // checked rows.
        activity.deleteSelectedTrackers();
        activity.adapter.notifyDataSetChanged();
    }
}
