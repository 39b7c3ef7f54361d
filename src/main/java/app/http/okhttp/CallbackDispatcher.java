/*
 * Static entry points that turn a URL, parameters, headers or body into a request through
 * OkHttpUtils and hand it, with an HttpCallback, to an async, sync, download or fire-and-forget
 * call. Building the single instance through getInstance or getDefault fills the shared static
 * client, callback executor and application context. The notify methods and cancel read these
 * fields, so the instance must be built first. Several entry points return at once while the
 * static disabled flag is set. The notify methods post each result through the callback executor,
 * so callback code runs on that executor's thread instead of the network thread.
 */
package app.http.okhttp;

import app.http.okhttp.OkHttpUtils.HttpMethod;
import app.util.NetworkUtils;
import app.util.ToastHelper;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenghun.weblibrary.R;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallbackDispatcher {


  /**
   * Set by the constructor to CallbackExecutor's shared instance; every notify method dereferences
   * it, so it must be set before any result is delivered.
   */
  public static CallbackExecutor callbackExecutor;
  /**
   * Shared by all calls; each constructed CallbackDispatcher replaces it, and cancel reads its
   * dispatcher.
   */
  public static OkHttpClient client;
  public static CallbackDispatcher instance;
  /**
   * Set only when getInstance creates the instance; notifyFailure uses it to check network state
   * and to load the localized message.
   */
  public static Context appContext;
  /**
   * Volatile, so a change made on one thread is seen by entry points called on other threads; a
   * method that checks it and finds it set sends no request and never invokes the callback.
   */
  public static volatile boolean disabled = false;

  /**
   * A null client is replaced by a default OkHttpClient, so this constructor never leaves the
   * static client null.
   */
  public CallbackDispatcher(OkHttpClient client) {
    if (client == null) {
      this.client = new OkHttpClient();
    } else {
      this.client = client;
    }
    callbackExecutor = CallbackExecutor.getInstance();

  }

  public static void downloadFile(Context context, String url, String filePath, String fileName, HashMap<String, String> headerMap, HttpCallback callback) {
    if (disabled) return;
    // Same GET-to-file path as downloadTo, but with request headers added.
    OkHttpUtils.downloadToFile(context, OkHttpUtils.request(HttpMethod.GET,  url, null, headerMap, null), filePath, fileName, callback);
  }

  public static void uploadFile(Context context, String url, File file, Map<String, String> headers, HttpCallback callback) {
    // The file is checked before any request is built; when it is missing a toast is shown and the
    // callback is never called.
    if (!file.exists()) {
      ToastHelper.showText(context, "文件不存在");
      return;
    }
    // Single-file upload: the file goes in the second slot and the key, list and form parameters
    // are null, while uploadFiles fills those instead.
    OkHttpUtils.executeAsync(context, OkHttpUtils.buildFileRequest(url, file, null, null, null, headers, callback), callback);
  }

  public static void uploadFiles(Context context, String url, String fileKey, List<File> files, Map<String, String> formParams, Map<String, String> headers, HttpCallback callback) {
    if (disabled) return;
    OkHttpUtils.executeAsync(context, OkHttpUtils.buildFileRequest(url, null, fileKey, files, formParams, headers, callback), callback);
  }

  public static void postFile(Context context, String url, String filePath, String fileName, HashMap<String, String> param, HashMap<String, String> headerMap, HttpCallback callback) {
    // Sends a POST with form params and headers and writes the response through downloadToFile,
    // the same path the GET downloads use.
    OkHttpUtils.downloadToFile(context, OkHttpUtils.request(HttpMethod.POST, url, param, headerMap, null), filePath, fileName, callback);
  }

  public static void getSimple(Context context, String url, HttpCallback callback) {
    if (disabled) return;
    // Goes through getBytes with no parameters, headers or body.
    OkHttpUtils.getBytes(context, OkHttpUtils.request(HttpMethod.GET, url, null, null, null), callback);
  }

  public static void post(Context context, String url, Map<String, String> params, Map<String, String> headers, HttpCallback callback) {
    if (disabled) return;

    OkHttpUtils.executeAsync(context, OkHttpUtils.request(HttpMethod.POST, url, params, headers, null), callback);
  }

  public static void postForm(Context context, String url, Map<String, String> params, Map<String, String> headers, HttpCallback callback) {
    OkHttpUtils.executeAsync(context, OkHttpUtils.request(HttpMethod.POST, url, params, headers, null), callback);
  }



  public static void getWithParams(Context context, String url, Map<String, String> params, HttpCallback callback) {
    String requestUrl = url;
    // The query is only built when there is at least one entry; a null or empty map leaves the url
    // exactly as given.
    if (params != null && !params.isEmpty()) {
      requestUrl = OkHttpUtils.buildUrl(url, params);
    }
    OkHttpUtils.executeAsync(context, OkHttpUtils.request(HttpMethod.GET, requestUrl, null, null, null), callback);
  }

  public static void getDirect(Context context, String url, HttpCallback callback) {
    OkHttpUtils.executeAsync(context, OkHttpUtils.request(HttpMethod.GET, url, null, null, null), callback);
  }

  public static void postParams(Context context, String url, Map<String, String> params, HttpCallback callback) {
    OkHttpUtils.executeAsync(context, OkHttpUtils.request(HttpMethod.POST, url, params, null, null), callback);
  }

  public static void getAsync(Context context, String url, HttpCallback callback) {
    if (disabled) return;
    OkHttpUtils.executeAsync(context, OkHttpUtils.request(HttpMethod.GET, url, null, null, null), callback);
  }

  public static void downloadTo(Context context, String url, String directory, String filename, HttpCallback callback) {
    if (disabled) return;
    OkHttpUtils.downloadToFile(context, OkHttpUtils.request(HttpMethod.GET, url, null, null, null), directory, filename, callback);
  }

  public static void getWithQuery(Context context, String url, Map<String, String> queryParams, Map<String, String> headers, HttpCallback callback) {
    // Same query handling as getWithParams, plus headers; for example an empty query map keeps the
    // url unchanged.
    String fullUrl = (queryParams != null && !queryParams.isEmpty())
            ? OkHttpUtils.buildUrl(url, queryParams) : url;
    OkHttpUtils.executeAsync(context, OkHttpUtils.request(HttpMethod.GET, fullUrl, null, headers, null), callback);
  }

  public static void get(Context context, String url, HashMap<String, String> headerMap, HttpCallback callback) {
    // The only entry point that goes through executeSync instead of executeAsync.
    OkHttpUtils.executeSync(context, OkHttpUtils.request(HttpMethod.GET, url, null, headerMap, null), callback);
  }

  public static void postTagged(Context context, String url, String jsonBody, Map<String, String> headers, HttpCallback callback) {
    if (disabled) return;
    // The JSON string goes in the body slot of request with no form params, whereas post fills
    // params and leaves the body null.
    OkHttpUtils.executeAsync(context, OkHttpUtils.request(HttpMethod.POST, url, null, headers, jsonBody), callback);
  }

  public static void postJson(Context context, String url, String jsonBody, HttpCallback callback) {
    // Built by buildStringRequest with no headers, not through request.
    OkHttpUtils.executeAsync(context, OkHttpUtils.buildStringRequest(url, jsonBody, null), callback);
  }

  public static void put(Context context, String url, String jsonBody, Map<String, String> params, Map<String, String> headers, HttpCallback callback) {
    if (disabled) return;
    // Params, headers and body all go to a single PUT request.
    OkHttpUtils.executeAsync(context, OkHttpUtils.request(HttpMethod.PUT, url, params, headers, jsonBody), callback);
  }

  public static void getWithHeaders(Context context, String url, Map<String, String> params, Map<String, String> headers, HttpCallback callback) {
    if (disabled) return;
    String requestUrl = url;
    if (params != null && !params.isEmpty()) {
      requestUrl = OkHttpUtils.buildUrl(url, params);
    }
    String urlLog = "url==" + requestUrl;
    OkHttpUtils.executeAsync(context, OkHttpUtils.request(HttpMethod.GET, requestUrl, null, headers, null), callback);
  }

  public static void requestSilently(String url) {
    // Has no context and no callback, so nothing reports the outcome back to the caller.
    OkHttpUtils.enqueueRequest(OkHttpUtils.request(HttpMethod.GET, url, null, null, null));
  }


  public OkHttpClient getClient() {
    return client;
  }


  //取消请求时调用
  public static void cancel(Object tag) {
    // A null tag returns at once; otherwise each queued and then each running call whose request
    // tag matches by tag.equals is cancelled. This reads the static client, which must already be
    // set.
    if (tag == null)
      return;
    // Both lists are scanned under one lock on the class of the object that dispatcher()
    // returns, so code locking the same class object waits until both loops finish.
    synchronized (client.dispatcher().getClass()) {
      for (Call call : client.dispatcher().queuedCalls()) {
        if (tag.equals(call.request().tag())) {
          call.cancel();
        }
      }
      for (Call call : client.dispatcher().runningCalls()) {
        if (tag.equals(call.request().tag())) {
          call.cancel();
        }
      }
    }
  }


  public static void notifyProgress(long progress, long total, HttpCallback callback) {
    if (callback == null) return;
    // Posting instead of calling directly moves onProgress onto the callback executor's thread,
    // which is the main thread on Android.
    callbackExecutor.post(new Runnable() {
      @Override
      public void run() {
        callback.onProgress(progress, total);
      }
    });
  }

  public static void notifySuccess(ResponseResult resultDesc, HttpCallback callback) {
    if (callback == null) return;
    callbackExecutor.post(new Runnable() {
      @Override
      public void run() {
        callback.onSuccess(resultDesc);
      }
    });
  }

  public static void notifyFailure(int errorCode, String reason, HttpCallback callback) {
    if (callback == null) return;
    callbackExecutor.post(new Runnable() {
      @Override
      public void run() {
        // The reason is replaced only when a context is known and NetworkUtils reports no network;
        // for example, with appContext still null the original reason passes through unchanged.
        if (getContext() != null && !NetworkUtils.isNetworkAvailable(getContext())) {
          callback.onFailure(errorCode, getContext().getString(R.string.please_check_your_network));
        } else {
          callback.onFailure(errorCode, reason);
        }

      }
    });
  }

  public static void notifyBitmap(Bitmap bitmap, HttpCallback callback) {
    if (callback == null) return;
    callbackExecutor.post(new Runnable() {
      @Override
      public void run() {
        callback.onBitmapSuccess(bitmap);
      }
    });
  }

  /**
   * Passes a null client and the current appContext. If no instance exists yet, it gets a default
   * OkHttpClient and appContext stays as it was, which is null when never set.
   */
  public static CallbackDispatcher getDefault(){

    return getInstance(null,appContext);
  }

  public static CallbackDispatcher getInstance(OkHttpClient client, Context context) {
    // Double-checked creation: the outer test skips the lock once the instance is built, and the
    // inner test stops two threads that both saw null from building two instances. After the first
    // creation, the client and context arguments are ignored.
    if (instance == null) {
      synchronized (CallbackDispatcher.class) {
        if (instance == null) {
          instance = new CallbackDispatcher(client);
          appContext = context;
        }
      }
    }
    return instance;
  }

  /**
   * Null until getInstance has created the instance with a context.
   */
  public static Context getContext() {
    return appContext;
  }


}
