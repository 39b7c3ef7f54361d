/*
 * Binds the host's list of FileItem rows into inflated tablet or phone row layouts, choosing which
 * controls show from each item's numeric type code and from whether the host is in check mode.
 * Each row keeps its ViewHolder in the root view's tag, and each tappable control keeps a
 * PositionClickListener in its own tag. When a row is recycled only the stored position changes,
 * so the listeners always look up the current item through getItem. One row at a time can be
 * expanded to show its function panel: selectedHolder records that row, and selectHolder and
 * clearSelection switch it and tell the host to show or hide the property bar. Icons come from
 * loadThumbnail, which either maps extensions to fixed drawables or asks FileThumbnailUtil for a
 * cached bitmap, with a listener that posts host.refreshThumbnail when a load succeeds.
 */
package app.filebrowser.adapter;

import app.common.ScreenUtils;
import app.filebrowser.ThumbnailLoadListener;
import app.util.thread.SharedState;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.utils.AppStorageManager;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.filebrowser.MyStyle;
import com.mivabex.uiextensions.filebrowser.imp.FileItem;
import com.mivabex.uiextensions.filebrowser.imp.FileThumbnailUtil;

import java.io.File;
import java.io.FileFilter;

public class FileListAdapter extends FileListAdapterBase {

    /**
     * The row whose function panel is currently expanded, or null when none is. getView compares
     * recycled holders against it, and selectHolder and clearSelection are the only places that
     * change it.
     */
    public FileListAdapterBase.ViewHolder selectedHolder;
    /**
     * A null style means the else branches apply: the checkbox is laid out on the right, and
     * loadThumbnail tries real thumbnails.
     */
    public MyStyle style;
    public Context mContext;
    /**
     * Created once per adapter; its handler is where successful thumbnail loads post the host
     * refresh.
     */
    public SharedState mState;

    public FileListAdapter(FileListAdapterBase.Config config) {
        super(config);
        mContext = config.getContext();
        mState = new SharedState();
    }

