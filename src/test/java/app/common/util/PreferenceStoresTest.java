package app.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's two preference stores: SettingsPrefs (SharedPreferences) and MmkvStore (MMKV). */
@RunWith(RobolectricTestRunner.class)
public class PreferenceStoresTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // both keep their store in a static field, which outlives the application of a test
        SettingsPrefs.prefs = null;
        MmkvStore.kvInstance = null;
        MMKV.initialize(context);
    }

    @Test
    public void settingsKeepValuesAcrossReads() {
        SettingsPrefs.putString2(context, SettingsPrefs.AUTO_ASY_DOC_KEY, "2");
        SettingsPrefs.putInt2(context, SettingsPrefs.DEVICE_ID_KEY, 42);
        SettingsPrefs.putBoolean2(context, SettingsPrefs.INK_MODE_KEY, true);

        assertEquals("2", SettingsPrefs.getString(context, SettingsPrefs.AUTO_ASY_DOC_KEY, "3"));
        assertEquals(42, SettingsPrefs.getInt(context, SettingsPrefs.DEVICE_ID_KEY, -1));
        assertTrue(SettingsPrefs.getBoolean2(context, SettingsPrefs.INK_MODE_KEY, false));

        SettingsPrefs.remove2(context, SettingsPrefs.DEVICE_ID_KEY);
        assertEquals(-1, SettingsPrefs.getInt(context, SettingsPrefs.DEVICE_ID_KEY, -1));
    }

    @Test
    public void loggedInNeedsBothTokenAndUserId() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertFalse(SettingsPrefs.isLoggedIn(activity));

        SettingsPrefs.putString2(context, SettingsPrefs.ACCESS_TOKEN_KEY, "token");
        assertFalse(SettingsPrefs.isLoggedIn(activity));

        SettingsPrefs.putString2(context, SettingsPrefs.USER_ID_KEY, "7");
        assertTrue(SettingsPrefs.isLoggedIn(activity));
    }

    @Test
    public void firstStartUntilItIsRecorded() {
        assertTrue(SettingsPrefs.isFirstStart(context));

        SettingsPrefs.setFirstStart(context, false);

        assertFalse(SettingsPrefs.isFirstStart(context));
    }

    @Test
    public void mmkvStoreKeepsValuesOfEachType() {
        MmkvStore.putString("recent_list_data_key", "[1,2]");
        MmkvStore.putInt("local_doc_order_type_key", 2);
        MmkvStore.putBoolean("flag", true);
        MmkvStore.putDouble("ratio", 1.25);

        assertEquals("[1,2]", MmkvStore.getString3("recent_list_data_key"));
        assertEquals(2, MmkvStore.getInt("local_doc_order_type_key"));
        assertTrue(MmkvStore.getBoolean("flag"));
        assertEquals(1.25, MmkvStore.getDouble("ratio"), 0);
    }

    @Test
    public void mmkvStoreDefaultsForMissingKeys() {
        assertNull(MmkvStore.getString3("missing"));
        assertEquals("def", MmkvStore.getStringOrDefault("missing", "def"));
        assertEquals(0, MmkvStore.getInt("missing"));
        assertEquals(1, MmkvStore.getIntOrDefault("missing", 1));
        assertTrue(MmkvStore.getBooleanOrDefault("missing", true));
        assertEquals(0.5, MmkvStore.getDoubleOrDefault("missing", 0.5), 0);
    }

    @Test
    public void stringMapRoundTrip() {
        Map<String, String> folders = new HashMap<>();
        folders.put("12", "Contracts");
        folders.put("13", "Invoices");

        MmkvStore.putStringMap("folder_map", folders);

        assertEquals(folders, MmkvStore.getStringMap("folder_map"));
    }

    @Test
    public void stringMapOfAMissingKeyIsNullAndOfBrokenJsonEmpty() {
        assertNull(MmkvStore.getStringMap("folder_map"));

        MmkvStore.putString("folder_map", "{not json");

        assertTrue(MmkvStore.getStringMap("folder_map").isEmpty());
    }
}
