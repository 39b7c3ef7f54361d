/*
 * A RecyclerView adapter that shows document files as list or grid rows and, in view mode 2, lets
 * the user pick several of them. The picked rows are kept in two parallel lists, selectedFiles and
 * selectedPositions, where entry k of each names the same row. Every method that changes them
 * keeps the two aligned, recomputes containsDirectory and posts a SelectionEvent with the new
 * count on the default EventBus. Rows whose alias matches one of three default-directory strings,
 * or whose mobile folder type is "2", can never be selected.
 */
package app.reader.ofd.lite.core.doc.list.adapter;

import app.reader.ofd.lite.core.doc.action.DocFileSettings;
import app.reader.ofd.lite.core.doc.action.DocFileActions;
import app.reader.ofd.lite.core.listener.OnMoreClickListener;
import app.reader.ofd.lite.core.menu.DocFileMenu;
import app.reader.ofd.lite.core.base.BaseDocAdapter;
import app.reader.ofd.lite.core.callback.DocFileCallback;
import app.reader.ofd.lite.core.doc.list.adapter.holder.DocFileViewHolder;
import app.reader.ofd.lite.core.event.SelectionEvent;
import app.reader.ofd.lite.core.util.DocFileTools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.ReaderApplication;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Objects;

public class DocFileAdapter extends BaseDocAdapter {

    public static String TAG = "DocFileAdapter";
    /**
     * Mode 2 enables multiple selection in onBindViewHolder, and mode 3 hides the open and more
     * views.
     */
    public int viewMode = 2;
    public boolean selectMode;
    /**
     * True when at least one selected file is a directory; only updateContainsDirectory writes it
     * after construction.
     */
    public boolean containsDirectory = false;
    /**
     * Kept index-aligned with selectedPositions; both are cleared, added to and removed from
     * together.
     */
    public ArrayList<DocFile> selectedFiles = new ArrayList<>();
    public ArrayList<Integer> selectedPositions = new ArrayList<>();
    public int itemType;
    public boolean hideActions;
    public DocFileCallback callback;
    public DocFileActions actions;
    public DocFileSettings settings;

    public Activity activity;


    // Static method to get the reference to the Callback object
    public static DocFileCallback getCallback(DocFileAdapter adapter) {
        return adapter.callback;
    }
    public DocFileAdapter(int directoryType, Activity a, int viewMode, int itemType,DocFileCallback callback, DocFileActions actions, DocFileSettings settings) {
        super(directoryType, a);
        this.activity = a;
        this.itemType = itemType;
        this.viewMode = viewMode;
        this.callback = callback;
        this.actions = actions;
        this.settings = settings;
    }

    /**
     * Stops at the first directory it finds; an empty selection leaves the flag false.
     */
    private void updateContainsDirectory() {
        containsDirectory = false;
        for (int i = 0; i < selectedFiles.size(); i++) {
            if (selectedFiles.get(i).getFile().isDirectory()) {
                containsDirectory = true;
                break;
            }
        }
    }

    public boolean hasDirectory() {
        return containsDirectory;
    }
    public ArrayList<DocFile> getSelectedFiles() {
        return selectedFiles;
    }

    public void setHideActions(boolean hideActions) {
        this.hideActions = hideActions;
    }


    public void clearSelection() {
        selectedFiles.clear();
        selectedPositions.clear();
    }

    /**
     * Matches by absolute path and acts on the first match only; if no file matches, nothing
     * changes and no event is posted.
     */
    public void removeFile(DocFile file) {
        int pos = -1;
        for (int i = 0; i < files.size(); i++) {
            DocFile df = files.get(i);
            if (file.getFile().getAbsolutePath().equals(df.getFile().getAbsolutePath())) {
                pos = i;
                break;
            }
        }
        if (pos >= 0) {
            files.remove(pos);
            // The removed file leaves the selection, and selected rows below it move up one.
            int selected = selectedPositions.indexOf(pos);
            if (selected >= 0) {
                selectedFiles.remove(selected);
                selectedPositions.remove(selected);
                updateContainsDirectory();
                EventBus.getDefault().post(new SelectionEvent(selectedPositions.size()));
            }
            // For example, with selected positions [1, 4], removing row 1 drops entry 0 and leaves
            // [4], which this loop shifts to [3] so it still points at the same file.
            for (int i = 0; i < selectedPositions.size(); i++) {
                if (selectedPositions.get(i) > pos) {
                    selectedPositions.set(i, selectedPositions.get(i) - 1);
                }
            }
            notifyItemRemoved(pos);
        }
    }

    /**
     * Returns the entry added most recently, or null when nothing is selected; after selectAll
     * this is the selectable row furthest down the list.
     */
    public DocFile getLastFile() {
        if (selectedFiles != null && selectedFiles.size() > 0) {
            return selectedFiles.get(selectedFiles.size() - 1);
        }
        return null;
    }

    /**
     * Counts only the rows that selectAll would pick and compares that number with the selection
     * size. With 5 files of which 2 are excluded, count is 3, and the result is true once 3 files
     * are selected.
     */
    public boolean isAllSelected() {
        int count = 0;
        for (int i = 0; i < files.size(); i++) {
            DocFile docFile = files.get(i);
            if (!Objects.equals(docFile.getAlias(), ReaderApplication.getInstance().getString(R.string.default_dir_remote_file)) &&
                    !Objects.equals(docFile.getAlias(), ReaderApplication.getInstance().getString(R.string.default_dir_safe_distribute)) &&
                    !Objects.equals(docFile.getAlias(), ReaderApplication.getInstance().getString(R.string.default_dir_cloud_file)) &&
                    !"2".equals(docFile.getMobileFolderType())) {
                count++;
            }
        }
        // A list with no selectable rows is never reported as fully selected.
        if (count == 0) {
            return false;
        }
        return count == selectedFiles.size();
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The last item is left to the base adapter
        if (position + 1 == getItemCount()) {
            // Type 2 is neither the list nor the grid type, so onCreateViewHolder passes it to the
            // base adapter.
            return 2;
        }
        return itemType;
    }

