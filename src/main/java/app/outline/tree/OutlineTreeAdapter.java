/*
 * Shows a document's bookmark outline as an expandable, indented list whose rows are tree nodes,
 * one node made from each outline item. Building and toggling rewrite the shared `nodes` list,
 * which holds only the rows now visible, in display order. `itemByNode` maps each node back to its
 * item, so a row tap can read the item's x and y and go to that spot in `viewCtrl`. Row taps
 * navigate and switch the fragment back to its main page, while icon taps expand or collapse the
 * node.
 */
package app.outline.tree;

import app.files.model.IntTreeNode;
import app.files.model.NodeTreeUtils;
import app.files.model.TreeNode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.Bookmark;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.UIFragment;
import com.mivabex.uiextensions.modules.OutlineItem;
import com.mivabex.uiextensions.utils.AppUtil;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OutlineTreeAdapter extends BaseAdapter {
    /**
     * Refers to the caller's list rather than a copy, so the caller sees every row added or
     * removed here.
     */
    public LinkedList<TreeNode> nodes;
    public LayoutInflater inflater;
    /**
     * Indent per tree depth in pixels: 10 dp rounded to nearest, e.g. density 1.5 gives 15.5,
     * truncated to 15.
     */
    public int indentWidth;
    public Context context;

    public OFDViewCtrl viewCtrl;
    public UIFragment fragment;
    public ArrayList<OutlineItem> outlineItems;
    /**
     * Keyed by object identity, so a node's equals and hashCode play no part and two equal-looking
     * nodes keep separate items.
     */
    private final Map<TreeNode, OutlineItem> itemByNode = new IdentityHashMap<TreeNode, OutlineItem>();

    public OutlineTreeAdapter(OFDViewCtrl viewCtrl, Context context, UIFragment uiFragment, LinkedList<TreeNode> nodes, ArrayList<OutlineItem> outlineItems) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.nodes = nodes;
        this.outlineItems = outlineItems;
        this.viewCtrl = viewCtrl;
        fragment = uiFragment;

        float density = context.getResources().getDisplayMetrics().density;
        indentWidth = (int) (10 * density + 0.5f);

        // Fills `nodes` during construction, so the adapter has rows before the list view first
        // asks for them.
        buildTree(outlineItems);
    }

    // Expands or collapses the node at the given position in the visible list
    public final void toggleNode(int position) {
        TreeNode node = nodes.get(position);
        if (node == null || node.isLeaf())
            return;

        boolean expanded = node.isExpanded();
        // Each direct child sits at position+1 in turn, because the one before it has just been
        // removed; e.g. node at 3 with children A (expanded, a1, a2) and B gives rows 4:A 5:a1
        // 6:a2 7:B, removeChildren(A, 4) drops a1 and a2, then A and then B are removed at 4.
        if (expanded) {
            List<TreeNode> children = node.getChildren();
            for (int i = 0, size = children.size(); i < size; i++) {
                TreeNode temp = children.get(i);
                if (temp.isExpanded()) {
                    removeChildren(temp, position+1);
                }
                nodes.remove(position+1);
            }
        } else {
            // Only direct children are inserted; their expanded flags were cleared when the parent
            // collapsed, so they appear collapsed.
            nodes.addAll(position+1, node.getChildren());
        }
        node.setExpanded(!expanded);
        node.setPathIds(nodes.get(position).getPathIds());
        notifyDataSetChanged();
    }

    // Collapses the node shown at nextPostion and removes its visible descendants
    public final void removeChildren(TreeNode node, int nextPostion) {
        // Clears the expanded flag on every visible descendant, so re-expanding an ancestor later
        // shows them collapsed; assumes `node` is the row at nextPostion with its visible
        // descendants right after it.
        node.setExpanded(false);
        node.setPathIds(nodes.get(nextPostion).getPathIds());
        List<TreeNode> children = node.getChildren();
        for (int i = 0, size = children.size(); i < size; i++) {
            TreeNode temp = children.get(i);
            if(temp.isExpanded()){
                removeChildren(temp, nextPostion+1);
            }
            nodes.remove(nextPostion+1);
        }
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
        OutlineViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attach false lets the row keep the layout params the list
            // view would give it.
            convertView = inflater.inflate(R.layout.tree_listview_item, parent, false);
            holder = new OutlineViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.id_treenode_icon);
            holder.label = (TextView) convertView.findViewById(R.id.id_treenode_label);
            holder.index = (TextView) convertView.findViewById(R.id.id_treenode_index);
            convertView.setTag(holder);
        } else {
            holder = (OutlineViewHolder) convertView.getTag();
        }

        final TreeNode node = nodes.get(position);
        holder.label.setText(node.getLabel());
        // Listeners are set again on every bind so that a recycled row acts on its current
        // position. The whole row takes the tap, not only its words.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The node's level is passed as the page index, and the stored item gives the x
                // and y on that page.
                int index = nodes.get(position).getLevel();
                LogUtil.d("NodeTree", "index=====" + index);
                // Reads the node from `nodes` at tap time, so the lookup works only while the item
                // is still in `itemByNode`.
                OutlineItem item = itemByNode.get(nodes.get(position));
                float x = item.mX;
                float y = item.mY;
                viewCtrl.gotoPage(index, x, y);
                fragment.switchMainPage();
            }
        });
        // An icon resource of -1 means no icon; INVISIBLE rather than GONE keeps the label aligned
        // with rows that have one.
        if (node.getIconRes() == -1) {
            holder.icon.setVisibility(View.INVISIBLE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(node.getIconRes());
        }
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleNode(position);
            }
        });

        // Padding grows with depth, e.g. depth 2 at 15 px per level gives 30 px of left indent.
        int paddingLeft = node.getDepth() * indentWidth;
        convertView.setPadding(paddingLeft, 5, 5, 5);
        // Shows the level plus one, so a level of 0 reads as 1.
        holder.index.setText(""+(node.getLevel()+1));
        return convertView;
    }


    /**
     * Appends to `nodes` without clearing it, so rebuilding needs clearNodes first or the rows
     * appear twice.
     */
    public final void buildTree(ArrayList<OutlineItem> outlineItems){
        ArrayList<TreeNode> rootNodes = new ArrayList<TreeNode>();
        appendNodes(rootNodes,outlineItems);
        // Every item becomes a node, but only what NodeTreeUtils.collectRoots returns for the full
        // flat list is shown at first.
        nodes.addAll(NodeTreeUtils.collectRoots(rootNodes));
        notifyDataSetChanged();
    }

    /**
     * Adds one node per item, in item order, to the given list and records the item for it in
     * `itemByNode`.
     */
    public final void appendNodes(List<TreeNode> nodes, ArrayList<OutlineItem> outlineItems) {
        long parentHandle;
        long selfHandle;
        String label;
        int level;
        for (int i = 0; i < outlineItems.size(); i++) {
            // Reset each pass so that, if a lookup throws, the node gets 0 handles and level 0
            // rather than the previous item's values.
            parentHandle = 0;
            selfHandle = 0;
            level = 0;
            try {
                parentHandle = Bookmark.getCPtr(outlineItems.get(i).mBookmark.getParent());
                selfHandle = Bookmark.getCPtr(outlineItems.get(i).mBookmark);
                level = outlineItems.get(i).mPageIndex;
            } catch (Exception e) {
                e.printStackTrace();
            }
            label = outlineItems.get(i).mTitle;
            // Native handles of the bookmark and its parent are passed to the node, and the title
            // has each run of tabs and line breaks as one space (its spaces stay).
            IntTreeNode treeNode = new IntTreeNode(selfHandle, parentHandle, AppUtil.replaceBlank(label));
            treeNode.setFixedLevel(level);
            // This entry is what lets a row tap find its bookmark position later.
            itemByNode.put(treeNode, outlineItems.get(i));
            nodes.add(treeNode);
        }
    }

    /**
     * Clears the map together with the rows so it does not keep items for nodes that are no longer
     * listed.
     */
    public void clearNodes() {
        nodes.clear();
        itemByNode.clear();
    }

    public static class OutlineViewHolder {
        public ImageView icon;
        public TextView label;
        public TextView index;
    }

}
