package ui.annot.freetext.tool;

import android.graphics.RectF;

import com.mivabex.sdk.common.DateTime;

/**
 * What an annotation handler needs to make or change an annotation: its kind, page, box (page
 * space), colour, opacity (0-255) and the rest of its look. AnnotInfo's snapshots and the tools'
 * new annotations supply it.
 */
public interface AnnotBase {
    int getType();

    int getPageIndex();

    RectF getBBox();

    int getColor();

    int getOpacity();

    default float getLineWidth() {
        return 0;
    }

    default String getSubject() {
        return null;
    }

    default String getIntent() {
        return null;
    }

    default String getContents() {
        return null;
    }

    default String getUniqueID() {
        return null;
    }

    default DateTime getModifiedDate() {
        return null;
    }

    default DateTime getCreationDate() {
        return null;
    }

    default String getAuthor() {
        return null;
    }

    /**
     * The annotation's flags; 0 takes the reader's default (printable).
     */
    default int getFlags() {
        return 0;
    }

    default int getRotation() {
        return 0;
    }

    default String getSecondaryText() {
        return null;
    }

    default String getFallbackText() {
        return null;
    }
}
