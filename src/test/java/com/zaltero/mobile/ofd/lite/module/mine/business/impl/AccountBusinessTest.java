/*
 * Robolectric tests that call the account business classes directly and read their answers through
 * CallbackDispatcherTest.Result, against the test server. Each test signs a user in first, and the
 * server is stopped afterwards. The phone test chains requests in a fixed order: it sends an SMS
 * code, checks it to get a code id, and quotes that id in the profile update; it then reads the
 * profile back. The QR test shows that a login confirmation is refused until the code's status has
 * been updated by the scan.
 */
package com.zaltero.mobile.ofd.lite.module.mine.business.impl;

import static app.http.okhttp.CallbackDispatcherTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;

import app.common.util.CommonUtils;
import app.docfile.localstore.ApiConfig;
import app.http.okhttp.CallbackDispatcher;
import app.http.okhttp.CallbackDispatcherTest;
import app.http.okhttp.CallbackDispatcherTest.Result;
import app.http.standin.StandInApplication;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Changing the bound phone after an SMS check, and confirming a QR sign-in from the phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class AccountBusinessTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        CallbackDispatcherTest.signIn(context, "dave");
    }

    @After
    public void tearDown() {
        StandInApplication.server.stop();
    }

    @Test
    public void phoneChangesAfterSmsCheck() throws Exception {
        BindPhoneBusiImpl busi = new BindPhoneBusiImpl(context);
        Result sent = new Result();
        busi.requestSMSCode("13800000000", "2", sent);
        // The JSON answer's code field must be 0 for the send to count as accepted.
        assertEquals(0, JsonParser.parseString(await(sent).response.getResult()).getAsJsonObject().get("code").getAsInt());
        Result checked = new Result();
        busi.requestSMSCheck("13800000000", "1234", "2", checked);
        // The check answers with an id; the profile update must quote it, which ties the phone
        // change to this verified code.
        String codeId = JsonParser.parseString(await(checked).response.getResult()).getAsJsonObject().get("id").getAsString();
        Result updated = new Result();
        busi.updateProfile("1", "13800000000", "1234", codeId, updated);
        // A null reason means the update finished without a failure.
        assertNull(await(updated).reason);

        Result profile = new Result();
        // Reads the profile with the signed-in headers to confirm that the server stored the new
        // number.
        CallbackDispatcher.getWithHeaders(context, ApiConfig.baseUrl + "user-profile/profile", null, CommonUtils.buildHeaders(context), profile);
        assertEquals("13800000000", JsonParser.parseString(await(profile).response.getResult()).getAsJsonObject().get("tel").getAsString());
    }

    @Test
    public void qrSignInIsGrantedOnlyAfterTheScan() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScanCodeLoginBusiImpl busi = new ScanCodeLoginBusiImpl();
        Result early = new Result();
        busi.submitQrCodeLogin(activity, "true", "uuid-1", early);
        // Confirmed before any scan, the request fails with HTTP 404, which appears as the first
        // recorded failure.
        assertEquals(Integer.valueOf(404), await(early).failures.get(0));

        Result scanned = new Result();
        // Marks uuid-1 as scanned; the test waits only for this to finish and does not check the
        // answer.
        busi.updateQrCodeStatus(activity, "uuid-1", scanned);
        await(scanned);
        Result granted = new Result();
        // The same confirmation as before, now sent after the scan, must succeed.
        busi.submitQrCodeLogin(activity, "true", "uuid-1", granted);
        assertNull(await(granted).reason);
    }
}
