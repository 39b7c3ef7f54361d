package app.annot.fileattachment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A plain list dialog for picking one file: folders first, then files, each sorted by name;
 * "..", when the folder has a parent, goes up. Choosing a folder opens it, choosing a file
 * reports it.
 */
public class FileChooserDialog {
    public interface Callback {
        void onFileSelected(String filePath);
    }

    static final String PARENT = "..";

    private final Context context;
    private final Callback callback;

    public FileChooserDialog(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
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
        final List<String> names = listEntries(folder);
        new AlertDialog.Builder(context)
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
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** The rows for a folder: "..", then its folders, then its files (hidden ones left out). */
    static List<String> listEntries(File folder) {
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
            if (!file.isHidden()) {
                names.add(file.getName());
            }
        }
        return names;
    }
}
