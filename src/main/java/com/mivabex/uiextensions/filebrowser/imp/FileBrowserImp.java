/*
 * Shows one folder's rows in a ListView whose adapter reads every row from the delegate's data
 * source, so the delegate owns the list and this class only draws it and keeps the checks. setPath
 * clears the checks, has the delegate fill the source for the new path, redraws and reports the
 * counts. Taps reach the item click listener, which hands folders, and files outside edit state,
 * back to the delegate and otherwise toggles checkedItems. editState and onlyOneSelect change how
 * later taps and draws behave, and each change to the checks is reported through
 * onItemsCheckedChanged.
 */
package com.mivabex.uiextensions.filebrowser.imp;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivabex.uiextensions.filebrowser.FileDelegate;
import com.mivabex.uiextensions.filebrowser.MyStyle;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The list of a file browser. Its owner (the FileDelegate) fills the rows for a path in
 * onPathChanged; a tapped folder goes back to the owner through onItemClicked, and in edit state a
 * tapped file is checked (only one at a time with onlyOneSelect).
 */
public class FileBrowserImp {
    /**
     * The rows, the comparator and the click handling compare against this value to tell folders
     * from files.
     */
    public static final int TYPE_FOLDER = 65552;

    public final Context context;
    public final MyStyle style;
    public final FileDelegate delegate;
    public final ListView listView;
    /**
     * Checked rows are matched by object identity because FileItem does not override equals, so a
     * check no longer matches if the delegate replaces its items with new objects.
     */
    public final List<FileItem> checkedItems = new ArrayList<>();
    public String path;
    public boolean editState;
    public boolean onlyOneSelect;

    /** Folders first, then by name ignoring case. */
    public final Comparator<FileItem> comparator = new Comparator<FileItem>() {
        @Override
        public int compare(FileItem a, FileItem b) {
            boolean aFolder = a.type == TYPE_FOLDER;
            boolean bFolder = b.type == TYPE_FOLDER;
            // A folder "z" still sorts before a file "a"; only items of the same kind fall through
            // to the name.
            if (aFolder != bFolder) {
                return aFolder ? -1 : 1;
            }
            return a.name.compareToIgnoreCase(b.name);
        }
    };

    /**
     * Every method reads delegate.getDataSource() again, so after the delegate changes the source,
     * notifyDataSetChanged is needed for the list to follow.
     */
    public final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return delegate.getDataSource().size();
        }

        @Override
        public Object getItem(int position) {
            return delegate.getDataSource().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            // A row is built only when the list has no recycled one; recycled rows keep the child
            // order chosen here.
            if (row == null) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                // This is 12 dp in pixels, e.g. 24 px at density 2.0.
                int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
                row.setPadding(padding, padding, padding, padding);
                CheckBox checkBox = new CheckBox(context);
                // The box takes no taps or focus, so a tap on the row reaches the ListView's item
                // click listener, which does the toggling.
                checkBox.setClickable(false);
                checkBox.setFocusable(false);
                LinearLayout texts = new LinearLayout(context);
                texts.setOrientation(LinearLayout.VERTICAL);
                texts.addView(new TextView(context));
                texts.addView(new TextView(context));
                if (style != null && style.getCheckBoxShowPosition() == MyStyle.check_box_show_left) {
                    row.addView(checkBox);
                    row.addView(texts);
                } else {
                    // Zero width with weight 1 lets the texts take the rest of the row, which
                    // pushes the box to the right edge.
                    row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                    row.addView(checkBox);
                }
            }
            FileItem item = (FileItem) delegate.getDataSource().get(position);
            CheckBox checkBox = null;
            LinearLayout texts = null;
            // Children are found by type, not by index, because the box is first or last depending
            // on the style.
            for (int i = 0; i < row.getChildCount(); i++) {
                if (row.getChildAt(i) instanceof CheckBox) {
                    checkBox = (CheckBox) row.getChildAt(i);
                } else {
                    texts = (LinearLayout) row.getChildAt(i);
                }
            }
            boolean folder = item.type == TYPE_FOLDER;
            // Only files in edit state show a box; folders never do.
            checkBox.setVisibility(editState && !folder ? View.VISIBLE : View.GONE);
            checkBox.setChecked(checkedItems.contains(item));
            ((TextView) texts.getChildAt(0)).setText(item.name);
            // The second line is the date, then, for files, two spaces and the size, e.g. a file
            // with no date and size "3 KB" gives "  3 KB".
            String info = item.date == null ? "" : item.date;
            if (!folder && item.size != null) {
                info += "  " + item.size;
            }
            ((TextView) texts.getChildAt(1)).setText(info);
            return row;
        }
    };

    public FileBrowserImp(Context context, MyStyle style, FileDelegate delegate) {
        this.context = context;
        this.style = style;
        this.delegate = delegate;
        listView = new ListView(context);
        listView.setAdapter(adapter);
        // Folders always go to the delegate, even in edit state, so browsing still works while
        // checking; files go to it only outside edit state.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            FileItem item = (FileItem) delegate.getDataSource().get(position);
            if (item.type == TYPE_FOLDER) {
                delegate.onItemClicked(view, item);
                return;
            }
            if (!editState) {
                delegate.onItemClicked(view, item);
                return;
            }
            if (checkedItems.contains(item)) {
                checkedItems.remove(item);
            } else {
                // For a single choice the earlier check is dropped before the new one is added, so
                // the list holds at most one item.
                if (onlyOneSelect) {
                    checkedItems.clear();
                }
                checkedItems.add(item);
            }
            adapter.notifyDataSetChanged();
            // After each toggle this reports the total rows and the number now checked.
            delegate.onItemsCheckedChanged(editState, delegate.getDataSource().size(), checkedItems.size());
        });
    }

    public View getContentView() {
        return listView;
    }

    /**
     * Lists path (null or empty: the storage volumes); checks do not carry over to another folder.
     */
    public void setPath(String path) {
        this.path = path;
        checkedItems.clear();
        // The delegate fills its data source here, so the redraw and the count report must come
        // after it to see the new rows.
        delegate.onPathChanged(path);
        adapter.notifyDataSetChanged();
        delegate.onItemsCheckedChanged(editState, delegate.getDataSource().size(), 0);
    }

    public String getDisplayPath() {
        return path;
    }

    public Comparator<FileItem> getComparator() {
        return comparator;
    }

    public void setEditState(boolean editState) {
        // This only redraws to show or hide the boxes; existing checks stay.
        this.editState = editState;
        adapter.notifyDataSetChanged();
    }

    public void setOnlyOneSelect(boolean onlyOneSelect) {
        // The change takes effect at the next tap; checks already made are not trimmed.
        this.onlyOneSelect = onlyOneSelect;
    }

    public List<FileItem> getCheckedItems() {
        // Returns the live list, not a copy, so the next tap or setPath changes what the caller
        // holds.
        return checkedItems;
    }
}
