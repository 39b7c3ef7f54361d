package ui.annot.freetext.typewriter.handler;

import ui.annot.freetext.tool.AnnotBase;

import android.graphics.PointF;

/**
 * Typewriter tool state
 */
public interface FreeTextAnnotContent extends AnnotBase {
    /**
     * Get the stroke width of annotation
     */
    float getStrokeWidth();

    /**
     * Get start point
     */
    PointF getStartPoint();
    /**
     * Get end point
     */
    PointF getEndPoint();

    /**
     * Get label
     */
    String getLabel();

    /**
     * Get timestamp
     */
    long getTimestamp();

    /**
     * Get the name of tool
     */
    String getToolName();

    /**
     * 获取中心点（锚点）
     */
    PointF getAnchorPoint();
}
