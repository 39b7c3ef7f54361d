/*
 * Fills one file-browser cell, in list or grid form, from a DocFile. bind picks the name, colors,
 * icons and which action views show, based on the file's alias, extension, cloud flag, select mode
 * and layout mode. Special root folders go through bindFolderIcon, which hides the favorite and
 * more buttons and gives the checkbox a disabled background. In grid mode bindThumbnail sizes the
 * cell from the screen width and the adapter's span count. It then loads a cached OFD/PDF
 * thumbnail with Glide. Many steps in bind overwrite views set by earlier steps, so the order of
 * its blocks decides what is finally shown.
 */
package app.filelist.grid;

import app.adapter2.BaseListAdapter;
import app.adapter2.DocFileViewHolder;
import app.cloud.folder.FileEncryptedTask;
import app.common.ScreenUtils;
import app.docfile.localstore.ThumbnailUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.ReaderApplication;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;

import androidx.annotation.NonNull;

import java.io.File;

public class FileItemViewHolder extends DocFileViewHolder {

    public TextView nameView;
    public ImageView favoriteView;
    public TextView  timeView;
    public TextView  sizeView;
    public LinearLayout bottomLayout;
    public ImageView moreView;
    public CheckBox selectBox;
    public ImageView iconView;
    public ImageView encryptView;
    public ImageView thumbnailView;
    public FrameLayout iconContainer;
    /**
     * Copied from the adapter at the start of each bind; setThumbnailLayout divides by it, so it
     * must be non-zero before bindThumbnail runs.
     */
    public int spanCount;

    /**
     * Each child view is looked up once here; a layout lacking one of these ids leaves the
     * matching field null, and bind would then fail on it.
     */
    public FileItemViewHolder(@NonNull View itemView) {
        super(itemView);
        nameView =  itemView.findViewById(R.id.fileNameTV);
        timeView =  itemView.findViewById(R.id.fileTimeTV);
        sizeView =  itemView.findViewById(R.id.fileSizeTV);
        bottomLayout =  itemView.findViewById(R.id.bottomLL);
        moreView =  itemView.findViewById(R.id.moreIV);
        favoriteView =  itemView.findViewById(R.id.favoriteIV);
        selectBox =  itemView.findViewById(R.id.selectCB);
        iconView = itemView.findViewById(R.id.iconIV);
        encryptView = itemView.findViewById(R.id.enctryptIcon);
        thumbnailView = itemView.findViewById(R.id.iv_thumbnail);
        iconContainer = itemView.findViewById(R.id.fl_icon);
    }

