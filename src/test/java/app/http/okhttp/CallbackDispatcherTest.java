/*
 * Drives CallbackDispatcher's static request methods against the StandInServer held by
 * StandInApplication and records each outcome in a Result callback. Callbacks arrive through the
 * main looper, so await pumps that looper until a success or failure has come, and every test
 * waits through it. signIn runs the login business class and writes the returned access token and
 * user id to SettingsPrefs before any authenticated headers are built. CallbackDispatcher.disabled
 * is static and shared, so setUp and tearDown both reset it, and tearDown also stops the server
 * after each test.
 */
package app.http.okhttp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.common.util.CommonUtils;
import app.common.util.SettingsPrefs;
import app.docfile.localstore.ApiConfig;
import app.docfile.localstore.ApiUrls;
import app.http.standin.StandInApplication;
import app.http.standin.StandInServer;

import com.google.gson.JsonParser;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.RequestLoginBean;
import com.zaltero.mobile.ofd.lite.module.mine.business.impl.LoginBusiImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The HTTP client as the screens use it, against the stand-in server: sign-in hands out the token
 * that buildHeaders sends, 401/403 reach the callback as "login required" (-1002), network
 * failures as -1, and the disabled switch sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class CallbackDispatcherTest {
    private StandInServer server;
    private Context context;

    /** Collects what the client hands to one callback. */
    public static class Result extends HttpCallback {
        public ResponseResult response;
        /**
         * This is a list rather than a single code because one request can fail more than once;
         * the login-required test expects two entries.
         */
        public final List<Integer> failures = new ArrayList<>();
        public String reason;
        /**
         * These hold the last values passed to onProgress and are overwritten on each report, so
         * after a download they show the final count.
         */
        public long progress, total;

        @Override
        public void onSuccess(ResponseResult response) {
            this.response = response;
        }

        @Override
        public void onFailure(int errorCode, String reason) {
            failures.add(errorCode);
            this.reason = reason;
        }

        @Override
        public void onProgress(long progress, long total) {
            this.progress = progress;
            this.total = total;
        }

        /**
         * Becomes true once any answer has come, success or failure; await loops until it does.
         */
        public boolean done() {
            return response != null || !failures.isEmpty();
        }
    }

    /** Runs the main looper, where the client delivers its callbacks, until one has come. */
    public static Result await(Result result) throws InterruptedException {
        // Runs up to 1000 rounds of a 10 ms sleep plus a looper idle, about ten seconds in all;
        // idle runs the callbacks queued on the main thread.
        for (int i = 0; i < 1000 && !result.done(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with a message here, so a timeout is not hidden behind a later null dereference.
        assertTrue("no answer from the client", result.done());
        return result;
    }

    /** Password sign-in through the app's LoginBusiImpl; keeps the token as LoginPresenter does. */
    public static void signIn(Context context, String user) throws Exception {
        RequestLoginBean bean = new RequestLoginBean();
        bean.setGrant_type("password");
        bean.setUsername(user);
        // The password is fixed; only the user name differs between callers.
        bean.setPassword("secret");
        Result result = new Result();
        new LoginBusiImpl(context).requestUserServicePasswordLoginToken(bean, result);
        await(result);
        // access_token and user_id are both parsed from the JSON body and stored before the caller
        // builds any headers.
        String body = result.response.getResult();
        SettingsPrefs.putString(context, SettingsPrefs.ACCESS_TOKEN_KEY,
                JsonParser.parseString(body).getAsJsonObject().get("access_token").getAsString());
        SettingsPrefs.putString(context, SettingsPrefs.USER_ID_KEY,
                JsonParser.parseString(body).getAsJsonObject().get("user_id").getAsString());
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = StandInApplication.server;
        // disabled is static, so a value left by an earlier test would otherwise block every
        // request in this one.
        CallbackDispatcher.disabled = false;
    }

    @After
    public void tearDown() {
        // Each test ends with the server stopped, including the test that has already stopped it
        // itself.
        server.stop();
        CallbackDispatcher.disabled = false;
    }

    @Test
    public void signedInRequestCarriesTheToken() throws Exception {
        signIn(context, "alice");
        Result created = new Result();
        // Headers are built after signIn, so they carry the token just stored; the body asks for a
        // folder named Reports under parent 0.
        CallbackDispatcher.postTagged(context, ApiUrls.createCloudFolder, "{\"name\":\"Reports\",\"parentId\":\"0\"}",
                CommonUtils.buildHeaders(context), created);
        assertEquals("Reports", JsonParser.parseString(await(created).response.getResult()).getAsJsonObject().get("name").getAsString());
        // A successful answer carries error code 0.
        assertEquals(0, created.response.getErrorCode());
    }

    @Test
    public void missingTokenMeansLoginRequired() throws Exception {
        Result result = new Result();
        // No signIn has run in this test, so buildHeaders finds no token.
        CallbackDispatcher.postTagged(context, ApiUrls.cloudFileList, "{}", CommonUtils.buildHeaders(context), result);
        await(result);
        // await returns at the first failure; this loop waits up to about one more second for the
        // second one, since both the HTTP status 401 and -1002 must be reported.
        for (int i = 0; i < 100 && result.failures.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(result.failures.contains(-1002));
        assertTrue(result.failures.contains(401));
        assertEquals(null, result.response);
    }

    @Test
    public void unreachableServerFailsWithMinusOne() throws Exception {
        // The server is stopped before the call, so the connection fails before any HTTP status
        // exists, and the client reports -1 with a non-null reason.
        server.stop();
        Result result = new Result();
        CallbackDispatcher.getWithHeaders(context, ApiConfig.checkUpdateUrl, null, null, result);
        assertEquals(Integer.valueOf(-1), await(result).failures.get(0));
        assertNotNull(result.reason);
    }

    @Test
    public void disabledClientSendsNothing() throws Exception {
        CallbackDispatcher.disabled = true;
        Result result = new Result();
        CallbackDispatcher.getWithHeaders(context, ApiConfig.checkUpdateUrl, null, null, result);
        // Pumps the looper for about 300 ms; the check can only show that nothing arrived within
        // that window.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(result.done());
    }

    @Test
    public void downloadsKeepEarlierFilesAndReportProgress() throws Exception {
        // 5000 zero bytes with the last one set to 7, so a copy that is cut short or never filled
        // differs from the original.
        byte[] image = new byte[5000];
        image[4999] = 7;
        server.addAdvert("0", "0", "Ad", "", image);
        String url = ApiConfig.baseUrl + "advertising/image/0";
        File dir = Files.createTempDirectory("download").toFile();
        Result first = new Result();
        CallbackDispatcher.downloadTo(context, url, dir.getPath(), "ad.png", first);
        await(first);
        Result second = new Result();
        // Same directory and file name again: the first file is kept, and the second is written as
        // ad(1).png.
        CallbackDispatcher.downloadTo(context, url, dir.getPath(), "ad.png", second);
        await(second);
        assertEquals(new File(dir, "ad.png").getPath(), first.response.getResult());
        assertEquals(new File(dir, "ad(1).png").getPath(), second.response.getResult());
        assertArrayEquals(image, Files.readAllBytes(new File(second.response.getResult()).toPath()));
        // progress holds the last report, which equals the full 5000 bytes.
        assertEquals(5000, second.progress);

        Result bytes = new Result();
        // getSimple on the same URL hands the body back as raw bytes through getData.
        CallbackDispatcher.getSimple(context, url, bytes);
        assertArrayEquals(image, await(bytes).response.getData());
    }

    @Test
    public void multipartUploadArrivesWhole() throws Exception {
        signIn(context, "bob");
        File photo = File.createTempFile("avatar", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        HashMap<String, String> params = new HashMap<>();
        // The md5 value travels as a plain form field next to the file part.
        params.put("md5", "08d6c05a21512a79a1dfeb9d2a8f262f");
        List<File> files = new ArrayList<>();
        files.add(photo);
        Result upload = new Result();
        CallbackDispatcher.uploadFiles(context, ApiConfig.baseUrl + "user-profile/avatar/local", "file", files, params,
                CommonUtils.buildHeaders(context), upload);
        // A null reason means onFailure was never called for the upload.
        assertEquals(null, await(upload).reason);
        Result avatar = new Result();
        CallbackDispatcher.getWithHeaders(context, ApiConfig.baseUrl + "user-profile/avatar/local/base64", null,
                CommonUtils.buildHeaders(context), avatar);
        // Reading the avatar back through the base64 path must give the encoded form of the four
        // bytes uploaded.
        assertEquals("AQIDBA==", await(avatar).response.getResult());
    }
}
