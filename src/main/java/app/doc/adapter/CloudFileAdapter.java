/*
 * Shows cloud entries in a RecyclerView where only folders can be picked. Each row except the last
 * is bound from a CloudFile in the inherited items list. Folders get a right arrow, a folder icon
 * and gray2 text, and their taps go to the OnFileClickListener. Files get a disabled icon chosen
 * by extension, gray3 text, and a toast when tapped. The last position is reported as view type 2,
 * and its holder creation and binding are left to BaseListAdapter.
 */
package app.doc.adapter;

import app.common.util.ToastUtil;
import app.adapter2.BaseListAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;

public class CloudFileAdapter extends BaseListAdapter<DocFile> {

    /**
     * Receives folder taps only and may be null, in which case a folder tap does nothing; it is
     * read at tap time, so replacing it also affects rows already bound.
     */
    public OnFileClickListener listener;
    public CloudFileAdapter(int spanCount, Context context, OnFileClickListener listener) {
        super(spanCount, context);
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {

        // With getItemCount() of 5, position 4 is type 2 and positions 0 to 3 are type 0.
        if (position + 1 == getItemCount()) {
            return 2;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Rows not created as FileViewHolder, such as the type 2 position, get only the base
        // binding.
        if (!(holder instanceof FileViewHolder)) {
            return;
        }

        FileViewHolder fileViewHolder = (FileViewHolder) holder;
        // The cast requires every entry bound here to be a CloudFile; a plain DocFile throws
        // ClassCastException.
        CloudFile file = (CloudFile) items.get(position);

        // Both branches below set text, colors, visibilities, icon and click listener, so a
        // recycled holder that last showed a folder is fully reset when it shows a file, and the
        // reverse.
        fileViewHolder.favoriteView.setVisibility(View.GONE);
        fileViewHolder.sizeView.setText(file.getFileSize());
        fileViewHolder.timeView.setText(file.getLastModified());
        // Type 0 marks a folder; any other value is handled as a file.
        if (file.getType() == 0) {//文件夹
            fileViewHolder.nameView.setText(file.getName());
            fileViewHolder.bottomLayout.setVisibility(View.GONE);
            fileViewHolder.moreView.setVisibility(View.VISIBLE);
            fileViewHolder.moreView.setImageResource(R.mipmap.arrow_right);
            // A mobile folder type of "2" swaps in the device icon for the cloud folder icon.
            fileViewHolder.iconView.setImageResource("2".equals(file.getMobileFolderType())?R.mipmap.img_my_device_icon:R.mipmap.img_cloud_folder_icon);
            fileViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.text_color_gray2));
            fileViewHolder.sizeView.setTextColor(context.getResources().getColor(R.color.text_color_gray2));
            fileViewHolder.timeView.setTextColor(context.getResources().getColor(R.color.text_color_gray2));

            fileViewHolder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onFileClick(file);
                }
            });
        } else {//文件
            // A name "report" with type "pdf" displays as report.pdf.
            fileViewHolder.nameView.setText(file.getName() + "." + file.getFiletype());
            fileViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.text_color_gray3));
            fileViewHolder.sizeView.setTextColor(context.getResources().getColor(R.color.text_color_gray3));
            fileViewHolder.timeView.setTextColor(context.getResources().getColor(R.color.text_color_gray3));

            fileViewHolder.bottomLayout.setVisibility(View.VISIBLE);
            fileViewHolder.moreView.setVisibility(View.GONE);
            // The extension is lower-cased before matching, so "PDF" and "pdf" pick the same icon;
            // it must be non-null or toLowerCase throws, and unlisted types get the unknown-file
            // icon.
            switch (file.getFiletype().toLowerCase()){
                case "pdf":
                    fileViewHolder.iconView.setImageResource(R.mipmap.img_file_icon_pdf_disable);
                    break;
                case "ofd":
                    fileViewHolder.iconView.setImageResource(R.mipmap.img_file_icon_ofd_disable);
                    break;
                case "doc":
                case "docx":
                    fileViewHolder.iconView.setImageResource(R.mipmap.img_file_icon_word_disable);
                    break;
                case "xls":
                case "xlsx":
                    fileViewHolder.iconView.setImageResource(R.mipmap.img_file_icon_excel_disable);
                    break;
                case "ppt":
                case "pptx":
                    fileViewHolder.iconView.setImageResource(R.mipmap.img_file_icon_ppt_disable);
                    break;
                default:
                    fileViewHolder.iconView.setImageResource(R.mipmap.file_unknown_disable);
                    break;
            }
            // Tapping a file only shows the only_select_folder toast and never reaches the
            // listener.
            fileViewHolder.itemView.setOnClickListener(v -> {
                ToastUtil.showToast(context,context.getString(R.string.only_select_folder));
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only type 0 inflates the list row layout; every other type, including 2, is created by
        // the base class.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doc_file_list, parent, false);
            return new FileViewHolder(view);
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Looks up the row views once per holder; checkBox and thumbnailView are found but not used by
     * this adapter's binding.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView timeView;
        public TextView sizeView;
        public LinearLayout bottomLayout;
        public ImageView moreView;
        public ImageView favoriteView;
        public CheckBox checkBox;
        public ImageView iconView;
        public ImageView thumbnailView;

        public FileViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.fileNameTV);
            timeView = itemView.findViewById(R.id.fileTimeTV);
            sizeView = itemView.findViewById(R.id.fileSizeTV);
            bottomLayout = itemView.findViewById(R.id.bottomLL);
            moreView = itemView.findViewById(R.id.moreIV);
            favoriteView = itemView.findViewById(R.id.favoriteIV);
            checkBox = itemView.findViewById(R.id.selectCB);
            iconView = itemView.findViewById(R.id.iconIV);
            thumbnailView = itemView.findViewById(R.id.iv_thumbnail);
        }
    }

    /**
     * Called for folder rows with the tapped CloudFile.
     */
    public interface OnFileClickListener {

        void onFileClick(CloudFile file);
    }

}
