/*
 * Builds a file-picker view: a tappable path bar above a FileBrowserImp list, both inside an
 * inflated layout. The browser reads its rows from the shared items list through the FileDelegate,
 * and onPathChanged refills that list on every navigation. An empty path lists the configured root
 * paths. Any other path lists that folder's filtered children, sorted by the browser's comparator.
 * Tapping a row opens its path, and tapping the path bar goes up one level or back to the roots.
 * initView only records a start path in currentItem, and applyFilter sets the filter and opens
 * that path.
 */
package app.filebrowser.ui;

import common.ui.widget.config.FileBrowserConfig;
import common.ui.widget.dialog.base.BaseFileSelectView;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.filebrowser.FileDelegate;
import com.mivabex.uiextensions.filebrowser.MyStyle;
import com.mivabex.uiextensions.filebrowser.imp.FileBrowserImp;
import com.mivabex.uiextensions.filebrowser.imp.FileItem;
import com.mivabex.uiextensions.utils.AppUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择文件
 */
public class FileSelectView extends BaseFileSelectView {
    /**
     * Inflated select_file layout; it becomes the content view and is what initView returns.
     */
    public RelativeLayout rootView;
    /**
     * Shared data source handed to the browser by getDataSource; onPathChanged clears and refills
     * it in place, so the browser always sees the same list object.
     */
    public List<FileItem> items = new ArrayList<FileItem>();
    public FileBrowserImp fileBrowser;
    /**
     * Breadcrumb bar; hidden while the root list is shown and visible inside any folder.
     */
    public RelativeLayout pathView;

    /**
     * Passes 0 where the styled constructor below passes the style's theme.
     */
    public FileSelectView(Context context, String filePath, FileBrowserConfig builder) {
        super(context, 0, true);
        initView(filePath, context, builder);
    }

    /**
     * Default filter skips hidden and unreadable entries; applyFilter replaces it only with a
     * non-null filter, and each folder listing reads it anew.
     */
    public FileFilter fileFilter = pathname -> !pathname.isHidden() && pathname.canRead();

    /**
     * Path to reopen when applyFilter runs; it starts at the constructor's path and is then
     * updated on each non-file path change.
     */
    public FileItem currentItem;

