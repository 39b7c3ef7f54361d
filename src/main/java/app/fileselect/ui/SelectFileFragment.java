/*
 * Lets the user pick one supported file in two ways: by browsing storage folders in a file browser
 * widget, or by searching file names across external and removable storage. Browsing works through
 * the FileDelegate callbacks: onPathChanged rebuilds fileItems from the filtered directory
 * listing, and getDataSource hands that same list back to the browser. A search scans storage on a
 * pool thread into allFiles whenever that cache is empty. It then posts a message to
 * SearchHandler, which filters by name on the main thread into searchResults and shows them
 * through FileListAdapter. getSelectedFilePath reads from whichever mode isSearching marks as
 * active, and clearSearch switches back to the browser.
 */
package app.fileselect.ui;

import app.common.ScreenUtils;
import app.common.util.FileUtils2;
import app.common.util.StoragePaths;
import app.common.util.ThreadPools;
import com.zaltero.mobile.ofd.lite.module.selectfile.adapter.FileListAdapter;
import app.fileselect.callback.FileSelectListener;
import app.ui.base.BaseDocumentFragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.selectfile.SelectFileActivity;
import com.mivabex.uiextensions.filebrowser.FileDelegate;
import com.mivabex.uiextensions.filebrowser.MyStyle;
import com.mivabex.uiextensions.filebrowser.imp.FileBrowserImp;
import com.mivabex.uiextensions.filebrowser.imp.FileItem;
import com.mivabex.uiextensions.utils.AppUtil;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectFileFragment extends BaseDocumentFragment implements FileSelectListener {
    /**
     * The message code SearchHandler switches on; both the fresh-scan path and the cached path of
     * search send it.
     */
    public static final int SEARCH_RESULT_WHAT = 1001;
    public View rootView;

    /**
     * Cleared and refilled in place by onPathChanged, so getDataSource always returns this same
     * list object.
     */
    public List<FileItem> fileItems = new ArrayList<>();
    /**
     * Cache of every supported file found by the last full scan, assigned from the pool thread;
     * while it is non-empty, search skips scanning.
     */
    public List<File> allFiles = new ArrayList<>();
    /**
     * Positions here match the adapter's selectedPosition, which getSelectedFilePath uses as an
     * index.
     */
    public List<File> searchResults = new ArrayList<>();
    public ListView listView;
    public FileListAdapter fileAdapter;
    public String extraStoragePath;
    public boolean isSearching;
    /**
     * Set by onHelperDismissed and read by a running scan, which then drops its result message.
     */
    public boolean isPaused;
    /**
     * Generation counter: each scan captures ++scanCount and posts only if no newer scan has
     * started. For example, scans 1 and 2 start, scan 1 finishes, sees scanCount is 2 and posts
     * nothing.
     */
    public int scanCount;
    public boolean hasExtraPath;

    /**
     * Hidden and unreadable entries are excluded. Directories always pass so browsing and
     * collectFiles can descend into them; files pass only if the activity reports them supported,
     * so with no activity attached only directories remain.
     */
    public FileFilter fileFilter = file -> {
        SelectFileActivity activity = (SelectFileActivity) getActivity();
        return !file.isHidden() && file.canRead() && (
                file.isDirectory() || (activity != null && activity.isSupportedFile(file)));
    };

    public RelativeLayout emptyLayout;
    public RelativeLayout defaultLayout;
    public RelativeLayout pathLayout;
    public FileBrowserImp fileBrowser;
    public MyStyle style;

    public SearchHandler handler;


    /**
     * Stores sectionNumber in the argument bundle under "section_number".
     */
    public static SelectFileFragment newInstance(int sectionNumber) {
        Bundle args = new Bundle();
        SelectFileFragment fragment = new SelectFileFragment();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSectionChanged(int sectionNumber) {
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select_file_all, container, false);

        // initViews must run first: initFileBrowser and the first onPathChanged it causes use
        // pathLayout, which initViews looks up.
        initViews();
        initFileBrowser();
        return rootView;
    }


    private void initViews() {
        pathLayout = rootView.findViewById(R.id.select_file_path);
        listView = rootView.findViewById(R.id.lv_list);
        emptyLayout = rootView.findViewById(R.id.rl_not_data);
        defaultLayout = rootView.findViewById(R.id.rl_default);

        //set default style
        style = new MyStyle();
        style.setLoadThumbnail(false);
        style.setStyle(2);
        style.setTitle(getString(R.string.select_file));
        style.setShowSaveBtn(true);
        style.setSaveBtnName(getString(R.string.btn_confirm));
        style.setShowPathViewBottomLine(false);
        style.setCheckBoxShowPosition(MyStyle.check_box_show_left);

        // Created on the main thread, so messages sent from the scan thread are handled on the
        // main thread.
        handler = new SearchHandler(this);

        // A tap only records the row in the adapter and redraws to show it; getSelectedFilePath
        // later reads that position.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            fileAdapter.selectedPosition = position;
            fileAdapter.notifyDataSetChanged();
        });
    }


    private void initFileBrowser() {
        RelativeLayout fileBrowserContainer = rootView.findViewById(R.id.select_file_file_browser);

        final TextView current_Dir_Path = new TextView(getActivity());
        current_Dir_Path.setTextColor(getResources().getColorStateList(R.color.hm_clear_color_selector));
        current_Dir_Path.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        current_Dir_Path.setPadding(ScreenUtils.dpToPx(getActivity(), 6), 0, 0, 0);
        current_Dir_Path.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // Extra line spacing is one third of the single-line item padding dimension.
        float lineSpaceExtra = getResources().getDimension(R.dimen.ux_list_item_height_1l_phone_padding) / 3;
        current_Dir_Path.setLineSpacing(lineSpaceExtra, 1f);

        ImageView imageView2 = new ImageView(getActivity());
        imageView2.setImageDrawable(getResources().getDrawable(R.drawable.pathctl_back));

        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        if (ScreenUtils.isTablet(getActivity())) {
            linearLayout.setPadding(ScreenUtils.dpToPx(getActivity(), 26), 0, 0, 0);    //add left padding
        } else {
            linearLayout.setPadding(ScreenUtils.dpToPx(getActivity(), 13), 0, 0, 0);
        }
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.addView(imageView2, linearParams);
        linearLayout.addView(current_Dir_Path, linearParams);

        LinearLayout.LayoutParams layoutParams;
        if (ScreenUtils.isTablet(getActivity())) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.ux_list_item_height_2l_pad));
        } else {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.ux_list_item_height_2l_phone));
        }
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        pathLayout.addView(linearLayout, layoutParams);

        // Goes up one level. From a volume root in the storage volume list it returns to the top
        // level (null), which lists volumes. Otherwise it cuts at the last separator, e.g.
        // /storage/emulated/0/Docs becomes /storage/emulated/0. An empty or null path does
        // nothing.
        pathLayout.setOnClickListener(v -> {
            String path = fileBrowser.getDisplayPath();
            if (path != null && path.length() != 0) {
                List<String> volumePathList = StoragePaths.getStorageVolumePaths(getActivity());
                if (volumePathList.contains(path)) {
                    fileBrowser.setPath(null);
                    return;
                }
                int index = path.lastIndexOf(File.separator);
                if (index != -1) {
                    String temp = path.substring(0, index);
                    fileBrowser.setPath(temp);
                } else {
                    fileBrowser.setPath(null);
                }
            }
        });

        fileBrowser = new FileBrowserImp(getActivity(), style, new FileDelegate() {

            @Override
            public List<FileItem> getDataSource() {
                return fileItems;
            }

            @Override
            public void onItemClicked(View v, FileItem fileItem) {
                // Passes the item's path to the browser; the listing for a new path is built in
                // onPathChanged below.
                fileBrowser.setPath(fileItem.path);
            }

            @Override
            public void onItemsCheckedChanged(boolean checkAll, int checkedItemCount, int unCheckedItemCount) {

            }

            @Override
            public void onPathChanged(String path) {
                // At the top level the path bar is hidden and each storage volume becomes an item.
                // These items are not sorted, so they keep the order StoragePaths returns.
                if (AppUtil.isEmpty(path)) {
                    //top path
                    pathLayout.setVisibility(View.GONE);
                    fileItems.clear();
                    List<String> volumePathList = StoragePaths.getStorageVolumePaths(getActivity());
                    for (String volumePath : volumePathList) {
                        File file = new File(volumePath);
                        FileItem fileItem = new FileItem();
                        fileItem.parentPath = path;
                        fileItem.path = file.getPath();
                        fileItem.name = file.getName();
                        fileItem.date = AppUtil.formatDate(file.lastModified());
                        fileItem.lastModifyTime = file.lastModified();
                        // Same type value that folders get below, so volumes are listed like
                        // folders.
                        fileItem.type = 65552;
                        fileItems.add(fileItem);
                    }
                    return;
                }

                // Builds a breadcrumb. With root /storage/emulated/0 shown as "Internal", the path
                // /storage/emulated/0/Docs/Work becomes "Internal/Docs/Work". The prefix
                // "Internal/Docs/" turns into "Internal  >  Docs  >  " in a colored font tag,
                // followed by "Work". The root alone has no slash and is shown as plain text.
                String textPath = path.replace(Environment.getExternalStorageDirectory().getAbsolutePath(),
                        getString(R.string.external_storage_name));

                if (textPath.contains("/")) {
                    String lastPath = path.substring(path.lastIndexOf("/") + 1);
                    textPath = textPath.substring(0, textPath.lastIndexOf("/") + 1).replace("/", "  >  ");
                    // Context.getColor needs API 23; older versions use a fixed hex color instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int color = getActivity().getColor(R.color.text_color_gray2);
                        textPath = "<font color='" + color + "'>" + textPath + "</font>" + lastPath;
                    } else {
                        textPath = "<font color='#293846'>" + textPath + "</font>" + lastPath;
                    }
                }
                current_Dir_Path.setText(Html.fromHtml(textPath));

                pathLayout.setVisibility(View.VISIBLE);

                // Cleared before the existence check, so a missing or unlistable folder shows an
                // empty list rather than the previous folder's items.
                fileItems.clear();

                File file = new File(path);
                if (!file.exists()) {
                    return;
                }

                // listFiles returns null on an I/O error or when the path is not a directory.
                File[] files = file.listFiles(fileFilter);
                if (files == null) {
                    return;
                }

                for (File f : files) {
                    FileItem fileItem = new FileItem();
                    fileItem.parentPath = path;
                    fileItem.path = f.getPath();
                    fileItem.name = f.getName();
                    fileItem.size = AppUtil.formatFileSize(f.length());
                    fileItem.date = AppUtil.formatDate(f.lastModified());
                    if (f.isFile()) {
                        fileItem.type = 65537;
                    } else {
                        fileItem.type = 65552;
                    }
                    fileItems.add(fileItem);
                }
                // Sorted with the browser's own comparator; only folder listings are sorted, not
                // the top-level volume list.
                Collections.sort(fileItems, fileBrowser.getComparator());
            }
        });
        // The view is added before setPath produces the first listing, and single selection is
        // then turned on so at most one item can be checked.
        fileBrowser.setEditState(true);
        fileBrowserContainer.addView(fileBrowser.getContentView());
        fileBrowser.setPath(AppUtil.getSDPath());
        fileBrowser.setOnlyOneSelect(true);
    }

    /**
     * Depth-first walk that adds only files passing fileFilter; directories are descended into but
     * never added. Unlistable or empty directories contribute nothing.
     */
    public void collectFiles(File file, List<File> result) {
        File[] files = file.listFiles(fileFilter);
        if (files == null || files.length == 0) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collectFiles(f, result);
            } else {
                result.add(f);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false so the back press is not consumed here.
        return false;
    }

    @Override
    public String getSelectedFilePath() {
        // In search mode the adapter position indexes searchResults, and -1 means nothing is
        // selected. In browse mode the first checked item is returned, since the browser allows
        // only one selection.
        if (isSearching) {
            if (fileAdapter.selectedPosition == -1 || searchResults.size() == 0) {
                return null;
            }
            return searchResults.get(fileAdapter.selectedPosition).getAbsolutePath();
        } else {
            if (fileBrowser.getCheckedItems() != null && fileBrowser.getCheckedItems().size() > 0) {
                return fileBrowser.getCheckedItems().get(0).path;
            }
        }
        return null;
    }

    @Override
    public void clearSearch() {
        // The adapter is null until the first search that finds matches.
        if (fileAdapter != null) {
            fileAdapter.selectedPosition = -1;
        }
        emptyLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        defaultLayout.setVisibility(View.VISIBLE);
        isSearching = false;
    }


    @Override
    public void search(String keyWords) {
        // Built up front so both the fresh-scan branch and the cached branch send the same keyword
        // message.
        Message message = handler.obtainMessage();
        message.what = SEARCH_RESULT_WHAT;
        message.obj = keyWords;

        if (this.allFiles == null || this.allFiles.size() == 0) {
            // Progress popup; SearchHandler closes it with dismissHelperDialog when results
            // arrive.
            showPopupMessage(true, getString(R.string.searching));
            isPaused = false;
            final int scan = ++scanCount;
            // The activity is captured on the main thread before the task runs and is then used
            // from the pool thread.
            final SelectFileActivity activity = (SelectFileActivity) getActivity();
            // The scan of external storage, plus removable storage if present, runs off the main
            // thread. The results are stored in allFiles and then filtered in SearchHandler.
            ThreadPools.getThreadPool().execute(() -> {
                List<File> files = new ArrayList<>();
                collectFiles(Environment.getExternalStorageDirectory(), files);
                // Removable storage is scanned after primary storage, so primary files come first
                // in allFiles.
                extraStoragePath = FileUtils2.getRemovableStoragePath(activity);

                hasExtraPath = !TextUtils.isEmpty(extraStoragePath);

                if (hasExtraPath) {
                    File extraFile = new File(extraStoragePath);
                    if (extraFile.exists()) {
                        collectFiles(extraFile, files);
                    }
                }
                allFiles = files;
                // If the activity is finishing, the helper was dismissed or a later search started
                // another scan, no result is posted. The collected files stay in allFiles, so the
                // next search skips the scan.
                if (activity.isFinishing() || isPaused || scan != scanCount) {
                    return;
                }
                isPaused = false;
                // Posting through the handler moves result handling back to the main thread.
                handler.sendMessage(message);
            });
        } else {
            // Cache hit: no scan is needed, but results still go through SearchHandler so both
            // cases share one display path.
            handler.sendMessage(message);
        }
    }


    @Override
    public void onHelperDismissed() {
        super.onHelperDismissed();
        // isPaused stops a running scan from posting, and removeCallbacksAndMessages drops any
        // result already queued.
        isPaused = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // Cleared so the null check in onHelperDismissed skips the handler after destruction.
            handler = null;
        }
    }

    /**
     * Static, holding only a weak reference, so queued messages do not keep a destroyed fragment
     * alive; messages arriving after it is collected are ignored.
     */
    public static class SearchHandler extends Handler {

        public WeakReference<SelectFileFragment> fragmentRef;

        public SearchHandler(SelectFileFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            SelectFileFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case SEARCH_RESULT_WHAT:
                    fragment.dismissHelperDialog();
                    fragment.searchResults.clear();
                    for (int i = 0; i < fragment.allFiles.size(); i++) {
                        // Case-sensitive substring match on the file name only, not the path.
                        // "Report" matches "Q1Report.pdf" but not "report.pdf", and an empty
                        // keyword matches every file.
                        if (fragment.allFiles.get(i).getName().contains((String) msg.obj)) {
                            fragment.searchResults.add(fragment.allFiles.get(i));
                        }
                    }
                    if (fragment.searchResults.size() > 0) {
                        // The adapter is built once around the searchResults list itself. Later
                        // searches refill that list, reset the selection to -1 and notify the
                        // adapter.
                        if (fragment.fileAdapter == null) {
                            fragment.listView.setAdapter(
                                    fragment.fileAdapter = new FileListAdapter(fragment.getActivity(), null, fragment.searchResults, true, fragment.hasExtraPath, 0));
                        } else {
                            fragment.fileAdapter.selectedPosition = -1;
                        }
                        // The removable storage root is passed to the adapter only when one was
                        // found during the scan.
                        if (!TextUtils.isEmpty(fragment.extraStoragePath)) {
                            fragment.fileAdapter.sdCardRoot = fragment.extraStoragePath;
                        }
                        fragment.fileAdapter.notifyDataSetChanged();

                        fragment.isSearching = true;
                        fragment.defaultLayout.setVisibility(View.GONE);
                        fragment.emptyLayout.setVisibility(View.GONE);
                        fragment.listView.setVisibility(View.VISIBLE);
                    } else {
                        // No matches: the list is hidden and the empty layout shown, while
                        // isSearching keeps its previous value.
                        if (fragment.fileAdapter != null) {
                            fragment.fileAdapter.notifyDataSetChanged();
                        }
                        fragment.listView.setVisibility(View.GONE);
                        fragment.emptyLayout.setVisibility(View.VISIBLE);
                    }

                    break;

            }
        }
    }
}
