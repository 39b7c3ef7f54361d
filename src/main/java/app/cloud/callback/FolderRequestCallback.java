/*
 * Callback contract for a folder request: completion, error message and folder name.
 */
package app.cloud.callback;

public interface FolderRequestCallback {
    void onFinished();

    void onErr(String str);

    String getFolderName();
}
