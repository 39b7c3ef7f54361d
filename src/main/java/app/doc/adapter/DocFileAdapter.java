/*
 * Lists DocFile entries in a RecyclerView as list rows (type 0) or grid cells (type 1), with a
 * base-class row at the last position, and keeps a multi-selection in edit mode. The selection
 * lives in two parallel lists that row taps, selectAll, clearSelection and removeFile change
 * together. After the selection changes, hasFolder is recomputed and the new count is posted on
 * the default EventBus as an IntBox. The three named default directories and entries with mobile
 * folder type "2" are never selectable. That same test is repeated in selectAll, isAllSelected and
 * the row tap handler.
 */
package app.doc.adapter;

import app.common.DebouncedClickListener;
import app.cloud.file.FileOperationCallback;
import app.cloud.file.BaseFilePresenter;
import app.popup.DocFileMorePopup;
import ui.listener.BaseFileListener;
import app.adapter2.BaseListAdapter;
import app.filelist.grid.FileItemViewHolder;
import app.model.IntBox;
import app.docfile.localstore.EventTracker;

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

public class DocFileAdapter extends BaseListAdapter<DocFile> {

    public Activity activity;
    public boolean editMode;
    //是否隐藏更多按钮以及内容点击区域
    public boolean hideOperations;

    /**
     * 列表模式，为 2 时编辑模式下可选择文件，为 3 时隐藏操作
     */
    public int mode = 2;

    /**
     * 文件夹是否选中
     */
    public boolean hasFolder = false;
    /**
     * Index i of selectedFiles and index i of selectedPositions describe the same row, in
     * selection order; every change adds or removes at matching indices to keep them aligned.
     */
    public ArrayList<DocFile> selectedFiles = new ArrayList<>();
    public ArrayList<Integer> selectedPositions = new ArrayList<>();
    public FileOperationCallback selectListener;
    public BaseFileListener callback;
    public BaseFilePresenter presenter;
    public int itemType;
    public static String TAG3 = "DocFileAdapter";

    public DocFileAdapter(int spanCount, Activity activity, int mode, int itemType, BaseFileListener callback,
                          BaseFilePresenter presenter, FileOperationCallback selectListener) {
        super(spanCount, activity);
        // The span count becomes 3 whatever spanCount was passed to the base constructor.
        setSpanCount(3);
        this.activity = activity;
        this.itemType = itemType;
        this.mode = mode;
        this.callback = callback;
        this.presenter = presenter;
        this.selectListener = selectListener;
    }

    /**
     * 获取最后选择的文件
     */
    public DocFile getLastFile() {
        // Null means nothing is selected.
        if (selectedFiles == null || selectedFiles.size() <= 0) {
            return null;
        }
        return selectedFiles.get(selectedFiles.size() - 1);
    }

    public void selectAll() {

        // Clearing first means repeated calls give the same selection instead of duplicates.
        clearSelection();
        for (int i = 0; i < items.size(); i++) {
            DocFile item = items.get(i);
            if (ReaderApplication.getAppContext().getString(R.string.default_dir_remote_file).equals(item.getAlias())
                    || ReaderApplication.getAppContext().getString(R.string.default_dir_safe_distribute).equals(item.getAlias())
                    ||ReaderApplication.getAppContext().getString(R.string.default_dir_cloud_file).equals(item.getAlias())
                    || "2".equals(item.getMobileFolderType())) {
                continue;
            }
            selectedPositions.add(i);
            selectedFiles.add(items.get(i));
        }

        // A full rebind refreshes every bound checkbox against the new positions before the count
        // is posted.
        notifyDataSetChanged();
        updateHasFolder();
        EventBus.getDefault().post(new IntBox(selectedPositions.size()));
    }


    /**
     * 设置是否隐藏更多按钮以及内容点击区域
     */
    public void setHideOperations(boolean hideOperations) {
        this.hideOperations = hideOperations;
    }


    public boolean hasFolder() {
        return hasFolder;
    }

    public void removeFile(DocFile file) {
        int index = -1;
        // Matches by absolute path and takes only the first match; if nothing matches, no list
        // changes and no event is posted.
        for (int i = 0; i < items.size(); i++) {
            DocFile item = items.get(i);
            if (file.getFile().getAbsolutePath().equals(item.getFile().getAbsolutePath())) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            this.items.remove(index);
            // The removed file leaves the selection, and selected rows below it move up one.
            int selected = selectedPositions.indexOf(index);
            if (selected >= 0) {
                selectedFiles.remove(selected);
                selectedPositions.remove(selected);
                updateHasFolder();
                EventBus.getDefault().post(new IntBox(selectedPositions.size()));
            }
            // With selectedPositions [1, 4] and the item at 2 removed, the list becomes [1, 3], so
            // checkbox states still line up with the shifted rows.
            for (int i = 0; i < selectedPositions.size(); i++) {
                if (selectedPositions.get(i) > index) {
                    selectedPositions.set(i, selectedPositions.get(i) - 1);
                }
            }
            notifyItemRemoved(index);
        }
    }

