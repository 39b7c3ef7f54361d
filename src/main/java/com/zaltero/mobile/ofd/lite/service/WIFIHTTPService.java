/*
 * Ties an HTTP file server's lifetime to the service: onCreate builds and starts the server,
 * onDestroy stops it, and binding is refused by returning null.
 */
package com.zaltero.mobile.ofd.lite.service;

import app.http.handler.HttpFileServer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;

/**
 * Runs the Wi-Fi transfer server while WiFiActivity keeps the service started.
 */
public class WIFIHTTPService extends Service {
    public HttpFileServer server;

    @Override
    public void onCreate() {
        super.onCreate();
        server = new HttpFileServer(this);
        server.start();
    }

    @Override
    public void onDestroy() {
        // A failure to stop is only printed, so super.onDestroy still runs.
        try {
            server.stop();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
