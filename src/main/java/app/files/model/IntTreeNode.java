/*
 * Integer-keyed tree node where two nodes link when one node's end id equals the other's start id.
 * It also carries a label, a list of path ids, a long value exposed as a timestamp, a fixed level
 * reported in place of the base level, and a list of rectangles.
 */
package app.files.model;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class IntTreeNode extends TreeNode<Integer> {
    public int startId;
    public int endId;
    public String label;
    //路径
    public ArrayList<Integer> pathIds;
    /**
     * Written and read only through setTimestamp and getTimestamp.
     */
    public long storedPathIds;
    public int fixedLevel;
    //矩形
    public List<RectF> rectangles;


    public IntTreeNode() {
    }


    @Override
    public void setPathIds(ArrayList<Integer> pathIds) {
        this.pathIds = pathIds;
    }

    public void setTimestamp(long timestamp) {
        this.storedPathIds = timestamp;
    }

    @Override
    public Integer getEndId() {
        return endId;
    }

    @Override
    public int getLevel() {
        // Returns fixedLevel, so the inherited level field is never read through this override.
        return fixedLevel;
    }

    @Override
    public Integer getStartId() {
        return startId;
    }

    public void setRectangles(List<RectF> rectangles) {
        this.rectangles = rectangles;
    }

    public long getTimestamp() {
        return storedPathIds;
    }

    public void setFixedLevel(int fixedLevel) {
        this.fixedLevel = fixedLevel;
    }

    @Override
    public boolean connectsTo(TreeNode other) {
        // The cast unboxes the other node's Integer start id, so a null id throws
        // NullPointerException. Example: a node with endId 5 connects to a node whose startId is
        // 5.
        return endId == (int) other.getStartId();
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public ArrayList<Integer> getPathIds() {
        return pathIds;
    }

    @Override
    public boolean connectsFrom(TreeNode other) {
        return startId == (int) other.getEndId();
    }

    /**
     * Both longs are narrowed to int, so values outside the int range wrap around.
     */
    public IntTreeNode(long first, long second, String label) {
        this.startId = (int) first;
        this.endId = (int) second;
        this.label = label;
    }
}
