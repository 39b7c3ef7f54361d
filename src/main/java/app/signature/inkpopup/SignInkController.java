/*
 * Owns a SignatureDrawView and the SignPageLayout that hosts its content view, and passes undo,
 * redo, clear, pause, save and title calls to the draw view. Draw view events come back through
 * innerCallback to the SignInkCallback, and canSaveImage answers from the busy flag. The content
 * view is added to the layout only by resize or restoreInk, so one of them must run before getView
 * shows the board. destroy releases and drops the draw view, and the wrappers then do nothing
 * until resize or restoreInk creates a new one through getInkView.
 */
package app.signature.inkpopup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.signature.SignHandFragment;

import ui.signature.draw.SignatureDrawView;

public class SignInkController {
    public SignPageLayout pageLayout;
    public SignatureDrawView inkView;
    public SignHandFragment fragment;
    public Context context;
    public ViewGroup container;
    public OFDViewCtrl viewCtrl;
    public SignHandFragment.SignInkCallback signCallback;
    public boolean showToolbar;
    public int viewWidth;
    public int viewHeight;
    /**
     * Read by canSaveImage: while true, the draw view is told it cannot save.
     */
    public boolean busy;

    public SignInkController(SignHandFragment fragment_, SignHandFragment.SignInkCallback signInkCallback_, Context context_, OFDViewCtrl viewCtrl_, ViewGroup viewGroup_, boolean showToolbar) {
        this.fragment = fragment_;
        this.signCallback = signInkCallback_;
        this.context = context_;
        this.viewCtrl = viewCtrl_;
        this.container = viewGroup_;
        this.showToolbar = showToolbar;
        this.pageLayout = new SignPageLayout(context_);
        this.inkView = new SignatureDrawView(this.fragment, context_, this.viewCtrl, this.container, showToolbar);
        // Instance field initializers run before the constructor body, so innerCallback is already
        // set here.
        this.inkView.setSaveCallback(this.innerCallback);
    }

    // Forwards draw view events to the sign callback, if one is set
    public SignatureDrawView.SaveCallback innerCallback = new SignatureDrawView.SaveCallback() {
        @Override
        public void onLineAdded() {
            // The callback field is read on every event, so replacing signCallback later redirects
            // all events that follow.
            if (getSignCallback(SignInkController.this) != null) {
                getSignCallback(SignInkController.this).onLineAdded();
            }
        }

        @Override
        public boolean canSaveImage() {
            return !isBusy(SignInkController.this);
        }

        @Override
        public void onErr(String error) {
            if (getSignCallback(SignInkController.this) != null) {
                getSignCallback(SignInkController.this).onErr(error);
            }
        }

        @Override
        public void onSaved(Bitmap bitmap, Rect rect, int i, String filePath) {
            if (getSignCallback(SignInkController.this) != null) {
                // The leading true is fixed; the bitmap, rect, int and path pass through
                // unchanged.
                getSignCallback(SignInkController.this).onSuccess(true, bitmap, rect, i, filePath);
            }
        }

        @Override
        public void onBackPressed() {
            if (getSignCallback(SignInkController.this) != null) {
                getSignCallback(SignInkController.this).onBackPressed();
            }
        }
    };

    /**
     * Static accessors used by the anonymous innerCallback to read this controller's state.
     */
    public static boolean isBusy(SignInkController controller) {
        return controller.busy;
    }

    public static SignHandFragment.SignInkCallback getSignCallback(SignInkController controller) {
        return controller.signCallback;
    }

    /**
     * Same result as canUndo: true only while the draw view has a step to undo.
     */
    public boolean hasInk() {
        if (this.inkView != null) {
            return this.inkView.canUndo();
        }
        return false;
    }

    /**
     * Expects a live inkView, since release is called without a null check; afterwards the field
     * is null until getInkView recreates it.
     */
    public void destroy() {
        if (this.pageLayout.getChildCount() > 0) {
            this.pageLayout.removeAllViews();
        }
        this.inkView.release();
        this.inkView = null;
    }

    public boolean canUndo() {
        if (this.inkView != null) {
            return this.inkView.canUndo();
        }
        return false;
    }

    public boolean canRedo() {
        if (this.inkView != null) {
            return this.inkView.canRedo();
        }
        return false;
    }

    public void onPause() {
        if (this.inkView != null) {
            this.inkView.pause();
        }
    }

    public void undo() {
        if (this.inkView != null) {
            this.inkView.undo();
        }
    }

    public void redo() {
        if (this.inkView != null) {
            this.inkView.redo();
        }
    }

    public void clear() {
        if (this.inkView != null) {
            this.inkView.resetDrawing();
        }
    }

    /** Shows the board's title again in the current language. */
    public void resetLanguage() {
        if (this.inkView != null) {
            this.inkView.updateTitle();
        }
    }

    public View getView() {
        return this.pageLayout;
    }

    /**
     * Removing before adding keeps the content view in the layout exactly once, even on repeated
     * calls, because adding a view that already has a parent throws IllegalStateException.
     */
    public void resize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        this.pageLayout.setViewSize(width, height);
        // Goes through getInkView because destroy may have nulled the field; after this call, the
        // field used on the next lines is non-null.
        getInkView().init(width, height, null);
        this.pageLayout.removeView(this.inkView.getContentView());
        this.pageLayout.addView(this.inkView.getContentView());
    }

    /**
     * Same sequence as resize, but the new board is seeded from an existing image, its rect,
     * rotation, offset and title.
     */
    public void restoreInk(int width, int height, String path, Bitmap bitmap, Rect rect, int rotate, float offSet, String title) {
        this.viewWidth = width;
        this.viewHeight = height;
        this.pageLayout.setViewSize(width, height);
        getInkView().initWithBitmap(width, height, path, bitmap, rect, rotate, offSet, title);
        this.pageLayout.removeView(this.inkView.getContentView());
        this.pageLayout.addView(this.inkView.getContentView());
    }

    // Creates the draw view again if it was released
    public SignatureDrawView getInkView() {
        // A recreated view gets the same callback as in the constructor.
        if (this.inkView == null) {
            this.inkView = new SignatureDrawView(this.fragment, this.context, this.viewCtrl, this.container, this.showToolbar);
            this.inkView.setSaveCallback(this.innerCallback);
        }
        return this.inkView;
    }

    /**
     * Does nothing after destroy until resize or restoreInk recreates the draw view.
     */
    public void save() {
        if (this.inkView != null) {
            this.inkView.invokeSave();
        }
    }

}
