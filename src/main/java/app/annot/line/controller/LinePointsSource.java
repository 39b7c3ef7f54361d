package app.annot.line.controller;

import android.graphics.PointF;

import java.util.ArrayList;

import ui.annot.freetext.tool.AnnotBase;

/**
 * A line annotation to make or restore: its start and end points (page space) and the styles of
 * its two ends.
 */
public interface LinePointsSource extends AnnotBase {
    ArrayList<PointF> getLinePoints();

    ArrayList<String> getLineEndingStyles();
}
