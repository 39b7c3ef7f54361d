package app.review.moretools;

import android.view.View;

/**
 * Hooks for a popup's lifecycle and actions. None has a default body, so an implementer must
 * supply all of them.
 */
public interface PopupCallbacks {
    void onCancel();

    void onConfirm();

    void onResume2();

    void onPause2();

    void onCreate2();

    void onShowAt(View pAnchor);

    void onDismiss();

    void onSelect();

    void onHide();

    void onShow();

    void onRefresh();

    void onLoad();

    void onReset();

    void onClose();

    void onEnable();

    void onDisable();

    void onStart();

    void onStop2();
}
