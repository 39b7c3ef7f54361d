/*
 * Adapts the shared document-file adapter to cloud files: it passes 1 to the base constructor,
 * reports the last position as view type 2, and builds list rows (type 0) or grid rows (type 1)
 * with CloudFileCollectHolder, leaving other types to the base adapter. Binding first runs the
 * base binding. For cloud rows it then tags the view with its CloudFile, wires a debounced more
 * button that opens the bottom popup and records a tracking event, and binds the holder.
 */
package app.cloud.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.cloud.file.BaseFilePresenter;
import app.cloud.file.FileOperationCallback;
import app.cloud.list.holder.CloudFileCollectHolder;
import app.common.DebouncedClickListener;
import app.doc.adapter.DocFileAdapter;
import app.docfile.localstore.EventTracker;
import app.popup.DocFileMorePopup;
import app.ui.home.recent.FileListHolder;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;

public class CloudFileListAdapter extends DocFileAdapter {
    public FileListHolder host;

    public CloudFileListAdapter(int itemType, Activity activity, int spanCount, FileListHolder host, BaseFilePresenter presenter, FileOperationCallback selectListener) {
        super(itemType, activity, 1, spanCount, host, presenter, selectListener);
        this.host = host;
        this.selectListener = selectListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position always reports type 2, which onCreateViewHolder hands to the base
        // adapter; with 5 items, position 4 gets type 2 while 0 to 3 get itemType.
        int itemCount = getItemCount();
        return position + 1 == itemCount ? 2 :itemType ;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof CloudFileCollectHolder) {
            CloudFileCollectHolder myViewHolder = (CloudFileCollectHolder) holder;
            // The item at this position must be a CloudFile, or the cast throws; the view tag lets
            // listeners read the file back.
            final CloudFile cloudFile = (CloudFile) items.get(position);
            myViewHolder.itemView.setTag(cloudFile);
            myViewHolder.getMoreView().setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    new DocFileMorePopup(activity, cloudFile, 1, host, presenter, selectListener).showAtBottom();
                    EventTracker.trackMoreOperationClick(activity);
                }
            });
            myViewHolder.setOnItemClickListener(itemClickListener, true);
            myViewHolder.bind(cloudFile, itemType, false, this);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doc_file_list, parent, false);
            return new CloudFileCollectHolder(itemView);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doc_file_grid, parent, false);
            return new CloudFileCollectHolder(itemView);
        }
        return super.onCreateViewHolder(parent, viewType);
    }
}
