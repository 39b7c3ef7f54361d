package app.docfile.localstore;

import app.config.AppConfig;

/**
 * The app server's address. ip and port start from AppConfig and may be replaced by the values the
 * user stored in Settings (ReaderApplication applies them); load() then rebuilds the URLs below.
 */
public class ApiConfig {
    /** Scheme and host, for example "http://dm.example". */
    public static String ip = AppConfig.serverUrl;
    public static String port = AppConfig.serverPort;
    /** The online document editor; empty means "ask the server" (ApiUrls.SERVER_ADDRESS). */
    public static String onlineDocIp = "";
    public static String onlineDocPort = "";

    /** Server root with a trailing slash, for example "http://dm.example:8000/". */
    public static String baseUrl;
    public static String ADVERTISING_URL;
    public static String FEEDBACK_URL;
    public static String checkUpdateUrl;
    public static String userAgreementUrl;
    public static String privacyUrl;

    static {
        load();
    }

    public static void load() {
        baseUrl = ip + (port == null || port.isEmpty() ? "" : ":" + port) + "/";
        ADVERTISING_URL = baseUrl + "advertising/get";
        FEEDBACK_URL = baseUrl + "feedback/add";
        checkUpdateUrl = baseUrl + "version/check";
        userAgreementUrl = baseUrl + "agreement/user.html";
        privacyUrl = baseUrl + "agreement/privacy.html";
    }
}
