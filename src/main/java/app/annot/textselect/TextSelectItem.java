/*
 * Holds one point and an index behind the NoteAnnotContent interface. The bounds are a zero-size
 * rectangle at that point.
 */
package app.annot.textselect;

import app.ui.ext.module.item.NoteAnnotContent;

import android.graphics.PointF;
import android.graphics.RectF;

import com.mivabex.sdk.common.DateTime;

/**
 * A point item for the text selection module. It reports fixed values for every other NoteAnnotContent
 * property.
 */
public class TextSelectItem implements NoteAnnotContent {
    public PointF point;
    public int index;

    public TextSelectItem(PointF point_, int i) {
        // Coordinates are copied into a new PointF, so later changes to the caller's point do not
        // move this item; a null point throws NullPointerException.
        this.point = new PointF();
        this.point.set(point_.x, point_.y);
        this.index = i;
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    public RectF getBounds() {
        // Left equals right and top equals bottom, so width and height are both zero.
        return new RectF(this.point.x, this.point.y, this.point.x, this.point.y);
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public DateTime getDate() {
        return null;
    }

    @Override
    public String getAuthor() {
        return null;
    }

    @Override
    public String getIcon() {
        // The one string getter returning an empty string rather than null.
        return "";
    }

    @Override
    public String getIntent() {
        return null;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getRank() {
        return 0;
    }

    @Override
    public String getSubject() {
        return null;
    }

    @Override
    public String getContents() {
        return null;
    }

    @Override
    public String getTitle() {
        return "TextSelect Module";
    }
}
