package com.mivabex.uiextensions.filebrowser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Plain list dialogs for choosing a file, or a folder and a name to save under. Folders come
 * first, then files, each sorted by name; "..", when the folder has a parent, goes up.
 */
public class FileChooserDialog {
    public interface Callback {
        /** The chosen file, or for save-as the folder and name (without the suffix). */
        void onFileSelected(String filePath);
    }

    static final String PARENT = "..";

    private final Context context;
    private final Callback callback;
    private final boolean saveAs;
    private final String fileName;
    private final String suffix;

    /** A chooser of one file. */
    public FileChooserDialog(Context context, Callback callback) {
        this(context, callback, false, null, null);
    }

    private FileChooserDialog(Context context, Callback callback, boolean saveAs, String fileName, String suffix) {
        this.context = context;
        this.callback = callback;
        this.saveAs = saveAs;
        this.fileName = fileName;
        this.suffix = suffix;
    }

    /**
     * A save-as chooser: the user opens a folder, taps save and names the file (fileName is
     * offered). With a suffix, a name whose file (name + suffix) exists is refused.
     */
    public static FileChooserDialog saveAs(Context context, String fileName, String suffix, Callback callback) {
        return new FileChooserDialog(context, callback, true, fileName, suffix);
    }

    /** Opens the chooser on the shared storage root (or the app's files folder). */
    public void show() {
        File root = Environment.getExternalStorageDirectory();
        if (root == null || !root.canRead()) {
            root = context.getFilesDir();
        }
        show(root);
    }

    public void show(final File folder) {
        final List<String> names = listEntries(folder, saveAs);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(folder.getAbsolutePath())
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String name = names.get(which);
                        File chosen = PARENT.equals(name) ? folder.getParentFile() : new File(folder, name);
                        if (chosen.isDirectory()) {
                            show(chosen);
                        } else if (callback != null) {
                            callback.onFileSelected(chosen.getAbsolutePath());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        if (saveAs) {
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    askName(folder);
                }
            });
        }
        builder.show();
    }

    private void askName(final File folder) {
        final EditText input = new EditText(context);
        input.setSingleLine(true);
        input.setText(fileName);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(folder.getAbsolutePath())
                .setView(input)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = input.getText().toString().trim();
                if (name.isEmpty()) {
                    return;
                }
                String path = new File(folder, name).getAbsolutePath();
                if (!TextUtils.isEmpty(suffix) && new File(path + suffix).exists()) {
                    Toast.makeText(context, path + suffix, Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismiss();
                if (callback != null) {
                    callback.onFileSelected(path);
                }
            }
        });
    }

    /** The rows for a folder: "..", then its folders, then (unless only folders) its files. */
    public static List<String> listEntries(File folder, boolean foldersOnly) {
        List<String> names = new ArrayList<>();
        if (folder.getParentFile() != null) {
            names.add(PARENT);
        }
        File[] files = folder.listFiles();
        if (files == null) {
            return names;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        for (File file : files) {
            if (!file.isHidden() && (!foldersOnly || file.isDirectory())) {
                names.add(file.getName());
            }
        }
        return names;
    }
}
