/*
 * Four no-op hooks, so a subclass overrides only the ones it needs; CallbackDispatcher's notify
 * methods call them.
 */
package app.http.okhttp;

import android.graphics.Bitmap;

//方便使用的抽象类
public abstract class HttpCallback {
  public void onSuccess(ResponseResult response) {

  }

  public void onProgress(long progress, long total) {

  }

  public void onFailure(int errorCode, String reason) {

  }
    public void onBitmapSuccess(Bitmap bitmap) {

  }

}