    /**
     * The divider and the browser take their settings from getConfig(), while dp sizes and the pad
     * check come from the passed builder.
     */
    public final View initView(final String filePath, Context context, FileBrowserConfig builder) {

        rootView = (RelativeLayout) View.inflate(context, R.layout.select_file, null);

        RelativeLayout listLayout = (RelativeLayout) rootView.findViewById(R.id.select_file_file_browser);
        pathView = (RelativeLayout) rootView.findViewById(R.id.select_file_path);
        ImageView itemDivider = (ImageView) rootView.findViewById(R.id.item_divider);
        if (getConfig().isShowPathViewBottomLine()) {
            itemDivider.setVisibility(View.VISIBLE);
        } else {
            itemDivider.setVisibility(View.GONE);
        }
        // A colour of 0 leaves the divider with the layout's own background.
        if (getConfig().getPathViewBottomLineColor() != 0) {
            itemDivider.setBackgroundColor(getConfig().getPathViewBottomLineColor());
        }

        // Text part of the path bar; onPathChanged sets the breadcrumb HTML on it.
        final TextView contentTv = new TextView(context);
        contentTv.setTextColor(context.getResources().getColorStateList(R.color.hm_clear_color_selector));
        contentTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        contentTv.setPadding(builder.dp(6.0f), 0, 0, 0);
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // Extra line spacing is a third of the one-line item padding dimension, with a multiplier
        // of 1.
        contentTv.setLineSpacing(context.getResources().getDimension(R.dimen.ux_list_item_height_1l_phone_padding)/3, 1);
        ImageView backImage = new ImageView(context);
        backImage.setImageDrawable(context.getResources().getDrawable(R.drawable.pathctl_back));
        LinearLayout pathViewContent = new LinearLayout(context);
        pathViewContent.setOrientation(LinearLayout.HORIZONTAL);
        // Tablets get twice the phone left inset: 26 dp against 13 dp.
        if (builder.isPad()) {
            pathViewContent.setPadding(builder.dp(26.0f), 0, 0, 0);
        } else {
            pathViewContent.setPadding(builder.dp(13.0f), 0, 0, 0);
        }
        // One params object serves both children: each is as wide as its content and fills the
        // bar's height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        pathViewContent.addView(backImage, params);
        pathViewContent.addView(contentTv, params);

        LinearLayout.LayoutParams contentViewParams;
        // The bar's height uses the two-line list item height for the device type.
        if (builder.isPad()) {
            contentViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.ux_list_item_height_2l_pad));
        } else {
            contentViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.ux_list_item_height_2l_phone));
        }

        contentViewParams.gravity = Gravity.CENTER_VERTICAL;

        pathView.addView(pathViewContent, contentViewParams);

        pathView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An empty display path means the root list is showing, so there is no level to go
                // up to.
                String displayPath = fileBrowser.getDisplayPath();
                if (displayPath == null || displayPath.length() == 0) {
                    return;
                }

                // At a configured root, going up returns to the root list rather than the root's
                // real parent folder.
                if (FileBrowserConfig.getInstance().getRootPaths().contains(displayPath)) {
                    fileBrowser.setPath(null);
                } else {

                    // Otherwise the last segment is cut off, e.g.
                    // "/storage/emulated/0/Download/Books" gives "/storage/emulated/0/Download". A
                    // path with no separator goes to the root list.
                    int i = displayPath.lastIndexOf(File.separator);
                    if (i == -1) {
                        fileBrowser.setPath(null);
                    } else {
                        String fatherPath = displayPath.substring(0, i);
                        fileBrowser.setPath(fatherPath);
                    }
                }

            }
        });

        fileBrowser = new FileBrowserImp(context, getConfig(), new FileDelegate() {

            @Override
            public List<FileItem> getDataSource() {
                // Returns the live list field, so every refill done in onPathChanged is what the
                // browser shows.
                return items;
            }

            @Override
            public void onItemClicked(View view, FileItem item) {
                // Every tapped row, folder or file, is passed to setPath and so reaches
                // onPathChanged.
                fileBrowser.setPath(item.path);
            }

            @Override
            public void onPathChanged(String path) {
                // Each listed folder (or the top level) is remembered, so applyFilter reopens at
                // the last place visited.
                if (AppUtil.isEmpty(path) || !new File(path).isFile()) {
                    currentItem = new FileItem();
                    currentItem.path = path;
                }
                // Empty path: hide the bar and list each configured root path as a folder row. The
                // order is the configured order, as this list is not sorted.
                if (AppUtil.isEmpty(path)) {
                    pathView.setVisibility(View.GONE);
                    items.clear();
                    List<String> iphoneRootPaths = FileBrowserConfig.getInstance().getRootPaths();
                    for (String fileStr : iphoneRootPaths) {
                        File file = new File(fileStr);
                        FileItem item = new FileItem();
                        // Root rows carry the empty path as their parent. Only these rows get
                        // lastModifyTime set.
                        item.parentPath = path;
                        item.path = file.getPath();
                        item.name = file.getName();
                        item.date = AppUtil.formatDate(file.lastModified());
                        item.lastModifyTime = file.lastModified();
                        // folder
                        item.type = 65552;
                        items.add(item);
                    }
                } else {
                    LogUtil.d("FileSelect", "path==" + path);
                    // Example: "/storage/emulated/0/Download/a" becomes "内部存储设备/Download/a". dir
                    // is "a", and the prefix "内部存储设备/Download/" becomes "内部存储设备  >  Download  >  "
                    // in the colour span, with "a" after it. A path with no "/" left, such as the
                    // bare internal storage root, is shown as the plain label.
                    String displayPath = path.replace("/storage/emulated/0", "内部存储设备");
                    if (displayPath.contains("/")) {
                        String dir = path.substring(path.lastIndexOf("/") + 1);
                        displayPath = displayPath.substring(0, displayPath.lastIndexOf("/") + 1);
                        // Both parts are HTML-escaped before the markup is added, so names with
                        // characters such as < or & don't break Html.fromHtml.
                        displayPath = TextUtils.htmlEncode(displayPath.replace("/", "  >  "));
                        dir = TextUtils.htmlEncode(dir);
                        // Context.getColor(int) exists only from API 23, so older devices use a
                        // fixed hex colour.
                        if (Build.VERSION.SDK_INT >= 23) {
                            displayPath = "<font color='" + context.getColor(R.color.ux_text_color_body2_dark) + "'>" + displayPath + "</font>" + dir;
                        } else {
                            displayPath = "<font color='#293846" + "'>" + displayPath + "</font>" + dir;
                        }
                    }
                    contentTv.setText(Html.fromHtml(displayPath));
                    pathView.setVisibility(View.VISIBLE);
                    // The list is cleared before the existence and listing checks. A missing
                    // folder, or a path that is a file, leaves it empty.
                    items.clear();
                    File file = new File(path);
                    if (!file.exists()) return;
                    // listFiles returns null when the path is not a directory or cannot be read,
                    // which the check below turns into an empty list.
                    File[] children = file.listFiles(fileFilter);
                    if (children == null) {
                        return;
                    }
                    long st = System.currentTimeMillis();
                    for (int i = 0; i < children.length; i++) {
                        File child = children[i];
                        FileItem item = new FileItem();
                        item.parentPath = path;
                        item.path = child.getPath();
                        item.name = child.getName();
                        // Folder rows also get a size from File.length(), although that value is
                        // not a content total for directories.
                        item.size = AppUtil.formatFileSize(child.length());
                        item.date = AppUtil.formatDate(child.lastModified());
                        if (child.isFile()) {
                            // file
                            item.type = 65537;
                        } else {
                            // folder
                            item.type = 65552;
                        }
                        items.add(item);
                    }
                    // Only folder listings are sorted, using whatever comparator the browser
                    // currently supplies.
                    Collections.sort(items, fileBrowser.getComparator());

                }

            }

            @Override
            public void onItemsCheckedChanged(boolean isFolder, int allSize, int size) {
                // Checking at least one item enables both actions (4 and 128), and unchecking
                // everything disables them again.
                if (size > 0) {
                    setActionEnabled(true, 4L);
                    setActionEnabled(true, 128L);
                } else {
                    setActionEnabled(false, 4L);
                    setActionEnabled(false, 128L);
                }
            }

        });

        // Both actions start disabled, matching the state where nothing is checked.
        setActionEnabled(false, 4L);
        setActionEnabled(false, 128L);

        fileBrowser.setEditState(true);

        // The browser's own view fills the list container from the inflated layout.
        listLayout.addView(fileBrowser.getContentView());

        setContentView(rootView);

        setEditable(true);

        setBottomVisibility(View.GONE);

        currentItem = new FileItem();
        // A null or empty start path falls back to the SD card path from AppUtil.
        if (filePath == null || "".equals(filePath)) {
            currentItem.path = AppUtil.getSDPath();
        } else {
            currentItem.path = filePath;
        }

        return rootView;
    }

    /**
     * The style is applied before initView builds any views.
     */
    public FileSelectView(Context context, String filePath, FileBrowserConfig builder, MyStyle style) {
        super(context, style.getTheme(), true);
        applyStyle(style);
        initView(filePath, context, builder);
    }

    /**
     * Returns whatever the browser reports as checked, in its own order.
     */
    public List<FileItem> getSelectedItems() {
        return fileBrowser.getCheckedItems();
    }

    /**
     * setPath runs first and relists currentItem's folder with the new filter. The
     * single-selection mode is set only after that listing.
     */
    public void applyFilter(FileFilter filter, boolean onlyOneSelect) {
        if (filter != null) fileFilter = filter;
        fileBrowser.setPath(currentItem.path);
        fileBrowser.setOnlyOneSelect(onlyOneSelect);
    }

}
