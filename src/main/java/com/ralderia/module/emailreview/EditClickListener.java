package com.ralderia.module.emailreview;

import android.view.View;

/**
 * Edit shows the check boxes, with Delete and Done in place of Edit.
 */
class EditClickListener implements View.OnClickListener {
    private final Setting_TrackerListActivity activity;

    EditClickListener(Setting_TrackerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.editMode = true;
        activity.editButton.setVisibility(View.GONE);
        activity.deleteButton.setVisibility(View.VISIBLE);
        activity.doneButton.setVisibility(View.VISIBLE);
        activity.adapter.notifyDataSetChanged();
    }
}
