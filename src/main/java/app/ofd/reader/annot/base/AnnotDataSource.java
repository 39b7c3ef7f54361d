package app.ofd.reader.annot.base;

import java.util.ArrayList;

import annot.stamp.appearance.AnnotRectInfo;
import ui.annot.freetext.tool.AnnotBase;

/**
 * A stamp annotation to make or restore: its image, or the images it is made of, each with its
 * box (the pressure pen's strokes).
 */
public interface AnnotDataSource extends AnnotBase {
    String getImagePath();

    ArrayList<AnnotRectInfo> getRectInfos();
}
