/*
 * Starts WIFIHTTPService under Robolectric and talks to its HttpFileServer over loopback with
 * OkHttp. It checks that a GET of the root lists a file placed in FileHandler.ROOT_DIR, and that a
 * multipart POST lands in FileHandler.uploadDir. A second test skips the socket: it hands
 * FileHandler a hand-built multipart body through Apache HttpCore objects and compares the stored
 * bytes. Both tests initialize MMKV before anything else runs.
 */
package app.http.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.common.util.MmkvStore;

import com.tencent.mmkv.MMKV;
import com.zaltero.mobile.ofd.lite.service.WIFIHTTPService;

import java.io.File;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.protocol.BasicHttpContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Wi-Fi transfer: the service's server lists the storage to a browser and stores uploaded files.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpFileServerTest {

    @Test
    public void browserSeesFilesAndUploadsArrive() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // MMKV must be initialized before any store call, so this comes before the port is
        // written.
        MMKV.initialize(context);
        // A stored port of 0 lets a ServerSocket bind any free port the system picks, which is why
        // the URL below is built from getLocalPort instead of a fixed number.
        MmkvStore.putString("prefServerPort", "0");
        File root = new File(FileHandler.ROOT_DIR);
        root.mkdirs();
        // Three bytes are enough here, because the listing check only looks for the file name.
        Files.write(new File(root, "report.ofd").toPath(), new byte[]{1, 2, 3});

        ServiceController<WIFIHTTPService> service = Robolectric.buildService(WIFIHTTPService.class).create();
        HttpFileServer server = service.get().server;
        // Polls up to 500 times at 10 ms, about five seconds, until the socket exists and is
        // bound; if it never binds, the next line fails on the socket.
        for (int i = 0; i < 500 && (server.serverSocket == null || !server.serverSocket.isBound()); i++) {
            Thread.sleep(10);
        }
        String base = "http://127.0.0.1:" + server.serverSocket.getLocalPort() + "/";
        OkHttpClient client = new OkHttpClient();
        // try-with-resources closes each Response, which releases its connection back to OkHttp.
        try (Response listing = client.newCall(new Request.Builder().url(base).build()).execute()) {
            assertTrue(listing.body().string().contains("report.ofd"));
        }

        byte[] content = "uploaded by browser".getBytes("UTF-8");
        // A form part named file with a filename, in the shape a browser's file input sends; the
        // later read expects the handler to store it under that filename.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "notes.txt", RequestBody.create(MediaType.parse("text/plain"), content)).build();
        try (Response upload = client.newCall(new Request.Builder().url(base).post(body).build()).execute()) {
            assertEquals(200, upload.code());
            assertTrue(upload.body().string().contains("notes.txt"));
        }
        // Reads the file back from uploadDir, so the test proves the bytes were stored exactly and
        // not only named in the response page.
        assertArrayEquals(content, Files.readAllBytes(new File(FileHandler.uploadDir, "notes.txt").toPath()));
        service.destroy();
    }

    @Test
    public void uploadWhoseClosingBoundaryIsSplitBetweenReadsArrivesWhole() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        String boundary = "----WebKitFormBoundary7MA4YWxkTrZu0gW";
        // Header and trailer are ASCII, so header.length() equals their UTF-8 byte count, which
        // the size arithmetic below relies on.
        String header = boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"split.bin\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n";
        String trailer = "\r\n" + boundary + "--\r\n";
        // The first read of 16384 bytes ends two bytes into the closing boundary.
        byte[] content = new byte[FileHandler.bufferSize - header.length() - 2];
        // Header plus content come to bufferSize minus 2 bytes, so the first bufferSize bytes of
        // the body end with the trailer's leading CRLF. Letters cycle a to z, so a dropped or
        // shifted byte changes the comparison.
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) ('a' + i % 26);
        }
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        body.write(header.getBytes("UTF-8"));
        body.write(content);
        body.write(trailer.getBytes("UTF-8"));
        BasicHttpEntityEnclosingRequest request = new BasicHttpEntityEnclosingRequest("POST", "/");
        request.setEntity(new ByteArrayEntity(body.toByteArray()));
        // Removes any file left by an earlier run, so the file read afterwards can only come from
        // this call.
        new File(FileHandler.uploadDir, "split.bin").delete();

        // Calls the handler directly with a fresh 200 response and an empty context, so no socket
        // or service is involved.
        new FileHandler(context, 0).handle(request, new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK"), new BasicHttpContext());
        assertArrayEquals(content, Files.readAllBytes(new File(FileHandler.uploadDir, "split.bin").toPath()));
    }
}
