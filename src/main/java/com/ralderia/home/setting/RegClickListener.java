/*
 * Flips a stored on/off flag in the default preferences and shows the new state on the screen's
 * toggle image.
 */
package com.ralderia.home.setting;

import android.view.View;

import com.ralderia.app.AppInstance;
import com.ralderia.app.common.PrefNames;
import com.ralderia.app.util.AppResource;

/**
 * Turns registering new versions of connected documents on or off, and shows the new state.
 */
class RegClickListener implements View.OnClickListener {
    private final ST_CPDFCollectActivity activity;

    RegClickListener(ST_CPDFCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The stored flag defaults to true, so when nothing is stored yet the first click turns it
        // off.
        boolean on = !AppInstance.getInstance().getPreferences().getBoolean(PrefNames.DEFAULT, "setting_cpdf_reg_new_version", true);
        // The value is saved before the image changes, so the image matches what was stored.
        AppInstance.getInstance().getPreferences().setBoolean(PrefNames.DEFAULT, "setting_cpdf_reg_new_version", on);
        // The new value picks the on or off drawable, each looked up by name through
        // checkResourceId.
        activity.regButton.setImageResource(on ? AppResource.checkResourceId(AppResource.R2.drawable, "_30500_setting_on", 2131231271)
                : AppResource.checkResourceId(AppResource.R2.drawable, "_30500_setting_off", 2131231270));
    }
}
