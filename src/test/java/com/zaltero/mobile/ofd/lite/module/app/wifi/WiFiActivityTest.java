/*
 * Drives the Wi-Fi transfer screen under Robolectric. The shadowed ConnectivityManager is set to
 * report Wi-Fi as down or up, and then the start/stop label is tapped. After each tap the test
 * checks the toast, the services the app asked to start or stop, and the tip and button texts.
 */
package com.zaltero.mobile.ofd.lite.module.app.wifi;

import static com.zaltero.mobile.ofd.lite.module.mine.view.MineScreensTest.lastToast;
import static com.zaltero.mobile.ofd.lite.module.mine.view.MineScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.service.WIFIHTTPService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The Wi-Fi transfer screen starts the file server only on Wi-Fi, shows its address, and stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class WiFiActivityTest {

    /**
     * Replaces the Wi-Fi entry that the shadow ConnectivityManager reports, so later taps see the
     * chosen state. The detailed state and the coarse state are set as a pair, so either kind of
     * check gives the same answer.
     */
    private static void setWifi(boolean connected) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void serverRunsOnlyOnWifiAndStopsOnSecondTap() {
        Application app = RuntimeEnvironment.getApplication();
        // The screen is created before any Wi-Fi state is set. The state only has to be in place
        // when the button is tapped.
        WiFiActivity activity = Robolectric.setupActivity(WiFiActivity.class);
        setWifi(false);
        tap(activity, R.id.tv_wifi_start_stop);
        assertEquals(app.getString(R.string.wifi_transmission_is_close), lastToast());
        // getNextStartedService returns null when nothing was started. That shows no server was
        // launched while Wi-Fi was down, and the label still offers to open.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(app.getString(R.string.open_wifi_transmission), activity.tvWifiStartStop.getText().toString());

        setWifi(true);
        tap(activity, R.id.tv_wifi_start_stop);
        // Takes the queued start intent and checks that it targets WIFIHTTPService.
        assertEquals(WIFIHTTPService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        String address = activity.tvTips.getText().toString();
        // Only the scheme and port are fixed here. The host between them is whatever address the
        // screen derives.
        assertTrue(address, address.startsWith("http://") && address.endsWith(":8080"));
        assertEquals(app.getString(R.string.close_wifi_transmission), activity.tvWifiStartStop.getText().toString());

        // A second tap, with Wi-Fi still up, stops the service and puts the closed message back
        // into the tip.
        tap(activity, R.id.tv_wifi_start_stop);
        assertEquals(WIFIHTTPService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.wifi_transmission_is_close), activity.tvTips.getText().toString());
    }
}
