/*
 * Row holder for collected cloud files: it runs the shared file-row binding, then sets the
 * favorite icon to one of two selected-collection images.
 */
package app.cloud.list.holder;

import android.view.View;

import app.adapter2.BaseListAdapter;
import app.filelist.grid.FileItemViewHolder;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;

import androidx.annotation.NonNull;

public class CloudFileCollectHolder extends FileItemViewHolder {


    public CloudFileCollectHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bind(DocFile docFile, int adapterPosition, boolean isEditMode, BaseListAdapter adapter) {
        super.bind(docFile, adapterPosition, isEditMode, adapter);
        CloudFile cloudFile = (CloudFile) docFile;
        // The adapter passes its item type into this parameter, so 0 picks the list image and any
        // other value picks the grid image.
        int resourceId = adapterPosition == 0 ? R.mipmap.img_collection_selected : R.mipmap.img_collection_selected_grid;
        favoriteView.setImageResource(resourceId);
    }
}
