/*
 * Shows a shared review's file names as a plain alert list, titled with the first folder path it
 * was given. Callers set both lists before showDialog, which reads them at that moment.
 */
package com.ralderia.module.sharedreview;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;

/**
 * Lists a shared review's files under the review's folder.
 */
public class ReviewFilesDialog {
    private final Context mContext;
    /**
     * Both lists start empty, so showDialog without the setters shows an empty list with no title.
     */
    private ArrayList<ReviewFileItem> mFiles = new ArrayList<ReviewFileItem>();
    private ArrayList<String> mFolders = new ArrayList<String>();

    public ReviewFilesDialog(Context context) {
        mContext = context;
    }

    public void setFileList(ArrayList<ReviewFileItem> files) {
        mFiles = files;
    }

    public void setFolderList(ArrayList<String> folders) {
        mFolders = folders;
    }

    /**
     * The dialog shows the same list in every mode.
     */
    public void setMode(int mode, boolean inProgramFolder) {
    }

    public void showDialog() {
        String[] names = new String[mFiles.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mFiles.get(i).name;
        }
        // No listener is passed for the items, so the list is for display only and OK closes it.
        new AlertDialog.Builder(mContext)
                .setTitle(mFolders.isEmpty() ? null : mFolders.get(0))
                .setItems(names, null)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
