/*
 * Backs a single-choice list of strings. Each row is a recycled or newly inflated checked text
 * view showing one string. The click listeners save a choice and then call setSelectedIndex, which
 * moves the check and redraws the list.
 */
package com.ralderia.home.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/**
 * The options of a settings screen, one row each, with the selected one checked.
 */
class OptionAdapter extends BaseAdapter {
    private final Context context;
    private final String[] options;
    /**
     * Starts at 0, so the first row is checked until setSelectedIndex is called. An index outside
     * the array leaves no row checked.
     */
    private int selectedIndex;

    OptionAdapter(Context context, String[] options) {
        this.context = context;
        this.options = options;
    }

    void setSelectedIndex(int index) {
        selectedIndex = index;
        // This makes the list call getView again, which is how the previously checked row loses
        // its check.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return options.length;
    }

    @Override
    public Object getItem(int position) {
        return options[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. The cast assumes every view passed back came from
        // this adapter's single-choice layout.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        row.setText(options[position]);
        row.setChecked(position == selectedIndex);
        return row;
    }
}
