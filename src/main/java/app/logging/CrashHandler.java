package app.logging;

/**
 * Installed as the process-wide default by LogUtil2.init. It only logs and never hands the
 * exception on to another handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler{
	public static String TAG = CrashHandler.class.getName();

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		LogUtil2.logUncaught(TAG, thread, ex);
	}


}