    /**
     * fileIcn_btnIcn equal to 1 selects the grid layout with thumbnails, and any other value the
     * list layout; selectMode shows the checkbox and hides or greys the per-item actions.
     */
    public void bind(DocFile docFile, int fileIcn_btnIcn, boolean selectMode, BaseListAdapter mAdapter) {
        spanCount = mAdapter.getSpanCount();
        File file = docFile.getFile();

        // A cloud folder (type 0) is backed by a local directory, created here when missing so the
        // later isDirectory() checks treat the entry as a folder.
        if (docFile instanceof CloudFile && docFile.isCloudFile()) {
            CloudFile cloudFile = (CloudFile) docFile;
            if (cloudFile.getType() == 0 && !file.exists()) {
                file.mkdirs();
            }
        }

        // The alias is compared with localized string resources; each of the three special roots
        // gets its own folder icons, using the grey disabled variants while selecting.
        if (ReaderApplication.getAppContext().getString(R.string.default_dir_remote_file).equals(docFile.getAlias())) {
            bindFolderIcon(file, selectMode ? R.mipmap.img_remote_folder_icon_disable : R.mipmap.img_remote_folder_icon,
                    R.mipmap.img_remote_folder_icon_grid,
                    selectMode ? R.color.divider_gray_CCCCCC : R.color.text_color_gray2);
        } else if (ReaderApplication.getAppContext().getString(R.string.default_dir_safe_distribute).equals(docFile.getAlias())) {
            bindFolderIcon(file, selectMode ? R.mipmap.img_file_icon_safe_disable : R.mipmap.img_file_icon_safe,
                    R.mipmap.img_file_icon_safe_grid,
                    selectMode ? R.color.divider_gray_CCCCCC : R.color.text_color_gray2);
        } else if (ReaderApplication.getAppContext().getString(R.string.default_dir_cloud_file).equals(docFile.getAlias())) {
            bindFolderIcon(file, selectMode ? R.mipmap.img_cloud_logo_folder_icon_disable : R.mipmap.img_cloud_logo_folder_icon,
                    R.mipmap.img_cloud_logo_folder_icon_grid,
                    selectMode ? R.color.divider_gray_CCCCCC : R.color.text_color_gray2);
        } else {
            // Plain entries reset the text color and checkbox background, because a reused holder
            // may still carry the values bindFolderIcon set for a special folder.
            nameView.setTextColor(itemView.getContext().getResources().getColor(R.color.text_color_gray2));
            selectBox.setBackgroundResource(R.drawable.selector_file_checkbox);
            if (selectMode) {
                favoriteView.setVisibility(View.INVISIBLE);
                moreView.setVisibility(View.INVISIBLE);
            } else {
                favoriteView.setVisibility(View.VISIBLE);
                moreView.setVisibility(View.VISIBLE);
            }
            // Folder icons set here survive the extension switch below, because its default branch
            // leaves directories untouched.
            if (docFile.getFile().isDirectory()) {
                bottomLayout.setVisibility(View.GONE);
                iconView.setImageResource(R.mipmap.img_cloud_folder_icon);
                thumbnailView.setImageResource(R.mipmap.img_cloud_folder_icon_grid);
            } else
                bottomLayout.setVisibility(View.VISIBLE);
        }
        //文件名称
        if (file.isDirectory()) {
            // Directories show the alias and files show the real name with time and size; for
            // CloudFile entries the name is replaced again further down.
            nameView.setText(docFile.getAlias());
            bottomLayout.setVisibility(View.GONE);
        } else {
            nameView.setText(file.getName());
            bottomLayout.setVisibility(View.VISIBLE);
            timeView.setText(docFile.getLastModified());
            sizeView.setText(docFile.getFileSize());
        }
        // Text after the last dot; with no dot lastIndexOf gives -1, so the whole name is used,
        // e.g. "README" becomes "readme" and falls to the default case, while "a.tar.gz" gives
        // "gz".
        String postfix = docFile.getFile().getName().substring(
                docFile.getFile().getName().lastIndexOf(".") + 1);
        switch (postfix.toLowerCase()) {
            case "ofd": {
                // OFD and PDF pick a cloud or local icon variant; iconView and thumbnailView end
                // up with the same image, the second ternary only being written negated.
                iconView.setImageResource(docFile.isCloudFile() ? R.mipmap.img_file_icon_ofd : R.mipmap.img_file_icon_local_ofd);
                thumbnailView.setImageResource(!docFile.isCloudFile() ? R.mipmap.img_file_icon_local_ofd : R.mipmap.img_file_icon_ofd);
                break;
            }
            case "pdf": {
                iconView.setImageResource(docFile.isCloudFile() ? R.mipmap.img_file_icon_pdf : R.mipmap.img_file_icon_local_pdf);
                thumbnailView.setImageResource(!docFile.isCloudFile() ? R.mipmap.img_file_icon_local_pdf : R.mipmap.img_file_icon_pdf);
                break;
            }
            case "doc":
            case "docx": {
                iconView.setImageResource(R.mipmap.img_file_icon_word);
                thumbnailView.setImageResource(R.mipmap.img_file_icon_word);
                break;
            }
            case "xls":
            case "xlsx": {
                iconView.setImageResource(R.mipmap.img_file_icon_excel);
                thumbnailView.setImageResource(R.mipmap.img_file_icon_excel);
                break;
            }
            case "ppt":
            case "pptx": {
                iconView.setImageResource(R.mipmap.img_file_icon_ppt);
                thumbnailView.setImageResource(R.mipmap.img_file_icon_ppt);
                break;
            }
            // Only files get the unknown-type icon, so a folder name without a known extension
            // keeps the folder icon chosen earlier.
            default: {
                if (!docFile.getFile().isDirectory()) {
                    iconView.setImageResource(R.mipmap.file_unknown);
                    thumbnailView.setImageResource(R.mipmap.file_unknown);
                }
            }
        }
        //本地ofd，pdf才显示加密图标
        if (("ofd".equals(postfix) || "pdf".equals(postfix)) && !docFile.isCloudFile() && file != null && file.exists())
            loadEncryptIcon(encryptView, file.getAbsolutePath(), mAdapter);
        else
            encryptView.setImageResource(0);
        // The checkbox takes up no space at all outside select mode.
        selectBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // For cloud entries, type 1 shows the local file name and every other type shows the
        // CloudFile name, overriding the text set earlier.
        if (docFile instanceof CloudFile)
            nameView.setText(((CloudFile) docFile).getType() == 1 ? docFile.getFile().getName() : ((CloudFile) docFile).getName());
        // Grid mode: bindThumbnail runs first, then files swap iconView to a small local marker,
        // shown for local files only, while folders keep their folder icon in a visible container.
        if (fileIcn_btnIcn == 1) {
            bindThumbnail(postfix, docFile);
            favoriteView.setImageResource(docFile.getIfcollection() != 0 ? R.mipmap.img_collection_selected_grid : R.mipmap.img_collection_unselected_grid);
            thumbnailView.setVisibility(View.VISIBLE);
            if (!docFile.getFile().isDirectory()) {
                iconContainer.setVisibility(docFile.isCloudFile() ? View.GONE : View.VISIBLE);
                iconView.setImageResource(R.mipmap.img_grid_icon_local);
            } else {
                iconContainer.setVisibility(View.VISIBLE);
            }
        } else {
            // List mode shows the icon and hides the thumbnail, and uses the non-grid favorite
            // icons.
            iconContainer.setVisibility(View.VISIBLE);
            thumbnailView.setVisibility(View.GONE);
            favoriteView.setImageResource(docFile.getIfcollection() != 0 ? R.mipmap.img_collection_selected : R.mipmap.img_collection_unselected);
        }
        // Applied last, so a mobile folder of type "2" overrides every icon, color and visibility
        // set above, including the grid settings.
        if ("2".equals(docFile.getMobileFolderType())) {
            bindFolderIcon(file, selectMode ? R.mipmap.img_my_device_icon_disable : R.mipmap.img_my_device_icon,
                    R.mipmap.img_my_device_icon_grid,
                    selectMode ? R.color.divider_gray_CCCCCC : R.color.text_color_gray2);
        }
    }

