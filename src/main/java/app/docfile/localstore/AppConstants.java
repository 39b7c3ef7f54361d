package app.docfile.localstore;

/**
 * Sign-in constants. dingAppId may be replaced by the DingTalk app id chosen in Settings.
 */
public class AppConstants {
    public static String dingAppId = "YOUR_DINGTALK_APP_ID";
    public static final String LOGIN_SCOPE = "server";
    /** RSA public key (X.509, Base64) that passwords are encrypted with before they are sent. */
    public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAs4uAxWn5sNMsBHEO1cidzZ0jMr+xoadCSg7b1AjBXTD/M+FXamZCcdqKPPDd4VJwP1+JfNZcgJgO66lR291QnvAm16yFBAa0170uB3da5IRqh9cNgiZOmp0MbBQofInGqk/L9pZ3C9xegS+e/bzC6jFXGgHxwQO7DUwRPWDwe4/9twDjnAWTT9anJgMoJNjLzbkhOoxHvO5SKs+GuULBq9pDXliHRUp2XyVd8FDZXFYoMu9S2qyTeTusjIbfaOnGOYNzzUej9GFe1xLnJBV8qZ+dXQ9sdbCbqcHAd1D81cIsV7EkygzaKHtWw/PYVIJe54j7PfHW4BSX67Vrg4Mt1wIDAQAB";
}
