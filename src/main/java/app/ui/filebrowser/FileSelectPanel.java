/*
 * Shows a dialog for browsing storage and picking files: initView builds a path bar above a
 * FileBrowserImp and gives it a delegate whose onPathChanged refills the shared items list that
 * getDataSource hands back. With an empty path the list holds the storage volumes and the path bar
 * is hidden; otherwise it holds the current filter's accepted entries of that folder, sorted by
 * the browser's comparator. Item clicks and path bar clicks both navigate through
 * fileBrowser.setPath. currentFolder holds the last folder listed, so openWithFilter reopens
 * there, and two features are enabled only while something is checked.
 */
package app.ui.filebrowser;

import app.common.ScreenUtils;
import app.ui.panel.PanelDialog;
import app.common.util.StoragePaths;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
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

public class FileSelectPanel extends PanelDialog {
    
    public RelativeLayout rootView;
    public RelativeLayout pathView;
    public FileBrowserImp fileBrowser;
    public List<FileItem> items = new ArrayList<FileItem>();
    public FileItem currentFolder;
    
    /**
     * The default filter drops hidden and unreadable entries; openWithFilter can replace it, and
     * onPathChanged lists folders with whichever filter is current.
     */
    public FileFilter fileFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            if(pathname.isHidden() || !pathname.canRead()) {
                return false;
            }
            return true;
        }
    };
    
    public FileSelectPanel(Context context, String path) {
        super(context, 0, true);
        initView(path, context);
    }
    
    /**
     * The style is set before initView because initView reads getStyle() for the divider and for
     * the browser.
     */
    public FileSelectPanel(Context context, String path, MyStyle myStyle){
        super(context, myStyle.getTheme(), true);
        this.setStyle(myStyle);
        initView(path, context);
    }
    
    public final View initView(String path, final Context context) {
        this.rootView = (RelativeLayout) View.inflate(context, R.layout.select_file, null);
        RelativeLayout fileBrowserView = (RelativeLayout) rootView.findViewById(R.id.select_file_file_browser);
        pathView = (RelativeLayout) rootView.findViewById(R.id.select_file_path);
        ImageView itemDivider = (ImageView) rootView.findViewById(R.id.item_divider);
        if(getStyle().isShowPathViewBottomLine()) {
            itemDivider.setVisibility(View.VISIBLE);
        }else {
            itemDivider.setVisibility(View.GONE);
        }
        // A line color of 0 keeps the layout's own divider background.
        if(getStyle().getPathViewBottomLineColor() != 0) {
            itemDivider.setBackgroundColor(getStyle().getPathViewBottomLineColor());
        }
        
        final TextView pathTextView = new TextView(context);
        pathTextView.setTextColor(context.getResources().getColorStateList(R.color.hm_clear_color_selector));
        pathTextView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        pathTextView.setPadding(ScreenUtils.dpToPx(context, 6), 0, 0, 0);
        pathTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        pathTextView.setLineSpacing(context.getResources().getDimension(R.dimen.ux_list_item_height_1l_phone_padding)/3, 1.0f);
        
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.pathctl_back));
        
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Tablets get twice the left padding of phones, 26dp against 13dp.
        if(ScreenUtils.isTablet(context)) {
            linearLayout.setPadding(ScreenUtils.dpToPx(context, 26), 0, 0, 0);
        }else {
            linearLayout.setPadding(ScreenUtils.dpToPx(context, 13), 0, 0, 0);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.addView(imageView, params);
        linearLayout.addView(pathTextView, params);
        
        LinearLayout.LayoutParams layoutParams;
        if(ScreenUtils.isTablet(context)) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)context.getResources().getDimension(R.dimen.ux_list_item_height_2l_pad));
        }else {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)context.getResources().getDimension(R.dimen.ux_list_item_height_2l_phone));
        }
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        pathView.addView(linearLayout, layoutParams);
        
        // Go up one folder; at a storage volume root, go back to the volume list.
        pathView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // An empty display path means the volume list is already shown, so there is
                // nowhere to go up to. Example: from /a/b the bar moves to /a; a path that is
                // itself a storage volume path, or has no separator, moves to null, which lists
                // the volumes.
                String path = fileBrowser.getDisplayPath();
                if(path == null || path.length() == 0) {
                    return;
                }
                if(StoragePaths.getStorageVolumePaths(context).contains(path)) {
                    fileBrowser.setPath(null);
                }else {
                    int pos = path.lastIndexOf(File.separator);
                    if(pos != -1) {
                        path = path.substring(0, pos);
                        fileBrowser.setPath(path);
                    }else {
                        fileBrowser.setPath(null);
                    }
                }
            }
        });
        
        fileBrowser = new FileBrowserImp(context, getStyle(), new FileDelegate() {
            
            @Override
            public void onPathChanged(String path) {
                // Each listed folder (or the volume list) is remembered, so openWithFilter reopens
                // at the last place visited.
                if(AppUtil.isEmpty(path) || !new File(path).isFile()) {
                    // A path naming a file is not stored, so currentFolder stays on the last
                    // folder or on the volume list.
                    currentFolder = new FileItem();
                    currentFolder.path = path;
                }
                if(AppUtil.isEmpty(path)) {
                    pathView.setVisibility(View.GONE);
                    items.clear();
                    for(String s : StoragePaths.getStorageVolumePaths(context)) {
                        File file = new File(s);
                        FileItem fileItem = new FileItem();
                        
                        // Here parentPath is the empty path, the same value that brings back the
                        // volume list.
                        fileItem.parentPath = path;
                        fileItem.path = file.getPath();
                        fileItem.name = file.getName();
                        fileItem.date = AppUtil.formatDate(file.lastModified());
                        fileItem.lastModifyTime = file.lastModified();
                        // Volumes get the same type value that non-file entries get in the folder
                        // listing below.
                        fileItem.type = 65552;
                        items.add(fileItem);
                    }
                }else {
                    LogUtil.d("jucf", "path==" +path);
                    // The /storage/emulated/0 prefix is shown as a fixed label. Example:
                    // /storage/emulated/0/Download/docs becomes the label, then "  >  Download  >
                    // " in the body color, then docs; exactly /storage/emulated/0 contains no
                    // slash after replacement and shows only the label. Both parts are
                    // HTML-escaped so names holding < or & show literally after Html.fromHtml.
                    String directory = path.replace("/storage/emulated/0", "内部存储设备");
                    if(directory.contains("/")) {
                        String name = path.substring(path.lastIndexOf("/") + 1);
                        String s = directory.substring(0, directory.lastIndexOf("/") + 1).replace("/", "  >  ");
                        s = TextUtils.htmlEncode(s);
                        name = TextUtils.htmlEncode(name);
                        // Context.getColor exists only from API 23, so older systems use a fixed
                        // hex color.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            directory = "<font color='" + context.getColor(R.color.ux_text_color_body2_dark) + "'>" + s + "</font>" + name;
                        }else {
                            directory = "<font color='#293846'>" + s + "</font>" + name;
                        }
                    }
                    pathTextView.setText(Html.fromHtml(directory));
                    pathView.setVisibility(View.VISIBLE);
                    // The list is cleared before the checks, so a missing folder, or one listFiles
                    // cannot read (null), shows as empty.
                    items.clear();
                    File folder = new File(path);
                    if(!folder.exists()) {
                        return;
                    }
                    File[] files = folder.listFiles(fileFilter);
                    if(files == null) {
                        return;
                    }
                    
                    System.currentTimeMillis();
                    for(File file : files) {
                        FileItem fileItem = new FileItem();
                        
                        fileItem.parentPath = path;
                        fileItem.path = file.getPath();
                        fileItem.name = file.getName();
                        fileItem.size = AppUtil.formatFileSize(file.length());
                        fileItem.date = AppUtil.formatDate(file.lastModified());
                        if(file.isFile()) {
                            fileItem.type = 65537;
                        }else {
                            fileItem.type = 65552;
                        }
                        items.add(fileItem);
                    }
                    
                    // Only folder listings are sorted; the volume list keeps StoragePaths' order.
                    Collections.sort(items, fileBrowser.getComparator());
                }
            }
            
            @Override
            public void onItemsCheckedChanged(boolean isEditMode, int count, int checkedNum) {
                // Features 4 and 128 are switched together, enabled while at least one item is
                // checked.
                if(checkedNum > 0) {
                    setFeatureEnabled(true, 4L);
                    setFeatureEnabled(true, 128L);
                }else {
                    setFeatureEnabled(false, 4L);
                    setFeatureEnabled(false, 128L);
                }
            }
            
            @Override
            public void onItemClicked(View view, FileItem item) {
                // onPathChanged remembers the folder listed for the clicked item.
                fileBrowser.setPath(item.path);
            }
            
            @Override
            public List<FileItem> getDataSource() {
                // Returns the live list, the same object that onPathChanged clears and refills.
                return items;
            }
        });
        
        // Both features start disabled since nothing is checked yet.
        setFeatureEnabled(false, 4L);
        setFeatureEnabled(false, 128L);
        fileBrowser.setEditState(true);
        fileBrowserView.addView(fileBrowser.getContentView());
        
        setContentView(rootView);
        setCancelable(true);
        setTitleVisibility(View.GONE);
        
        // currentFolder starts at the given path, or the SD path when it is null or empty;
        // initView never calls setPath, so nothing is listed until openWithFilter.
        currentFolder = new FileItem();
        if(path == null || "".equals(path)) {
            currentFolder.path = AppUtil.getSDPath();
        }else {
            currentFolder.path = path;
        }
        
        return rootView;
    }
    
    /**
     * The folder listed now (the folder pickers report it).
     */
    public String getCurrentPath() {
        return fileBrowser.getDisplayPath();
    }

    /**
     * Defaults to single selection.
     */
    public void openWithFilter(FileFilter filter) {
        openWithFilter(filter, true);
    }

    public List<FileItem> getSelectedFiles() {
        return fileBrowser.getCheckedItems();
    }
    
    public void openWithFilter(FileFilter filter, boolean onlyOneSelect) {
        // A null filter keeps the previous one. The filter is stored before setPath so a listing
        // of currentFolder uses it.
        if(filter != null) {
            fileFilter = filter;
        }
        fileBrowser.setPath(currentFolder.path);
        fileBrowser.setOnlyOneSelect(onlyOneSelect);
    }
}
