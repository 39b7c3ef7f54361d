/*
 * Shows a list of tree nodes with indentation by depth and hands every tap on a row's label or
 * icon to a `NodeClickListener`. Unlike the outline adapter it neither builds nor expands the
 * tree; the listener gets the tapped view and position and decides what to do, with `nodes` as the
 * shared visible list.
 */
package app.outline.tree;

import app.files.model.TreeNode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.UIFragment;

import java.util.LinkedList;

public class TreeNodeAdapter extends BaseAdapter {
    /**
     * Refers to the caller's list; the adapter only reads it, apart from clear.
     */
    public LinkedList<TreeNode> nodes;
    public LayoutInflater inflater;
    public int indentWidth;
    public NodeClickListener clickListener;
    public Context context;

    public OFDViewCtrl viewCtrl;
    public UIFragment fragment;

    public TreeNodeAdapter(OFDViewCtrl viewCtrl, Context context, UIFragment uiFragment, LinkedList<TreeNode> nodes){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.nodes = nodes;

        this.viewCtrl = viewCtrl;
        fragment = uiFragment;

        float density = context.getResources().getDisplayMetrics().density;
        // 10 dp of indent per depth level, rounded, e.g. density 2.0 gives 20 px.
        indentWidth = (int) (10 * density + 0.5f);
    }

    @Override
    public int getCount() {
        return nodes.size();
    }

    @Override
    public Object getItem(int position) {
        return nodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NodeViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.tree_listview_item, null);
            holder = new NodeViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.id_treenode_icon);
            holder.label = (TextView) convertView.findViewById(R.id.id_treenode_label);
            convertView.setTag(holder);
        }else{
            holder = (NodeViewHolder) convertView.getTag();
        }

        final TreeNode node = nodes.get(position);
        holder.label.setText(node.getLabel());
        // The label carries its node as a tag, so the listener can get the node from the view it
        // receives.
        holder.label.setTag(node);
        final NodeViewHolder viewHolder = holder;
        // setClickListener must be called before any row is tapped, since both taps call the
        // listener without a check.
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener tells a label tap from an icon tap by which view it receives; the
                // position is the one bound here.
                clickListener.onNodeClick(viewHolder.label, position);
            }
        });

        if(node.getIconRes() == -1){
            holder.icon.setVisibility(View.INVISIBLE);
        }else{
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(node.getIconRes());
        }
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onNodeClick(viewHolder.icon, position);
            }
        });

        // Left padding is depth times indent, e.g. depth 3 at 20 px gives 60 px.
        int paddingLeft = node.getDepth() * indentWidth;
        convertView.setPadding(paddingLeft, 5, 5, 5);
        return convertView;
    }

    public void setClickListener(NodeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static class NodeViewHolder{
        public ImageView icon;
        public TextView label;
    }

    /**
     * Subclasses override onNodeClick; the default does nothing.
     */
    public abstract static class NodeClickListener{
        public void onNodeClick(View v, int position){}
    }

    /**
     * Empties the shared list without notifying, so the list view shows the change only after
     * notifyDataSetChanged.
     */
    public void clear(){
        nodes.clear();
    }

}
