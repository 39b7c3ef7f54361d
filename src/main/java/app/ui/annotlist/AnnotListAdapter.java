/*
 * Supplies a list view with one row per AnnotNode, showing the parsed author name, the node's
 * date, and an icon picked by whether the node is a root (the icon for its type) or a reply (a
 * fixed reply icon). Rows are recycled through a holder kept in each view's tag, and setNodes
 * swaps the backing list and asks the list view to redraw.
 */
package app.ui.annotlist;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.modules.panel.AnnotNode;
import com.mivabex.uiextensions.utils.AppAnnotUtil;
import com.mivabex.uiextensions.utils.AppUtil;

import java.util.List;

public class AnnotListAdapter extends BaseAdapter {
    public Activity activity;
    public List<AnnotNode> nodes;
    
    public AnnotListAdapter(Activity activity, List<AnnotNode> nodes) {
        this.activity = activity;
        this.nodes = nodes;
    }
    
    @Override
    public int getCount() {
        return nodes.size();
    }

    @Override
    public AnnotNode getItem(int position) {
        return nodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it changes whenever the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnnotNode node = nodes.get(position);
        AnnotViewHolder viewHolder;
        // A new row is inflated and its three child views looked up once; a recycled row brings
        // its holder back from its tag, so findViewById runs only on first creation.
        if(convertView == null) {
            viewHolder = new AnnotViewHolder();
            convertView =  View.inflate(activity, R.layout.item_ui_fragment_annote, null);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.rv_panel_annot_item_icon_iv);
            viewHolder.authorView = (TextView) convertView.findViewById(R.id.rv_panel_annot_item_author_tv);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.rv_panel_annot_item_date_tv);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (AnnotViewHolder) convertView.getTag();
        }
        
        viewHolder.authorView.setText(AppUtil.parseAuthorName(node.getAuthor()));
        viewHolder.dateView.setText(node.getDate());
        // Both branches set the icon, because a recycled row would otherwise keep the icon of the
        // node it showed before.
        if(node.isRootNode()) {
            int res = AppAnnotUtil.getIconId(node.getType());
            viewHolder.iconView.setImageResource(res);
        }else {
            int res = R.drawable.annot_reply_selector;
            viewHolder.iconView.setImageResource(res);
        }
        
        return convertView;
    }
    
    /**
     * Keeps the given list itself, so later changes to that list appear once notifyDataSetChanged
     * is called again.
     */
    public void setNodes(List<AnnotNode> nodes) {
        this.nodes = nodes;
        notifyDataSetChanged();
    }
    
    public class AnnotViewHolder{
        public ImageView iconView;
        public TextView authorView;
        public TextView dateView;
    }
}
