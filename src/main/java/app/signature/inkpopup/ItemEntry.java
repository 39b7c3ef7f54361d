/*
 * Item that starts with index -1, an empty Rect for bounds and the caller's type and listener.
 */
package app.signature.inkpopup;

import android.graphics.Rect;

public class ItemEntry extends ItemBase {
    public ItemBase.ItemListener listener;
    public Rect bounds;

    public ItemEntry(int type, ItemBase.ItemListener listener) {
        this.index = -1;
        this.listener = listener;
        this.type = type;
        this.bounds = new Rect();
    }

}
