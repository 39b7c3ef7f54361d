/*
 * Stores joined reviews in private preferences, keyed by document path, with a JSON value holding
 * name, type and trackerId. Also lists the plain files in a review's folder, either beside the
 * document or under the program folder's SharedReview directory, and appends that folder's path to
 * the caller's folder list.
 */
package com.ralderia.module.sharedreview;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralderia.app.AppInstance;
import com.ralderia.app.util.AppFileUtil;
import com.ralderia.module.emailreview.TrackerItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * The shared reviews the user joined, kept by document path in the "review_tracker" preferences,
 * and the files of a review's folder.
 */
public class ReviewTrackerManager {
    private SharedPreferences getStore() {
        return AppInstance.getInstance().getContext().getSharedPreferences("review_tracker", Context.MODE_PRIVATE);
    }

    public void loadTrackers(ArrayList<TrackerItem> trackers) {
        // Clearing first means the list afterwards holds only the stored records that parsed.
        trackers.clear();
        for (Map.Entry<String, ?> entry : getStore().getAll().entrySet()) {
            try {
                // If a value is not valid JSON or lacks name, type or trackerId, JSONException is
                // thrown and that entry is skipped.
                JSONObject json = new JSONObject((String) entry.getValue());
                TrackerItem item = new TrackerItem();
                item.path = entry.getKey();
                item.name = json.getString("name");
                item.type = json.getInt("type");
                item.trackerId = json.getString("trackerId");
                trackers.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void removeTrackers(ArrayList<String> paths) {
        SharedPreferences.Editor editor = getStore().edit();
        for (String path : paths) {
            editor.remove(path);
        }
        // One editor batches every removal into a single asynchronous write; unknown paths or an
        // empty list change nothing.
        editor.apply();
    }

    /**
     * The files of a review kept in a folder beside its document.
     */
    public ArrayList<ReviewFileItem> getFileListByPath(String documentPath, String folderName, ArrayList<String> folders) {
        // For a document at /a/doc.pdf and folder name r1, this lists /a/r1.
        return listFolder(new File(new File(documentPath).getParentFile(), folderName), folders);
    }

    /**
     * The files of a review kept in the program's SharedReview folder.
     */
    public ArrayList<ReviewFileItem> getFileList(String folderName, ArrayList<String> folders) {
        return listFolder(new File(AppFileUtil.getAppFolder() + File.separator + "SharedReview", folderName), folders);
    }

    private ArrayList<ReviewFileItem> listFolder(File folder, ArrayList<String> folders) {
        ArrayList<ReviewFileItem> list = new ArrayList<ReviewFileItem>();
        // The path is recorded even when the folder is missing or empty, so each call adds exactly
        // one entry.
        folders.add(folder.getAbsolutePath());
        // listFiles gives null for a missing or unreadable folder, which yields an empty list;
        // subfolders are skipped and the order is the file system's.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    ReviewFileItem item = new ReviewFileItem();
                    item.name = file.getName();
                    item.path = file.getAbsolutePath();
                    list.add(item);
                }
            }
        }
        return list;
    }
}
