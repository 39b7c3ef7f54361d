/*
 * Adapts the shared document-file adapter for cloud file rows and a footer. getItemViewType picks
 * the row type, onCreateViewHolder turns it into a list or grid holder, and onBindViewHolder adds
 * per-file click handling after the base binding. The "more" popup reuses the delegate, presenter
 * and selector given to the constructor.
 */
package app.cloud.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.docfile.localstore.EventTracker;
import app.doc.adapter.DocFileAdapter;
import app.cloud.file.BaseFilePresenter;
import app.cloud.file.FileOperationCallback;
import app.cloud.list.holder.CloudFileTimeHolder;
import app.ui.home.recent.RecentDocDelegate;
import app.popup.DocFileMorePopup;
import app.common.DebouncedClickListener;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;

public class DocFileListAdapter extends DocFileAdapter {
    public RecentDocDelegate recentDocDelegate;

    public DocFileListAdapter(int itemType, Activity activity, int filterIndex, RecentDocDelegate listener, BaseFilePresenter presenter, FileOperationCallback selector) {
        // The super call gets 0 in its third argument; the line below then sets the itemType field
        // to filterIndex, so getItemViewType returns filterIndex for every non-footer row.
        super(itemType, activity, 0, filterIndex, listener, presenter, selector);
        this.itemType = filterIndex;
        this.recentDocDelegate = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // the last position is the footer
        if (position + 1 == getItemCount()) {
            return 2;
        }

        return itemType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base binding runs first, so the holder-specific listeners and bind below are applied
        // after it.
        super.onBindViewHolder(holder, position);
        if (holder instanceof CloudFileTimeHolder) {
            // bind data
            CloudFileTimeHolder t = (CloudFileTimeHolder) holder;
            // The cast needs every item behind a CloudFileTimeHolder to be a CloudFile.
            CloudFile file = (CloudFile) items.get(position);
            t.itemView.setTag(file);
            // The listener is rebuilt on each bind, so the popup is always built for the file now
            // in this row.
            t.getMoreView().setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    DocFileMorePopup moreLayerPopup = new DocFileMorePopup(activity, file, 0, recentDocDelegate, presenter, selectListener);
                    moreLayerPopup.showAtBottom();
                    EventTracker.trackMoreOperationClick(activity);
                }
            });
            t.setOnItemClickListener(itemClickListener, file.isCollection());
            t.bind(file, itemType, false, this);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates the list row and 1 the grid row; anything else, including the footer
        // type 2, goes to the base adapter.
        if (viewType == 0) {
            return new CloudFileTimeHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_doc_file_list, parent, false));
        } else if (viewType == 1) {
            return new CloudFileTimeHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_doc_file_grid, parent, false));
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

}
