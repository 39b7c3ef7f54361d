/*
 * Settings screen that restores reading, display and network toggles from SettingsPrefs and writes
 * each change back as the user flips it. initListeners gives every toggle its stored state before
 * registering this activity as its listener, so restoring state does not fire onCheckedChanged.
 * Night mode is a plain TextView whose click flips the stored flag through updateNightMode.
 * Changing ink mode forces night mode off and hides its row while ink is on. The cache size shown
 * is the sum of three directories, and the clean dialog deletes those same three and then
 * recounts.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import app.common.util.CommonUtils;
import app.common.DebouncedClickListener;
import app.common.util.DialogFactory;
import app.common.util.FileUtils2;
import app.common.util.MmkvStore;
import app.common.util.SettingsPrefs;
import app.common.util.StoragePaths;
import app.common.util.ToastUtil;
import app.docfile.localstore.ApiConfig;
import app.docfile.localstore.AppConstants;
import app.docfile.localstore.EventTracker;
import app.http.handler.FileSizeUtil;
import androidx.appcompat.app.AppCompatDelegate;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.widgets.BaseUiActivity;
import com.mivabex.uiextensions.utils.AppUtil;

/**
 * Acts as the single OnCheckedChangeListener for every ToggleButton wired in initListeners,
 * telling them apart by view id.
 */
