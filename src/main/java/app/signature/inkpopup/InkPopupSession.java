package app.signature.inkpopup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.signature.SignHandFragment;

/**
 * One opening of the handwriting board in a popup window: the board (a {@link SignInkController}
 * sized to the parent) and the caller's callback. Saving or going back ends the session, which
 * asks the window to close; the window then releases the session.
 */
public class InkPopupSession {
    public interface SessionDismissListener {
        void onDismiss();
    }

    private final SignInkController controller;
    private final SignHandFragment.SignInkCallback callback;
    private SessionDismissListener dismissListener;
    private boolean released;

    public InkPopupSession(Context context, OFDViewCtrl viewCtrl, ViewGroup parent,
                           SignHandFragment.SignInkCallback callback, boolean isDefaultSign) {
        this.callback = callback;
        // The fragment only carries the board's settings (title, colour, width, top bar); it is
        // never shown.
        SignHandFragment settings = new SignHandFragment();
        settings.setShowTopBar(true);
        controller = new SignInkController(settings, new SignHandFragment.SignInkCallback() {
            @Override
            public void onSuccess(boolean cancel, Bitmap bitmap, Rect rect, int color, String text) {
                if (InkPopupSession.this.callback != null) {
                    InkPopupSession.this.callback.onSuccess(cancel, bitmap, rect, color, text);
                }
                dismiss();
            }

            @Override
            public void onLineAdded() {
                if (InkPopupSession.this.callback != null) {
                    InkPopupSession.this.callback.onLineAdded();
                }
            }

            @Override
            public void onErr(String error) {
                if (InkPopupSession.this.callback != null) {
                    InkPopupSession.this.callback.onErr(error);
                }
            }

            @Override
            public void onBackPressed() {
                if (InkPopupSession.this.callback != null) {
                    InkPopupSession.this.callback.onBackPressed();
                }
                dismiss();
            }
        }, context, viewCtrl, parent, true);
        int width = parent != null && parent.getWidth() > 0 ? parent.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        int height = parent != null && parent.getHeight() > 0 ? parent.getHeight() : context.getResources().getDisplayMetrics().heightPixels;
        controller.resize(width, height);
    }

    /** The popup's content: the board. */
    public View getRenderItem() {
        return controller.getView();
    }

    public void setDismissListener(SessionDismissListener listener) {
        this.dismissListener = listener;
    }

    private void dismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /** Frees the board; later calls do nothing. */
    public void release() {
        if (released) {
            return;
        }
        released = true;
        controller.destroy();
    }
}
