/*
 * Adds Save and Save As entries to the reader's file menu and hands both entries to a toolbar
 * listener and a document event listener, which can enable or disable them with updateMenuState.
 * Saving shows a spinner and sends a FlattenEvent to the native document layer under the
 * "FlattenTool" name, with FlattenJniCallback receiving the outcome. showSaveOptions offers a
 * single save-as choice, and runFlatten opens a file-save dialog carrying a mode. Each entry point
 * reads the document from the reader's viewer when it is called and returns early, or disables the
 * entries, when no document is open.
 */
package com.ralderia.module.flatten;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import base.core.doc.ConnectFileDescriptor;
import sdk.core.ui.menu.MenuEntry;
import sdk.core.ui.menu.MenuEntryGroup;
import sdk.core.ui.menu.MenuPanel;
import sdk.core.ui.widget.ToolbarListener;
import sdk.core.ui.widget.dialog.FileSaveDialog;

import com.ralderia.app.AppInstance;
import com.ralderia.app.AppModule;
import com.ralderia.app.common.AppParams;
import com.ralderia.app.util.AppFileUtil;
import com.ralderia.app.util.AppResource;
import com.ralderia.doc.model.DM_Document;
import com.ralderia.doc.model.DM_Event;
import com.ralderia.read.ReadFrame;

public class FLT_Module implements AppModule {
    /**
     * Mode codes that runFlatten passes on and that serve as event types; saveDocument uses
     * MODE_FLATTEN.
     */
    public static int MODE_NORMAL = 1;
    public static int MODE_FLATTEN = 2;
    public static int MODE_SAVE_AS = 3;
    public static int MODE_ORIGINAL = 4;
    AppParams appParams = new AppParams();
    /**
     * Created on the first save and reused by later saves, so one spinner serves every save.
     */
    ProgressDialog progressDialog;
    ToolbarListener toolbarListener;
    /**
     * These are captured once when the module is built, so later calls use the reader and context
     * that existed at that moment.
     */
    protected AppInstance app = AppInstance.getInstance();
    protected ReadFrame reader = this.app.getRead();
    protected Context context = this.app.getContext();

    @Override
    public String getName() {
        return "FlattenModule";
    }

    /**
     * Opens a save dialog seeded with the current file's path and name, and passes the mode on to
     * FlattenResultCallback. Does nothing when no document is open.
     */
    void runFlatten(int mode) {
        DM_Document currentDoc = this.reader.getDocViewer().getDocument();
        if (currentDoc == null) {
            return;
        }
        new FileSaveDialog(this.reader.getMainFrame().getAttachedActivity(), currentDoc.getFileDescriptor().filePath, AppFileUtil.getFileName(currentDoc.getFileDescriptor().filePath), new FlattenResultCallback(this, mode)).showDialog();
    }

    @Override
    public boolean loadModule() {
        MenuPanel menuPanel = AppInstance.getInstance().getRead().getMainFrame().getMenuPanel();
        // The file group is created only when missing, so an existing group 0 is reused instead of
        // being added twice.
        if (menuPanel.getGroup(0) == null) {
            menuPanel.addGroup(new MenuEntryGroup(AppInstance.getInstance().getContext(), 0, AppResource.getString("rd_menu_file", 2131558878)));
        }
        MenuEntry saveItem = new MenuEntry(AppInstance.getInstance().getContext(), 1, AppResource.getString("fx_string_save", 2131558787), 0, new SaveClickListener(this));
        // Save and Save As both go into group 0 and get item ids 1 and 2.
        menuPanel.addEntry(0, saveItem);
        MenuEntry saveAsItem = new MenuEntry(AppInstance.getInstance().getContext(), 2, AppResource.getString("fx_string_saveas", 2131558788), 0, new SaveAsClickListener(this));
        menuPanel.addEntry(0, saveAsItem);
        // Both listeners receive the same two entry objects, so any state they set acts on the
        // menu items added above.
        this.app.getEventManager().registerListener(new ToolbarStateListener(this, saveItem, saveAsItem));
        AppInstance.getInstance().getDocModule().getDocManager().registerDocEventListener(new DocStateListener(this, saveItem, saveAsItem));
        return true;
    }

