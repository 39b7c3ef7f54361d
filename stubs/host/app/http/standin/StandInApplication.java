package app.http.standin;

import app.common.util.MmkvStore;
import app.common.util.SettingsPrefs;

import com.tencent.mmkv.MMKV;
import com.zaltero.mobile.ofd.lite.ReaderApplication;

import java.io.IOException;

/**
 * Host start of the app with its REST stand-in: starts StandInServer on 127.0.0.1 (port from the
 * system property "standin.port", else a free one) and stores its address in the app's server
 * settings (the keys Settings writes) before ReaderApplication applies them. Use it as the
 * application: @Config(application = StandInApplication.class).
 */
public class StandInApplication extends ReaderApplication {
    public static StandInServer server;

    @Override
    public void onCreate() {
        try {
            server = new StandInServer(Integer.getInteger("standin.port", 0));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        MMKV.initialize(this);
        MmkvStore.putString(SettingsPrefs.NET_IP_KEY, "http://127.0.0.1");
        MmkvStore.putString(SettingsPrefs.NET_PORT_KEY, String.valueOf(server.getPort()));
        super.onCreate();
    }
}
