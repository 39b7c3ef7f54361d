/*
 * Compile-time constants for the build: debug, dev-mode and logging switches, version code and
 * name, build type, package name, a token prefix and the server address.
 */
package app.config;

public final class AppConfig {

	public static final boolean isDebug = false;
	public static final boolean isDevMode = false;
	public static final boolean isLogEnabled = false;
	public static final int versionCode = 544;
	public static final String versionName = "6.3.0.544";
	public static final String buildType = "release";
	public static final String apiKey = "YOUR_API_KEY";
	public static final String packageName = "com.zaltero.mobile.ofd.lite";
	public static final String tokenPrefix = "FxkpOFD_";
	public static final String serverUrl = "http://dm.example";
	/**
	 * The port is kept as its own string and is not part of serverUrl.
	 */
	public static final String serverPort = "8000";

}
