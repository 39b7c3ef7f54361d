/*
 * Abstract MAM service. Binding is handed to the subclass's createBinder. Start commands go
 * through doStartCommand, which subclasses may override and which by default runs the superclass
 * handling.
 */
package com.ralderia.app.plat;

import android.content.Intent;
import android.os.IBinder;

import com.microsoft.intune.mam.client.app.MAMService;

public abstract class FxService extends MAMService {
    public int doStartCommand(Intent intent, int flags, int startId) {
        return super.onMAMStartCommand(intent, flags, startId);
    }

    public abstract IBinder createBinder(Intent intent);

    @Override
    public IBinder onMAMBind(Intent intent) {
        return createBinder(intent);
    }

    @Override
    public int onMAMStartCommand(Intent intent, int flags, int startId) {
        return doStartCommand(intent, flags, startId);
    }
}
