package ui.annot.freetext.typewriter.image;

import ui.annot.freetext.typewriter.handler.TypewriterToolState;

/**
 * Image typewriter tool
 */
public interface ImageTypewriterTool extends TypewriterToolState {
    /**
     * Get the width of signPic
     */
    int getSignPicWidth();

    /**
     * Get the height of signPic
     */
    int getSignPicHeight();

    /**
     * Get the file path of signPic
     */
    String getSignPicPath();
}
