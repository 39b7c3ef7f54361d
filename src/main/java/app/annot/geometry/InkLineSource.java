/*
 * Declares a source of ink strokes, each stroke a list of points.
 */
package app.annot.geometry;

import ui.annot.freetext.tool.AnnotBase;

import android.graphics.PointF;

import java.util.ArrayList;

public interface InkLineSource extends AnnotBase
{
    ArrayList<ArrayList<PointF>> getPointGroups();
}
