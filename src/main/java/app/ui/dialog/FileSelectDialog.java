/*
 * Shows a centered file browser and connects a FileSelectorView to its cancel, back and submit
 * controls. One selector listener receives both file picks and directory changes. It writes
 * selectedPath and switches the submit button between its enabled and disabled colors. The back
 * arrow asks the selector to go up one level. Submit reads selectedPath only when tapped, so the
 * listener's most recent write decides what it accepts.
 */
package app.ui.dialog;

import app.filechooser.FileIconProvider;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.fileselector.FileSelectorView;

import app.common.ScreenUtils;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * Dialog for browsing storage and picking one file. selectedPath holds the last directory entered
 * or file chosen.
 */
public class FileSelectDialog extends Dialog {
    /**
     * Public so callers can read the chosen path. It stays null until the selector reports a first
     * file or directory.
     */
    public String selectedPath;
    /**
     * Assigned in the constructor before the selector listener is registered, so the callbacks
     * that reach it through getSubmitButton find it already set.
     */
    public TextView submitButton;

    public FileSelectDialog(@NonNull Context context) {
        super(context);

        // The content view must be set first because every findViewById below searches inside it.
        setContentView(R.layout.dialog_select_file);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // Example: on a 1080x1920 screen the window becomes 864 by 1344 pixels. The int casts drop
        // any fraction.
        dialogWindow.setLayout((int) (ScreenUtils.getScreenWidth(context) * 0.8), (int) (ScreenUtils.getScreenHeight(context) * 0.7));
        final FileSelectorView fileSelectorView = (FileSelectorView) findViewById(R.id.file_selector_view);
        findViewById(R.id.tv_cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        submitButton = (TextView) findViewById(R.id.tv_submit);
        // The title view id comes from the library's R class, not the app's own R.
        TextView tvTitle = (TextView) findViewById(com.mivabex.uiextensions.R.id.tv_title);
        tvTitle.setText("选择文件");
        submitButton.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Submit acts only when a file is chosen: it shows the path and closes. On
                        // a directory it does nothing.
                        if (selectedPath != null && new File(selectedPath).isFile()) {
                            Toast.makeText(context, selectedPath, Toast.LENGTH_SHORT).show();
                            dismiss();
                        }
                    }
                });
        // Captured by the directory listener below, which hides or shows it.
        ImageView backImage = (ImageView) findViewById(R.id.iv_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileSelectorView.navigateUp();
            }
        });
        fileSelectorView.setOnFileSelectedListener(new FileSelectorView.OnFileSelectedListener() {
            @Override
            public void onFileSelected(File file) {
                // Every pick shows a toast with the path and replaces selectedPath, directories
                // included. For a directory isFile is false, so submit turns disabled.
                Toast.makeText(context, "" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                selectedPath = file.getAbsolutePath();
                getSubmitButton(FileSelectDialog.this).setEnabled(file.isFile());
                getSubmitButton(FileSelectDialog.this).setTextColor(file.isFile() ? context.getResources().getColor(R.color.text_color_gray12) : context.getResources().getColor(R.color.divider_gray_CCCCCC));
            }

            @Override
            public void onDirectoryChanged(File dir) {
                // Updated on every directory change, so a file chosen before is dropped.
                selectedPath = dir.getAbsolutePath();
                // The back button is hidden at the storage root
                if (dir.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    backImage.setVisibility(View.GONE);
                } else {
                    backImage.setVisibility(View.VISIBLE);
                }
                // Submit is disabled on entering a folder and enabled again when a regular file is
                // selected. The two color resources mark the enabled and disabled states.
                getSubmitButton(FileSelectDialog.this).setEnabled(dir.isFile());
                getSubmitButton(FileSelectDialog.this).setTextColor(dir.isFile() ? context.getResources().getColor(R.color.text_color_gray12) : context.getResources().getColor(R.color.divider_gray_CCCCCC));
            }
        });
        // The selector asks this creator for each entry's icon, and a new FileIconProvider is
        // built on every request.
        fileSelectorView.setFileIconCreator(new FileSelectorView.FileIconCreator() {
            @Override
            public Drawable getIcon(File file) {
                return new FileIconProvider(context).getIcon(file);
            }
        });
    }

    /**
     * Static accessor used by the anonymous listeners to reach this dialog's submit button.
     */
    public static TextView getSubmitButton(FileSelectDialog dialog) {
        return dialog.submitButton;
    }
}
