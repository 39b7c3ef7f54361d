/*
 * Works as a file browser inside a ListView, listing one directory at a time and starting at
 * external storage. listDirectory is the single path for navigation. It refills the shared items
 * list through fileFilter, sorts it with comparator, refreshes FileAdapter and tells the listener
 * the directory changed. Item clicks either go to the parent, open a directory or pass a file to
 * OnFileSelectedListener. bindViewHolder draws each row from items with the icon taken from
 * fileIconCreator.
 */
package com.zaltero.mobile.ofd.lite.fileselector;

import app.common.util.DateFormatUtil;
import app.filechooser.FileIconProvider;
import app.filechooser.FileItem2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltero.mobile.ofd.lite.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileSelectorView extends ListView {
    public File currentDirectory;
    public List<FileItem2> items = new ArrayList<>();
    public FileAdapter adapter;
    public FileIconCreator fileIconCreator;
    public Comparator<FileItem2> comparator;
    public Comparator<FileItem2> defaultComparator;
    public OnFileSelectedListener fileSelectedListener;
    /**
     * Keeps only visible, readable entries. Directories always pass, and files pass only when the
     * lower-cased name contains ".ofd" or ".pdf" anywhere, so "Report.PDF" and "x.ofd.bak" are
     * both kept.
     */
    public FileFilter fileFilter = pathname -> {
        if (pathname.isHidden() || !pathname.canRead()){
            return false;
        }
        if (pathname.isFile() && !(pathname.getName().toLowerCase().contains(".ofd") || pathname.getName().toLowerCase().contains(".pdf"))) {
            return false;
        }
        return true;
    };

    public FileSelectorView(Context context) {
        this(context, null, 0);
    }

    public FileSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FileSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adapter = new FileAdapter();
        setAdapter(adapter);

        fileIconCreator = new FileIconProvider(getContext());
        defaultComparator = new FileComparator();
        comparator = defaultComparator;
        // Runs before any listener can be set, so the first listing sends no onDirectoryChanged.
        listDirectory(Environment.getExternalStorageDirectory());

        setOnItemClickListener((parent, view, position, id) -> {
            FileItem2 fileItem = items.get(position);
            // An item whose isSelected is true works as the up entry, shown as "..." in
            // bindViewHolder, and a click on it lists the parent of the current directory.
            if (fileItem.isSelected()){
                listDirectory(currentDirectory.getParentFile());
            }
            else if (fileItem.getFile().isDirectory()){
                listDirectory(fileItem.getFile());
            }
            else if (fileSelectedListener != null){
                fileSelectedListener.onFileSelected(fileItem.getFile());
            }
        });
        setDivider(new ColorDrawable(Color.parseColor("#cccccc")));
        setDividerHeight(1);
    }

    public void navigateUp(){
        File parent = currentDirectory.getParentFile();
        // At the filesystem root there is no parent, so the view stays where it is.
        if (parent == null) return;
        listDirectory(parent);
    }

    public boolean isDirectory(){
        return currentDirectory.isDirectory();
    }

    public String getCurrentPath(){
        return currentDirectory.getAbsolutePath();
    }

    public void listDirectory(File directory){
        currentDirectory = directory;
        items.clear();
        // listFiles returns null when the directory cannot be read
        File[] files = directory.listFiles(fileFilter);
        if (files != null)
            for(File file: files)
                items.add(new FileItem2(file));
        // Sorting happens before notifyDataSetChanged, so the adapter never draws an unsorted
        // list.
        Collections.sort(items,comparator);
        adapter.notifyDataSetChanged();
        // Called after every listing, including navigateUp and setCurrentDirectory.
        if (fileSelectedListener != null)
            fileSelectedListener.onDirectoryChanged(directory);
    }

    public void setCurrentDirectory(File dir){
        // A file path opens its containing folder, e.g. /sdcard/a.pdf lists /sdcard.
        if(!dir.isDirectory()){
            dir= dir.getParentFile();
        }
        listDirectory(dir);
    }

    public void setFileIconCreator(FileIconCreator iconCreator){
        this.fileIconCreator = iconCreator;
        // Null restores the default FileIconProvider, so bindViewHolder always has an icon source.
        if (iconCreator==null)fileIconCreator=new FileIconProvider(getContext());
    }

    public void setOnFileSelectedListener(OnFileSelectedListener listener) {
        this.fileSelectedListener = listener;
    }

    public class FileAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            // Rows and clicks read items by position directly, not through getItem or getItemId.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates and looks up the child views only when no recycled row is given, and keeps
            // them in the tag for reuse.
            if (convertView == null){
                convertView = View.inflate(getContext(), R.layout.item_selectorfile,null);
                ViewHolder holder = new ViewHolder();
                holder.iconView = convertView.findViewById(R.id.file_icon);
                holder.pathView = convertView.findViewById(R.id.file_path);
                holder.dateView = convertView.findViewById(R.id.file_date);
                holder.childCountView = convertView.findViewById(R.id.file_childs);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            bindViewHolder(holder, position);
            return convertView;
        }
    }

    private void bindViewHolder(ViewHolder holder, int position){
        FileItem2 fileItem = items.get(position);
        holder.iconView.setImageDrawable(fileIconCreator.getIcon(fileItem.getFile()));
        if(fileItem.isSelected())
            holder.pathView.setText("...");
        else holder.pathView.setText(fileItem.getName());
        holder.dateView.setText(DateFormatUtil.formatDate(fileItem.getLastModified(), "yyyy-MM-dd HH:mm:ss"));
        holder.childCountView.setText(String.valueOf(fileItem.getChildCount()));
        // The child count is shown only for directories and hidden for files.
        holder.childCountView.setVisibility(fileItem.getFile().isDirectory() ? VISIBLE : GONE);
    }

    public static class ViewHolder{
        public ImageView iconView;
        public TextView pathView;
        public TextView dateView;
        public TextView childCountView;
    }

    public static class FileComparator implements Comparator<FileItem2> {

        @Override
        public int compare(FileItem2 lhs, FileItem2 rhs) {
            // Items with a null file sort before everything else.
            if (lhs.getFile() == null) return -1;
            if (rhs.getFile() == null) return 1;
            if (lhs.getFile().isDirectory()){
                if (rhs.getFile().isDirectory()){
                    // Uses case-sensitive String.compareTo, so "Music" sorts before "docs" because
                    // capital letters have lower code points.
                    return lhs.getFile().getName().compareTo(rhs.getFile().getName());
                }
                //文件夹永远排在所有文件和空白位的上面
                return -1;
            }
            else if (lhs.getFile().isFile()){
                if (rhs.getFile().isDirectory()){
                    //文件排在文件夹的下面
                    return 1;
                }
                return lhs.getFile().getName().compareTo(rhs.getFile().getName());
            }
            // An lhs entry that is neither a file nor a directory compares equal to whatever rhs
            // is.
            return 0;
        }
    }

    /**
     * onFileSelected fires only for taps on non-directory entries, and onDirectoryChanged fires
     * after each listing once a listener is set.
     */
    public interface OnFileSelectedListener {
        void onFileSelected(File file);
        void onDirectoryChanged(File currentDirectory);
    }

    public interface FileIconCreator {
        Drawable getIcon(File file);
    }

}
