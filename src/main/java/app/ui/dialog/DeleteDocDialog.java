/*
 * Confirms deletion of a batch of documents, with a toggle for also removing files from disk. On
 * delete, the optional OnDeleteListener is told the toggle state first. The first item then picks
 * the branch: a cloud file hands the whole list to the presenter, while otherwise each item's path
 * is removed from the local and recent path lists, followed by an EventBus post and a toast. Both
 * branches dismiss.
 */
package app.ui.dialog;

import app.cloud.file.BaseFilePresenter;
import app.common.ScreenUtils;
import app.common.util.ToastUtil;
import app.common.util.EventMessage;
import app.docfile.localstore.DocFileLocalDataUtil;
import ui.listener.BaseFileListener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.business.impl.DocBusiImpl;

import androidx.annotation.NonNull;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class DeleteDocDialog extends Dialog {

    /**
     * Flipped by the check image and starts false. In the local branch it controls whether files
     * are also deleted from disk.
     */
    public boolean checked;
    public OnDeleteListener listener;

    public DeleteDocDialog(@NonNull Context context, ArrayList<DocFile> list, BaseFileListener listener, BaseFilePresenter presenter) {
        super(context, R.style.dialog_common_style);
        setContentView(R.layout.dialog_delete_doc);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // The width is 70% of the screen, so a 1080 px wide screen gives 756 px.
        window.setLayout((int) (0.7*ScreenUtils.getScreenWidth(context)), ViewGroup.LayoutParams.WRAP_CONTENT);

        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());

        ImageView checkBox = findViewById(R.id.iv_check);
        checkBox.setOnClickListener(v -> {
            checked = !checked;
            checkBox.setImageResource(checked ? R.mipmap.img_dialog_delete_doc_check : R.mipmap.img_dialog_delete_doc_normal);
        });

        findViewById(R.id.tv_delete).setOnClickListener(v ->{
            if (this.listener != null){
                this.listener.onDelete(checked);
            }
            // Cloud files are deleted remotely; local ones are removed from the stored lists
            if(list.get(0).isCloudFile() && list.get(0) instanceof CloudFile){

                    presenter.deleteCloudFolder(context, list, checked, listener);
            }else{
            for (int i = 0;i < list.size();i++){
                // This index is also used to access getDocFiles(), so both lists are taken to
                // share the same order.
                int index = DocFileLocalDataUtil.getAllLocalPaths().indexOf(list.get(i).getFile().getAbsolutePath());
                if (index > -1 && index < DocFileLocalDataUtil.getAllLocalPaths().size()){
                    if (checked){
                        DocFileLocalDataUtil.getDocFiles().get(index).getFile().delete();
                    }
                    // Each removal shortens the stored lists, so every item's index is looked up
                    // afresh inside the loop.
                    DocFileLocalDataUtil.removeLocalDoc(index);
                }

                int index2 = DocFileLocalDataUtil.getCloudFilePaths().indexOf(list.get(i).getFile().getAbsolutePath());
                if (index2 > -1 && index2 < DocFileLocalDataUtil.getCloudFilePaths().size()){
                    DocFileLocalDataUtil.removeRecentFile(index2);
                }
            }

            EventBus.getDefault().post(new EventMessage(7, DocBusiImpl.class.getName(),null));
            // The cast requires the dialog to have been built with an Activity context.
            ToastUtil.showToastOnUiThread((Activity) context, context.getString(R.string.delete_success));
            }
            dismiss();
        });
    }

    /**
     * Returns this so it can be chained. It only matters if it is set before delete is tapped.
     */
    public DeleteDocDialog setListener(OnDeleteListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnDeleteListener{
        /**
         * The argument is the dialog's checked state.
         */
        void onDelete(boolean isLocal);
    }
}
