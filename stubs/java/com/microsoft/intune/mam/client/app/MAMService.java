/*
 * Stand-in for the Microsoft Intune App SDK's MAMService (a device-management layer, downloaded
 * with the SDK and served by no registry). With no Intune policy here it only routes the service
 * calls to their onMAM* forms, whose defaults are the plain Service behaviour.
 */
package com.microsoft.intune.mam.client.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class MAMService extends Service {
    @Override
    public final IBinder onBind(Intent intent) {
        return onMAMBind(intent);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        return onMAMStartCommand(intent, flags, startId);
    }

    public abstract IBinder onMAMBind(Intent intent);

    public int onMAMStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
