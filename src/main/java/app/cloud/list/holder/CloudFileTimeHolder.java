/*
 * Row holder for cloud files that, after the shared file-row binding, sets the time text to the
 * file's read time.
 */
package app.cloud.list.holder;

import android.view.View;

import app.adapter2.BaseListAdapter;
import app.common.util.DateFormatUtil;
import app.filelist.grid.FileItemViewHolder;

import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;

import androidx.annotation.NonNull;

public class CloudFileTimeHolder extends FileItemViewHolder {


    public CloudFileTimeHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bind(DocFile docFile, int adapterPosition, boolean isEditMode, BaseListAdapter adapter) {
        super.bind(docFile, adapterPosition, isEditMode, adapter);
        CloudFile cloudFile = (CloudFile) docFile;
        // The cast requires a CloudFile; the pattern gives year-month-day with a 24-hour hour and
        // minute.
        timeView.setText(DateFormatUtil.formatDate(cloudFile.getReadStime(), "yyyy-MM-dd HH:mm"));
    }
}