    public void updateMenuState(DM_Document doc, MenuEntry saveItem, MenuEntry saveAsItem) {
        if (doc == null) {
            saveItem.setEnabled(false);
            saveAsItem.setEnabled(false);
            return;
        }
        // Save needs four things together: the file is not a share-review file or it allows
        // annotations, it has unsaved changes, it can be modified, and permission is granted. For
        // example, a share-review file that allows annotations and has changes enables Save, while
        // an unchanged document disables it.
        if ((!doc.isShareReviewFile() || doc.canAddAnnot()) && doc.isModified() && doc.canModifyFile() && AppInstance.getInstance().getPermission().isGranted()) {
            saveItem.setEnabled(true);
        } else {
            saveItem.setEnabled(false);
        }
        // Save As does not depend on unsaved changes; it needs canSaveAsFile, a sourceType and
        // accessType other than 2, and granted permission.
        if (doc.canSaveAsFile() && doc.getFileDescriptor().sourceType != 2 && doc.getFileDescriptor().accessType != 2 && AppInstance.getInstance().getPermission().isGranted()) {
            saveAsItem.setEnabled(true);
        } else {
            saveAsItem.setEnabled(false);
        }
    }

    void showSaveOptions() {
        DM_Document doc = this.reader.getDocViewer().getDocument();
        if (doc == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.reader.getMainFrame().getAttachedActivity());
        boolean canOriginal = false;
        if (doc != null && !doc.isShareReviewFile() && doc.getFileDescriptor().sourceType != 3 && doc.canModifyContents() && doc.canAddAnnot() && doc.canFillForm() && AppInstance.getInstance().getPermission().isGranted()) {
            canOriginal = true;
        }
        // Flattening needs a non-share-review file whose sourceType is not 3, content that can be
        // modified, and granted permission.
        boolean canFlatten = doc != null && !doc.isShareReviewFile() && doc.getFileDescriptor().sourceType != 3 && doc.canModifyContents() && AppInstance.getInstance().getPermission().isGranted();
        // The list always holds exactly one label, the flatten one when canFlatten holds and the
        // original one otherwise; ItemClickListener receives the same array as the dialog.
        String[] items = canFlatten ? new String[]{AppResource.getString("rv_saveas_flatten", 2131559123)} : new String[]{AppResource.getString("rv_saveas_original", 2131559127)};
        builder.setItems(items, new ItemClickListener(this, items));
        AlertDialog dlg = builder.create();
        // A tap outside the dialog dismisses it without choosing anything.
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
    }

    void saveDocument() {
        if (this.reader.getDocViewer().getDocument() == null) {
            return;
        }
        // The dialog is not cancelable, so the user cannot dismiss the spinner while the native
        // save is running.
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this.reader.getMainFrame().getAttachedActivity());
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setIndeterminate(false);
        }
        // This keeps the spinner from being shown a second time if it is still visible from an
        // earlier save.
        if (!this.progressDialog.isShowing()) {
            AppResource.checkResourceId(AppResource.R2.string, "fx_string_saving", 2131558789);
            this.progressDialog.setMessage(this.context.getResources().getString(2131558789));
            this.app.getDialogManager().showDialog(this.progressDialog, null);
        }
        FlattenEvent event = new FlattenEvent();
        event.mType = MODE_FLATTEN;
        // The page index is -1 rather than a page number.
        event.mPageIndex = -1;
        // Nothing here dismisses the spinner, so closing it is left to the callback side.
        this.reader.getDocViewer().getDocument().handleJniEvent(1, "FlattenTool", event, new FlattenJniCallback(this));
    }

    /**
     * Reports itself as changing both the document's content and its security settings.
     * reloadFileDescriptor returns null when no document is open or key 101 holds no value.
     * Otherwise it builds a new descriptor from the current one and sets only that new object's
     * filePath, taken from the string stored under key 101.
     */
    class FlattenEvent extends DM_Event {
        FlattenEvent() {
        }

        @Override
        public boolean isModifyDocument() {
            return true;
        }

        @Override
        public boolean isModifySecurity() {
            return true;
        }

        @Override
        public ConnectFileDescriptor reloadFileDescriptor() {
            DM_Document doc = FLT_Module.this.reader.getDocViewer().getDocument();
            if (doc == null || this.mDatas.getValue(101) == null) {
                return null;
            }
            ConnectFileDescriptor tFileDescriptor = new ConnectFileDescriptor(doc.getFileDescriptor());
            tFileDescriptor.filePath = (String) this.mDatas.getValue(101);
            return tFileDescriptor;
        }
    }
}
