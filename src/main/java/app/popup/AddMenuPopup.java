/*
 * Builds the add menu shown as a popup from the bottom bar, whose rows open a local file, create a
 * cloud folder, start a conversion to OFD, or create a Word, Excel or PPT document inside the
 * folder the fragment currently shows. Every cloud action first checks the login flag and opens
 * the login screen instead when it is false. Creation requests go through the fragment's
 * presenter, and their callbacks either reload the fragment's current listing or show the returned
 * message.
 */
package app.popup;

import app.cloud.file.BaseFileBusiListener;
import app.common.util.PermissionRequester;
import app.common.util.SettingsPrefs;
import app.common.util.ToastUtil;
import app.doc.fragment.DocFragment;
import app.docfile.localstore.EventTracker;
import app.ui.dialog.NameInputDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.app.FileConversionActivity;
import com.zaltero.mobile.ofd.lite.module.mine.view.LoginActivity;
import com.zaltero.mobile.ofd.lite.module.selectfile.SelectFileActivity;

public class AddMenuPopup extends BasePopup {

    public AddMenuPopup(Activity activity, boolean isHomePage, DocFragment fragment) {
        super(activity);

        setAnimationStyle(R.style.bottomBarAnimation);
        // The target folder id is read once, from the top of the fragment's route path, so every
        // action below uses the folder that was open when the popup was built.
        int fileId = fragment.peekRoutePath().getId();
        if (!isHomePage) {
            // Off the home page the folder-creation row, its divider and the document rows are
            // hidden, which leaves only opening local files and conversion.
            contentView.findViewById(R.id.ll_create_folder).setVisibility(View.GONE);
            contentView.findViewById(R.id.view_line).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_doc).setVisibility(View.GONE);
        }

        //read local file
        contentView.findViewById(R.id.ll_open_file).setOnClickListener(v -> {
            PermissionRequester permissionRequester = new PermissionRequester(activity);
            // The popup is dismissed right after the permission request starts, without waiting
            // for the grant result; the later callback uses only the activity.
            permissionRequester.requestStoragePermission(granted -> {
                if (granted) {
                    // Request code 1002 is the value the activity's onActivityResult must match to
                    // receive the chosen file.
                    activity.startActivityForResult(new Intent(activity, SelectFileActivity.class), 1002);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.no_permissions_tip), Toast.LENGTH_SHORT).show();
                }
            });
            dismiss();
            EventTracker.trackOpenLocalFolderClick(activity);
        });

        //create cloud folder
        contentView.findViewById(R.id.ll_create_folder).setOnClickListener(v -> {
            if (!SettingsPrefs.isLoggedIn(activity)) {
                activity.startActivity(new Intent(activity, LoginActivity.class));
                // Returning here leaves the popup open behind the login screen, unlike the success
                // path, which dismisses it.
                return;
            }
            NameInputDialog nameInputDialog = new NameInputDialog(activity, "", false, true);
            nameInputDialog.setListener(name -> {
                // The folder is created under fileId with the fixed argument 1, and
                // AddMenuFolderCallback receives the result along with this popup and the
                // fragment.
                fragment.getDocPresenter().createCloudFolder(name, 1,
                        fileId, new AddMenuFolderCallback(this, fragment));
                nameInputDialog.dismiss();
            });
            nameInputDialog.show();
            // The popup closes as soon as the name dialog is shown; the dialog then closes itself
            // only after a name is submitted.
            dismiss();
            EventTracker.trackNewFolderClick(activity);
        });

        //convert file to ofd
        contentView.findViewById(R.id.ll_file2ofd).setOnClickListener(v -> {
            if (!SettingsPrefs.isLoggedIn(activity)) {
                activity.startActivity(new Intent(activity, LoginActivity.class));
                return;
            }
            activity.startActivity(new Intent(activity, FileConversionActivity.class));
            dismiss();
            EventTracker.trackToOfdClick(activity);
        });

        contentView.findViewById(R.id.ll_word).setOnClickListener(v -> {
            // Types 1, 2 and 3 map to the Word, Excel and PPT rows, so tapping the Excel row sends
            // type 2 with the captured fileId.
            createDoc(activity, fragment, 1, fileId);
        });
        contentView.findViewById(R.id.ll_excel).setOnClickListener(v -> {
            createDoc(activity, fragment, 2, fileId);
        });
        contentView.findViewById(R.id.ll_ppt).setOnClickListener(v -> {
            createDoc(activity, fragment, 3, fileId);
        });
    }

    /**
     * Asks the presenter to create a document of the given type in folder fileId, then closes the
     * popup without waiting for the result, unless the user is logged out, in which case only the
     * login screen opens.
     */
    private void createDoc(Activity activity, DocFragment fragment, int type, int fileId) {
        if (!SettingsPrefs.isLoggedIn(activity)) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return;
        }
        fragment.getDocPresenter().createDocFile(type, fileId, new BaseFileBusiListener() {
            @Override
            public void createDocFileResult(boolean success, String msg) {
                super.createDocFileResult(success, msg);
                if (success) {
                    // On success the fragment reloads its current folder so that the new document
                    // appears in the list.
                    fragment.reloadCurrent();
                } else {
                    // The UI-thread toast variant is used because this result callback may arrive
                    // off the main thread.
                    ToastUtil.showToastOnUiThread(activity, msg);
                }
            }
        });
        dismiss();
    }

    @Override
    public View createContentView() {
        // Inflating with a null parent means the layout's root layout parameters are not applied.
        return LayoutInflater.from(activity).inflate(R.layout.popwindow_home_add, null);
    }
}
