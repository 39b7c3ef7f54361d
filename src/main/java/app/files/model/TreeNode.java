/*
 * Base class for an expandable tree node with a parent link, a children list, an expanded flag, a
 * level, path ids and an icon resource id. Subclasses supply the start and end ids and decide
 * linking through connectsTo and connectsFrom, which NodeTreeUtils uses to wire parents and
 * children. Expanding or collapsing updates the icon at once. Depth is computed lazily up the
 * parent chain and then cached.
 */
package app.files.model;

import com.mivabex.uiextensions.R;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeNode<T> {
    public TreeNode parent;
    public List<TreeNode> children;
    public boolean expanded;
    public int level;
    public ArrayList<Integer> pathIds;
    public int cachedDepth;

    // 图标资源ID
    public int iconRes;


    public TreeNode() {
        // -1 means the depth has not been computed yet.
        this.cachedDepth = -1;
        this.children = new ArrayList<>();
        this.expanded = false;
    }

    // 获取当前节点的起始ID
    public abstract T getStartId();

    // 获取当前节点的结束ID
    public abstract T getEndId();

    // 获取当前节点的标签
    public abstract String getLabel();

    // 获取图标资源ID
    public int getIconRes() {
        return iconRes;
    }

    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    // 判断是否为叶子节点
    public boolean isLeaf() {
        return children.size() <= 0;
    }

    public void setPathIds(ArrayList<Integer> pathIds) {
        this.pathIds = pathIds;
    }

    public int getLevel() {
        return level;
    }

    // 判断是否为根节点
    public boolean isRoot() {
        return parent == null;
    }

    // 判断是否连接到另一个节点
    public abstract boolean connectsTo(TreeNode other);

    // 获取当前节点的子节点列表
    public List<TreeNode> getChildren() {
        return children;
    }

    // 判断当前节点是否展开
    public boolean isExpanded() {
        return expanded;
    }

    public ArrayList<Integer> getPathIds() {
        return pathIds;
    }

    /**
     * Sets an arrow icon even on leaves, whereas NodeTreeUtils.updateArrowIcon gives leaves -1.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;

        // 改变图标
        if (expanded) {
            this.iconRes = R.drawable.outline_arrow_down;
        } else {
            this.iconRes = R.drawable.outline_arrow_left;
        }
    }

    // 设置节点图标资源ID
    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    // 计算当前节点的深度
    public int getDepth() {
        // A root has depth 1 and a child of a root has depth 2. setParent does not reset the
        // cache, so call this only after the tree is fully linked.
        if (cachedDepth == -1) {
            cachedDepth = parent == null ? 1 : 1 + parent.getDepth();
        }
        return cachedDepth;
    }

    // 判断当前节点是否与另一个节点有连接关系
    public abstract boolean connectsFrom(TreeNode other);
}
