/*
 * Tests the two preference stores against the Robolectric application of each test. setUp clears
 * the static instances held by SettingsPrefs and MmkvStore and initialises MMKV, so each store is
 * opened again for this test's application. The tests cover the login check, the first-start flag,
 * and reading a JSON string map from MMKV.
 */
package app.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.tencent.mmkv.MMKV;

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
        // MMKV has to be initialised with a context before MmkvStore reads or writes anything.
        MMKV.initialize(context);
    }

    @Test
    public void loggedInNeedsBothTokenAndUserId() {
        // isLoggedIn is checked through an activity while the values are written through the
        // application context, so both must reach the same store.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertFalse(SettingsPrefs.isLoggedIn(activity));

        // A token alone is not enough; the user id written next completes the login.
        SettingsPrefs.putString(context, SettingsPrefs.ACCESS_TOKEN_KEY, "token");
        assertFalse(SettingsPrefs.isLoggedIn(activity));

        SettingsPrefs.putString(context, SettingsPrefs.USER_ID_KEY, "7");
        assertTrue(SettingsPrefs.isLoggedIn(activity));
    }

    @Test
    public void firstStartUntilItIsRecorded() {
        assertTrue(SettingsPrefs.isFirstStart(context));

        SettingsPrefs.setFirstStart(context, false);

        assertFalse(SettingsPrefs.isFirstStart(context));
    }

    @Test
    public void stringMapOfAMissingKeyIsNullAndOfBrokenJsonEmpty() {
        // A missing key gives null, while a stored value that is not valid JSON gives an empty
        // map, so callers have to handle both.
        assertNull(MmkvStore.getStringMap("folder_map"));

        MmkvStore.putString("folder_map", "{not json");

        assertTrue(MmkvStore.getStringMap("folder_map").isEmpty());
    }
}
