/*
 * Screen that starts and stops the Wi-Fi file transfer service and shows its state. The flag
 * stored under KEY_SERVICE_STARTED is the only record of whether the service runs. The start/stop
 * button reads it to choose stopService or startService and then flips it, and onDestroy reads it
 * to stop a service that is still running. updateWifiState redraws the button, the status image
 * and the tips text, which shows the server URL built from the device IP and the stored port while
 * running.
 */
package com.zaltero.mobile.ofd.lite.module.app.wifi;

import app.common.util.MmkvStore;
import app.common.DebouncedClickListener;
import app.common.util.ToastUtil;
import app.http.handler.FileSizeUtil;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.service.WIFIHTTPService;
import com.zaltero.mobile.ofd.lite.widgets.BaseUiActivity;

public class WiFiActivity extends BaseUiActivity {
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.flyMessage)
    public FrameLayout flyMessage;
    @BindView(R.id.ivRight)
    public ImageButton ivRight;
    @BindView(R.id.tv_tips)
    public TextView tvTips;
    @BindView(R.id.tv_wifi_start_stop)
    public TextView tvWifiStartStop;
    @BindView(R.id.iv_wifi_status)
    public ImageView ivWifiStatus;
    public static final String KEY_SERVICE_STARTED = "isServiceStarted";

    @Override
    public int getLayoutId() {
        return R.layout.activity_wifi;
    }

    @Override
    public void readExtras(Bundle bundle) {

    }

    @Override
    public void initViews() {
        tvTitle.setText("Wi-Fi");
    }

    @Override
    public void initListeners() {
        // Each set-up starts from the stopped state, both on screen and in the stored flag,
        // whatever the flag held before.
        updateWifiState(false);
        MmkvStore.putBoolean(KEY_SERVICE_STARTED, false);
    }

    @OnClick({R.id.fl_back, R.id.tv_wifi_start_stop})
    public void Onclick(View view) {
        // Rapid repeat clicks are dropped before any state is read.
        if (DebouncedClickListener.isFastClick()) return;
        switch (view.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.tv_wifi_start_stop:
                Intent serviceIntent = new Intent(WiFiActivity.this, WIFIHTTPService.class);
                // The stored flag, not a query of the service, decides which way the toggle goes.
                if (MmkvStore.getBoolean(KEY_SERVICE_STARTED)) {
                    stopService(serviceIntent);
                } else {
                    // The transfer service only starts while Wi-Fi is connected
                    ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mWiFiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // Missing Wi-Fi network info counts as disconnected. Returning here leaves
                    // both the flag and the screen unchanged.
                    if (mWiFiNetworkInfo == null || (mWiFiNetworkInfo != null && !mWiFiNetworkInfo.isConnected())) {
                        ToastUtil.showToastOnUiThread(this, getString(R.string.wifi_transmission_is_close));
                        return;
                    }

                    startService(serviceIntent);

                }
                // The screen and the stored flag both take the inverse of the value read before
                // the service call. A stored false becomes true after startService, and a stored
                // true becomes false after stopService.
                boolean isServiceStarted = !MmkvStore.getBoolean(KEY_SERVICE_STARTED);

                updateWifiState(isServiceStarted);

                MmkvStore.putBoolean(KEY_SERVICE_STARTED, !MmkvStore.getBoolean(KEY_SERVICE_STARTED));
            default:
                break;
        }
    }

    /**
     * Sets every visible part from the argument alone. It also replaces the tips long-press
     * listener, so copying works only while the service is started.
     */
    public void updateWifiState(boolean isServiceStarted) {

        tvWifiStartStop.setText(isServiceStarted ? getString(R.string.close_wifi_transmission) : getString(R.string.open_wifi_transmission));
        tvWifiStartStop.setBackgroundResource(isServiceStarted ? R.drawable.bg_wifi_close_btn : R.drawable.bg_wifi_open_btn);

        ivWifiStatus.setImageResource(isServiceStarted ? R.mipmap.img_wifi_open : R.mipmap.img_wifi_close);
        String textShow;
        if (isServiceStarted) {
            String ipAddress = FileSizeUtil.getIpAddress(activity);
            textShow = "http://" + ipAddress + ":" + MmkvStore.getStringOrDefault("prefServerPort", "8080");
        } else {
            textShow = getString(R.string.wifi_transmission_is_close);
        }
        tvTips.setText(textShow);
        // Long press copies the server address while the service is running
        tvTips.setOnLongClickListener(v -> {
            if (isServiceStarted) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("copy text", tvTips.getText().toString()));
                ToastUtil.showToastOnUiThread(WiFiActivity.this, getString(R.string.remote_file_url_copied));
            }
            // Returning false leaves the long press unconsumed.
            return false;
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the screen stops the service only when the stored flag says it is running.
        if (MmkvStore.getBoolean(KEY_SERVICE_STARTED)) {
            Intent serviceIntent = new Intent(WiFiActivity.this, WIFIHTTPService.class);
            stopService(serviceIntent);
        }
    }
}
