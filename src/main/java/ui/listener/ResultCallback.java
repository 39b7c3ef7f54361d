/*
 * Callback base whose methods do nothing, so subclasses override only the events they need.
 */
package ui.listener;

public abstract class ResultCallback {
    public void onResultCode(int resultCode) {
    }

    public void onMessage(String message) {
    }

    public void onFinished() {
    }
}
