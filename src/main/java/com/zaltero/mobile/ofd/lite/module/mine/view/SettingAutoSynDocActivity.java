/*
 * Shows three mutually exclusive auto-sync choices for documents, restores the saved one on open,
 * and saves each new choice under AUTO_ASY_DOC_KEY in SettingsPrefs. initViews loads the stored
 * user id, and initListeners checks the button that matches the saved value before it starts
 * listening. After that, each change is written to prefs and, if a user id is stored, also
 * announced as EventMessage code 18 with the new value in a Bundle.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import app.common.util.SettingsPrefs;
import app.common.util.EventMessage;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.widgets.BaseUiActivity;

import org.greenrobot.eventbus.EventBus;

//自动同步文件设置
public class SettingAutoSynDocActivity extends BaseUiActivity implements RadioGroup
        .OnCheckedChangeListener {

    @BindView(R.id.tv_title)
    public TextView tvTitle;

    @BindView(R.id.rb_disable)
    public RadioButton rb_disable;

    @BindView(R.id.rb_only_wifi)
    public RadioButton rb_only_wifi;

    @BindView(R.id.rb_wifi_cellular)
    public RadioButton rb_wifi_cellular;

    @BindView(R.id.radioGroup)
    public RadioGroup radioGroup;

    /**
     * Codes stored as strings in the pref; a stored value other than these three matches no case
     * in initListeners, so no button starts checked.
     */
    public static final String VALUE_DISABLE = "1";
    public static final String VALUE_ONLY_WIFI = "2";
    public static final String VALUE_WIFI_CELLULAR = "3";

    /**
     * Holds the value read once in initListeners and is not updated when the choice changes.
     */
    public String syncSetting;
    /**
     * Empty when no user id is stored; changes are then saved locally but no event is posted.
     */
    public String userId;

    @Override
    public void readExtras(Bundle extras) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_auto_syn_doc;
    }

    @Override
    public void initViews() {
        tvTitle.setText(getResources().getString(R.string.mine_setting_autosyn));
        userId = SettingsPrefs.getString(this, SettingsPrefs.USER_ID_KEY, "");
    }

    @Override
    public void initListeners() {
        // Falls back to "3" when the pref is absent, so a fresh install starts with wifi and
        // cellular checked.
        syncSetting = SettingsPrefs.getString(this, SettingsPrefs.AUTO_ASY_DOC_KEY, VALUE_WIFI_CELLULAR);
        switch (syncSetting) {
            case VALUE_DISABLE:
                radioGroup.check(rb_disable.getId());
                break;
            case VALUE_ONLY_WIFI:
                radioGroup.check(rb_only_wifi.getId());
                break;
            case VALUE_WIFI_CELLULAR:
                radioGroup.check(rb_wifi_cellular.getId());
                break;
        }
        // Registered only after the initial check, so restoring the saved state neither rewrites
        // the pref nor posts an event.
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Sets all three buttons from one id, so only the matching one stays checked; an id that
     * matches none clears all three.
     */
    private void updateRadioChecked(int id) {
        rb_disable.setChecked(id == rb_disable.getId());
        rb_only_wifi.setChecked(id == rb_only_wifi.getId());
        rb_wifi_cellular.setChecked(id == rb_wifi_cellular.getId());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int checkId = group.getCheckedRadioButtonId();
        updateRadioChecked(checkId);

        Bundle bundle = new Bundle();
        // Each case writes the pref first, then puts the same value under the same key in the
        // bundle, so listeners receive exactly what was stored.
        switch (checkId) {
            case R.id.rb_disable:
                SettingsPrefs.putString(this, SettingsPrefs.AUTO_ASY_DOC_KEY, VALUE_DISABLE);
                bundle.putString(SettingsPrefs.AUTO_ASY_DOC_KEY, VALUE_DISABLE);
                if (!TextUtils.isEmpty(userId)) {
                    // Code 18 and this class name go with the bundle, so subscribers can tell
                    // where the change came from.
                    EventBus.getDefault().post(new EventMessage(18, SettingAutoSynDocActivity.class.getName(), bundle));
                }
                break;
            case R.id.rb_only_wifi:
                SettingsPrefs.putString(this, SettingsPrefs.AUTO_ASY_DOC_KEY, VALUE_ONLY_WIFI);
                bundle.putString(SettingsPrefs.AUTO_ASY_DOC_KEY, VALUE_ONLY_WIFI);
                if (!TextUtils.isEmpty(userId)) {
                    EventBus.getDefault().post(new EventMessage(18, SettingAutoSynDocActivity.class.getName(), bundle));
                }
                break;
            case R.id.rb_wifi_cellular:
                SettingsPrefs.putString(this, SettingsPrefs.AUTO_ASY_DOC_KEY, VALUE_WIFI_CELLULAR);
                bundle.putString(SettingsPrefs.AUTO_ASY_DOC_KEY, VALUE_WIFI_CELLULAR);
                if (!TextUtils.isEmpty(userId)) {
                    EventBus.getDefault().post(new EventMessage(18, SettingAutoSynDocActivity.class.getName(), bundle));
                }
                break;
        }
    }

    @OnClick(R.id.fl_back)
    public void onClose() {
        finish();
    }

}
