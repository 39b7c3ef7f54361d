/*
 * Robolectric tests that run Mine-tab presenters against the test server and capture their
 * callbacks in fields of the test. The view implementations write the ad, the password flag and
 * any error code into these shared fields. waitFor polls the fields while draining the main
 * looper, so that callbacks posted there can run. The ad tests publish adverts on the server
 * before asking for one by two string arguments. The empty-body tests point a static URL at an
 * image endpoint that answers with no content, to see how each presenter reacts.
 */
package com.zaltero.mobile.ofd.lite.module.mine.presenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import app.docfile.localstore.ApiConfig;
import app.http.okhttp.CallbackDispatcher;
import app.http.okhttp.CallbackDispatcherTest;
import app.http.okhttp.OkHttpUtils;
import app.http.standin.StandInApplication;
import app.http.standin.StandInServer;

import com.zaltero.mobile.ofd.lite.module.mine.Bean.AdversingBean;
import com.zaltero.mobile.ofd.lite.module.mine.view.inter.AdversingViewInter;
import com.zaltero.mobile.ofd.lite.module.mine.view.inter.MineViewInter;
import com.zaltero.mobile.ofd.lite.module.mine.view.inter.PasswordViewInter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The welcome ad and the password change, each through its presenter against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class AccountPresentersTest {
    /**
     * The application's shared server, taken in setUp and stopped after each test.
     */
    private StandInServer server;
    private Context context;
    private AdversingBean ad;
    /**
     * Boxed so that null can mean no error has been reported yet; every view implementation here
     * writes to it.
     */
    private Integer errorCode;
    private boolean passwordSet;

    /**
     * Records the delivered advert, or null data when none matches, and records any error code;
     * gotoLogin is left empty.
     */
    private final AdversingViewInter adView = new AdversingViewInter() {
        public void getAdversing(AdversingBean adversingBean) {
            ad = adversingBean;
        }

        public void gotoLogin() {
        }

        public void onError(int code, String msg) {
            errorCode = code;
        }
    };

    private final PasswordViewInter passwordView = new PasswordViewInter() {
        public void setPasswordResponse() {
            passwordSet = true;
        }

        public void gotoLogin() {
        }

        public void onError(int code, String msg) {
            errorCode = code;
        }
    };

    /**
     * Up to 1000 rounds, 10 ms apart, so about ten seconds. The main looper is idled after each
     * sleep so posted callbacks run. The final assert makes a timeout fail the test.
     */
    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = StandInApplication.server;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void welcomeShowsTheAdPublishedForIt() throws Exception {
        byte[] image = {9, 8, 7};
        // An advert added with first argument "1" and a one-byte image, so that the request for
        // "0", "0" has another advert to pass over.
        server.addAdvert("1", "0", "Other screen", "", new byte[1]);
        server.addAdvert("0", "0", "Spring sale", "https://example.invalid/sale", image);
        // The presenter reports the matching advert; its image address is then fetched to check
        // that the three bytes published are the ones served.
        new AdversingPresenter(context, adView).getAdversing("0", "0");
        waitFor(() -> ad != null);
        assertEquals("Spring sale", ad.getData().getTitle());
        CallbackDispatcherTest.Result picture = new CallbackDispatcherTest.Result();
        CallbackDispatcher.getSimple(context, ad.getData().getImage(), picture);
        assertArrayEquals(image, CallbackDispatcherTest.await(picture).response.getData());

        ad = null;
        // No advert was added for second argument "1". The presenter still calls back, but the
        // data is null.
        new AdversingPresenter(context, adView).getAdversing("0", "1");
        waitFor(() -> ad != null);
        assertNull(ad.getData());
    }

    @Test
    public void welcomeAdAnsweredWithAnEmptyBodyShowsNoAd() throws Exception {
        server.addAdvert("0", "0", "Blank", "", new byte[0]);
        // The ad request answers 200 with an empty body.
        ApiConfig.ADVERTISING_URL = ApiConfig.baseUrl + "advertising/image/0";
        new AdversingPresenter(context, adView).getAdversing("0", "0");
        // No callback is expected, so the test waits until OkHttp has no calls running, then
        // drains the main looper before checking that no ad arrived.
        waitFor(() -> OkHttpUtils.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ad);
    }

    @Test
    public void updateCheckAnsweredWithAnEmptyBodyReportsAnError() throws Exception {
        server.addAdvert("0", "0", "Blank", "", new byte[0]);
        // The update check answers 200 with an empty body.
        ApiConfig.checkUpdateUrl = ApiConfig.baseUrl + "advertising/image/0";
        // Only onError records anything; the other callbacks are empty because the test needs just
        // the error.
        new MinePresenter(new MineViewInter() {
            public void getUserAvatar(android.graphics.Bitmap bitmap) {
            }

            public void checkUpdateResponse(com.zaltero.mobile.ofd.lite.module.mine.Bean.VersionBean versionBean, boolean isUserClick) {
            }

            public void updateUserName() {
            }

            public void setFunctionData(java.util.List<com.zaltero.mobile.ofd.lite.module.mine.Bean.MineFunctionBean> list) {
            }

            public void gotoLogin() {
            }

            public void onError(int code, String msg) {
                errorCode = code;
            }
        }).checkUpdate(Robolectric.setupActivity(Activity.class), false);
        // Passes once any error code arrives; the value itself is not checked.
        waitFor(() -> errorCode != null);
    }

    @Test
    public void signedInUserChangesPassword() throws Exception {
        CallbackDispatcherTest.signIn(context, "carol");
        // Arguments are "1", the old and the new password. The wait ends on either outcome, and
        // then no error may have come.
        new PasswordPresenter(context, passwordView).requestChangePassWord("1", "old", "new");
        waitFor(() -> passwordSet || errorCode != null);
        assertNull(errorCode);
    }
}
