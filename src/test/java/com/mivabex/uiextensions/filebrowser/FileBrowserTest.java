/*
 * Opens each file browser dialog against a small folder under external storage and drives the
 * resulting panel by tapping list rows and the title bar's confirm button. The callback appends
 * every reported path, and every error with an "error: " prefix, to one list that each test checks
 * for order and count. Helpers take the newest dialog, find rows by their shown name and read the
 * panel's item list, so they rely on the panel listing the storage root first and on the confirm
 * button being the title bar's third child.
 */
package com.mivabex.uiextensions.filebrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.filebrowser.imp.FileItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.filebrowser.FileSelectPanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The reader's file picking (attachments, review files) and save-as (document, attachment) through
 * the file browser panel.
 */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
    private Activity activity;
    private File docs;
    /**
     * Collects callback results in arrival order; JUnit makes a new test instance per test, so
     * each test starts with an empty list.
     */
    private final List<String> picked = new ArrayList<>();

    private final FileBrowser.Callback callback = new FileBrowser.Callback() {
        @Override
        public void onError(String str) {
            picked.add("error: " + str);
        }

        @Override
        public void onSingleFileSelected(String filePath) {
            picked.add(filePath);
        }

        @Override
        public void onSingleFolderSelected(String folderPath) {
            picked.add(folderPath);
        }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The folder holds one subfolder, a PDF, an OFD file and a dot-file; the listings below
        // show the dot-file is never listed.
        docs = new File(Environment.getExternalStorageDirectory(), "docs");
        new File(docs, "Sub").mkdirs();
        new File(docs, "b.pdf").createNewFile();
        new File(docs, "a.ofd").createNewFile();
        new File(docs, ".hidden").createNewFile();
    }

    private FileSelectPanel openDocs() {
        // The panel is the latest dialog shown by the call under test; tapping the docs row enters
        // that folder.
        FileSelectPanel panel = (FileSelectPanel) ShadowDialog.getLatestDialog();
        tap(panel, "docs");
        return panel;
    }

    private static void tap(FileSelectPanel panel, String name) {
        // Clicks the row at the matching index, passing the index as both position and id; fails
        // the test if no row has that name.
        for (int i = 0; i < panel.items.size(); i++) {
            if (panel.items.get(i).name.equals(name)) {
                panel.fileBrowser.listView.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static List<String> names(FileSelectPanel panel) {
        List<String> names = new ArrayList<>();
        for (FileItem item : panel.items) {
            names.add(item.name);
        }
        return names;
    }

    private static View confirm(FileSelectPanel panel) {
        // Child 2 of the title bar serves as the confirm button; the first test shows it stays
        // disabled until a file is checked.
        return ((ViewGroup) panel.getTitleBar()).getChildAt(2);
    }

    @Test
    public void pickerListsFoldersFirstAndReportsTheCheckedFile() {
        FileBrowser.showSingleFileSelectDialog(activity, callback);
        FileSelectPanel panel = openDocs();
        // Folders come first, then files by name, and .hidden is left out.
        assertEquals(Arrays.asList("Sub", "a.ofd", "b.pdf"), names(panel));
        assertFalse(confirm(panel).isEnabled());

        tap(panel, "b.pdf");
        assertTrue(confirm(panel).isEnabled());
        confirm(panel).performClick();
        assertEquals(Arrays.asList(new File(docs, "b.pdf").getPath()), picked);
        assertFalse(panel.isShowing());
    }

    @Test
    public void fullScreenPickerFiltersByTypeAndSaveButtonReportsOnce() {
        MyStyle style = new MyStyle();
        style.setShowSaveBtn(true);
        style.setSaveBtnName("Pick");
        // The OFD filter hides b.pdf, and the style adds a save button named Pick.
        FileBrowser.showSingleFileSelectDialogFullScreen(activity, FileBrowser.FILTER_TYPE_OFD, style, callback);
        FileSelectPanel panel = openDocs();
        assertEquals(Arrays.asList("Sub", "a.ofd"), names(panel));

        // Confirming with nothing checked reports one error through the callback and leaves the
        // panel open.
        confirm(panel).performClick();
        assertEquals(Arrays.asList("error: 请选择文件！"), picked);
        assertTrue(panel.isShowing());

        tap(panel, "a.ofd");
        confirm(panel).performClick();
        assertEquals(Arrays.asList("error: 请选择文件！", new File(docs, "a.ofd").getPath()), picked);
        assertFalse(panel.isShowing());
    }

    @Test
    public void saveAsListsFoldersAndRefusesANameThatExists() {
        // Save-as takes a default name and a suffix; its list shows only folders, so both files
        // disappear.
        FileBrowser.saveAsSelectDialog(activity, "b", ".pdf", callback);
        FileSelectPanel panel = openDocs();
        assertEquals(Arrays.asList("Sub"), names(panel));

        // Confirm opens a name prompt filled with the default name, without the suffix.
        confirm(panel).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = prompt.findViewById(R.id.editViewID);
        assertEquals("b", name.getText().toString());
        // "b" with ".pdf" names a file that already exists, so a toast is shown and nothing is
        // reported.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.fm_file_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(picked.isEmpty());

        name.setText("copy");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reported path is the folder plus the typed name alone, without the suffix, and both
        // the prompt and the panel close.
        assertEquals(Arrays.asList(docs.getPath() + "/copy"), picked);
        assertFalse(prompt.isShowing());
        assertFalse(panel.isShowing());
    }
}
