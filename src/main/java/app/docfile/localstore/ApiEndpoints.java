/*
 * Builds upload endpoint URLs by appending fixed paths to the base URL read once at class
 * initialization.
 */
package app.docfile.localstore;

public class ApiEndpoints {
    public static String baseUrl = ApiConfig.baseUrl;
    public static final String tokenUploadUrl = ApiEndpoints.baseUrl + "api/fs/v1/token/up";
    public static final String fileUploadUrl = ApiEndpoints.baseUrl + "api/fs/v1/file/upload";
}
