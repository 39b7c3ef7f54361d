/*
 * Shows DocFile entries for picking one file: an entry whose alias is "local_folder", directories,
 * and plain files. Each bind resets the row colors, installs a click handler, then styles the row
 * by kind. The local-folder entry and directories pass taps to OnFileActionListener. In select
 * mode 0, a tapped file becomes the single selected row. selectedPosition holds that choice, and
 * onBindViewHolder compares each position against it after notifyDataSetChanged rebinds the list.
 * In other modes files are dimmed and show no check box, and the last position uses view type 2
 * created by BaseListAdapter.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseListAdapter;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;

public class ConversionFileAdapter extends BaseListAdapter<DocFile> {
    public final boolean selectable;
    public final OnFileActionListener listener;
    /**
     * Read at bind and tap time, so rows already bound keep their old look until they are rebound.
     */
    public int selectMode;
    /**
     * -1 means no row is selected. Otherwise it holds an adapter position that is not tied to an
     * item, so after the list changes it points at whatever item sits there.
     */
    public int selectedPosition = -1;
    public ConversionFileAdapter(int maxCountOnce, Context context, boolean selectable, OnFileActionListener listener) {
        super(maxCountOnce, context);
        this.listener = listener;
        this.selectable = selectable;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Only resets the index; visible check marks change on the next rebind, which the caller has
     * to trigger.
     */
    public void clearSelection() {
        selectedPosition = -1;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }


    /**
     * onLocalFolderClick takes no argument because that entry is recognised by its alias alone.
     */
    public interface OnFileActionListener {
        void onDirectoryClick(DocFile file);

        void onLocalFolderClick();
    }

    @Override
    public int getItemViewType(int position) {
        // The last position gets type 2 and is built by BaseListAdapter; all others get 0 and are
        // inflated here.
        if (position + 1 == getItemCount())
            return 2;
        else
            return 0;
    }

    @Override
    @SuppressLint("RecyclerView")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (!(holder instanceof ConversionFileViewHolder)) {
            return;
        }

        ConversionFileViewHolder cloudHolder = (ConversionFileViewHolder) holder;
        DocFile file = items.get(position);
        // Colors go back to the normal grays on every bind because file rows outside mode 0 are
        // dimmed below and holders are recycled.
        cloudHolder.fileName.setTextColor(context.getResources().getColor(R.color.text_color_gray2));
        cloudHolder.fileSize.setTextColor(context.getResources().getColor(R.color.text_color_gray11));
        cloudHolder.fileTime.setTextColor(context.getResources().getColor(R.color.text_color_gray11));
        cloudHolder.separateLine.setBackgroundColor(context.getResources().getColor(R.color.text_color_gray11));
        cloudHolder.itemView.setOnClickListener(v -> {
            // The local_folder alias is tested before the directory check, so getFile() is never
            // consulted for that entry; getAlias() must not return null here.
            if (listener == null) return;
            if (file.getAlias().equals("local_folder")) {
                listener.onLocalFolderClick();
            } else if (file.getFile().isDirectory()) {
                listener.onDirectoryClick(file);
            } else {
                if (selectMode == 0){
                    // Tapping row 3 while row 1 is selected sets the index to 3.
                    // notifyDataSetChanged then rebinds every row, so row 1 shows unselected and
                    // row 3 shows selected.
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            }
        });

        String fileType;
        boolean isLocalFolder = file.getAlias().equals("local_folder");
        if (isLocalFolder) {
            cloudHolder.fileName.setText("本地文件夹");
            cloudHolder.moreButton.setVisibility(View.VISIBLE);
            cloudHolder.moreButton.setImageResource(R.mipmap.arrow_right);
            cloudHolder.fileIcon.setImageResource(R.mipmap.img_local_folder_icon);
            cloudHolder.bottomLayout.setVisibility(View.GONE);
            // In mode 0, INVISIBLE keeps the check box's space so this row lines up with
            // selectable file rows; in other modes, GONE removes it.
            cloudHolder.checkBox.setVisibility(selectMode == 0 ? View.INVISIBLE : View.GONE);
            // Returning here skips the directory and file styling and the default_dir_cloud_file
            // icon override at the end.
            return;
        } else {
            cloudHolder.fileSize.setText(file.getFileSize());
            cloudHolder.fileTime.setText(file.getLastModified());
            if (file.isCloudFile()) {
                CloudFile cf = (CloudFile) file;
                // A CloudFile whose type is 1 is named from its local file; other types use the
                // cloud name.
                cloudHolder.fileName.setText(cf.getType() == 1 ? file.getFile().getName() : cf.getName());
                fileType = cf.getFiletype();
            } else {
                cloudHolder.fileName.setText(file.getFile().isDirectory() ? file.getAlias() : file.getFile().getName());
                // The extension is the text after the last dot, or the whole name when there is no
                // dot.
                fileType = file.getFile().getName().substring(file.getFile().getName().lastIndexOf(".") + 1);
            }
        }

        if (file.getFile().isDirectory()) {
            cloudHolder.bottomLayout.setVisibility(View.GONE);
            cloudHolder.moreButton.setVisibility(View.VISIBLE);
            cloudHolder.moreButton.setImageResource(R.mipmap.arrow_right);
            cloudHolder.fileIcon.setImageResource("2".equals(file.getMobileFolderType()) ? R.mipmap.img_my_device_icon : R.mipmap.img_cloud_folder_icon);
            // Directories cannot be selected, but in mode 0 they keep the check box's space so
            // text stays aligned with file rows.
            cloudHolder.checkBox.setVisibility(selectMode == 0 ? View.INVISIBLE : View.GONE);
        } else {
            cloudHolder.bottomLayout.setVisibility(View.VISIBLE);
            cloudHolder.moreButton.setVisibility(View.GONE);
            cloudHolder.checkBox.setVisibility(selectMode == 0 ? View.VISIBLE : View.GONE);

            // Only PDF and OFD get full-color icons, and only in mode 0; every other type, in any
            // mode, uses its disabled icon.
            switch (fileType.toLowerCase()) {
                case "pdf":
                    cloudHolder.fileIcon.setImageResource(selectMode == 0 ? R.mipmap.img_file_icon_pdf : R.mipmap.img_file_icon_pdf_disable);
                    break;
                case "ofd":
                    cloudHolder.fileIcon.setImageResource(selectMode == 0 ? R.mipmap.img_file_icon_ofd : R.mipmap.img_file_icon_ofd_disable);
                    break;
                case "doc":
                case "docx":
                    cloudHolder.fileIcon.setImageResource(R.mipmap.img_file_icon_word_disable);
                    break;
                case "xls":
                case "xlsx":
                    cloudHolder.fileIcon.setImageResource(R.mipmap.img_file_icon_excel_disable);
                    break;
                case "ppt":
                case "pptx":
                    cloudHolder.fileIcon.setImageResource(R.mipmap.img_file_icon_ppt_disable);
                    break;
                default:
                    cloudHolder.fileIcon.setImageResource(R.mipmap.file_unknown_disable);
                    break;
            }
            // The check mark follows selectedPosition. Outside mode 0, the row text and divider
            // are dimmed instead, overriding the reset at the top of the bind.
            if (selectMode == 0) {
                //0是选择文件
                cloudHolder.checkBox.setImageResource(position == selectedPosition ? R.mipmap.checkbox_selected : R.mipmap.checkbox_file_unselected);
            }else{
                cloudHolder.fileName.setTextColor(context.getResources().getColor(R.color.divider_gray_CCCCCC));
                cloudHolder.fileSize.setTextColor(context.getResources().getColor(R.color.divider_gray_CCCCCC));
                cloudHolder.fileTime.setTextColor(context.getResources().getColor(R.color.divider_gray_CCCCCC));
                cloudHolder.separateLine.setBackgroundColor(context.getResources().getColor(R.color.divider_gray_CCCCCC));
            }
        }

        // Placed last so the default_dir_cloud_file alias overrides the icon picked above; the
        // local-folder entry returned earlier and never reaches it.
        if (context.getString(R.string.default_dir_cloud_file).equals(file.getAlias()))
            cloudHolder.fileIcon.setImageResource(R.mipmap.img_cloud_logo_folder_icon);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // Inflated with attachToRoot false so RecyclerView attaches the view while the parent
            // still supplies layout params.
            return new ConversionFileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doc_file_conversion_list, parent, false));
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Caches one row's child views so rebinding avoids repeated findViewById lookups.
     */
    public class ConversionFileViewHolder extends RecyclerView.ViewHolder {
        public ImageView favoriteIcon;
        public ImageView fileIcon;
        public ImageView thumbnail;
        public TextView fileName;
        public TextView fileSize;
        public TextView fileTime;
        public LinearLayout bottomLayout;
        public ImageView moreButton;
        public ImageView checkBox;
        public View separateLine;

        public ConversionFileViewHolder(View view) {
            super(view);
            fileName = view.findViewById(R.id.fileNameTV);
            fileTime = view.findViewById(R.id.fileTimeTV);
            fileSize = view.findViewById(R.id.fileSizeTV);
            bottomLayout = view.findViewById(R.id.bottomLL);
            moreButton = view.findViewById(R.id.moreIV);
            favoriteIcon = view.findViewById(R.id.favoriteIV);
            fileIcon = view.findViewById(R.id.iconIV);
            thumbnail = view.findViewById(R.id.iv_thumbnail);
            checkBox = view.findViewById(R.id.iv_check);
            separateLine = view.findViewById(R.id.separateLineView);

        }
    }
}