    @Override
    public FileItem getItem(int position) {
        // Any throwable is caught, such as a null data source or an out-of-range position, and
        // null is returned instead. The click listeners pass this result straight to the action
        // listener, so a stale position reaches it as a null item.
        try {
            return host.getDataSource().get(position);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    @Override
    public int getCount() {
        // A null data source counts as an empty list rather than failing.
        if (host.getDataSource() == null)
            return 0;
        return host.getDataSource().size();
    }

    public static boolean isDocumentFile(String name) {
        // The extension is the text after the last dot. With no dot, lastIndexOf gives -1, so the
        // whole name is taken: "a.PDF" gives "pdf" and true, a bare "pdf" also gives true, and
        // "file." gives an empty string and false.
        String extension = name.substring(name.lastIndexOf(".") + 1, name.length());
        extension = extension.toLowerCase();
        if (extension == null || extension.length() == 0)
            return false;
        if (extension.equals("pdf") || extension.equals("ofd")) {
            return true;
        }
        return false;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the data source is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This reads the data source directly rather than through getItem, so an out-of-range
        // position throws here instead of returning null.
        FileItem item = host.getDataSource().get(position);
        if (item == null) {
            throw new NullPointerException("item == null");
        }

        FileListAdapterBase.ViewHolder holder;
        View root;

        // Only newly inflated rows look up child views, apply layout rules and create listeners;
        // recycled rows reuse all of that from the tag.
        if (convertView == null) {
            holder = new FileListAdapterBase.ViewHolder();
            // The tablet and phone layouts must both define every id looked up below, or the casts
            // and later calls fail.
            if (ScreenUtils.isTablet(mContext)) {
                root = View.inflate(mContext, R.layout.fb_file_item_pad, null);
            } else {
                root = View.inflate(mContext, R.layout.fb_file_item_phone, null);
            }
            holder.searchLayout = root.findViewById(R.id.fb_item_search_layout);
            holder.searchPath = (TextView) root.findViewById(R.id.fb_item_search_path);
            holder.commonLayout = root.findViewById(R.id.fb_item_common_layout);
            holder.checkBox = (CheckBox) root.findViewById(R.id.fb_item_checkbox);
            holder.icon = (ImageView) root.findViewById(R.id.fb_item_icon);
            holder.favor = (ImageView) root.findViewById(R.id.fb_item_favor);
            holder.name = (TextView) root.findViewById(R.id.fb_item_name);
            holder.date = (TextView) root.findViewById(R.id.fb_item_date);
            holder.size = (TextView) root.findViewById(R.id.fb_item_size);
            holder.func = (ImageView) root.findViewById(R.id.fb_item_func);
            holder.funcLayout = root.findViewById(R.id.fb_item_func_layout);
            holder.favoriteLayout = root.findViewById(R.id.fb_item_favorite_layout);
            holder.renameLayout = root.findViewById(R.id.fb_item_rename_layout);
            holder.shareLayout = root.findViewById(R.id.fb_item_share_layout);
            holder.deleteLayout = root.findViewById(R.id.fb_item_delete_layout);
            holder.favorite = (ImageView) root.findViewById(R.id.fb_item_favorite);
            holder.favoriteLittle = (ImageView) root.findViewById(R.id.fb_item_favorite_little);
            holder.fileCount = (TextView) root.findViewById(R.id.fb_item_filecount);
            holder.folderArrow = (ImageView) root.findViewById(R.id.folderArrowIV);
            holder.iconLayout = (RelativeLayout) root.findViewById(R.id.fm_item_icon_layout);
            holder.detailLayout = (RelativeLayout) root.findViewById(R.id.detailRL);

            RelativeLayout.LayoutParams checkboxParams = (RelativeLayout.LayoutParams) holder.checkBox.getLayoutParams();
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) holder.iconLayout.getLayoutParams();
            RelativeLayout.LayoutParams detailParams = (RelativeLayout.LayoutParams) holder.detailLayout.getLayoutParams();
            // The layout rules are added only when a row is inflated, so changing the style after
            // rows exist leaves those rows' checkbox placement as it was. With the checkbox on the
            // left the order is checkbox, icon, details; otherwise the checkbox is pinned right
            // and the details sit between the icon and the checkbox.
            if (getStyle() != null && getStyle().getCheckBoxShowPosition() == MyStyle.check_box_show_left) {
                iconParams.addRule(RelativeLayout.RIGHT_OF, R.id.fb_item_checkbox);
                detailParams.addRule(RelativeLayout.RIGHT_OF, R.id.fm_item_icon_layout);
            } else {
                checkboxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                detailParams.addRule(RelativeLayout.RIGHT_OF, R.id.fm_item_icon_layout);
                detailParams.addRule(RelativeLayout.LEFT_OF, R.id.fb_item_checkbox);
            }

            // Each listener is kept in its view's tag, not in a local variable, so the recycled
            // branch can retrieve it and retarget it with setPosition.
            holder.favor.setTag(new PositionClickListener(holder.favor, position) {
                @Override
                public void onClick(View v) {
                    if (host.getActionListener() == null)
                        return;
                    // Tapping the small favorite icon toggles the favorite without collapsing the
                    // expanded row, unlike the panel buttons below.
                    host.getActionListener().onFavorite(getItem(getPosition()));
                }
            });

            holder.favoriteLayout.setTag(new PositionClickListener(holder.favoriteLayout, position) {
                @Override
                public void onClick(View v) {
                    if (host.getActionListener() == null)
                        return;
                    host.getActionListener().onFavorite(getItem(getPosition()));
                    // After a panel action runs, the expanded panel is collapsed and the property
                    // bar hidden.
                    clearSelection();
                }
            });
            holder.renameLayout.setTag(new PositionClickListener(holder.renameLayout, position) {
                @Override
                public void onClick(View v) {
                    if (host.getActionListener() == null)
                        return;
                    host.getActionListener().onRename(getItem(getPosition()));
                    clearSelection();
                }
            });
            holder.shareLayout.setTag(new PositionClickListener(holder.shareLayout, position) {
                @Override
                public void onClick(View v) {
                    if (host.getActionListener() == null)
                        return;
                    host.getActionListener().onShare(getItem(getPosition()));
                    clearSelection();
                }
            });
            holder.deleteLayout.setTag(new PositionClickListener(holder.deleteLayout, position) {
                @Override
                public void onClick(View v) {
                    if (host.getActionListener() == null)
                        return;
                    host.getActionListener().onDelete(getItem(getPosition()));
                    clearSelection();
                }
            });

            holder.func.setTag(new PositionClickListener(holder.func, position) {
                @Override
                public void onClick(View v) {
                    // This captures the holder it was created with. Since the holder and its
                    // tagged listener are recycled together, it always expands the row that was
                    // tapped.
                    selectHolder(holder);
                }
            });

            holder.checkBox.setTag(new PositionClickListener(holder.checkBox, position) {
                @Override
                public void onClick(View v) {
                    // The checkbox has already toggled itself when onClick runs. The host's
                    // onItemChecked decides whether to accept the change; if it refuses, the box
                    // is reset to item.checked. For example, tapping an unchecked box makes
                    // isChecked true; if the host returns false and item.checked is still false,
                    // the box is unchecked again.
                    FileItem item = getItem(getPosition());
                    CheckBox box = (CheckBox) v;
                    if (box.isChecked()) {
                        if (host.onItemChecked(true, getPosition(), item)) {
                            box.setChecked(true);
                        } else {
                            box.setChecked(item.checked);
                        }
                        return;
                    }
                    if (host.onItemChecked(false, getPosition(), item)) {
                        box.setChecked(false);
                    } else {
                        box.setChecked(item.checked);
                    }
                }
            });

            // Storing the holder on the root is what lets the recycled branch recover it from
            // convertView.
            root.setTag(holder);
        } else {
            root = convertView;
            holder = (FileListAdapterBase.ViewHolder) root.getTag();
            ((FileListAdapterBase.PositionClickListener) holder.favor.getTag()).setPosition(position);
            ((FileListAdapterBase.PositionClickListener) holder.favoriteLayout.getTag()).setPosition(position);
            ((FileListAdapterBase.PositionClickListener) holder.renameLayout.getTag()).setPosition(position);
            ((FileListAdapterBase.PositionClickListener) holder.shareLayout.getTag()).setPosition(position);
            ((FileListAdapterBase.PositionClickListener) holder.deleteLayout.getTag()).setPosition(position);
            ((FileListAdapterBase.PositionClickListener) holder.func.getTag()).setPosition(position);
            ((FileListAdapterBase.PositionClickListener) holder.checkBox.getTag()).setPosition(position);

            // A recycled view that was the expanded row now shows a different item, so the
            // selection is cleared. Without this, the function panel would stay open on whatever
            // item the view is rebound to.
            if (holder == selectedHolder) {
                clearSelection();
            }
        }
        // In check mode, types 0x1 and 0x101 show the favor icon in its favorite or unfavorite
        // form, and every type except 0x100 shows a checkbox that mirrors item.checked. Outside
        // check mode both are hidden. Some type cases below override these settings.
        if (host.isCheckMode()) {
            switch (item.type) {
                case 0x1:
                case 0x101:
                    setViewVisible(holder.favor, true);
                    if (item.isFavorite) {
                        holder.favor.setImageResource(R.drawable.fb_favorite_edit);
                    } else {
                        holder.favor.setImageResource(R.drawable.fb_unfavorite);
                    }
                    break;
                default:
                    setViewVisible(holder.favor, false);
            }
            if (item.type != 0x100) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(item.checked);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
        } else {
            setViewVisible(holder.favor, false);
            holder.checkBox.setVisibility(View.GONE);
        }
        // loadThumbnail may set a background for document thumbnails, so it is cleared first to
        // keep a recycled row from showing the previous item's background.
        holder.icon.setBackgroundDrawable(null);
        // Outside check mode the function button shows on every row except the expanded one
        boolean isFuncVisible = (!host.isCheckMode())
                && (selectedHolder != holder);
        // The function panel is shown only on the expanded row, and never in check mode, so for
        // each row the func button and the panel are never both visible.
        boolean isFuncLayoutVisible = (!host.isCheckMode())
                && (selectedHolder == holder);
        // Each case sets the visibility of the views it cares about. Views a case does not touch
        // keep whatever state the previous binding of a recycled row left them in.
        switch (item.type) {
            case 0x0: {
                setViewVisible(holder.searchLayout, false);
                setViewVisible(holder.commonLayout, true);
                setViewVisible(holder.size, false);
                setViewVisible(holder.func, false);
                setViewVisible(holder.funcLayout, false);
                setViewVisible(holder.favoriteLittle, false);
                setViewVisible(holder.fileCount, true);
                setViewVisible(holder.folderArrow, true);
                holder.fileCount.setText(item.fileCount + "");
                holder.icon.setImageResource(R.drawable.fb_file_dir);
                break;
            }
            // Folder-like row with the function button, but with favorite and share hidden inside
            // its panel.
            case 0x10: {
                setViewVisible(holder.searchLayout, false);
                setViewVisible(holder.commonLayout, true);
                setViewVisible(holder.size, false);
                setViewVisible(holder.func, isFuncVisible);
                setViewVisible(holder.funcLayout, isFuncLayoutVisible);
                setViewVisible(holder.favoriteLayout, false);
                setViewVisible(holder.shareLayout, false);
                setViewVisible(holder.favoriteLittle, false);
                setViewVisible(holder.fileCount, true);
                setViewVisible(holder.folderArrow, true);
                holder.fileCount.setText(item.fileCount + "");
                holder.icon.setImageResource(R.drawable.fb_file_dir);
                break;
            }
            // Favorite and unfavorite icons for the panel button follow item.isFavorite, and the
            // small favorite badge shows only for favorites.
            case 0x101: {

                setViewVisible(holder.searchLayout, false);
                setViewVisible(holder.favoriteLayout, true);
                setViewVisible(holder.commonLayout, true);
                setViewVisible(holder.size, true);
                setViewVisible(holder.func, isFuncVisible);
                setViewVisible(holder.funcLayout, isFuncLayoutVisible);
                if (item.isFavorite) {
                    holder.favorite.setImageResource(R.drawable.fb_func_favorite);
                } else {
                    holder.favorite.setImageResource(R.drawable.fb_func_unfavorite);
                }
                setViewVisible(holder.favoriteLittle, item.isFavorite);
                setViewVisible(holder.fileCount, false);
                setViewVisible(holder.folderArrow, false);
                loadThumbnail(holder.icon, item.path);
                break;
            }
            // The favor icon is forced visible with the edit image in every mode, overriding the
            // check-mode choice made above. The function button and panel never appear.
            case 0x01010001: {
                setViewVisible(holder.searchLayout, false);
                setViewVisible(holder.commonLayout, true);
                setViewVisible(holder.size, true);
                setViewVisible(holder.func, false);
                setViewVisible(holder.funcLayout, false);
                loadThumbnail(holder.icon, item.path);
                setViewVisible(holder.favor, true);
                setViewVisible(holder.favoriteLittle, item.isFavorite);
                setViewVisible(holder.fileCount, false);
                setViewVisible(holder.folderArrow, false);
                holder.favor.setImageResource(R.drawable.fb_favorite_edit);
                break;
            }
            case 0x1001: {
                setViewVisible(holder.searchLayout, false);
                setViewVisible(holder.commonLayout, true);
                setViewVisible(holder.size, true);
                setViewVisible(holder.func, isFuncVisible);
                setViewVisible(holder.funcLayout, isFuncLayoutVisible);
                setViewVisible(holder.favoriteLayout, false);
                setViewVisible(holder.shareLayout, true);
                setViewVisible(holder.favoriteLittle, false);
                setViewVisible(holder.fileCount, false);
                setViewVisible(holder.folderArrow, false);
                loadThumbnail(holder.icon, item.path);
                break;
            }
            case 0x1010: {
                setViewVisible(holder.searchLayout, false);
                setViewVisible(holder.commonLayout, true);
                setViewVisible(holder.size, false);
                setViewVisible(holder.func, isFuncVisible);
                setViewVisible(holder.funcLayout, isFuncLayoutVisible);
                setViewVisible(holder.favoriteLayout, false);
                setViewVisible(holder.shareLayout, true);
                setViewVisible(holder.favoriteLittle, false);
                setViewVisible(holder.fileCount,
                        false);
                setViewVisible(holder.folderArrow, false);
                holder.icon.setImageResource(R.drawable.fb_file_dir);
                break;
            }
            // The count is computed lazily and cached on the item, using readableFileFilter so
            // hidden or unreadable entries are skipped. For example, a folder holding three
            // readable files and one hidden file shows 3.
            case 0x10010: {
                setViewVisible(holder.searchLayout, false);
                setViewVisible(holder.commonLayout, true);
                setViewVisible(holder.size, false);
                setViewVisible(holder.func, isFuncVisible);
                setViewVisible(holder.funcLayout, isFuncLayoutVisible);
                setViewVisible(holder.favoriteLayout, false);
                setViewVisible(holder.shareLayout, false);
                setViewVisible(holder.favoriteLittle, false);
                setViewVisible(holder.fileCount, true);
                setViewVisible(holder.folderArrow, true);
                // -1 means the folder's entries have not been counted yet
                if (item.fileCount == -1) {
                    File file = new File(item.path);
                    if (file.exists()) {
                        File[] files = file.listFiles(readableFileFilter);
                        if (files != null) {
                            item.fileCount = files.length;
                        }
                    }
                }
                // If the folder is missing or cannot be listed, the count stays -1 and is stored
                // as 0. This prevents a retry on later bindings, and 0 is what the row shows.
                int count = 0;
                if (item.fileCount == -1) {
                    item.fileCount = 0;
                } else {
                    count = item.fileCount;
                }
                holder.fileCount.setText(count + "");
                // INVISIBLE rather than GONE keeps the checkbox's space, so these rows stay
                // aligned with rows that have a checkbox. This runs after the check-mode block and
                // so overrides it.
                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.icon.setImageResource(R.drawable.fb_file_dir);
                break;
            }
            case 0x10001: {
                setViewVisible(holder.searchLayout, false);
                setViewVisible(holder.commonLayout, true);
                setViewVisible(holder.size, true);
                setViewVisible(holder.func, isFuncVisible);
                setViewVisible(holder.funcLayout, isFuncLayoutVisible);
                setViewVisible(holder.favoriteLayout, false);
                setViewVisible(holder.shareLayout, false);
                setViewVisible(holder.favoriteLittle, false);
                setViewVisible(holder.fileCount, false);
                setViewVisible(holder.folderArrow, false);
                // The checkbox is made visible here even outside check mode, overriding the
                // earlier GONE.
                holder.checkBox.setVisibility(View.VISIBLE);
                loadThumbnail(holder.icon, item.path);
                break;
            }
            case 0x11001: {
                setViewVisible(holder.searchLayout, false);
                setViewVisible(holder.commonLayout, true);
                setViewVisible(holder.size, true);
                setViewVisible(holder.func, isFuncVisible);
                setViewVisible(holder.funcLayout, isFuncLayoutVisible);
                setViewVisible(holder.favoriteLayout, false);
                setViewVisible(holder.shareLayout, false);
                setViewVisible(holder.favoriteLittle, false);
                setViewVisible(holder.fileCount, false);
                setViewVisible(holder.folderArrow, false);
                loadThumbnail(holder.icon, item.path);
                break;
            }
            case 0x11010: {
                setViewVisible(holder.searchLayout, false);
                setViewVisible(holder.commonLayout, true);
                setViewVisible(holder.size, false);
                setViewVisible(holder.func, isFuncVisible);
                setViewVisible(holder.funcLayout, isFuncLayoutVisible);
                setViewVisible(holder.favoriteLayout, false);
                setViewVisible(holder.shareLayout, false);
                setViewVisible(holder.favoriteLittle, false);
                setViewVisible(holder.fileCount, false);
                setViewVisible(holder.folderArrow, false);
                holder.icon.setImageResource(R.drawable.fb_file_dir);
                break;
            }
            case 0x100001: {
                setViewVisible(holder.searchLayout, false);
                setViewVisible(holder.commonLayout, true);
                setViewVisible(holder.size, true);
                setViewVisible(holder.func, false);
                setViewVisible(holder.funcLayout, false);
                setViewVisible(holder.favoriteLayout, false);
                setViewVisible(holder.shareLayout, false);
                setViewVisible(holder.fileCount, false);
                setViewVisible(holder.folderArrow, false);
                setViewVisible(holder.favoriteLittle, false);
                loadThumbnail(holder.icon, item.path);
                break;
            }
            case 0x100010: {
                setViewVisible(holder.searchLayout, false);
                setViewVisible(holder.commonLayout, true);
                setViewVisible(holder.size, false);
                setViewVisible(holder.func, false);
                setViewVisible(holder.funcLayout, false);
                setViewVisible(holder.favoriteLittle, false);
                setViewVisible(holder.fileCount, true);
                setViewVisible(holder.folderArrow, true);
                holder.fileCount.setText(item.fileCount + "");
                holder.icon.setImageResource(R.drawable.fb_file_dir);
                break;
            }
            // Rename is hidden as well as favorite and share, so the panel offers only the
            // remaining actions.
            case 0x1000101: {
                setViewVisible(holder.searchLayout, false);
                setViewVisible(holder.commonLayout, true);
                setViewVisible(holder.size, true);
                setViewVisible(holder.func, isFuncVisible);
                setViewVisible(holder.funcLayout, isFuncLayoutVisible);
                setViewVisible(holder.favoriteLayout, false);
                setViewVisible(holder.renameLayout, false);
                setViewVisible(holder.shareLayout, false);
                setViewVisible(holder.favoriteLittle, false);
                setViewVisible(holder.fileCount, false);
                setViewVisible(holder.folderArrow, false);
                loadThumbnail(holder.icon, item.path);
                break;
            }
            // No function button or panel; the name for this type is highlighted after the switch.
            case 0x1001001: {
                setViewVisible(holder.searchLayout, false);
                setViewVisible(holder.commonLayout, true);
                setViewVisible(holder.size, true);
                setViewVisible(holder.func, false);
                setViewVisible(holder.funcLayout, false);
                setViewVisible(holder.favoriteLittle, false);
                setViewVisible(holder.fileCount, false);
                setViewVisible(holder.folderArrow, false);
                loadThumbnail(holder.icon, item.path);
                break;
            }
            // The default label sits before case 0x100 in the source, but Java still uses it only
            // for type codes that match no case label. The default row shows the full panel, with
            // favorite, rename and share.
            default: {
                setViewVisible(holder.searchLayout, false);
                setViewVisible(holder.commonLayout, true);
                setViewVisible(holder.size, true);
                setViewVisible(holder.func, isFuncVisible);
                setViewVisible(holder.funcLayout, isFuncLayoutVisible);
                setViewVisible(holder.favoriteLayout, true);
                setViewVisible(holder.renameLayout, true);
                if (item.isFavorite) {
                    holder.favorite.setImageResource(R.drawable.fb_func_favorite);
                } else {
                    holder.favorite.setImageResource(R.drawable.fb_func_unfavorite);
                }
                setViewVisible(holder.favoriteLittle, item.isFavorite);
                setViewVisible(holder.shareLayout, true);
                setViewVisible(holder.fileCount, false);
                setViewVisible(holder.folderArrow, false);
                loadThumbnail(holder.icon, item.path);
                break;
            }
            // A search header row: only the search layout with the path is shown, and the common
            // layout is hidden.
            case 0x100: {
                setViewVisible(holder.searchLayout, true);
                setViewVisible(holder.commonLayout, false);
                setViewVisible(holder.favoriteLittle, false);
                holder.searchPath.setText(item.path != null ? item.path : "");
                setViewVisible(holder.fileCount, false);
                setViewVisible(holder.folderArrow, false);
                break;
            }
        }
        String name = item.name != null ? item.name : "";
        // For this type, the first occurrence of item.pattern in the lowercased name is coloured.
        // For example, name "Report.pdf" with pattern "port" gives index 2 in "report.pdf", so
        // characters 2 to 6, "port", get the toolbar colour.
        if (item.type == 0x1001001) {
            // Highlight the matched search pattern in the file name
            CharSequence source = holder.name.getText();
            String name1 = name;

            String lower_name = name1.toLowerCase();

            SpannableStringBuilder builder = null;
            // If the TextView already holds a SpannableStringBuilder, its old spans and text are
            // cleared and it is refilled, instead of allocating a new builder.
            if (source != null && source instanceof SpannableStringBuilder) {
                builder = (SpannableStringBuilder) source;
                builder.clearSpans();
                builder.clear();
                builder.append(name1);
            } else {
                builder = new SpannableStringBuilder(name1);
            }
            String pattern = item.pattern;
            if (pattern != null && pattern.length() > 0) {
                // A negative start index is treated as 0 by String.indexOf, so the whole name is
                // searched.
                int index = lower_name.indexOf(pattern, -1);
                if (index != -1) {
                    // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the span's end extends the
                    // colour, but text inserted at its start does not.
                    builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.ux_bg_color_toolbar_colour)), index, index + pattern.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            holder.name.setText(builder);
        } else {
            holder.name.setText(name);
        }
        // Null size and date become empty strings, so a recycled row never keeps the previous
        // item's values.
        holder.size.setText(item.size != null ? item.size : "");
        holder.date.setText(item.date != null ? item.date : "");
        return root;
    }

    /**
     * Collapses the previously expanded row, if any, then expands this one and shows the property
     * bar. Selecting the already expanded row collapses it and reopens it straight away, so it
     * stays expanded.
     */
    public final void selectHolder(FileListAdapterBase.ViewHolder holder) {
        if (selectedHolder != null) {
            selectedHolder.funcLayout.setVisibility(View.GONE);
            selectedHolder.func.setVisibility(View.VISIBLE);
        }
        {
            // This is done even if the row was hidden for its type, so it should only be reached
            // from a row whose func button was visible.
            holder.funcLayout.setVisibility(View.VISIBLE);
            holder.func.setVisibility(View.GONE);
        }
        selectedHolder = holder;
        host.setPropertyBarShowing(true);
    }

    @Override
    public void clearSelection() {
        if (selectedHolder != null) {
            selectedHolder.funcLayout.setVisibility(View.GONE);
            selectedHolder.func.setVisibility(View.VISIBLE);
        }
        selectedHolder = null;
        host.setPropertyBarShowing(false);
    }

    public MyStyle getStyle() {
        return style;
    }

    public final void setViewVisible(View view, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view gives up its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Failed loads are ignored, so the placeholder icon stays. Successful ones post the refresh
     * through the SharedState handler instead of calling the host on the thread that delivered the
     * callback.
     */
    public ThumbnailLoadListener thumbnailListener = new ThumbnailLoadListener() {

        @Override
        public void onThumbnailLoaded(boolean success, final String filePath, String originPath) {
            if (success) {
                mState.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        host.refreshThumbnail(filePath);
                    }
                });
            }
        }
    };

    /**
     * Created on first use by the document-file branch of loadThumbnail, under the app cache
     * directory in a folder named FMThumbnailCache.
     */
    public File mThumbnailCacheDir;

    public FileFilter readableFileFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            // Only visible, readable entries count toward a folder's file count.
            return !pathname.isHidden() && pathname.canRead();
        }
    };

    public void setStyle(MyStyle style) {
        this.style = style;
    }

    public final void loadThumbnail(ImageView imageView, String path) {
        // When the style turns thumbnails off, the icon is chosen only from the path's extension,
        // ignoring case. Any extension not listed falls back to the OFD icon; for example,
        // "a.docx" gets fb_file_ofd.
        if (style != null
                && !style.isLoadThumbnail()) {
            if (path.toLowerCase().endsWith(".pdf")) {
                imageView.setImageResource(R.drawable.fb_file_pdf);
            } else if (path.toLowerCase().endsWith(".tif") || path.toLowerCase().endsWith(".tiff")) {
                imageView.setImageResource(R.drawable.fb_file_tiff);
            } else if (path.toLowerCase().endsWith(".sep")){
                imageView.setImageResource(R.drawable.fb_file_sep);
            } else if (path.toLowerCase().endsWith(".ceb")) {
                imageView.setImageResource(R.drawable.fb_file_ceb);
            } else if (path.toLowerCase().endsWith(".gd")) {
                imageView.setImageResource(R.drawable.fb_file_gd);
            } else {
                imageView.setImageResource(R.drawable.fb_file_ofd);
            }
        } else {
            // For PDF and OFD files a bitmap is requested from FileThumbnailUtil, with
            // thumbnailListener passed along. When the bitmap comes back, it is shown over the
            // document background; when it does not, the OFD placeholder stays until a successful
            // load makes the host refresh the row.
            if (isDocumentFile(path)) {
                LogUtil.i("FileThumbnail", "isSupportThumbnail");
                if (mThumbnailCacheDir == null) {
                    mThumbnailCacheDir = new File(AppStorageManager.getCacheDir(mContext), "FMThumbnailCache");
                }
                Bitmap bitmap = FileThumbnailUtil.getInstance().getThumbnail(path, mThumbnailCacheDir, 0, 0, thumbnailListener);
                if (bitmap != null) {
                    imageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable._9_fb_file_pdf_bg));
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setImageResource(R.drawable.fb_file_ofd);

                }
            } else {
                // getResId returning -1 means no fixed icon applies to this path, so a thumbnail
                // is requested as for document files, with the PDF icon as placeholder. Any other
                // value is used directly as a drawable resource.
                int resId = getResId(path);
                if (resId == -1) {

                    Bitmap bitmap = FileThumbnailUtil.getInstance().getThumbnail(path, mThumbnailCacheDir, 0, 0, thumbnailListener);
                    if (bitmap == null) {
                        imageView.setImageResource(R.drawable.fb_file_pdf);
                    } else {
                        imageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable._9_fb_file_pdf_bg));
                        imageView.setImageBitmap(bitmap);
                    }
                } else {
                    imageView.setImageResource(resId);
                }
            }
        }
    }
}
