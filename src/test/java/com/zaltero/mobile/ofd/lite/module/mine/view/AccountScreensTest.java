/*
 * Robolectric tests that open the sign-in and account screens as real activities and drive them by
 * typing and tapping against the test server. Every screen is started through open, which records
 * its controller in a static list. tearDown destroys every recorded screen, stops the server and
 * drops the cached preferences. Navigation is followed by hand: a tap makes the shadow activity
 * record the next intent, and the test opens that intent as a new screen, checking along the way
 * that earlier steps finish. Many steps wait for a toast or for a screen to finish, using polling
 * helpers shared from MineScreensTest.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import static com.zaltero.mobile.ofd.lite.module.mine.view.MineScreensTest.lastToast;
import static com.zaltero.mobile.ofd.lite.module.mine.view.MineScreensTest.tap;
import static com.zaltero.mobile.ofd.lite.module.mine.view.MineScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.DebouncedClickListener;
import app.common.util.CommonUtils;
import app.common.util.JsonUtils;
import app.common.util.SettingsPrefs;
import app.docfile.localstore.ApiConfig;
import app.http.okhttp.CallbackDispatcher;
import app.http.okhttp.CallbackDispatcherTest;
import app.http.standin.StandInApplication;

import com.zaltero.mobile.ofd.lite.H5Activity;
import com.zaltero.mobile.ofd.lite.MainActivity;
import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.ddshare.DDShareActivity;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.LoginBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.RequestLoginBean;
import com.zaltero.mobile.ofd.lite.module.mine.business.impl.LoginBusiImpl;
import com.zaltero.mobile.ofd.lite.module.mine.presenter.LoginPresenter;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The sign-in and account screens of the Mine tab, driven through their views against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class AccountScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Static so that the static open, start and closeScreens helpers share it; closeScreens
     * empties it after each test.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        // SettingsPrefs.prefs is set to null here and again in tearDown, so one test's preference
        // object does not carry into the next.
        SettingsPrefs.prefs = null;
        // The flag is static, so it is set back to false before each test in case an earlier test
        // turned dispatch off.
        CallbackDispatcher.disabled = false;
    }

    @After
    public void tearDown() {
        // Runs before the server stops, so no screen is left alive once the test ends.
        closeScreens();
        StandInApplication.server.stop();
        SettingsPrefs.prefs = null;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A tap inside one page of a screen (both sign-in pages hold a btn_login). */
    private static void tapIn(View page, int id) {
        // Zeroing the last click time makes DebouncedClickListener see no recent click, so quick
        // successive taps in a test are all handled.
        DebouncedClickListener.lastClickTime = 0;
        // Idling before the click runs pending work such as page setup; idling after runs what the
        // click posted.
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean toasted(String text) {
        // Checks that a toast exists before comparing, since lastToast reads the latest one.
        return ShadowToast.getLatestToast() != null && text.equals(lastToast());
    }

    /** SMS-code sign-in as LoginVerifyFragment does it: the account then has that phone. */
    private void signInByCode(String phone) throws Exception {
        RequestLoginBean bean = new RequestLoginBean();
        bean.setPhone(phone);
        bean.setCode("1234");
        CallbackDispatcherTest.Result result = new CallbackDispatcherTest.Result();
        new LoginBusiImpl(context).requestUserServiceVerifyLoginToken(bean, result);
        // The token answer is parsed into a LoginBean and saved through doSaveUserInfo, so later
        // requests and screens see this phone's account as signed in.
        new LoginPresenter(context).doSaveUserInfo(
                JsonUtils.fromJson(CallbackDispatcherTest.await(result).response.getResult(), LoginBean.class));
    }

    /**
     * Starts a screen as the system does; closeScreens destroys it after the test, so that no screen
     * outlives its test (EventBus and the night-mode switch reach every live one).
     */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible before the controller
        // is recorded for closeScreens.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * Starts the screen an intent names as the system does with the manifest's launch mode: a
     * singleTask screen already open gets the intent (onNewIntent) instead of a second copy.
     */
    public static Activity start(Intent intent) throws Exception {
        // The manifest entry for the intent's component supplies both the launch mode and the
        // class name.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        for (ActivityController<?> screen : screens) {
            // A screen is reused only if the target is singleTask and an open screen of the same
            // class is not finishing. In every other case a new screen is built.
            if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && !screen.get().isFinishing()
                    && screen.get().getClass().getName().equals(info.name)) {
                screen.newIntent(intent);
                return screen.get();
            }
        }
        // Loads the manifest's class by name; asSubclass fails if that class is not an Activity.
        return open(Class.forName(info.name).asSubclass(Activity.class), intent);
    }

    public static void closeScreens() {
        for (ActivityController<?> screen : screens) {
            // Destroying runs each recorded screen's teardown callbacks; the list is then cleared
            // for the next test.
            screen.destroy();
        }
        screens.clear();
    }

    /** The profile screen once the server's profile has come. */
    private ProfileActivity profile() throws Exception {
        ProfileActivity screen = open(ProfileActivity.class, null);
        // Finishing also ends the wait, which covers the expired-token case where the profile
        // screen closes instead of showing data.
        waitFor(() -> screen.userProfile != null || screen.isFinishing());
        return screen;
    }

    private static String started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each launch is seen once. A
        // null result means nothing was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void passwordSignInStoresTheToken() throws Exception {
        LoginHomeActivity activity = open(LoginHomeActivity.class, null);
        // Page 1 holds the password fragment; page 0 holds the SMS-code fragment.
        activity.viewPager.setCurrentItem(1);
        LoginPasswordFragment page = (LoginPasswordFragment) activity.fragments.get(1);
        // Tapped with empty fields, the sign-in only shows the account prompt and sends nothing.
        tapIn(page.getView(), R.id.btn_login);
        assertEquals(context.getString(R.string.please_input_account), lastToast());
        page.etPhone.setText("13800000001");
        page.etPassword.setText("Secret1");
        tapIn(page.getView(), R.id.btn_login);
        // A successful sign-in finishes this screen and starts the main screen.
        waitFor(activity::isFinishing);
        assertFalse(SettingsPrefs.getString(context, SettingsPrefs.ACCESS_TOKEN_KEY, "").isEmpty());
        assertEquals(MainActivity.class.getName(), started(activity));
    }

    @Test
    public void failedSignInShowsTheReasonAndKeepsTheScreen() throws Exception {
        // With the server stopped the request fails. The toast must carry the connection failure
        // text, the screen stays open and no token is stored.
        StandInApplication.server.stop();
        LoginHomeActivity activity = open(LoginHomeActivity.class, null);
        activity.viewPager.setCurrentItem(1);
        LoginPasswordFragment page = (LoginPasswordFragment) activity.fragments.get(1);
        page.etPhone.setText("13800000008");
        page.etPassword.setText("Secret1");
        tapIn(page.getView(), R.id.btn_login);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(lastToast().contains("127.0.0.1"));
        assertFalse(activity.isFinishing());
        assertEquals("", SettingsPrefs.getString(context, SettingsPrefs.ACCESS_TOKEN_KEY, ""));
    }

    @Test
    public void smsCodeSignInStoresTheToken() throws Exception {
        LoginHomeActivity activity = open(LoginHomeActivity.class, null);
        LoginVerifyFragment page = (LoginVerifyFragment) activity.fragments.get(0);
        // A seven-digit number is refused before any code is requested.
        page.etPhone.setText("1380000");
        tapIn(page.getView(), R.id.tv_verify);
        assertEquals(context.getString(R.string.please_input_right_phone), lastToast());
        page.etPhone.setText("13800000002");
        tapIn(page.getView(), R.id.tv_verify);
        waitFor(() -> toasted(context.getString(R.string.login_get_verify_success)));
        // Once a code has been sent, the send button no longer takes clicks.
        assertFalse(page.tvVerify.isClickable());
        page.etCode.setText("123456");
        tapIn(page.getView(), R.id.btn_login);
        waitFor(activity::isFinishing);
        assertFalse(SettingsPrefs.getString(context, SettingsPrefs.ACCESS_TOKEN_KEY, "").isEmpty());
        assertEquals(MainActivity.class.getName(), started(activity));
    }

    @Test
    public void loginScreenAsksForTheAgreementFirst() {
        LoginActivity activity = open(LoginActivity.class, null);
        // Without the agreement box ticked, the phone sign-in tap only shows a toast and starts
        // nothing.
        tap(activity, R.id.tv_login_phone);
        assertEquals(context.getString(R.string.read_select_agreement), lastToast());
        assertEquals(null, started(activity));
        activity.checkboxAgree.setChecked(true);
        tap(activity, R.id.tv_login_phone);
        assertEquals(LoginHomeActivity.class.getName(), started(activity));
        tap(activity, R.id.tv_user_agreement);
        // The agreement link records an intent for H5Activity; opening it shows the loaded URL and
        // the title.
        H5Activity page = open(H5Activity.class, shadowOf(activity).getNextStartedActivity());
        assertEquals(ApiConfig.userAgreementUrl, shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(context.getString(R.string.login_user_agreement),
                ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void profileShowsTheAccountAndRenamesIt() throws Exception {
        CallbackDispatcherTest.signIn(context, "dora");
        ProfileActivity profile = profile();
        assertEquals("dora", profile.userProfile.getUserName());
        tap(profile, R.id.rl_user_name);
        assertEquals(UserNameActivity.class.getName(), started(profile));

        UserNameActivity rename = open(UserNameActivity.class, null);
        // This eleven-character name is expected to be refused with the 20-word limit message.
        rename.editUserName.setText("一二三四五六七八九十一");
        tap(rename, R.id.btn_confirm);
        assertEquals(context.getString(R.string.user_name_no_more_than_20_words), lastToast());
        rename.editUserName.setText("Dora Lin");
        tap(rename, R.id.btn_confirm);
        waitFor(rename::isFinishing);
        assertEquals(context.getString(R.string.modify_success), lastToast());
        // The open profile screen shows the new name without reopening; a fresh profile then
        // confirms the server stored it.
        assertEquals("Dora Lin", profile.tvUserName.getText().toString());
        ProfileActivity again = profile();
        assertEquals("Dora Lin", again.tvUserName.getText().toString());
    }

    @Test
    public void expiredSignInLeadsToTheLoginScreen() throws Exception {
        // A token the server rejects, stored with a user id, makes the profile request fail. The
        // screen must then finish, open sign-in and clear the stored token.
        SettingsPrefs.putString(context, SettingsPrefs.ACCESS_TOKEN_KEY, "expired");
        SettingsPrefs.putString(context, SettingsPrefs.USER_ID_KEY, "9");
        ProfileActivity profile = profile();
        assertTrue(profile.isFinishing());
        assertEquals(LoginActivity.class.getName(), started(profile));
        assertEquals("", SettingsPrefs.getString(context, SettingsPrefs.ACCESS_TOKEN_KEY, ""));
    }

    @Test
    public void phoneIsChangedAfterTheOldNumberIsVerified() throws Exception {
        // Signed in by SMS code, so the account has a phone to change.
        signInByCode("13800000003");
        ProfileActivity profile = profile();
        tap(profile, R.id.rl_phone);
        Intent change = shadowOf(profile).getNextStartedActivity();
        PhoneChangeActivity changeScreen = open(PhoneChangeActivity.class, change);
        // Each step opens the intent recorded by the previous screen, because Robolectric records
        // started activities without launching them.
        tap(changeScreen, R.id.tv_confirm);
        Intent verify = shadowOf(changeScreen).getNextStartedActivity();
        PhoneChangeVerifyActivity verifyScreen = open(PhoneChangeVerifyActivity.class, verify);
        tap(verifyScreen, R.id.tv_verify);
        waitFor(() -> toasted(context.getString(R.string.login_get_verify_success)));
        type(verifyScreen, R.id.et_verify, "4321");
        tap(verifyScreen, R.id.btn_next);
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity on the
        // next line still finds it.
        waitFor(() -> shadowOf(verifyScreen).peekNextStartedActivity() != null);
        Intent bind = shadowOf(verifyScreen).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());

        BindPhoneActivity bindScreen = open(BindPhoneActivity.class, bind);
        type(bindScreen, R.id.et_phone, "13900000004");
        type(bindScreen, R.id.et_code, "5678");
        tap(bindScreen, R.id.btn_bind);
        waitFor(bindScreen::isFinishing);
        // Binding the new number finishes the whole change chain, not just the bind screen, and
        // the profile already open shows the new phone.
        assertTrue(changeScreen.isFinishing() && verifyScreen.isFinishing());
        assertEquals(context.getString(R.string.already_bind), profile.tvPhoneBind.getText().toString());
        assertEquals("13900000004", profile.userProfile.getTel());
    }

    @Test
    public void emailIsBoundAndChanged() throws Exception {
        CallbackDispatcherTest.signIn(context, "emma");
        ProfileActivity profile = profile();
        // With no email bound, the email row leads straight to BindEmailActivity.
        tap(profile, R.id.rl_email);
        assertEquals(BindEmailActivity.class.getName(), started(profile));
        BindEmailActivity bind = open(BindEmailActivity.class, null);
        type(bind, R.id.et_email, "emma@example.com");
        tap(bind, R.id.tv_verify);
        waitFor(() -> toasted(context.getString(R.string.login_get_verify_success)));
        type(bind, R.id.et_code, "2468");
        tap(bind, R.id.btn_bind);
        waitFor(bind::isFinishing);
        assertEquals(context.getString(R.string.already_bind), profile.tvEmailBind.getText().toString());
        ProfileActivity again = profile();
        assertEquals("emma@example.com", again.userProfile.getEmail());

        // A bound address is changed after a code sent to it.
        tap(again, R.id.rl_email);
        // The change screen shows the current address in the field that holds the old phone in the
        // phone flow.
        PhoneChangeActivity change = open(PhoneChangeActivity.class, shadowOf(again).getNextStartedActivity());
        assertEquals("emma@example.com", change.tvOldPhone.getText().toString());
        tap(change, R.id.tv_confirm);
        PhoneChangeVerifyActivity verify = open(PhoneChangeVerifyActivity.class, shadowOf(change).getNextStartedActivity());
        tap(verify, R.id.tv_verify);
        waitFor(() -> toasted(context.getString(R.string.login_get_verify_success)));
        type(verify, R.id.et_verify, "8642");
        tap(verify, R.id.btn_next);
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        // After the code is checked, the chain ends in BindEmailActivity for the new address.
        BindEmailActivity rebind = open(BindEmailActivity.class, shadowOf(verify).getNextStartedActivity());
        type(rebind, R.id.et_email, "emma@example.org");
        type(rebind, R.id.et_code, "1111");
        tap(rebind, R.id.btn_bind);
        waitFor(rebind::isFinishing);
        assertTrue(change.isFinishing() && verify.isFinishing());
        assertEquals("emma@example.org", profile().userProfile.getEmail());
    }

    @Test
    public void passwordIsSetAndChanged() throws Exception {
        signInByCode("13800000005");
        ProfileActivity profile = profile();
        tap(profile, R.id.rl_login_password);
        Intent verify = shadowOf(profile).getNextStartedActivity();
        // With no password set, the row first leads to code verification, with type SET_PASSWORD
        // in the intent.
        assertEquals("SET_PASSWORD", verify.getStringExtra("data_key_type"));
        PhoneChangeVerifyActivity verifyScreen = open(PhoneChangeVerifyActivity.class, verify);
        type(verifyScreen, R.id.et_verify, "1111");
        tap(verifyScreen, R.id.btn_next);
        waitFor(() -> shadowOf(verifyScreen).peekNextStartedActivity() != null);
        PasswordSettingActivity set = open(PasswordSettingActivity.class, shadowOf(verifyScreen).getNextStartedActivity());
        type(set, R.id.edit_new_password, "Secret1");
        type(set, R.id.edit_confirm_password, "Secret2");
        tap(set, R.id.btn_confirm);
        // Mismatched entries are refused locally with a toast, and the screen stays open for a
        // retry.
        assertEquals(context.getString(R.string.password_diffrent_retry), lastToast());
        type(set, R.id.edit_confirm_password, "Secret1");
        tap(set, R.id.btn_confirm);
        waitFor(set::isFinishing);
        assertTrue(verifyScreen.isFinishing());
        assertEquals(context.getString(R.string.already_setting), profile.tvLoginPassword.getText().toString());

        ProfileActivity again = profile();
        assertTrue(again.userProfile.getPasswordSetState());
        tap(again, R.id.rl_login_password);
        Intent modify = shadowOf(again).getNextStartedActivity();
        // With a password already set, the row opens the setting screen directly, and that screen
        // then asks for the old password.
        PasswordSettingActivity change = open(PasswordSettingActivity.class, modify);
        type(change, R.id.edit_new_password, "Secret3");
        type(change, R.id.edit_confirm_password, "Secret3");
        tap(change, R.id.btn_confirm);
        assertEquals(context.getString(R.string.please_input_old_password), lastToast());
        type(change, R.id.edit_old_password, "Secret1");
        tap(change, R.id.btn_confirm);
        waitFor(change::isFinishing);
        assertEquals(context.getString(R.string.modify_success), lastToast());
    }

    @Test
    public void forgottenPasswordIsResetByPhone() throws Exception {
        signInByCode("13800000006");
        // Clearing the user info signs out, so the reset runs as a signed-out user.
        CommonUtils.clearUserInfo(context);
        LoginHomeActivity login = open(LoginHomeActivity.class, null);
        login.viewPager.setCurrentItem(1);
        tapIn(login.fragments.get(1).getView(), R.id.tv_forget_password);
        PasswordForgetActivity forget = open(PasswordForgetActivity.class, shadowOf(login).getNextStartedActivity());
        type(forget, R.id.et_phone, "13800000006");
        tap(forget, R.id.tv_verify);
        waitFor(() -> toasted(context.getString(R.string.login_get_verify_success)));
        tap(forget, R.id.btn_next);
        // After the first step, the second part (llTwo) is shown for the code.
        assertEquals(View.VISIBLE, forget.llTwo.getVisibility());
        type(forget, R.id.et_code, "9999");
        tap(forget, R.id.btn_reset);
        waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null);
        PasswordSettingActivity reset = open(PasswordSettingActivity.class, shadowOf(forget).getNextStartedActivity());
        // The reset flow hides the old-password field, because the phone code stands in for it.
        assertEquals(View.GONE, reset.editOldPassword.getVisibility());
        type(reset, R.id.edit_new_password, "Newpass1");
        type(reset, R.id.edit_confirm_password, "Newpass1");
        tap(reset, R.id.btn_confirm);
        waitFor(reset::isFinishing);
        assertTrue(forget.isFinishing());

        // A number that never signed in still reaches the setting screen. The server then refuses
        // the reset, so that screen shows the server's message and stays open.
        PasswordForgetActivity unknown = open(PasswordForgetActivity.class, null);
        type(unknown, R.id.et_phone, "13811111111");
        tap(unknown, R.id.btn_next);
        type(unknown, R.id.et_code, "9999");
        tap(unknown, R.id.btn_reset);
        waitFor(() -> shadowOf(unknown).peekNextStartedActivity() != null);
        PasswordSettingActivity refused = open(PasswordSettingActivity.class, shadowOf(unknown).getNextStartedActivity());
        type(refused, R.id.edit_new_password, "Newpass1");
        type(refused, R.id.edit_confirm_password, "Newpass1");
        tap(refused, R.id.btn_confirm);
        waitFor(() -> toasted("用户不存在"));
        assertFalse(refused.isFinishing());
    }

    @Test
    public void aboutScreenSharesRatesAndListsCopyrights() {
        AboutUsActivity about = open(AboutUsActivity.class, null);
        RecyclerView rows = about.findViewById(R.id.recyclerView_function);
        rows.measure(0, 0);
        // Measuring and laying out the list creates its row views; getChildAt returns nothing for
        // rows that were never laid out.
        rows.layout(0, 0, 1000, 1000);
        rows.getChildAt(0).findViewById(R.id.ll_container).performClick();
        // Each row starts a chooser; the intent it wraps is read from EXTRA_INTENT.
        Intent share = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must end with this app's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + context.getPackageName()));
        rows.getChildAt(1).findViewById(R.id.ll_container).performClick();
        Intent store = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The second row's wrapped intent opens this package's store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.zaltero.mobile.ofd.lite", store.getDataString());

        tap(about, R.id.tv_copyright_info);
        assertEquals(CopyRightInfoActivity.class.getName(), started(about));
        CopyRightInfoActivity list = open(CopyRightInfoActivity.class, null);
        // At least two entries are needed, because the second row is then checked against the
        // list.
        assertTrue(list.copyrightList.size() > 1);
        list.rvCopyrightInfo.measure(0, 0);
        list.rvCopyrightInfo.layout(0, 0, 1000, 2000);
        View second = list.rvCopyrightInfo.getChildAt(1);
        assertEquals(list.copyrightList.get(1).getName(),
                ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void firstWechatSignInBindsAPhoneThenSignsInDirectly() throws Exception {
        LoginActivity activity = open(LoginActivity.class, null);
        activity.checkboxAgree.setChecked(true);
        tap(activity, R.id.rl_login_weixin);
        // On the first rl_login_weixin sign-in, the login screen finishes and asks for a phone
        // binding. Binding then starts the main screen with a token stored.
        waitFor(activity::isFinishing);
        Intent bind = shadowOf(activity).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        BindPhoneActivity bindScreen = open(BindPhoneActivity.class, bind);
        type(bindScreen, R.id.et_phone, "13700000007");
        type(bindScreen, R.id.et_code, "1357");
        tap(bindScreen, R.id.btn_bind);
        waitFor(bindScreen::isFinishing);
        assertEquals(MainActivity.class.getName(), started(bindScreen));
        assertFalse(SettingsPrefs.getString(context, SettingsPrefs.ACCESS_TOKEN_KEY, "").isEmpty());

        // After signing out, the same sign-in goes straight to the main screen without another
        // binding.
        CommonUtils.clearUserInfo(context);
        LoginActivity again = open(LoginActivity.class, null);
        again.checkboxAgree.setChecked(true);
        tap(again, R.id.rl_login_weixin);
        waitFor(again::isFinishing);
        assertEquals(MainActivity.class.getName(), started(again));
        assertFalse(SettingsPrefs.getString(context, SettingsPrefs.ACCESS_TOKEN_KEY, "").isEmpty());
    }

    @Test
    public void dingTalkAnswerComesBackToItsScreen() throws Exception {
        LoginActivity activity = open(LoginActivity.class, null);
        activity.checkboxAgree.setChecked(true);
        tap(activity, R.id.rl_login_dingding);
        Intent answer = shadowOf(activity).getNextStartedActivity();
        // The login screen records an intent for DDShareActivity; once opened, it finishes and
        // hands off to phone binding.
        DDShareActivity dd = open(DDShareActivity.class, answer);
        waitFor(dd::isFinishing);
        assertEquals(BindPhoneActivity.class.getName(), started(dd));
    }

    @Test
    public void avatarIsUploadedFromThePickedPicture() throws Exception {
        CallbackDispatcherTest.signIn(context, "gina");
        // A picture on external storage plus storage permissions give the rl_upload tap a file to
        // upload.
        ShadowEnvironment.addExternalDir("sdcard");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Files.write(new File(pictures, "me.png").toPath(), new byte[]{6, 6, 6});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProfileActivity profile = profile();
        tap(profile, R.id.rl_upload);
        waitFor(() -> toasted(context.getString(R.string.upload_success)));
        CallbackDispatcherTest.Result avatar = new CallbackDispatcherTest.Result();
        CallbackDispatcher.getWithHeaders(context, ApiConfig.baseUrl + "user-profile/avatar/local/base64", null,
                CommonUtils.buildHeaders(context), avatar);
        // Reads the stored avatar back from the server as base64 text.
        assertEquals("BgYG", CallbackDispatcherTest.await(avatar).response.getResult());
    }

    /** Whether the server still takes this token. */
    private boolean tokenValid(String token) throws Exception {
        // Sends the token as a Bearer header. A null response means the profile request failed,
        // which the helper reads as the token being refused.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        CallbackDispatcherTest.Result profile = new CallbackDispatcherTest.Result();
        CallbackDispatcher.getWithHeaders(context, ApiConfig.baseUrl + "user-profile/profile", null, headers, profile);
        return CallbackDispatcherTest.await(profile).response != null;
    }

    @Test
    public void logoutAndAccountCancellationEndTheSignIn() throws Exception {
        CallbackDispatcherTest.signIn(context, "hugo");
        String token = SettingsPrefs.getString(context, SettingsPrefs.ACCESS_TOKEN_KEY, "");
        ProfileActivity profile = profile();
        tap(profile, R.id.btn_logout);
        // Confirms the dialog that the logout tap opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), started(profile));
        assertEquals("", SettingsPrefs.getString(context, SettingsPrefs.ACCESS_TOKEN_KEY, ""));
        // Waits until no request is running, so anything the logout sent has been answered before
        // the old token is tried.
        waitFor(() -> CallbackDispatcher.client.dispatcher().runningCallsCount() == 0);
        assertFalse(tokenValid(token));

        CallbackDispatcherTest.signIn(context, "hugo");
        String second = SettingsPrefs.getString(context, SettingsPrefs.ACCESS_TOKEN_KEY, "");
        ProfileActivity again = profile();
        tap(again, R.id.btn_cancellation);
        View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm);
        // The cancellation confirm button starts disabled and is enabled within six seconds of
        // main-looper time.
        assertFalse(confirm.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        waitFor(again::isFinishing);
        assertEquals(LoginActivity.class.getName(), started(again));
        // Cancelling the account also ends the second sign-in's token.
        assertFalse(tokenValid(second));
    }
}