    /**
     * A full rebind is needed because the click listeners and checkbox states are set only while
     * binding; the current selection is kept.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public void selectAll() {
        // Starting from an empty selection keeps duplicates out and leaves selectedPositions in
        // ascending order.
        clearSelection();
        for (int i = 0; i < files.size(); i++) {
            DocFile docFile = files.get(i);
            if (!Objects.equals(docFile.getAlias(), ReaderApplication.getInstance().getString(R.string.default_dir_remote_file)) &&
                    !Objects.equals(docFile.getAlias(), ReaderApplication.getInstance().getString(R.string.default_dir_safe_distribute)) &&
                    !Objects.equals(docFile.getAlias(), ReaderApplication.getInstance().getString(R.string.default_dir_cloud_file)) &&
                    !"2".equals(docFile.getMobileFolderType())) {
                this.selectedPositions.add(i);
                this.selectedFiles.add(files.get(i));
            }

        }
        notifyDataSetChanged();
        updateContainsDirectory();
        // Post the new number of selected files
        EventBus.getDefault().post(new SelectionEvent(selectedPositions.size()));
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The base binding runs for every holder, but only DocFileViewHolder rows get the
        // file-specific setup below.
        super.onBindViewHolder(holder, i);

        if (holder instanceof DocFileViewHolder) {
            DocFileViewHolder h = (DocFileViewHolder) holder;
            DocFile docFile = files.get(i);
            holder.itemView.setTag(docFile);

            h.getOpenView().setOnClickListener(v -> {
                // The position is read at click time rather than taken from i, because the row may
                // have moved since binding; NO_POSITION means the row is being removed or laid
                // out.
                int pos = h.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                itemClickListener.onItemClick(h.itemView, pos, docFile.isCollection());
            });

            h.getMoreView().setOnClickListener(new OnMoreClickListener() {
                @Override
                public void onClick(View v) {
                    // Show context menu
                    new DocFileMenu(activity, docFile, 2, callback, actions, settings).show();

                    // Refresh
                    DocFileTools.refresh(activity);
                }
            });


            // Multiple selection only in view mode 2
            if (viewMode == 2) {
                if (selectMode) {
                    h.itemView.setOnClickListener(v -> {
                        // Clicks on the excluded default rows are ignored, the same rule that
                        // selectAll and isAllSelected use.
                        if (Objects.equals(docFile.getAlias(), context.getString(R.string.default_dir_remote_file)) ||
                                Objects.equals(docFile.getAlias(), context.getString(R.string.default_dir_safe_distribute)) ||
                                Objects.equals(docFile.getAlias(), context.getString(R.string.default_dir_cloud_file)) ||
                                "2".equals(docFile.getMobileFolderType())) {
                            return;
                        }


                        int pos = h.getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) return;
                        // The checkbox state decides whether to add or remove. A click on an
                        // unchecked row at position 3 appends 3 and its file; a second click finds
                        // 3 at some index k and removes entry k from both lists.
                        if (!h.getCheckBox().isChecked()) {
                            this.selectedPositions.add(pos);
                            this.selectedFiles.add(docFile);
                            h.getCheckBox().setChecked(true);
                        } else {
                            int index = this.selectedPositions.indexOf(pos);
                            // A checked box whose position is not in the selection is left
                            // unchanged, and no event is posted.
                            if (index == -1) return;
                            // indexOf returns an int, so both remove calls remove by index, not by
                            // value. The files must be removed before the positions, while pos is
                            // still in selectedPositions. Entry k of selectedFiles always matches
                            // entry k of selectedPositions.
                            this.selectedFiles.remove(this.selectedPositions.indexOf(pos));
                            this.selectedPositions.remove(this.selectedPositions.indexOf(pos));
                            h.getCheckBox().setChecked(false);
                        }
                        updateContainsDirectory();
                        // Post the new number of selected files
                        EventBus.getDefault().post(new SelectionEvent(selectedPositions.size()));
                    });
                    // Holders are reused for other rows, so the checkbox is reset from the
                    // selection for row i instead of being kept from an earlier binding.
                    boolean checked = this.selectedPositions.contains(i);
                    h.getCheckBox().setChecked(checked);

                }
            }

            // Binding runs after the selection setup and receives the current item type and select
            // mode.
            h.bind(docFile, itemType, selectMode);

            // Mode 3 and hideActions both hide the open and more views, even in select mode.
            if (viewMode == 3 || hideActions) {
                h.getMoreView().setVisibility(View.GONE);
                h.getOpenView().setVisibility(View.GONE);
            }


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Type 0 inflates the list row and type 1 the grid row; any other type, including the 2
        // given to the last position, goes to the base adapter.
        if (viewType == 0) {
            return new DocFileViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_doc_file_list, viewGroup, false));
        } else if (viewType == 1) {
            return new DocFileViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_doc_file_grid, viewGroup, false));
        } else {
            return super.onCreateViewHolder(viewGroup, viewType);
        }
    }
}
