package app.ui.ext.module.item;

import android.graphics.RectF;

import com.mivabex.sdk.common.DateTime;

import ui.annot.freetext.tool.AnnotBase;

/**
 * A note annotation to make or restore: its icon besides the common parts. The text selection
 * tool names some parts its own way (index for page, bounds for box, date for modified date).
 */
public interface NoteAnnotContent extends AnnotBase {
    String getIcon();

    default String getTypeLabel() {
        return "Note";
    }

    default int getIndex() {
        return getPageIndex();
    }

    @Override
    default int getPageIndex() {
        return getIndex();
    }

    default RectF getBounds() {
        return getBBox();
    }

    @Override
    default RectF getBBox() {
        return getBounds();
    }

    @Override
    default int getColor() {
        return 0;
    }

    default DateTime getDate() {
        return getModifiedDate();
    }

    default String getAuthor() {
        return null;
    }

    default int getRank() {
        return 0;
    }

    default String getTitle() {
        return null;
    }
}
