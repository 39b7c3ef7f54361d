/*
 * Drives WelcomeActivity and MainActivity with StandInApplication's server answering requests. It
 * covers the first start's privacy consent and guide, a later start with an advert, and the main
 * screen's tabs, bottom bar and copy panel. It also covers leaving and returning during consent.
 * Time moves only through main-looper idling in whole seconds, and tearDown resets the static
 * server and prefs between tests.
 */
package com.zaltero.mobile.ofd.lite;

import static com.zaltero.mobile.ofd.lite.module.mine.view.MineScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import app.common.util.SettingsPrefs;
import app.doc.fragment.CopyFileFragment;
import app.http.okhttp.CallbackDispatcher;
import app.http.standin.StandInApplication;
import app.model.DocFileListHolder;
import app.model.IntBox;

import com.zaltero.mobile.ofd.lite.dialog.DialogPrivacyPolicy;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The start (privacy consent, guide or ad, then the main screen) and the main screen's tabs and
 * panels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class StartAndMainScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The server and the cached prefs are static, so both are reset or stored flags such as
        // consent would carry into the next test.
        StandInApplication.server.stop();
        SettingsPrefs.prefs = null;
    }

    /**
     * Advances the main looper's clock, running every delayed post due by then; the welcome
     * screen's timers only fire through this.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void firstStartAsksConsentThenShowsTheGuide() {
        WelcomeActivity refused = Robolectric.setupActivity(WelcomeActivity.class);
        // Three seconds lets the delayed consent dialog appear before it is looked up.
        idle(3);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
        // Refusing consent closes the welcome screen.
        assertTrue(refused.isFinishing());

        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        idle(3);
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.tv_yes).performClick();
        // Agreeing stores isAgreePrivacyPolicy as true in SettingsPrefs.
        assertTrue(SettingsPrefs.getBoolean(activity, "isAgreePrivacyPolicy", false));
        ViewPager2 guide = activity.findViewById(R.id.welcomeVP2);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // Start stays hidden until the guide reaches its last page.
        assertEquals(View.GONE, activity.findViewById(R.id.startBtn).getVisibility());
        // Index 3 is taken as the last guide page; jumping there without animation and idling lets
        // the page change show Start.
        guide.setCurrentItem(3, false);
        idle(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startBtn).getVisibility());
        activity.findViewById(R.id.startBtn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartsShowTheAdForThreeSecondsThenTheMainScreen() throws Exception {
        // With consent stored and first start off, the welcome screen takes the advert path
        // instead of the guide.
        SettingsPrefs.putBoolean(context, "isAgreePrivacyPolicy", true);
        SettingsPrefs.setFirstStart(context, false);
        StandInApplication.server.addAdvert("0", "0", "Spring sale", "https://example.invalid/sale", new byte[]{1});
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        waitFor(() -> activity.hasAd);
        // Two seconds in, the advert is showing and nothing has started; three more, five in all,
        // is enough for MainActivity to start.
        idle(2);
        assertEquals(View.VISIBLE, activity.adLayout.getVisibility());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        idle(3);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsAndPanels() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle(1);
        // Four pages: checking the app tab selects page 2 and hides open-file and search, and the
        // doc tab selects page 1 and shows them again.
        assertEquals(4, activity.pagerAdapter.getItemCount());
        activity.tabGroup.check(R.id.tab_app);
        idle(1);
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertEquals(View.GONE, activity.openFileBtn.getVisibility());
        assertEquals(View.GONE, activity.searchView.getVisibility());
        activity.tabGroup.check(R.id.tab_doc);
        idle(1);
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.openFileBtn.getVisibility());
        assertEquals(View.VISIBLE, activity.searchView.getVisibility());

        // Multi-select swaps the tab bar for the action bar; the selection count sets the buttons.
        activity.setBottomVisible(true, 0);
        // With a selection count of 0, rename is disabled; posting IntBox(1) on EventBus enables
        // it.
        assertEquals(View.GONE, activity.tabGroup.getVisibility());
        assertTrue(!activity.bottomMenuBar.renameButton.isEnabled());
        EventBus.getDefault().post(new IntBox(1));
        assertTrue(activity.bottomMenuBar.renameButton.isEnabled());
        // Restores the tab bar before the copy panel is tested.
        activity.setBottomVisible(false, 0);

        // Copy and move pick their target folder in the copy panel over the tabs.
        DocFileListHolder holder = new DocFileListHolder();
        // A copy request with an empty file list is enough to open the copy panel.
        holder.setCopy(true);
        holder.setFileList(new ArrayList<>());
        EventBus.getDefault().post(holder);
        idle(1);
        assertTrue(activity.copyFileFragment.isAdded());
        assertEquals(View.VISIBLE, activity.detailLayout.getVisibility());
        activity.hideDetailFragment();
        idle(1);
        assertEquals(View.GONE, activity.detailLayout.getVisibility());
        // Waits until the HTTP client has no running calls, so none outlive the test.
        waitFor(() -> CallbackDispatcher.client.dispatcher().runningCallsCount() == 0);
    }

    @Test
    public void leavingTheAppAndComingBackKeepsTheConsentAndTheGuide() {
        ActivityController<WelcomeActivity> screen = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity activity = screen.get();
        idle(3);
        // Pause, stop, restart and resume reproduce leaving and returning while the consent dialog
        // is up.
        screen.pause().stop();
        screen.restart().resume();
        idle(3);
        // Counts privacy dialogs still showing among all shown dialogs; exactly one means
        // returning did not open a second.
        int asked = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            asked += dialog instanceof DialogPrivacyPolicy && dialog.isShowing() ? 1 : 0;
        }
        assertEquals(1, asked);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        // After consent, a second leave and return must keep the guide visible and start no other
        // screen.
        screen.pause().stop();
        screen.restart().resume();
        idle(3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.welcomeVP2).getVisibility());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
