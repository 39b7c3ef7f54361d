/*
 * Opens the settings screen with an extra naming the setting it shows, then checks the list or
 * toggles it builds against the app's settings and preferences. Each list test writes a starting
 * value first, since the settings object lives on the shared app instance. List rows map to stored
 * values one above their position: row 1 is mode 2, row 2 is mode 3 and row 0 is type 1.
 */
package com.ralderia.home.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralderia.app.AppInstance;
import com.ralderia.app.AppMain;
import com.ralderia.app.common.PrefNames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The settings screens: page layout mode and data collection choices, and the permission toggles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppMain.class)
public class ST_CPDFCollectActivityTest {

    private static ST_CPDFCollectActivity open(String item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ST_CPDFCollectActivity.class).putExtra("settingItemName", item);
        // The screen learns which setting to show from the settingItemName extra.
        return Robolectric.buildActivity(ST_CPDFCollectActivity.class, intent).setup().get();
    }

    @Test
    public void pickedPageLayoutModeIsStoredAndShownChecked() {
        AppInstance.getInstance().getSettings().setPageLayoutMode(2);
        ST_CPDFCollectActivity activity = open("page_layout_mode");
        ListView list = (ListView) activity.findViewById(2131297391);
        // Populating makes the shadow list create its rows so getChildAt can return them.
        shadowOf(list).populateItems();
        assertEquals(3, list.getCount());
        // Mode 2 shows as the second of three rows.
        assertTrue(((android.widget.Checkable) list.getChildAt(1)).isChecked());

        shadowOf(list).performItemClick(2);
        assertEquals(3, AppInstance.getInstance().getSettings().getPageLayoutMode());
        // Read through the adapter so the check reflects its state after the click.
        assertTrue(((android.widget.Checkable) list.getAdapter().getView(2, null, list)).isChecked());
    }

    @Test
    public void unknownCollectTypeSelectsTheLastOption() {
        // 7 has no row of its own, and the screen checks the last of three rows for it.
        AppInstance.getInstance().getSettings().setCollectType(7);
        ST_CPDFCollectActivity activity = open("setting_cpdf_collect_type");
        ListView list = (ListView) activity.findViewById(2131297391);
        assertTrue(((android.widget.Checkable) list.getAdapter().getView(2, null, list)).isChecked());
        shadowOf(list).performItemClick(0);
        assertEquals(1, AppInstance.getInstance().getSettings().getCollectType());
    }

    @Test
    public void permissionTogglesStartFromTheirDefaultsAndFlip() {
        ST_CPDFCollectActivity activity = open("setting_cpdf_permission");
        ImageView reg = (ImageView) activity.findViewById(2131296817);
        // The first toggle starts on, matching the true default in the lookup below; one tap
        // stores false and shows the same drawable the second toggle shows while off.
        assertEquals(2131231271, shadowOf(reg.getDrawable()).getCreatedFromResId());
        reg.performClick();
        assertFalse(AppInstance.getInstance().getPreferences().getBoolean(PrefNames.DEFAULT, "setting_cpdf_reg_new_version", true));
        assertEquals(2131231270, shadowOf(reg.getDrawable()).getCreatedFromResId());

        ImageView review = (ImageView) activity.findViewById(2131296819);
        // The second toggle starts off, from its false default, and a tap stores true.
        assertEquals(2131231270, shadowOf(review.getDrawable()).getCreatedFromResId());
        review.performClick();
        assertTrue(AppInstance.getInstance().getPreferences().getBoolean(PrefNames.DEFAULT, "setting_cpdf_start_creview", false));
    }
}
