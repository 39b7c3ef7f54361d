/*
 * Shows a modal prompt when a cloud document was updated remotely, deleted or moved. The type
 * value picks the message and button labels, and any other value leaves the layout's defaults.
 * Either button reports the choice to the optional listener and then dismisses. Back presses and
 * outside touches are disabled, so one of the two buttons is the only way to close it.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import app.common.ScreenUtils;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;

import androidx.annotation.NonNull;

public class FileVersionDialog extends Dialog {

    /**
     * Compared with == against the constructor's type argument.
     */
    public static int TYPE_UPDATED = 1;
    public static int TYPE_DELETED = 2;
    public static int TYPE_PATH_CHANGED = 3;

    public FileVersionDialog(@NonNull Context context,int type,CloudFile cloudFile) {
        super(context, R.style.dialog_common_style);
        setContentView(R.layout.dialog_file_version_upload);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // The width is 70% of the screen width.
        window.setLayout((int) (0.7 * ScreenUtils.getScreenWidth(context)), ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // cloudFile is only read in this branch. The message joins the name, a dot, the type and
        // the upload time.
        if (type == TYPE_UPDATED){

            ((TextView)findViewById(R.id.tv_tip)).setText(cloudFile.getFileName()+"."+cloudFile.getFileType()+" 更新了云端文档("+cloudFile.getUploadTime()+")，是否立即更新?\n更新后，云端文档会覆盖当前文档，您在本设备做出的修改将会消失。");
        }else if (type == TYPE_DELETED){
            ((TextView)findViewById(R.id.tv_tip)).setText("文件已被删除，是否保存为新文件，否则文件会丢失并删除。");
            ((TextView)findViewById(R.id.tv_cancel)).setText("不要了");
            ((TextView)findViewById(R.id.tv_download)).setText("另存为");
        }else if (type == TYPE_PATH_CHANGED){
            ((TextView)findViewById(R.id.tv_tip)).setText("文件路径已更新，是否保存为新文件。");
            ((TextView)findViewById(R.id.tv_cancel)).setText("否");
            ((TextView)findViewById(R.id.tv_download)).setText("是");
        }

        // Reports false for the negative button, whatever label the chosen type gave it.
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (listener != null){
                listener.onChoose(false);
            }
            dismiss();
        });

        findViewById(R.id.tv_download).setOnClickListener(v ->{
            if (listener != null){
                listener.onChoose(true);
            }
            dismiss();
        });
    }

    /**
     * Declared after the constructor but read only inside the click lambdas, so a listener set
     * after construction still takes effect.
     */
    public OnVersionChooseListener listener;

    public FileVersionDialog setListener(OnVersionChooseListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnVersionChooseListener{

        /**
         * True when the tv_download button was pressed.
         */
        void onChoose(boolean downLoad);
    }
}
