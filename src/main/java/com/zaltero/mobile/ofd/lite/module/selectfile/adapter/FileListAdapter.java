/*
 * Feeds a ListView with file rows, switching between a full list and a search-result list by the
 * showingSearch flag. Both lists are held by reference, so the owner edits them and then calls
 * notifyDataSetChanged. Each row shows the name, modified date, size, a type icon and a check mark
 * for selectedPosition. With section 0 in search mode, a location line built from the file path
 * takes the place of the date.
 */
package com.zaltero.mobile.ofd.lite.module.selectfile.adapter;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltero.mobile.ofd.lite.R;
import com.mivabex.uiextensions.utils.UIMarqueeTextView;
import com.mivabex.uiextensions.utils.AppUtil;

import java.io.File;
import java.util.List;

/**
 * create an adapter to load files information in list.
 */
public class FileListAdapter extends BaseAdapter {

    public Activity activity;
    public int section;
    public List<File> files;
    public List<File> searchResults;
    public String sdCardRoot;
    public boolean showingSearch;
    public int selectedPosition = -1;
    public boolean showLocation;

    /**
     * The parameter names are crossed with the fields: results becomes files and files becomes
     * searchResults, so callers pass the full list first.
     */
    public FileListAdapter(Activity activity, List<File> results, List<File> files, boolean showingSearch, boolean showLocation, int section) {
        this.activity = activity;
        this.searchResults = files;
        this.files = results;
        this.showingSearch = showingSearch;
        this.showLocation = showLocation;
        this.section = section;
    }

    @Override
    public int getCount() {
        // Count, item and row drawing all follow the same flag, so after changing showingSearch
        // the owner must notify the adapter.
        return showingSearch ? searchResults.size() : files.size();
    }

    @Override
    public Object getItem(int position) {
        return showingSearch ? searchResults.get(position) : files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the shown list changes.
        return position;
    }

    /**
     * Stripped from file paths in the location line to leave a path relative to device storage.
     */
    public final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled: a new row is inflated, and its views are cached in a ViewHolder tag,
        // only when no old row is offered.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.item_select_file, null);
            viewHolder.checkView = (ImageView) convertView.findViewById(R.id.iv_check);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.sizeView = (TextView) convertView.findViewById(R.id.tv_size);
            viewHolder.locationView = (UIMarqueeTextView) convertView.findViewById(R.id.tv_location);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        File file = showingSearch ? searchResults.get(position) : files.get(position);
        // The location line appears only for section 0 while searching, where it replaces the
        // date.
        if(showingSearch && section == 0) {
            viewHolder.dateView.setVisibility(View.GONE);
            viewHolder.locationView.setVisibility(View.VISIBLE);
            if(showLocation) {
                // With showLocation on, a path under device storage gets the phone label and any
                // other path gets the SD label with sdCardRoot removed; for example, root
                // /storage/emulated/0 and path /storage/emulated/0/Download/a.pdf show the phone
                // label followed by /Download/a.pdf.
                if(file.getPath().contains(externalRoot)) {
                    viewHolder.locationView.setText(activity.getString(R.string.location_mobile_text) + "" +  file.getPath().replaceAll(externalRoot, ""));
                } else {
                    viewHolder.locationView.setText(activity.getString(R.string.location_sd_text) + "" + file.getPath().replaceAll(sdCardRoot, ""));
                }
            } else {
                viewHolder.locationView.setText(activity.getString(R.string.location_text) + "" + file.getPath().replaceAll(externalRoot, ""));
            }
        }

        String fileName = file.getName();
        viewHolder.nameView.setText(fileName);
        viewHolder.dateView.setText(AppUtil.formatDate(file.lastModified()));
        viewHolder.sizeView.setText(AppUtil.formatFileSize(file.length()));

        // The extension check ignores case, so "A.OFD" gets the OFD icon; only ofd, pdf, tif and
        // tiff set an icon here.
        if (fileName.toLowerCase().endsWith(".ofd")) {
            viewHolder.iconView.setImageResource(R.drawable.fb_file_ofd);
        } else if (fileName.toLowerCase().endsWith(".pdf")) {
            viewHolder.iconView.setImageResource(R.drawable.fb_file_pdf);
        } else if (fileName.toLowerCase().endsWith(".tif")
                || fileName.toLowerCase().endsWith(".tiff")) {
            viewHolder.iconView.setImageResource(R.drawable.fb_file_tiff);
        }

        // Only the row equal to selectedPosition is checked, so -1 checks none.
        viewHolder.checkView
                .setImageResource(selectedPosition == position ? com.mivabex.uiextensions.R.drawable.fb_checkbox_checked2
                        : com.mivabex.uiextensions.R.drawable.fb_checkbox_normal2);
        return convertView;
    }

    /**
     * Caches one row's child views so getView does not look them up again when the row is reused.
     */
    public class ViewHolder {
        public ImageView checkView;
        public ImageView iconView;
        public TextView nameView;
        public TextView dateView;
        public TextView sizeView;
        public UIMarqueeTextView locationView;

        public ViewHolder() {}
    }
}
