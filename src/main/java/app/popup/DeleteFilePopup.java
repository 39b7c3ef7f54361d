/*
 * Bottom-sheet menu for one document with three actions: cancel, delete, or clear it from the
 * recent list. Delete hands off to a confirmation dialog, passing along the listener and presenter
 * it was given. Clear removes the recent record directly, by id for cloud files and by path index
 * for local ones. Every action dismisses the popup.
 */
package app.popup;

import app.cloud.file.BaseFilePresenter;
import app.common.util.EventMessage;
import app.docfile.localstore.DocFileLocalDataUtil;
import app.ui.dialog.DeleteDocDialog;
import ui.listener.BaseFileListener;

import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.business.impl.DocBusiImpl;

import java.util.ArrayList;

public class DeleteFilePopup extends BasePopup {


    public DeleteFilePopup(Activity activity, DocFile docFile, BaseFileListener listener, BaseFilePresenter presenter) {
        super(activity);
        this.setAnimationStyle(R.style.bottomBarAnimation);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
        });
        contentView.findViewById(R.id.tv_delete).setOnClickListener(v -> {
            // DeleteDocDialog takes a list, so the single document is wrapped in a one-element
            // list; this popup closes right after the dialog is shown.
            ArrayList<DocFile> list = new ArrayList<>();
            list.add(docFile);
            new DeleteDocDialog(activity, list, listener, presenter).show();
            dismiss();
        });
        contentView.findViewById(R.id.tv_clear).setOnClickListener(v -> {
            if (docFile.isCloudFile()) {
                DocFileLocalDataUtil.deleteRecentRecord(context, docFile.getId());
            } else {
                // Local files are found by the index of their absolute path in the cloud file
                // paths list rather than by id.
                DocFileLocalDataUtil.removeRecentFile(DocFileLocalDataUtil
                        .getCloudFilePaths().indexOf(docFile.getFile().getAbsolutePath()));
                // Only the local branch posts this EventMessage (code 7, addressed to DocBusiImpl's
                // class name).
                EventBus.getDefault().post(new EventMessage(7, DocBusiImpl.class.getName(), null));
            }
            dismiss();
        });
    }


    @Override
    public View createContentView() {
        return LayoutInflater.from(activity).inflate(R.layout.popwindow_delete_select, null);
    }
}
