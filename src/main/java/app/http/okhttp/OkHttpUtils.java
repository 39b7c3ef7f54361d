/*
 * Static helpers that build OkHttp requests and run them on the shared client from
 * CallbackDispatcher, reporting results to an HttpCallback. Builder methods (request,
 * buildStringRequest, buildFileRequest and their body helpers) return a Request that the caller
 * then passes to one of the runners: executeSync, executeAsync, getBytes, downloadToFile,
 * getBitmap or enqueueRequest. Every runner that takes a callback reports outcomes through
 * CallbackDispatcher.notifySuccess, notifyFailure, notifyProgress or notifyBitmap rather than
 * calling the callback directly. Failures caused by exceptions are reported with code -1, and
 * 401/403 in the execute methods also produce a -1002 notification.
 */
package app.http.okhttp;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.fenghun.weblibrary.R;

import app.util.DownloadFileUtils;

import okio.BufferedSink;
import okio.ByteString;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 网络请求工具类
 */
public class OkHttpUtils {

    public static String TAG = "OkHttpRequest";
    /**
     * Shared media types: JSON bodies carry an explicit utf-8 charset, while TEXT_TYPE carries
     * none even though buildStringRequest writes UTF-8.
     */
    public static final  MediaType JSON_TYPE  = MediaType.parse("application/json; charset=utf-8");
    public static final  MediaType OCTET_STREAM_TYPE = MediaType.parse("application/octet-stream");
    public static final  MediaType TEXT_TYPE = MediaType.parse("text/plain");
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * 获取网络管理类单例
     */
    public static OkHttpClient getClient() {
        // Each call fetches the client held by the CallbackDispatcher default instance, so all
        // requests here share its connection pool and dispatcher.
        return CallbackDispatcher.getDefault().getClient();
    }

    public enum HttpMethod {
        GET, POST, PUT
    }

    /**
     * 访问网络的基本方法
     *
     * @param method
     * @param url
     * @param params
     * @param json
     * @return
     */
    public static Request request(HttpMethod method, String url, Map<String, String> params, Map<String, String> headers, String json) {
        String urlMsg = "url==" + url;
        Request request = null;
        Request.Builder builder;
        
        // A null method matches none of the branches below, and Request.Builder then defaults to a
        // bodiless GET.
        builder = new Request.Builder().url(url);
        
        // For POST and PUT a non-null json string wins: params are ignored and the body is JSON.
        // Only when json is null are params sent as a URL-encoded form (an empty form if params is
        // null).
        if (method == HttpMethod.POST) {
            if (json != null) {
                builder.post(RequestBody.create(JSON_TYPE, json));
            } else {
                builder.post(buildFormBody(params));
            }
        } else if (method == HttpMethod.GET) {
            
            
            // GET reads neither params nor json; any query values must already be in url, for
            // example as produced by buildUrl.
            builder.get();
        } else if (method == HttpMethod.PUT) {
            if (json != null) {
                builder.put(RequestBody.create(JSON_TYPE, json));
            } else {
                builder.put(buildFormBody(params));
            }
        }
        // addParams replaces every header on the builder, so headers set on it earlier would be
        // lost; here none have been set yet.
        if (headers!=null&&headers.size()>0){
            addParams(builder,headers);
        }

        request = builder.build();
        return request;
    }