    @Override
    public CheckBox getCheckBox() {
        return selectBox;
    }

    @Override
    public View getMoreView() {
        return moreView;
    }

    /**
     * The favorite icon is the view reported as the content view to DocFileViewHolder.
     */
    @Override
    public View getContentView() {
        return favoriteView;
    }

    /**
     * Same checkbox as getCheckBox.
     */
    public CheckBox getSelectBox() {
        return getCheckBox();
    }

    /**
     * With no adapter there is no result cache, so the method returns and the encryption icon
     * keeps whatever image the view already had.
     */
    private synchronized void loadEncryptIcon(final ImageView target, final String docPath, final BaseListAdapter adapter) {
        if (adapter == null)
            return;
        // The Boolean has three states: null means the file has not been checked yet. That case
        // starts a FileEncryptedTask and stores its result through setChecked, so later binds of the
        // same path skip the task.
        Boolean isEncrypt = adapter.isChecked(docPath);
        // The cached result decides the icon straight away: the encrypted marker, or resource 0 to
        // clear it.
        if (isEncrypt != null) {
            target.setImageResource(adapter.isChecked(docPath) ? R.mipmap.encrypt_file : 0);
        } else {
            // The callback sets the icon and stores the result in the adapter under the path the
            // task passes back.
            new FileEncryptedTask(docPath, new FileEncryptedTask.EncryptedCheckCallback() {
                @Override
                public void onResult(String docPath, boolean isEncrypt) {
                    target.setImageResource(isEncrypt ? R.mipmap.encrypt_file : 0);
                    adapter.setChecked(docPath, isEncrypt);
                }
            }).execute();
        }
    }

