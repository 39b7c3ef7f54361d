package app.review.moretools;

import android.view.View;

/**
 * The tools the review mode's "more tools" popup offers; the popup tells its listener which one
 * was chosen. None has a default body, so an implementer must supply all of them.
 */
public interface PopupCallbacks {
    void onTypewriter();

    void onCallout();

    void onComment();

    void onFileAttachment();

    void onStamp(View anchor);

    void onHighlight();

    void onUnderline();

    void onSquiggly();

    void onStrikeout();

    void onReplaceText();

    void onInsertText();

    void onSquare();

    void onCircle();

    void onLine();

    void onArrow();

    void onPencil();

    void onEraser();

    void onAreaHighlight();
}
