package app.logging;

/**
 * Installed as the process-wide default by LogUtil.init. It logs and then hands the
 * exception on to the handler that was the default when it was created.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler{
	public static String TAG = CrashHandler.class.getName();
	private final Thread.UncaughtExceptionHandler mPreviousHandler = Thread.getDefaultUncaughtExceptionHandler();

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		try {
			LogUtil.logUncaught(TAG, thread, ex);
		} finally {
			if (mPreviousHandler != null && mPreviousHandler != this) {
				mPreviousHandler.uncaughtException(thread, ex);
			}
		}
	}


}
