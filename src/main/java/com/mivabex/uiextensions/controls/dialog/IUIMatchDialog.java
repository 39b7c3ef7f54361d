package com.mivabex.uiextensions.controls.dialog;

/**
 * A full-screen (or, on tablets, popup) panel dialog with a title bar holding a back button, a
 * title and a confirm button.
 */
public interface IUIMatchDialog {
    /** Button type reported by {@link OnDialogListener#onClick(long)} for the back button. */
    long BUTTON_BACK = 1;
    /** Button type reported by {@link OnDialogListener#onClick(long)} for the confirm button. */
    long BUTTON_CONFIRM = 4;

    interface OnDialogListener {
        /** A title-bar button was pressed and not consumed; btType is BUTTON_BACK or BUTTON_CONFIRM. */
        void onClick(long btType);

        /** The confirm button was pressed. Called before onClick(BUTTON_CONFIRM). */
        void onConfirm();

        /**
         * The back button (title bar or device) was pressed. Returning true consumes it; returning
         * false lets the dialog report onClick(BUTTON_BACK).
         */
        boolean onBackPressed();
    }
}
