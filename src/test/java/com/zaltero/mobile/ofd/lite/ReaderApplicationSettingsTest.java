/*
 * Writes server settings into MMKV, then runs ReaderApplication's attachBaseContext and onCreate
 * by hand on the Robolectric application context. It checks the static fields in ApiConfig,
 * ApiUrls and AppConstants that onCreate fills from those settings.
 */
package com.zaltero.mobile.ofd.lite;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.common.util.MmkvStore;
import app.common.util.SettingsPrefs;
import app.docfile.localstore.ApiConfig;
import app.docfile.localstore.ApiUrls;
import app.docfile.localstore.AppConstants;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The server settings a user stored take effect when the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderApplicationSettingsTest {

    @Test
    public void storedServerSettingsApplyAtStart() {
        Context host = RuntimeEnvironment.getApplication();
        // MMKV must be initialised before MmkvStore can write, and onCreate reads these same keys
        // back.
        MMKV.initialize(host);
        MmkvStore.putString(SettingsPrefs.NET_IP_KEY, "http://docs.example");
        MmkvStore.putString(SettingsPrefs.NET_PORT_KEY, "9090");
        MmkvStore.putString(SettingsPrefs.NET_IP_ONLINE_DOC_KEY, "http://editor.example");
        MmkvStore.putString(SettingsPrefs.DINGDING_APPID_KEY, "dingtest");

        ReaderApplication app = new ReaderApplication();
        app.attachBaseContext(host);
        app.onCreate();

        // Host and port are joined with a colon and a trailing slash, with 9090 here, and the
        // endpoint paths below are appended to that base.
        assertEquals("http://docs.example:9090/", ApiConfig.baseUrl);
        assertEquals("http://docs.example:9090/feedback/add", ApiConfig.FEEDBACK_URL);
        assertEquals("http://docs.example:9090/archives/dm/api/folder/list", ApiUrls.cloudFileList);
        assertEquals("http://editor.example", ApiConfig.onlineDocIp);
        assertEquals("dingtest", AppConstants.dingAppId);
    }
}
