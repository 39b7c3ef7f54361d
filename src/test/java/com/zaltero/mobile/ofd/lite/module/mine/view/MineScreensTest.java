package com.zaltero.mobile.ofd.lite.module.mine.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.DebouncedClickListener;
import app.common.util.SettingsPrefs;
import app.common.util.EventMessage;
import app.docfile.localstore.ApiConfig;
import app.http.okhttp.CallbackDispatcher;
import app.http.okhttp.CallbackDispatcherTest;
import app.http.standin.StandInApplication;

import com.google.gson.JsonObject;
import com.mivabex.uiextensions.utils.AppUtil;
import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.RequestFeedbackBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The settings, feedback and QR sign-in screens of the Mine tab, driven through their views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class MineScreensTest {
    /**
     * The application Robolectric built for this test, used to write preferences before an
     * activity exists and to look up expected strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Receives every EventMessage posted while this test is registered; only the auto-sync test
     * registers, so elsewhere it stays empty.
     */
    private final List<EventMessage> events = new ArrayList<>();

    /**
     * EventBus calls this only after register(this), so nothing is recorded before that call.
     */
    @Subscribe
    public void onEventMessage(EventMessage state) {
        events.add(state);
    }

    @Before
    public void setUp() {
        // Preferences and the network switch are process-wide: start each test from a fresh app.
        SettingsPrefs.prefs = null;
        CallbackDispatcher.disabled = false;
        // an earlier test's click would throttle the first click here
        AppUtil.lastClickTime = 0;
    }

    @After
    public void tearDown() {
        // Stops the server after every test and repeats the resets, so a test that failed midway
        // cannot leave the next one with a disabled client or cached preferences.
        StandInApplication.server.stop();
        SettingsPrefs.prefs = null;
        CallbackDispatcher.disabled = false;
        // The guard lets tearDown run the same way whether or not the test registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** A tap as a user makes it: a second or more after the last one (the screens drop faster taps). */
    public static void tap(Activity activity, int id) {
        // Clears the debounce timestamp so this click is never dropped as coming too soon after an
        // earlier one.
        DebouncedClickListener.lastClickTime = 0;
        // Runs pending main-thread work first so the view is settled before the click.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
        // Runs what the click posted, such as a toast or an activity start, before the caller
        // checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's toasts carry their own text view. */
    public static String lastToast() {
        // Fails with an exception if no toast has been shown yet or its view is not a TextView.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /**
     * Polls up to 1000 times with 10 ms sleeps, about ten seconds in all, and idles the main
     * looper each round so callbacks posted from network threads get to run.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A condition that never became true fails the test here instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Native graphics and a fixed 360dp-wide screen give real text measurement, which the
     * label-versus-switch check below depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void settingsTogglesStoreTheirChoices() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        // the long labels end before their switches
        for (View toggle : new View[]{activity.readAutoPage, activity.backgroundRead}) {
            // The first child of each toggle's row is taken as its label, and its right edge must
            // not pass the toggle's left edge.
            assertTrue(((ViewGroup) toggle.getParent()).getChildAt(0).getRight() <= toggle.getLeft());
        }
        assertFalse(activity.readNoLockScreen.isChecked());
        activity.readNoLockScreen.performClick();
        // Read with default false, so a key that was never written fails the check.
        assertTrue(SettingsPrefs.getBoolean(activity, SettingsPrefs.NO_LOCK_SCREEN_KEY, false));

        // The network toggle shows "enabled": turning it off disables the client at once.
        assertTrue(activity.tbNetDisable.isChecked());
        activity.tbNetDisable.performClick();
        assertTrue(CallbackDispatcher.disabled);
        assertTrue(SettingsPrefs.getBoolean(activity, SettingsPrefs.NET_DISABLE_KEY, false));
        // Turning the network off also stores auto-sync choice "1", the same value the auto-sync
        // screen's disable option sends in its event.
        assertEquals("1", SettingsPrefs.getString(activity, SettingsPrefs.AUTO_ASY_DOC_KEY, ""));

        // Night mode is switched off and its row hidden while ink mode is on.
        activity.nightMode.performClick();
        assertTrue(SettingsPrefs.getBoolean(activity, SettingsPrefs.DAY_NIGHT_MODE_KEY, false));
        activity.inkMode.performClick();
        assertEquals(View.GONE, activity.llNightMode.getVisibility());
        // Read with default true, so only an explicit stored false passes, not a missing key.
        assertFalse(SettingsPrefs.getBoolean(activity, SettingsPrefs.DAY_NIGHT_MODE_KEY, true));

        // The row's click lands as an intent on the shadow; the next activity is not actually
        // launched.
        tap(activity, R.id.rl_auto_asy);
        assertEquals(SettingAutoSynDocActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void autoSyncChoiceIsRestoredAndAnnouncedOnlyWhenSignedIn() {
        SettingAutoSynDocActivity activity = Robolectric.setupActivity(SettingAutoSynDocActivity.class);
        // With no stored choice, the Wi-Fi-and-cellular option starts checked.
        assertTrue(activity.rb_wifi_cellular.isChecked());
        EventBus.getDefault().register(this);
        activity.rb_only_wifi.performClick();
        assertEquals("2", SettingsPrefs.getString(activity, SettingsPrefs.AUTO_ASY_DOC_KEY, ""));
        // The choice "2" is saved, but no event is posted while no user id is stored.
        assertTrue(events.isEmpty());

        // A stored user id counts as signed in here; the fresh activity then restores the saved
        // "2" as the only-Wi-Fi option.
        SettingsPrefs.putString(context, SettingsPrefs.USER_ID_KEY, "7");
        activity = Robolectric.setupActivity(SettingAutoSynDocActivity.class);
        assertTrue(activity.rb_only_wifi.isChecked());
        activity.rb_disable.performClick();
        // The event carries index 18 and, in its extras, the new choice "1" under the auto-sync
        // key.
        assertEquals(18, events.get(0).getIndex());
        assertEquals("1", events.get(0).getExtras().getString(SettingsPrefs.AUTO_ASY_DOC_KEY));
    }

    @Test
    public void feedbackWithPictureReachesTheServer() throws Exception {
        CallbackDispatcherTest.signIn(context, "erin");
        // Gives the sandbox an external storage root so the public Pictures directory resolves to
        // a writable folder.
        ShadowEnvironment.addExternalDir("sdcard");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Three bytes are enough; only the picture's file name is checked at the server.
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "screen.png"))) {
            out.write(new byte[]{1, 2, 3});
        }
        // Grants both storage permissions so the screen's storage access is not stopped by a
        // permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);

        // A submit with no question type chosen stops at the first check.
        tap(activity, R.id.btn_submit);
        assertEquals(context.getString(R.string.please_choose_question_style), lastToast());
        RecyclerView questions = activity.findViewById(R.id.recyclerView_question);
        // The list has no child views until measured and laid out; a 1000x400 area creates the
        // item views that getChildAt reads.
        questions.measure(0, 0);
        questions.layout(0, 0, 1000, 400);
        // The second item is chosen, which the server later sees as the text of questionstyle2.
        questions.getChildAt(1).performClick();
        ((EditText) activity.findViewById(R.id.et_description)).setText("Pages turn too slowly");
        tap(activity, R.id.btn_submit);
        // With type and description filled in, the missing screenshot is the next check to fail.
        assertEquals("Please upload screenshots", lastToast());
        // One picture, the screen.png written above, joins the adapter's list.
        tap(activity, R.id.tv_add);
        assertEquals(1, activity.picturesAdapter.getDatas().size());
        tap(activity, R.id.btn_submit);

        waitFor(() -> !StandInApplication.server.feedback.isEmpty());
        JsonObject sent = StandInApplication.server.feedback.get(0);
        assertEquals("Pages turn too slowly", sent.get("content").getAsString());
        assertEquals(context.getString(R.string.mine_feedback_questionstyle2), sent.get("questionType").getAsString());
        // The "imag" field holds the picture's path, which ends with the file name written above.
        assertTrue(sent.get("imag").getAsString().endsWith("screen.png"));
        // A successful answer closes the screen.
        waitFor(activity::isFinishing);
    }

    @Test
    public void feedbackAnsweredWithAnEmptyBodyKeepsTheScreenOpen() throws Exception {
        CallbackDispatcherTest.signIn(context, "erin");
        // The server takes the feedback but answers 200 with an empty body.
        ApiConfig.FEEDBACK_URL = ApiConfig.baseUrl + "user-profile/avatar/local/base64";
        FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
        // The dialog is shown by hand because the presenter is called directly, not through the
        // submit button; the wait below shows the response path dismisses it.
        activity.showCancelableLoadingDialog(activity);
        activity.presenter.doFeedback(activity, new RequestFeedbackBean());
        waitFor(() -> !activity.loadingDialog.isShowing());
        // With an empty body the screen stays open, unlike the successful case above, which
        // finishes it.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void qrSignInIsConfirmedOrRefused() throws Exception {
        CallbackDispatcherTest.signIn(context, "frank");
        // The "uuid" extra carries the scanned code the screen signs in with.
        Intent intent = new Intent(context, ScanCodeLoginActivity.class).putExtra("uuid", "ABC-1");
        ScanCodeLoginActivity activity = Robolectric.buildActivity(ScanCodeLoginActivity.class, intent).setup().get();
        // Waits until no requests are running, so the tap happens after any request the screen
        // made while opening has completed.
        waitFor(() -> CallbackDispatcher.client.dispatcher().runningCallsCount() == 0);
        tap(activity, R.id.btn_login);
        waitFor(activity::isFinishing);
        assertEquals(context.getString(R.string.scancode_login_success), lastToast());

        // Started without a uuid extra, the screen finishes at once and shows the failure toast.
        ScanCodeLoginActivity noCode = Robolectric.setupActivity(ScanCodeLoginActivity.class);
        assertTrue(noCode.isFinishing());
        assertEquals(context.getString(R.string.scancode_login_fail), lastToast());
    }
}
