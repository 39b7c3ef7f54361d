/*
 * Supplies a ListView with one row per entry of a LinkedHashMap of name/content strings, in the
 * map's insertion order. getCount reports the map size, getItem returns a value by position, and
 * getView inflates or reuses a two-TextView row through a holder kept as the view's tag. Each
 * getView call refills the shared keys and values lists from the whole map before picking the
 * entry at the requested position.
 */
package app.docinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class DocInfoAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public LinkedHashMap<String, String> customMap;
    /**
     * Hold the last entry visited by getView's loop and are overwritten on every call.
     */
    public String currentKey;
    public String currentValue;
    public ArrayList<String> keys = new ArrayList<String>();
    public ArrayList<String> values = new ArrayList<String>();
    public OFDViewCtrl viewCtrl;

    public DocInfoAdapter(OFDViewCtrl ofdViewCtrl, Context context, ListView mListView, LinkedHashMap<String, String> customMap) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.customMap = customMap;
        viewCtrl = ofdViewCtrl;
    }


    @Override
    public int getCount() {
        LogUtil.d("DocInfoAdapter", customMap.size() + "========mCustomMap.size");
        return customMap.size();
    }

    @Override
    public Object getItem(int position) {
        // Copies the map's values into a new list on each call, so position 0 gives the
        // first-inserted value; an out-of-range position throws IndexOutOfBoundsException.
        return new ArrayList<String>(customMap.values()).get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DocInfoViewHolder viewHolder = null;
        // A null convertView means there is no recycled row, so one is inflated and its TextViews
        // are cached in a holder set as the tag; recycled rows then skip findViewById.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.custom_listview_item, null);
            viewHolder = new DocInfoViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_custom_name_item);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_custom_content_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DocInfoViewHolder) convertView.getTag();
        }
        LogUtil.d("DocInfoAdapter", customMap.size() + "========mCustomMap.size");
        // Rebuild the key/value lists from the map so they never grow across calls
        keys.clear();
        values.clear();
        for (final Iterator<String> it = customMap.keySet().iterator(); it.hasNext(); ) {
            currentKey = it.next();
            currentValue = customMap.get(currentKey);
            keys.add(currentKey);
            values.add(currentValue);
        }
        // Both lists are filled in the same iteration, so index 2 pairs the third key with its own
        // value.
        viewHolder.nameView.setText(keys.get(position));
        viewHolder.contentView.setText(values.get(position));
        return convertView;
    }

    public static class DocInfoViewHolder {
        public TextView nameView;
        public TextView contentView;
    }
}