    /**
     * 将参数拼接到 url 的查询串中
     *
     * @param url
     * @param params
     * @return
     */
    public static String buildUrl(String url, Map<String, String> params) {
        if (url != null && params != null && !params.isEmpty()) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (String key : params.keySet()) {
                // Entries follow the map's iteration order, so a HashMap gives no fixed parameter
                // order.
                builder.appendQueryParameter(key, params.get(key));
            }
            url = builder.build().toString();
        }
        return url;
    }
    
    
    /**
     * 构建表单参数
     *
     * @param params
     * @return
     */
    public static RequestBody buildFormBody(Map<String, String> params) {
        // A null or empty map still yields a valid empty form body, which POST and PUT need
        // because they require a non-null body.
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                builder.add(key, params.get(key));
            }
        }
        return builder.build();
    }

    /**
     * 构建字符串请求体
     *
     * @param content
     * @return
     */
    public static Request buildStringRequest(String uri, final String content, Map<String, String> headers) {
        Request request;
        Request.Builder builder = new Request.Builder().url(uri);
        // Always POSTs content as text/plain through an anonymous body that streams the string on
        // each write.
        builder.post(new RequestBody() {
            @Override
            public MediaType contentType() {
                return getTextType();
            }

            @Override
            public long contentLength() throws IOException {
                // The length is counted in UTF-8 bytes to match writeUtf8 below, so "é" counts as
                // 2, not 1; counting chars would send a wrong Content-Length for non-ASCII text.
                return content.getBytes(UTF_8).length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.writeUtf8(content);

            }
        });
        if (headers != null && headers.size() > 0) {
            addParams(builder, headers);
        }
        request = builder.build();
        return request;
    }
    
    
    public static MediaType getTextType() {
        return TEXT_TYPE;
    }
    
    /**
     * 构建文件以及文件参数
     *
     * @param file
     * @param fileKey
     * @param filePaths
     * @param params
     * @return
     */
    public static RequestBody buildRequestBody(final File file, String fileKey, List<File> filePaths, Map<String, String> params, final HttpCallback callback) {
        ProgressResponseBody progressRequestBody;
        RequestBody body;
        if (file != null) {
            // With a single file the body is the raw bytes as application/octet-stream, not
            // multipart, so fileKey, filePaths and params go unused in this branch.
            body = RequestBody.create(OCTET_STREAM_TYPE, file);
            progressRequestBody = new ProgressResponseBody(body, new ProgressResponseBody.ProgressListener() {
                @Override
                public void onProgress(long progress, long total) {
                    CallbackDispatcher.notifyProgress(progress, total, callback);
                }
            });
        } else {
            // Multipart form: all text params are added first, then every file in filePaths under
            // the same fileKey, each with its own file name and a content type from getMimeType.
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null && !params.isEmpty()) {
                for (String key : params.keySet()) {
                    builder.addFormDataPart(key, params.get(key));
                }
            }
            if (filePaths != null && !filePaths.isEmpty()) {
                for (File file1 : filePaths) {
                    RequestBody fileBody = RequestBody.create(MediaType.parse(getMimeType(file1.getName())), file1);
                    builder.addFormDataPart(fileKey, file1.getName(), fileBody);
                }
            }
            // Both branches wrap the body in ProgressResponseBody whose listener forwards
            // (progress, total) to the callback through CallbackDispatcher.notifyProgress.
            progressRequestBody = new ProgressResponseBody(builder.build(), new ProgressResponseBody.ProgressListener() {
                @Override
                public void onProgress(long progress, long total) {
                    CallbackDispatcher.notifyProgress(progress, total, callback);
                }
            });
        }
        return progressRequestBody;
    }

    /**
     * 构建单文件或多文件以及参数的请求
     * @param uri
     * @param file
     * @param fileKey
     * @param filePaths
     * @param params
     * @param headers
     * @param callback
     * @return
     */
    public static Request buildFileRequest(String uri, File file, String fileKey, List<File> filePaths, Map<String, String> params, Map<String, String> headers, HttpCallback callback) {
        Request request = null;
        Request.Builder builder = new Request.Builder().url(uri);
        RequestBody requestBody;
        // A non-null file takes precedence and selects the single raw-file body; only when it is
        // null are fileKey, filePaths and params used for a multipart body.
        if (file != null) {
            requestBody = buildRequestBody(file, null, null, null, callback);
        } else {
            requestBody = buildRequestBody(null, fileKey, filePaths, params, callback);
        }
        builder.post(requestBody);
        if (headers!=null&&headers.size()>0){
            addParams(builder,headers);
        }
        request = builder.build();

        return request;
    }
    
    
    
    /**
     * 设置请求头参数
     *
     * @param builder
     * @param headers
     * @return
     */
    public static Request.Builder addParams(Request.Builder builder, Map<String, String> headers) {
        // Builds one Headers set from the map and installs it with builder.headers, which replaces
        // all headers already on the builder rather than adding to them, so a header added earlier
        // via addHeader is dropped. A null or empty map leaves the builder untouched.
        if (headers != null && !headers.isEmpty()) {
            Headers.Builder headerBuilder = new Headers.Builder();
            for (String key : headers.keySet()) {
                headerBuilder.add(key, headers.get(key));
            }
            // Headers.Builder.add rejects null names or values, so a map holding a null value
            // fails here with an exception.
            builder.headers(headerBuilder.build());
        }
        return builder;
    }
    /**
     * 添加单个请求头
     *
     * @param builder
     * @param key
     * @param value
     * @return
     */
    public static Request.Builder addHeader(Request.Builder builder, String key, String value) {
        // Unlike addParams this appends, keeping existing headers and allowing repeated names;
        // call it after addParams or its header is wiped.
        builder.addHeader(key, value);
        return builder;
    }
    
    /**
     * 执行异步请求，回调不做额外处理
     *
     * @param request
     */
    public static void enqueueRequest(Request request) {
        // The callback only releases the response, and no HttpCallback is notified.
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is closed so the connection can return to the pool even though its
                // content is never read.
                response.body().close();
            }
        });

        

    }

    /**
     * 执行同步请求
     *
     * @param request
     * @param callback
     */
    public static void executeSync(final Context context, Request request, final HttpCallback callback) {
        try {

            // Blocks the calling thread until the response arrives, so this must not run on the
            // Android main thread.
            Response response = getClient().newCall(request).execute();
            String responseMsg = "response.code=" + response.code();
            // A 2xx body is read once as a string and turned into a result by
            // ResponseParser.toResponse before notifySuccess.
            if (response.isSuccessful()) {
                CallbackDispatcher.notifySuccess(ResponseParser.toResponse(context, response.body().string()), callback);

            } else if (response.code() == 401 || response.code() == 403) {
                // For 401/403 the callback gets two failures: first -1002 with an empty message,
                // then the real code with the parsed reason. executeAsync sends the same pair in
                // the opposite order.
                CallbackDispatcher.notifyFailure(-1002, "", callback);
                CallbackDispatcher.notifyFailure(response.code(), ResponseParser.getFailureReason(context, response.body().string()), callback);
            } else {
                CallbackDispatcher.notifyFailure(response.code(), ResponseParser.getFailureReason(context, response.body().string()), callback);
            }

        } catch (Exception e) {
            // Any exception, whether from the network, ResponseParser or reading the body, is
            // logged and reported as code -1 with the exception message, which may be null.
            Log.e(TAG, "请求网络异常", e);
            CallbackDispatcher.notifyFailure(-1, e.getMessage(), callback);
        }
    }

    public static void executeAsync(final Context context, Request request, final HttpCallback callback) {
        // Callbacks run on an OkHttp worker thread, and CallbackDispatcher is what delivers the
        // notifications to the callback.
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // An unresolvable host is reported with the localized service_connect_fail string
                // instead of the raw exception text; every other IOException passes its own
                // message.
                if (e instanceof UnknownHostException) {
                    CallbackDispatcher.notifyFailure(-1, context.getString(R.string.service_connect_fail), callback);
                } else {
                    CallbackDispatcher.notifyFailure(-1, e.getMessage(), callback);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {


                    String responseMsg = "response.code=" + response.code();
                    getTag();
                    if (response.isSuccessful()) {
                        // response.body().string() consumes and closes the body, so each branch
                        // reads it exactly once.
                        CallbackDispatcher.notifySuccess(ResponseParser.toResponse(context, response.body().string()), callback);

                    } else if (response.code() == 401 || response.code() == 403) {
                        // Same 401/403 double report as executeSync, but here the real code comes
                        // before -1002.
                        CallbackDispatcher.notifyFailure(response.code(), ResponseParser.getFailureReason(context, response.body().string()), callback);
                        CallbackDispatcher.notifyFailure(-1002, "", callback);
                    } else {
                        CallbackDispatcher.notifyFailure(response.code(), ResponseParser.getFailureReason(context, response.body().string()), callback);
                    }


                } catch (Exception e) {
                    // Exceptions thrown while parsing or inside the notify calls end up here as a
                    // -1 failure, so the callback is not left without a result.
                    CallbackDispatcher.notifyFailure(-1, e.getMessage(), callback);

                }
            }
        });



    }

    /**
     * 获取响应的全部字节
     *
     * @param context
     * @param request
     * @param callback
     */
    public static void getBytes(final Context context, Request request, final HttpCallback callback) {

        // Reads the whole body into memory and delivers it as a ResponseResult holding the byte
        // array. The status code is not checked, so an error response's body is delivered the same
        // way.
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //下载文件请求出错
                if (e instanceof UnknownHostException) {
                    CallbackDispatcher.notifyFailure(-1, context.getString(R.string.service_connect_fail), callback);
                } else {
                    CallbackDispatcher.notifyFailure(-1, e.getMessage(), callback);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                ResponseResult apiResponse;
                byte[] fullContent = null;
                int len = 0;
                long sum = 0, total = 0;
                is = response.body().byteStream();
                total = response.body().contentLength();
                try {
                    List<byte[]> bufferList = new ArrayList<>();
                    // When the length is known the array is sized up front and chunks are copied
                    // straight in; contentLength() is -1 when unknown, and 0 for an empty body,
                    // which leaves fullContent null.
                    if (total > 0) {
                        fullContent = new byte[(int) total];
                    }
                    while ((len = is.read(buf)) != -1) {
                        // With unknown length each chunk is copied into its own array, because buf
                        // is reused on the next read.
                        if (fullContent == null) {
                            byte[] tmpBuf = new byte[len];
                            System.arraycopy(buf, 0, tmpBuf, 0, len);
                            bufferList.add(tmpBuf);
                        } else {
                            // sum is the write offset into the preallocated array; e.g. after
                            // reads of 2048 and 2048 the next chunk lands at offset 4096.
                            System.arraycopy(buf, 0, fullContent, (int) sum, len);
                        }
                        sum += len;
                        // Progress is reported only when the total is known, since a fraction of
                        // an unknown total is meaningless.
                        if (fullContent != null) {
                            CallbackDispatcher.notifyProgress(sum, total, callback);
                        }
                    }
                    // Joins the collected chunks in order; e.g. chunks of 2048, 2048 and 100 bytes
                    // give a 4196-byte array. An empty body gives a zero-length array.
                    if (fullContent == null) {
                        fullContent = new byte[(int) sum];
                        int i = 0;
                        for (byte[] bytes : bufferList) {
                            System.arraycopy(bytes, 0, fullContent, i, bytes.length);
                            i += bytes.length;
                        }
                        apiResponse = new ResponseResult(0, "下载成功", fullContent);
                        CallbackDispatcher.notifySuccess(apiResponse, callback);
                    } else {
                        apiResponse = new ResponseResult(0, "下载成功", fullContent);
                        CallbackDispatcher.notifySuccess(apiResponse, callback);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    CallbackDispatcher.notifyFailure(-1, e.getMessage(), callback);
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

        });

    }

    
    /**
     * 下载文件
     *
     * @param request
     * @param fileDir
     * @param fileName
     */
    public static void downloadToFile(final Context context, Request request, final String fileDir, final String fileName, final HttpCallback callback) {

        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //下载文件请求出错
                if (e instanceof UnknownHostException) {
                    CallbackDispatcher.notifyFailure(-1, context.getString(R.string.service_connect_fail), callback);
                } else {
                    CallbackDispatcher.notifyFailure(-1, e.getMessage(), callback);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                long sum = 0, total = 0;
                String responseMsg = "response.code()==" + response.code();
                // Only exactly 200 is accepted; any other code, including other 2xx codes such as
                // 206, goes to the failure branch below.
                if (response.code() == 200) {// 请求成功
                    is = response.body().byteStream();
                    try {
                        String totalLen2 = response.header("Content-Length");
                        total = response.body().contentLength();
                        String totalLen = "totalLen=" + total;
                        String tLen = "totalLen2=" + totalLen2;
                        File dir = new File(fileDir);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        String fileFullName = fileName;
                        // A fileName beginning with "." is treated as an extension: the name is
                        // taken from the response, and if that yields nothing usable a millisecond
                        // timestamp is prefixed, e.g. ".apk" becomes "<millis>.apk".
                        if (fileFullName.startsWith(".")) {
                            fileFullName = new File(((DownloadFileUtils) null).getFileNameFromResponse(response)).getName();
                            // new File(...).getName() keeps only the last path segment, and "." or
                            // ".." are cleared so the file cannot resolve to the directory itself
                            // or its parent.
                            if (fileFullName.equals(".") || fileFullName.equals("..")) {
                                fileFullName = "";
                            }
                            String filename ="filename=="+ fileFullName;
                            if (fileFullName.equals("")) {
                                fileFullName = System.currentTimeMillis() + fileName;
                            }
                        }
                        File file = new File(dir, fileFullName);
                        String fileAbsolutePath = "file.getAbsolutePath()==" +file.getAbsolutePath();
                        // An existing file is not overwritten; getUniqueFile supplies a different
                        // target in the same directory.
                        if (file.exists()){
                            file = ((DownloadFileUtils) null).getUniqueFile(file, dir, fileFullName);
                        }
                        fos = new FileOutputStream(file);
                        // Progress is sent after every chunk; total may be -1 when the server
                        // sends no length, and callers must handle that.
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            CallbackDispatcher.notifyProgress(sum, total, callback);
                        }

                        // Flushes before reporting success so the path handed to the callback
                        // points at a fully written file.
                        fos.flush();
                        ResponseResult apiResponse = new ResponseResult(0, "下载成功", file.getAbsolutePath());
                        CallbackDispatcher.notifySuccess(apiResponse, callback);
                    } catch (IOException e) {
                        e.printStackTrace();
                        CallbackDispatcher.notifyFailure(-1, e.getMessage(), callback);
                    } finally {
                        try {
                            if (is != null) {
                                is.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // The unread body is closed to release the connection, and the failure code is
                    // -1 with the HTTP code and message folded into the text.
                    response.body().close();
                    CallbackDispatcher.notifyFailure(-1, response.code() + " " + response.message(), callback);
                }

            }

        });

    }
    /**
     * 获取图片
     * @param context
     * @param request
     * @param callback
     */
    public static void getBitmap(final Context context, Request request, final HttpCallback callback) {
        // Decodes the body as an image and hands the result to notifyBitmap; network errors are
        // reported as in the other runners.
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //下载文件请求出错
                if (e instanceof UnknownHostException) {
                    CallbackDispatcher.notifyFailure(-1, context.getString(R.string.service_connect_fail), callback);
                } else {
                    CallbackDispatcher.notifyFailure(-1, e.getMessage(), callback);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    InputStream is = response.body().byteStream();
                    // BitmapFactory.decodeStream returns null for data it cannot decode, and that
                    // null is passed to the callback unchanged.
                    CallbackDispatcher.notifyBitmap(BitmapFactory.decodeStream(is), callback);
                    is.close();
                } else {
                    // Unlike downloadToFile, the real HTTP status code is passed as the failure
                    // code here.
                    response.body().close();
                    CallbackDispatcher.notifyFailure(response.code(), response.message(), callback);
                }
            }
        });
    }
    
    public static String getMimeType(String filename) {
        FileNameMap filenameMap = URLConnection.getFileNameMap();
        String contentType = null;
        String encode = null;
        try {
            // The name is URL-encoded before the lookup, e.g. "my file.pdf" becomes "my+file.pdf";
            // the lookup then relies on the name's extension.
            encode = URLEncoder.encode(filename, "UTF-8");
            contentType = filenameMap.getContentTypeFor(encode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Names whose type the platform table cannot resolve, or a failed encode, fall back to
        // image/png.
        if (contentType == null) {
            contentType = "image/png";
        }
        return contentType;
    }

    public static String getTag() {
        return TAG;
    }
}
