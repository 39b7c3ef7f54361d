package app.docinfo;

import android.view.View;

import com.mivabex.uiextensions.controls.dialog.MatchDialog;

/**
 * Shared dialog state: the inflated content root, the dialog that hosts it, and its title.
 */
public abstract class DocDialogBase {
    public View rootView = null;
    public MatchDialog actionDialog = null;
    public String title = null;
}
