/*
 * Ends edit mode by resetting the tracker list's shared state and restoring its title buttons.
 */
package com.ralderia.module.emailreview;

import android.view.View;

/**
 * Done leaves edit mode and drops the selection.
 */
class DoneClickListener implements View.OnClickListener {
    private final Setting_TrackerListActivity activity;

    DoneClickListener(Setting_TrackerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Edit mode is turned off and the selection emptied before the redraw, so getView hides
        // every checkbox.
        activity.editMode = false;
        activity.selectedPositions.clear();
        // Edit comes back while Delete and Done are hidden, the reverse of an Edit click.
        activity.editButton.setVisibility(View.VISIBLE);
        activity.deleteButton.setVisibility(View.GONE);
        activity.doneButton.setVisibility(View.GONE);
        activity.adapter.notifyDataSetChanged();
    }
}
