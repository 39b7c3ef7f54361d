package sdk.core.ui.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import java.io.File;

/**
 * Asks for the name to save a file under, starting from its current name; OK hands the callback
 * the path of that name in the file's folder. An empty name saves nothing.
 */
public class FileSaveDialog {
    private final Activity mActivity;
    private final String mFilePath;
    private final String mFileName;
    private final SaveCallback mCallback;

    public interface SaveCallback {
        void onSave(String filePath);
    }

    public FileSaveDialog(Activity activity, String filePath, String fileName, SaveCallback callback) {
        mActivity = activity;
        mFilePath = filePath;
        mFileName = fileName;
        mCallback = callback;
    }

    public void showDialog() {
        final EditText nameEdit = new EditText(mActivity);
        nameEdit.setSingleLine(true);
        nameEdit.setText(mFileName);
        new AlertDialog.Builder(mActivity)
                .setView(nameEdit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameEdit.getText().toString().trim();
                        if (name.length() > 0) {
                            mCallback.onSave(new File(new File(mFilePath).getParentFile(), name).getAbsolutePath());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