    public boolean isAllSelected() {
        int size = 0;
        for (int i = 0; i < items.size(); i++) {
            DocFile item = items.get(i);
            if (ReaderApplication.getAppContext().getString(R.string.default_dir_remote_file).equals(item.getAlias())
                    || ReaderApplication.getAppContext().getString(R.string.default_dir_safe_distribute).equals(item.getAlias())
                    ||ReaderApplication.getAppContext().getString(R.string.default_dir_cloud_file).equals(item.getAlias())
                    || "2".equals(item.getMobileFolderType())) {
                continue;
            }
            size++;
        }
        // A list of only default directories reports false instead of counting the empty selection
        // as complete.
        if (size == 0) {
            return false;
        }
        // Only counts are compared, so this relies on selectedFiles holding distinct selectable
        // items.
        return size == selectedFiles.size();
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
        notifyDataSetChanged();
    }

    public ArrayList<DocFile> getSelectedFiles() {
        return selectedFiles;
    }

    @Override
    public int getItemViewType(int position) {

        // Every other position uses the current itemType, which onCreateViewHolder maps 0 to list
        // rows and 1 to grid cells.
        if (position + 1 == getItemCount()) {
            return 2;
        }

        return itemType;
    }

    /**
     * Neither rebinds nor posts a count; callers such as selectAll do both.
     */
    public void clearSelection() {
        selectedFiles.clear();
        selectedPositions.clear();
    }

    /**
     * A full rebind is needed because the tap handler and checkbox state are only set during
     * binding while edit mode is on.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;

        notifyDataSetChanged();
    }

    /**
     * True as soon as any selected entry's File is a directory.
     */
    private void updateHasFolder() {
        hasFolder = false;
        for (int i = 0; i < selectedFiles.size(); i++) {
            if (selectedFiles.get(i).getFile().isDirectory()) {
                hasFolder = true;
                break;
            }
        }
    }

    /**
     * The content click passes and the selection click stores the current adapter position.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (!(holder instanceof FileItemViewHolder)) {
            return;
        }

        final FileItemViewHolder itemHolder = (FileItemViewHolder) holder;
        DocFile docFile = items.get(position);
        itemHolder.itemView.setTag(docFile);

        itemHolder.getContentView().setOnClickListener(v -> {
            itemClickListener.onContentClick(itemHolder.itemView, itemHolder.getAdapterPosition(), docFile.isCollection());
        });
        //更多按钮点击事件弹窗
        itemHolder.getMoreView().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // A new popup is built on each debounced tap, with mode 2 and this adapter's
                // callback, presenter and select listener.
                DocFileMorePopup morePopup = new DocFileMorePopup(activity, docFile, 2,
                        getCallback(DocFileAdapter.this), presenter, selectListener);
                morePopup.showAtBottom();
                EventTracker.trackMoreOperationClick(activity);
            }
        });

        // Selection toggling is wired only in mode 2 with edit mode on.
        if (mode == 2 && editMode) {
            itemHolder.itemView.setOnClickListener((v) -> {

                // 默认目录不可选
                if (context.getString(R.string.default_dir_remote_file).equals(docFile.getAlias())
                        || context.getString(R.string.default_dir_safe_distribute).equals(docFile.getAlias())
                        ||context.getString(R.string.default_dir_cloud_file).equals(docFile.getAlias())
                        || "2".equals(docFile.getMobileFolderType())) {
                    return;
                }

                int pos = itemHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                // The checkbox state decides whether this tap adds or removes, keeping the lists
                // and the visible check in step.
                if (!itemHolder.getSelectBox().isChecked()) {
                    selectedPositions.add(pos);
                    selectedFiles.add(docFile);
                    itemHolder.getSelectBox().setChecked(true);
                } else {
                    // A checked box whose position is not in the selection is left as it is.
                    if (selectedPositions.indexOf(pos) == -1) {
                        return;
                    }
                    // indexOf returns an int, so remove(int) removes by index; both lists are cut
                    // at that same index.
                    selectedFiles.remove(selectedPositions.indexOf(pos));
                    selectedPositions.remove(selectedPositions.indexOf(pos));
                    itemHolder.getSelectBox().setChecked(false);

                }
                updateHasFolder();
                EventBus.getDefault().post(new IntBox(selectedPositions.size()));
            });
            // Recycled holders keep the check of the row they last showed, so it is restored from
            // the selection on each bind.
            itemHolder.getSelectBox().setChecked(selectedPositions.contains(position));
        }
        itemHolder.bind(docFile, itemType, editMode, this);
        // Applied after bind, so the hidden state set here is the one the row keeps.
        if (mode == 3 || hideOperations) {
            //隐藏更多按钮和内容点击区域
            itemHolder.getMoreView().setVisibility(View.GONE);
            itemHolder.getContentView().setVisibility(View.GONE);
        }
    }

    public static BaseFileListener getCallback(DocFileAdapter docFileAdapter) {
        return docFileAdapter.callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Types 0 and 1 share FileItemViewHolder and differ only in layout; other types go to the
        // base class.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doc_file_list, parent, false);
            return new FileItemViewHolder(view);
        }

        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doc_file_grid, parent, false);
            return new FileItemViewHolder(view);
        }

        return super.onCreateViewHolder(parent, viewType);
    }



}