public class SettingActivity extends BaseUiActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.read_auto_page)
    public ToggleButton readAutoPage;
    @BindView(R.id.ink_mode)
    public ToggleButton inkMode;

    @BindView(R.id.single_mode_auto_page)
    public ToggleButton singleModeAutoPage;

    @BindView(R.id.night_mode)
    public TextView nightMode;

    @BindView(R.id.ll_night_mode)
    public LinearLayout llNightMode;

    @BindView(R.id.read_no_lock_screen)
    public ToggleButton readNoLockScreen;

    @BindView(R.id.background_read)
    public ToggleButton backgroundRead;

    @BindView(R.id.tb_net_disable)
    public ToggleButton tbNetDisable;

    @BindView(R.id.rl_custom_info)
    public RelativeLayout rlCustomInfo;

    @BindView(R.id.extraTitleTV)
    public TextView extraTitleTV;

    @BindView(R.id.extraContentTV)
    public TextView extraContentTV;

    @BindView(R.id.rl_clean)
    public RelativeLayout rlClean;

    @BindView(R.id.tv_cache_size)
    public TextView tvCacheSize;
    /**
     * Kept in a field so the confirm callback built in Onclick can dismiss its own dialog; it is
     * reassigned on each tap of the clean row.
     */
    public Dialog cleanDialog;


    @OnClick({R.id.fl_back, R.id.rl_auto_asy, R.id.rl_clean})
    public void Onclick(View v){
        if(DebouncedClickListener.isFastClick()){
            return;
        }
        switch (v.getId()){

            case R.id.fl_back:
                finish();
                break;
            case R.id.rl_auto_asy:
               startActivity(SettingAutoSynDocActivity.class);
                break;
            case R.id.rl_clean:
                cleanDialog = DialogFactory.showNormalDialog(this, "",
                        getString(R.string.btn_confirm),
                        getString(R.string.cancel_text),
                        getString(R.string.do_you_confirm_clean_cache),
                        (View view) -> {
                            // Dismisses first, then deletes, recounts and toasts; recounting after
                            // clearCache is what makes the label show the reduced size.
                            if(cleanDialog!=null && cleanDialog.isShowing()){
                                cleanDialog.dismiss();
                            }
                            clearCache();
                            updateCacheSize();
                            ToastUtil.showToastOnUiThread(this, getString(R.string.cache_is_clear));
                        });
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void readExtras(Bundle param) {
    }

    @Override
    public void initViews() {
        tvTitle.setText(getString(R.string.mine_setting));
        String extraContent = "";
        String extraTitle = SettingsPrefs.getString(this, SettingsPrefs.EXTRA_TITLE_KEY, extraContent);
        extraContent = SettingsPrefs.getString(this, SettingsPrefs.EXTRA_CONTENT_KEY, extraContent);
        //不显示自定义信息
        rlCustomInfo.setVisibility(View.GONE);
        // With an empty default, a missing user id counts as signed out; the network toggle row is
        // shown only then and hidden for any stored id.
        String currentUserId = SettingsPrefs.getString(this, SettingsPrefs.USER_ID_KEY, "");
        findViewById(R.id.ll_net_disable).setVisibility(TextUtils.isEmpty(currentUserId) ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds up the bytes of the external files dir, the external cache dir and the safe distribute
     * dir, then shows the total formatted by FileSizeUtil, which takes the count as a string.
     */
    private void updateCacheSize() {
        long localSize = FileUtils2.getFolderSize(getExternalFilesDir(null));
        localSize += FileUtils2.getFolderSize(getExternalCacheDir());
        File safeDir = StoragePaths.getSafeDistributeDir(this);
        localSize += FileUtils2.getFolderSize(safeDir);
        tvCacheSize.setText(FileSizeUtil.formatFileSize(String.valueOf(localSize)));
    }

    /**
     * Deletes the same three directories that updateCacheSize measures; a directory added to one
     * should be added to the other, or the shown size and the cleared data will differ.
     */
    private void clearCache() {
        FileUtils2.deleteRecursively(getExternalFilesDir(null));
        FileUtils2.deleteRecursively(getExternalCacheDir());
        File safeDir = StoragePaths.getSafeDistributeDir(this);
        FileUtils2.deleteRecursively(safeDir);
    }

    /**
     * On maps to 2 and off maps to 1 for AppCompatDelegate. The call also swaps the toggle icon
     * and stores the choice, so the screen and the stored value stay in agreement.
     */
    public void updateNightMode(boolean open) {
        if (open) {
            AppCompatDelegate.setDefaultNightMode(2);
        } else {
            AppCompatDelegate.setDefaultNightMode(1);
        }
        nightMode.setBackgroundResource(open ? R.mipmap.toggle_on : R.mipmap.toggle_close);
        SettingsPrefs.putBoolean(this, SettingsPrefs.DAY_NIGHT_MODE_KEY, open);
    }

    @Override
    public void initListeners() {
        // Each toggle gets its stored value before its listener is attached, so these setChecked
        // calls do not reach onCheckedChanged, rewrite prefs or send tracking events. The two
        // paging toggles default to on and the rest to off.
        readNoLockScreen.setChecked(SettingsPrefs.getBoolean(this, SettingsPrefs.NO_LOCK_SCREEN_KEY, false));
        updateNightMode(SettingsPrefs.getBoolean(this, SettingsPrefs.DAY_NIGHT_MODE_KEY, false));
        inkMode.setChecked(SettingsPrefs.getBoolean(this, SettingsPrefs.INK_MODE_KEY, false));
        singleModeAutoPage.setChecked(SettingsPrefs.getBoolean(this, SettingsPrefs.SINGLE_PAGE_MODE_KEY, true));
        readAutoPage.setChecked(SettingsPrefs.getBoolean(this, SettingsPrefs.AUTO_PAGE_READ_KEY, true));
        backgroundRead.setChecked(SettingsPrefs.getBoolean(this, SettingsPrefs.READ_BACKGROUND_KEY, false));
        // Inverted: a checked toggle means the network is enabled, so a stored NET_DISABLE_KEY of
        // false leaves it checked.
        tbNetDisable.setChecked(!SettingsPrefs.getBoolean(this, SettingsPrefs.NET_DISABLE_KEY, false));

        readNoLockScreen.setOnCheckedChangeListener(this);
        nightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second tap within 1000 ms. The current value is read from
                // SettingsPrefs rather than the view, and updateNightMode writes the flipped value
                // back, so the next tap flips it again.
                if (!AppUtil.isFastDoubleClickForTime(1000)) {
                    boolean open = SettingsPrefs.getBoolean(SettingActivity.this, SettingsPrefs.DAY_NIGHT_MODE_KEY, false);
                    updateNightMode(!open);
                }
            }
        });
        inkMode.setOnCheckedChangeListener(this);
        readAutoPage.setOnCheckedChangeListener(this);
        backgroundRead.setOnCheckedChangeListener(this);
        tbNetDisable.setOnCheckedChangeListener(this);
        singleModeAutoPage.setOnCheckedChangeListener(this);

        // Matches the ink mode case in onCheckedChanged: the night mode row is hidden while ink
        // mode is on.
        llNightMode.setVisibility(inkMode.isChecked() ? View.GONE : View.VISIBLE);
        updateCacheSize();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id. read_no_lock_screen: {
                SettingsPrefs.putBoolean(this, SettingsPrefs.NO_LOCK_SCREEN_KEY, buttonView.isChecked());
                break;
            }
            case R.id.read_auto_page: {
                SettingsPrefs.putBoolean(this, SettingsPrefs.AUTO_PAGE_READ_KEY, buttonView.isChecked());
                break;
            }
            case R.id.ink_mode: {
                SettingsPrefs.putBoolean(this, SettingsPrefs.INK_MODE_KEY, buttonView.isChecked());
                llNightMode.setVisibility(inkMode.isChecked() ? View.GONE : View.VISIBLE);
                // Ink mode turned either on or off also sets night mode off, updating the stored
                // flag and the night toggle icon.
                updateNightMode(false);
                break;
            }
            case R.id.single_mode_auto_page: {
                SettingsPrefs.putBoolean(this, SettingsPrefs.SINGLE_PAGE_MODE_KEY, buttonView.isChecked());
                // Tracking follows the new state: on sends the open event and off sends the close
                // event.
                if (isChecked) {
                    EventTracker.trackOpenBorderTurnPageClick(this);
                } else {
                    EventTracker.trackCloseBorderTurnPageClick(this);
                }
                break;
            }
            case R.id.background_read: {
                SettingsPrefs.putBoolean(this, SettingsPrefs.READ_BACKGROUND_KEY, buttonView.isChecked());
                break;
            }
            case R.id.tb_net_disable: {
                // A checked toggle means the network is enabled, so the stored disable flag is its
                // inverse.
                boolean netDisable = !buttonView.isChecked();
                // Sets the static CallbackDispatcher flag at once, so the change applies without a
                // restart. The stored key is only read on the next launch.
                app.http.okhttp.CallbackDispatcher.disabled = netDisable;
                SettingsPrefs.putBoolean(this, SettingsPrefs.NET_DISABLE_KEY, netDisable);
                // Enabled stores "3" for AUTO_ASY_DOC_KEY and disabled stores "1", overwriting any
                // value set for that key before.
                if (buttonView.isChecked()) {
                    SettingsPrefs.putString(this, SettingsPrefs.AUTO_ASY_DOC_KEY, "3");
                } else {
                    SettingsPrefs.putString(this, SettingsPrefs.AUTO_ASY_DOC_KEY, "1");
                }
                break;
            }
            default:
                break;
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void recreate() {
        // Sets the window animation before super.recreate() tears the activity down, so the
        // rebuild uses it.
        getWindow().setWindowAnimations(R.anim.slide_right_out);
        super.recreate();
    }

    /**
     * Shows the address panel, fills its four fields from ApiConfig, and wires the submit button
     * and the dingding spinner.
     */
    private void setupNetworkSettings() {
        findViewById(R.id.ll_update_ip).setVisibility(View.VISIBLE);
        EditText et_ip_online_doc = findViewById(R.id.et_ip_online_doc);
        et_ip_online_doc.setText(ApiConfig.onlineDocIp);
        EditText et_port_online_doc = findViewById(R.id.et_port_online_doc);
        et_port_online_doc.setText(ApiConfig.onlineDocPort);
        EditText et_ip = findViewById(R.id.et_ip);
        et_ip.setText(ApiConfig.ip);
        EditText et_port = findViewById(R.id.et_port);
        et_port.setText(ApiConfig.port);

        findViewById(R.id.tv_submit).setOnClickListener(view -> {
            String onlineDocIp = et_ip_online_doc.getText().toString();
            String onlineDocPort = et_port_online_doc.getText().toString();
            // Only an upper bound is checked, and an empty port skips the check and is saved as
            // empty. For example, "70000" stops here with a toast and nothing saved, while "8080"
            // goes on.
            if (!TextUtils.isEmpty(onlineDocPort) && Integer.parseInt(onlineDocPort) > 65535) {
                ToastUtil.showToastOnUiThread(this, "port  is  0  ~  65535");
                return;
            }
            // The online-doc pair is saved before the user pair is checked, so a rejected user
            // port below returns with this save already done and without setResult or finish.
            MmkvStore.putString(SettingsPrefs.NET_IP_ONLINE_DOC_KEY, onlineDocIp);
            MmkvStore.putString(SettingsPrefs.NET_PORT_ONLINE_DOC_KEY, onlineDocPort);
            ToastUtil.showToastOnUiThread(this, "setting ip address success.");
            String userIp = et_ip.getText().toString();
            String userPort = et_port.getText().toString();
            // The user address is saved only when both ip and port are filled; otherwise this step
            // is skipped and the screen still closes with RESULT_OK.
            if (!TextUtils.isEmpty(userIp) && !TextUtils.isEmpty(userPort)) {
                if (Integer.parseInt(userPort) > 65535) {
                    ToastUtil.showToastOnUiThread(this, "port  is  0  ~  65535");
                    return;
                }
                MmkvStore.putString(SettingsPrefs.NET_IP_KEY, userIp);
                MmkvStore.putString(SettingsPrefs.NET_PORT_KEY, userPort);
                ToastUtil.showToastOnUiThread(this, "setting ip address success.");
                // A logged-in user's stored info is cleared once a new user address has been
                // saved.
                if(SettingsPrefs.isLoggedIn(this)){
                    CommonUtils.clearUserInfo(this);
                }
            }
            setResult(RESULT_OK);
            finish();
        });

        // Each entry is split on whitespace and its second token compared with
        // AppConstants.dingAppId; the first match selects that row. If none matches, the spinner
        // keeps its current selection.
        String[] dingdingAppIds = getResources().getStringArray(R.array.dingding_appid_option);
        for (int i = 0; i < dingdingAppIds.length; i++) {
            if (AppConstants.dingAppId.equals(dingdingAppIds[i].split("\\s+")[1])) {
                Spinner dingding_spinner = findViewById(R.id.dingding_spinner);
                dingding_spinner.setSelection(i);
                break;
            }
        }
        Spinner dingding_spinner = findViewById(R.id.dingding_spinner);
        dingding_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the same array again and stores the second token of the chosen entry,
                // since index i follows the array order.
                String[] appIds = getResources().getStringArray(R.array.dingding_appid_option);
                String[] split = appIds[i].split("\\s+");
                // Only MmkvStore is updated here. AppConstants.dingAppId is not changed.
                MmkvStore.putString(SettingsPrefs.DINGDING_APPID_KEY, split[1]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

}
