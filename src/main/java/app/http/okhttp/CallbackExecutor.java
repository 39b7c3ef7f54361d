/*
 * Chooses, once at class load, where callback runnables run. On Android, with android.os.Build
 * present and a nonzero SDK level, a subclass posts them to the main looper's Handler; otherwise
 * post runs them on a cached thread pool.
 */
package app.http.okhttp;

import app.util.LogUtils;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CallbackExecutor {
  public static final CallbackExecutor instance = createInstance();

  public static CallbackExecutor createInstance() {
    try {
      // On a plain JVM this lookup throws ClassNotFoundException, which is printed before falling
      // through to the thread-pool version.
      Class.forName("android.os.Build");
      if (Build.VERSION.SDK_INT != 0) {
        //使用MainThreadExecutor
        return new CallbackExecutor.MainThreadExecutor();
      }
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
    //使用默认的CallbackExecutor
    return new CallbackExecutor();
  }


  public static CallbackExecutor getInstance() {
    // Logs the chosen class at error level on every call.
    LogUtils.logError("logTag", instance.getClass().toString());
    return instance;
  }

  public void post(Runnable runnable) {
    getExecutor().execute(runnable);
  }

  public Executor getExecutor() {
    return Executors.newCachedThreadPool();
  }

  public static class MainThreadExecutor extends CallbackExecutor {

    @Override
    public Executor getExecutor() {
      return new InternalHandlerExecutor();
    }

    public static class InternalHandlerExecutor implements Executor {
      public final Handler handler = new Handler(Looper.getMainLooper());

      @Override
      public void execute(Runnable command) {
        // Queues the runnable on the main thread's message loop, so it runs later on that thread
        // rather than inside the caller.
        handler.post(command);
      }
    }
  }
}
