/*
 * Binds a list of DocFile entries, local or cloud, into rows of item_doc_file_conversion_list for
 * browsing folders. onBindViewHolder first lets BaseListAdapter bind, then fills only the rows it
 * created as CloudFileViewHolder; the last position gets view type 2 and its holder is built by
 * the base class instead. Directories are drawn in the normal color with a right arrow and pass
 * taps to the OnDirectoryClickListener. Plain files are shown dimmed with disabled icons and
 * ignore taps. The items list and context come from BaseListAdapter.
 */
package app.adapter;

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

public class CloudFileAdapter extends BaseListAdapter<DocFile> {
    /**
     * Receives taps on directory rows; when it is null, taps do nothing.
     */
    public final OnDirectoryClickListener listener;

    public CloudFileAdapter(int maxCountOnce, Context context, OnDirectoryClickListener listener) {
        super(maxCountOnce, context);
        this.listener = listener;
    }

    public interface OnDirectoryClickListener {
        void onDirectoryClick(DocFile file);
    }

    @Override
    public int getItemViewType(int position) {
        // The last adapter position gets type 2 and every other position gets 0. With
        // getItemCount() of 3, positions 0 and 1 are rows inflated here and position 2 goes to
        // BaseListAdapter's onCreateViewHolder.
        if (position + 1 == getItemCount())
            return 2;
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Holders not created by this class are left to the base bind above.
        if (!(holder instanceof CloudFileViewHolder)) {
            return;
        }

        CloudFileViewHolder cloudHolder = (CloudFileViewHolder) holder;
        DocFile file = items.get(position);
        String fileType;
        // Cloud entries take their name and type from CloudFile fields; local entries use the
        // java.io.File name, or the alias for a directory.
        if (file.isCloudFile()) {
            CloudFile cf = (CloudFile) file;
            cloudHolder.fileName.setText(cf.getName());
            fileType = cf.getFiletype();
        } else {
            cloudHolder.fileName.setText(file.getFile().isDirectory() ? file.getAlias() : file.getFile().getName());
            // The type is the text after the last dot, so "report.PDF" gives "PDF", which is
            // lowercased to "pdf" below. A name with no dot has lastIndexOf -1, so substring(0)
            // returns the whole name and falls to the default icon.
            fileType = file.getFile().getName().substring(file.getFile().getName().lastIndexOf(".") + 1);
        }

        // The listener is set on every bind so a recycled row does not keep the previous item's
        // action; taps on non-directories are ignored.
        cloudHolder.itemView.setOnClickListener(v -> {
            if (file.getFile().isDirectory() && listener != null) {
                listener.onDirectoryClick(file);
            }
        });

        // Rows here offer no selection, so the check box is hidden and takes no space.
        cloudHolder.checkBox.setVisibility(View.GONE);


        if (file.getFile().isDirectory()) {
            cloudHolder.bottomLayout.setVisibility(View.GONE);
            cloudHolder.moreButton.setVisibility(View.VISIBLE);
            cloudHolder.moreButton.setImageResource(R.mipmap.arrow_right);
            // Folder type "2" picks the device icon; any other value, including null, picks the
            // cloud folder icon.
            cloudHolder.fileIcon.setImageResource("2".equals(file.getMobileFolderType()) ? R.mipmap.img_my_device_icon : R.mipmap.img_cloud_folder_icon);
            // Text colors are set in both branches because holders are reused between directory
            // and file rows.
            cloudHolder.fileName.setTextColor(context.getResources().getColor(R.color.bottom_nav_color_normal));
            cloudHolder.fileSize.setTextColor(context.getResources().getColor(R.color.bottom_nav_color_normal));
            cloudHolder.fileTime.setTextColor(context.getResources().getColor(R.color.bottom_nav_color_normal));
        } else {
            cloudHolder.moreButton.setVisibility(View.GONE);
            cloudHolder.bottomLayout.setVisibility(View.VISIBLE);
            cloudHolder.fileSize.setText(file.getFileSize());
            cloudHolder.fileTime.setText(file.getLastModified());
            cloudHolder.fileName.setTextColor(context.getResources().getColor(R.color.divider_gray_CCCCCC));
            cloudHolder.fileSize.setTextColor(context.getResources().getColor(R.color.divider_gray_CCCCCC));
            cloudHolder.fileTime.setTextColor(context.getResources().getColor(R.color.divider_gray_CCCCCC));
            cloudHolder.separateLine.setBackgroundColor(context.getResources().getColor(R.color.divider_gray_CCCCCC));

            // Files use only the disabled icon set, matching their dimmed text; unlisted
            // extensions fall to file_unknown_disable.
            switch (fileType.toLowerCase()) {
                case "pdf":
                    cloudHolder.fileIcon.setImageResource(R.mipmap.img_file_icon_pdf_disable);
                    break;
                case "ofd":
                    cloudHolder.fileIcon.setImageResource(R.mipmap.img_file_icon_ofd_disable);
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
        }

        // Runs after both branches, so an alias equal to default_dir_cloud_file overrides
        // whichever icon was chosen above.
        if (context.getString(R.string.default_dir_cloud_file).equals(file.getAlias()))
            cloudHolder.fileIcon.setImageResource(R.mipmap.img_cloud_logo_folder_icon);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // Inflated with attachToRoot false so RecyclerView adds the view itself while the
            // parent still supplies layout params.
            return new CloudFileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doc_file_conversion_list, parent, false));
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Caches the child views of one row so binding does not repeat findViewById.
     */
    public class CloudFileViewHolder extends RecyclerView.ViewHolder {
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

        public CloudFileViewHolder(View view) {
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
