/*
 * Backs a list view with the entries of a string map, one row per key, showing the key and its
 * value in two text views. The constructor copies each key into a list and sorts it, and copies
 * each pair into a second map. getView then reads the key at a position from the sorted list and
 * looks its value up in that map. Rows reuse views through a tag-held holder.
 */
package app.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivabex.uiextensions.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyValueAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public HashMap<String, String> items;
    /**
     * Defines the row order. It is filled and sorted only in the constructor, so later changes to
     * items do not change the rows.
     */
    public List<String> keys = new ArrayList<String>();
    public HashMap<String, String> keyValues = new HashMap<String, String>();

    public KeyValueAdapter(Context context, HashMap<String, String> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        for (Map.Entry<String, String> entry : this.items.entrySet()) {
            keys.add(entry.getKey());
            keyValues.put(entry.getKey(), entry.getValue());
        }
        // This uses natural String order, which is case-sensitive: "B" sorts before "a".
        Collections.sort(keys);
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public String getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates the row and looks up its views only when there is no recycled view. Otherwise
        // it takes the holder that an earlier call stored as the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_listview_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_custom_name_item);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_custom_content_item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(keys.get(position));
        holder.contentView.setText(keyValues.get(keys.get(position)));

        return convertView;
    }

    public static class ViewHolder {
        public TextView nameView;
        public TextView contentView;
    }
}
