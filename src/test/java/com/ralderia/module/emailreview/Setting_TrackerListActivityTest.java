/*
 * Seeds the review_tracker preferences with two JSON entries keyed by document path, then opens
 * Setting_TrackerListActivity and drives its edit mode by clicks: Edit, check a row, Delete, Done.
 * It checks that a deletion reaches both the activity's trackers list and the stored preferences.
 * It also checks that removing the last entry leaves Edit visible but disabled, with the
 * empty-state text shown.
 */
package com.ralderia.module.emailreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderia.app.AppMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The joined shared reviews: rows checked in edit mode are deleted; the last one disables Edit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppMain.class)
public class Setting_TrackerListActivityTest {

    @Test
    public void deletingTheCheckedTrackersLeavesTheOthersStored() {
        // The activity reads this same preferences file, so both entries are committed
        // synchronously before it is built.
        SharedPreferences store = RuntimeEnvironment.getApplication().getSharedPreferences("review_tracker", Context.MODE_PRIVATE);
        store.edit().putString("/sdcard/r/a.pdf", "{\"name\":\"a.pdf\",\"type\":1,\"trackerId\":\"ra\"}")
                .putString("/sdcard/r/b.pdf", "{\"name\":\"b.pdf\",\"type\":2,\"trackerId\":\"rb\"}").commit();
        Setting_TrackerListActivity activity = Robolectric.buildActivity(Setting_TrackerListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.setting_tracker_list);
        // Two stored keys give two list rows, and each key is the path a row is deleted by.
        assertEquals(2, list.getCount());

        activity.findViewById(R.id.setting_tracker_title_edit).performClick();
        // Item views must exist before performItemClick can check a row, so they are populated
        // after edit mode is switched on.
        shadowOf(list).populateItems();
        // The path of the first row is captured before the delete, because the list shifts once it
        // is removed.
        String deletedPath = activity.trackers.get(0).path;
        shadowOf(list).performItemClick(0);
        activity.findViewById(R.id.setting_track_title_delete).performClick();

        assertEquals(1, activity.trackers.size());
        assertFalse(store.contains(deletedPath));
        assertEquals(1, store.getAll().size());

        // Done ends edit mode, so the following row click happens outside it. Edit mode is then
        // re-entered and the items populated again before the last row is checked.
        activity.findViewById(R.id.setting_tracker_title_done).performClick();
        shadowOf(list).performItemClick(0);
        activity.findViewById(R.id.setting_tracker_title_edit).performClick();
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        activity.findViewById(R.id.setting_track_title_delete).performClick();
        assertTrue(store.getAll().isEmpty());
        // With no entries left, Edit stays visible but is disabled, and the header shows the
        // empty-state message.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_tracker_title_edit).getVisibility());
        assertFalse(activity.findViewById(R.id.setting_tracker_title_edit).isEnabled());
        assertEquals("You have not joined a shared review",
                ((TextView) activity.findViewById(R.id.setting_tracker_view)).getText().toString());
    }
}
