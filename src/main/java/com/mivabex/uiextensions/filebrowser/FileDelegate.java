/*
 * Contract through which a file list reports item clicks, check-state counts and path changes to
 * its host, and obtains the items it shows.
 */
package com.mivabex.uiextensions.filebrowser;

import android.view.View;

import com.mivabex.uiextensions.filebrowser.imp.FileItem;

import java.util.List;

public interface FileDelegate<T extends FileItem> {
    void onItemClicked(View v, FileItem item);

    void onItemsCheckedChanged(boolean checked,int checkCount,int totalCount);

    void onPathChanged(String path);

    List<T> getDataSource();
}
