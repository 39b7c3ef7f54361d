/*
 * Lists the readable, non-hidden files and folders found directly inside chat-app download
 * folders, and lets the user filter them and pick one. onCreateView chooses the folders from the
 * "section_number" argument, fills allFiles through scanDirectory, and hands allFiles and
 * matchedFiles to a FileListAdapter, which keeps those same list objects. search refills
 * matchedFiles and turns on the adapter's search mode, and clearSearch turns it off again.
 * getSelectedFilePath reads the adapter's selected row against whichever list is showing.
 */
package app.fileselect.ui;

import app.ui.base.BaseDocumentFragment;
import com.zaltero.mobile.ofd.lite.module.selectfile.adapter.FileListAdapter;
import app.fileselect.callback.FileSelectListener;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.selectfile.SelectFileActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatFileListFragment extends BaseDocumentFragment implements FileSelectListener {

    public ListView listView;
    public FileListAdapter adapter;
    /**
     * Filled by search; the adapter holds this same list as its search results, so refilling it
     * here changes what the adapter shows after notifyDataSetChanged.
     */
    public List<File> matchedFiles = new ArrayList<>();

    //绑定数组
    public List<File> allFiles = new ArrayList<>();
    /**
     * Shown when there is nothing to list; onCreateView hides it only after at least one file was
     * found.
     */
    public RelativeLayout emptyLayout;
    public View rootView;
    /**
     * For section 1 this is the first chat folder; the second folder is scanned too but not stored
     * here.
     */
    public String currentDir;
    // 微信下载目录
    public final String[] storageDirs = {
            Environment.getExternalStorageDirectory() + File.separator
                    + "Android" + File.separator + "data" + File.separator + "com.tencent.mm"
                    + File.separator + "MicroMsg" + File.separator + "Download" + File.separator,
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "WeiXin/"
    };
    // 钉钉下载目录
    public final String dingtalkDir = Environment.getExternalStorageDirectory() + File.separator + "Dingtalk" + File.separator;

    @Override
    public void onSectionChanged(int pos) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * The index is stored as "section_number"; onCreateView treats 1 as the pair of chat folders
     * and any other value as the single other folder.
     */
    public static ChatFileListFragment newInstance(int index) {
        Bundle args = new Bundle();
        ChatFileListFragment fragment = new ChatFileListFragment();

        args.putInt("section_number", index);
        fragment.setArguments(args);


        return fragment;
    }


    @Override
    public void search(String info) {
        // With nothing scanned, the adapter was never created, so returning here also avoids
        // touching a null adapter.
        if (allFiles == null || allFiles.size() == 0) {
            return;
        }
        // The old selection points into the previous list, so it is dropped before the shown list
        // changes.
        adapter.selectedPosition = -1;
        matchedFiles.clear();
        for (int i = 0; i < allFiles.size(); i++) {
            // The match is a case-sensitive substring of the file name, so "rep" matches
            // "report.pdf" but not "Report.pdf", and an empty query matches every file.
            if (allFiles.get(i).getName().contains(info)) {
                matchedFiles.add(allFiles.get(i));
            }
        }
        emptyLayout.setVisibility(matchedFiles.size() == 0 ? View.VISIBLE : View.GONE);
        if (matchedFiles.size() > 0) {
            adapter.showingSearch = true;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public String getSelectedFilePath() {
        if (allFiles != null && allFiles.size() > 0 && adapter.selectedPosition > -1) {
            // the selected position refers to the list the adapter currently shows
            List<File> shownFiles = adapter.showingSearch ? matchedFiles : allFiles;
            // Guards against a selection left over from a longer list.
            if (shownFiles.size() > adapter.selectedPosition) {
                return shownFiles.get(adapter.selectedPosition).getAbsolutePath();
            }
        }
        return null;
    }

    @Override
    public void clearSearch() {
        if (adapter != null) {
            adapter.selectedPosition = -1;
            adapter.showingSearch = false;
            adapter.notifyDataSetChanged();
        }
        emptyLayout.setVisibility(allFiles == null || allFiles.size() == 0 ? View.VISIBLE : View.GONE);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wechat_file, container, false);
        listView = rootView.findViewById(R.id.lv_list);
        emptyLayout = rootView.findViewById(R.id.rl_not_data);

        // Defaults to 1 when the key is missing; the arguments bundle itself must have been set,
        // as newInstance does.
        final int index = getArguments().getInt("section_number", 1);
        if (index == 1) {
            currentDir = storageDirs[0];
            // Both chat folders feed the same allFiles list, so their entries appear together: the
            // second folder's entries first, then those of currentDir.
            scanDirectory(new File(storageDirs[1]));
        } else {
            currentDir = dingtalkDir;
        }
        scanDirectory(new File(currentDir));
        // The adapter is created only when something was found; otherwise the ListView gets no
        // adapter.
        if(allFiles!=null && allFiles.size()>0) {
            // allFiles goes in as the adapter's main list and matchedFiles as its search list;
            // section 1 keeps the location line in getView hidden.
            adapter = new FileListAdapter(getActivity(), allFiles, matchedFiles, false, false,
                    1);
            listView.setAdapter(adapter);
            emptyLayout.setVisibility(View.GONE);
        }

        // A tap stores the row position in the adapter, which redraws to move the check mark; the
        // position refers to whichever list is shown.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            adapter.selectedPosition = position;
            adapter.notifyDataSetChanged();
        });

        return rootView;

    }

    /**
     * Adds only the direct children of root, without descending into subfolders; a missing path, a
     * plain file or a failed listing adds nothing.
     */
    private void scanDirectory(File root) {
        if (root != null && root.exists() && root.isDirectory()) {
            // Keeps visible, readable entries that are folders or that the host SelectFileActivity
            // accepts; the cast needs the fragment to sit in that activity.
            File[] array = root.listFiles(file -> !file.isHidden() && file.canRead() && (file.isDirectory() || ((SelectFileActivity) getActivity()).isSupportedFile(file)));
            if (array == null || array.length <= 0) {
                return;
            }
            for (File file : array) {
                allFiles.add(file);
            }
        }
    }
}
