package ui.annot.freetext.typewriter.image;

import ui.annot.freetext.typewriter.handler.FreeTextAnnotContent;

/**
 * Image typewriter tool
 */
public interface ImageFreeTextAnnotContent extends FreeTextAnnotContent {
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