    /**
     * Margins are given in dp and converted to px. The item height is 1.5 times the column width,
     * which is (screen width − spanCount × 8dp) / spanCount. E.g. a 1080px screen, density 3 and
     * spanCount 3 give (1080 − 72) / 3 = 336, so a height of 504px, written into the item's
     * existing layout params.
     */
    private void setThumbnailLayout(LinearLayout.LayoutParams linearLayoutParams, int topMargin,
            int leftMargin, int rightMargin, ImageView.ScaleType scaleType) {

        linearLayoutParams.topMargin = ScreenUtils.dpToPx(itemView.getContext(), topMargin);
        linearLayoutParams.leftMargin = ScreenUtils.dpToPx(itemView.getContext(), leftMargin);
        linearLayoutParams.rightMargin = ScreenUtils.dpToPx(itemView.getContext(), rightMargin);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        double i = (ScreenUtils.getScreenWidth(itemView.getContext()) - ScreenUtils.dpToPx(itemView.getContext(), spanCount * 8)) / spanCount;
        params.height = (int) (i * 1.5);
        thumbnailView.setScaleType(scaleType);
    }

    /**
     * Uses one of three layouts: a cached OFD/PDF thumbnail with 1dp margins and CENTER_INSIDE;
     * the OFD/PDF fallback icon with 12/6/6 margins stretched by FIT_XY; or, for other types,
     * wrap-content width with CENTER, keeping the image the extension switch set.
     */
    private void bindThumbnail(String postfix, DocFile docFile) {
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) thumbnailView.getLayoutParams();
        if ("ofd".equalsIgnoreCase(postfix) || "pdf".equalsIgnoreCase(postfix)) {
            // The OFD/PDF thumbnail fills the cell width.
            linearLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            String path = ThumbnailUtil.getThumbnailPath(docFile.getFile().getAbsolutePath());
            // The thumbnail path may be empty, or its file may not exist yet; either case falls
            // through to the static icon.
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                // Glide skips both the memory cache and the disk cache, so the thumbnail file is
                // read anew on each bind. The current drawable serves as placeholder, and a load
                // error shows the OFD grid icon.
                setThumbnailLayout(linearLayoutParams, 1, 1, 1, ImageView.ScaleType.CENTER_INSIDE);
                // load the cached thumbnail file into the grid image
                Glide.with(ReaderApplication.getAppContext())
                        .load(path)
                        .skipMemoryCache(true)
                        .dontAnimate()
                        .placeholder(thumbnailView.getDrawable())
                        .error(R.mipmap.img_ofd_icon_grid)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(thumbnailView);
            } else {
                setThumbnailLayout(linearLayoutParams, 12, 6, 6, ImageView.ScaleType.FIT_XY);
                // Only an exact lowercase "ofd" gets the OFD icon; every other postfix reaching
                // this branch gets the PDF icon.
                thumbnailView.setImageResource(("ofd".equals(postfix)) ? R.mipmap.img_ofd_icon_grid : R.mipmap.img_pdf_icon_grid);
            }
        } else {
            // Other types keep the icon's own width.
            linearLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            setThumbnailLayout(linearLayoutParams, 0, 6, 6, ImageView.ScaleType.CENTER);
        }
        // Writing the params back makes the new width and margins take effect.
        thumbnailView.setLayoutParams(linearLayoutParams);
    }

    /**
     * txtColor is a color resource id, and the backing directory is created when it does not
     * exist.
     */
    private void bindFolderIcon(File file, int iconSrc, int thumbSrc, int txtColor) {
        favoriteView.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);
        iconView.setImageResource(iconSrc);
        selectBox.setBackgroundResource(R.mipmap.checkbox_disable);
        thumbnailView.setImageResource(thumbSrc);
        nameView.setTextColor(itemView.getContext().getResources().getColor(txtColor));
        if (!file.exists())
            file.mkdirs();
    }
}
