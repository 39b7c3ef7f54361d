/*
 * Builds a forest from a flat list of nodes and sets each node's arrow icon from its leaf and
 * expanded state.
 */
package app.files.model;

import com.mivabex.uiextensions.R;

import java.util.ArrayList;
import java.util.List;

public class NodeTreeUtils {
    //更新箭头图标
    public static void updateArrowIcon(TreeNode node) {
        if (!node.isLeaf()) {
            if (node.isExpanded()) {
                node.setIconRes(R.drawable.outline_arrow_down);
            } else {
                node.setIconRes(R.drawable.outline_arrow_left);
            }
        } else {
            // Leaves get -1 instead of a drawable id.
            node.setIconRes(-1);
        }
    }


    //收集根节点
    public static List<TreeNode> collectRoots(List<TreeNode> allNodes) {
        List<TreeNode> rootNodes = new ArrayList<>();
        int size = allNodes.size();

        for (int i = 0; i < size; i++) {
            TreeNode currentNode = allNodes.get(i);

            for (int j = i + 1; j < size; j++) {
                TreeNode nextNode = allNodes.get(j);

                if (currentNode.connectsFrom(nextNode)) {
                    currentNode.getChildren().add(nextNode);
                    nextNode.setParent(currentNode);
                } else if (currentNode.connectsTo(nextNode)) {
                    nextNode.getChildren().add(currentNode);
                    currentNode.setParent(nextNode);
                }
            }
        }

        for (TreeNode node : allNodes) {
            if (node.isRoot()) {
                rootNodes.add(node);
            }

            // This runs after all linking because isLeaf depends on the children added in the loop
            // above.
            updateArrowIcon(node);
        }

        allNodes.clear();
        return rootNodes;
    }


}
