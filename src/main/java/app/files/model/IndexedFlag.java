/*
 * Pairs an integer index with a selection flag; the one-argument constructor leaves selected at
 * false.
 */
package app.files.model;

public class IndexedFlag {
    public int index;
    public boolean selected;

    public IndexedFlag(int index) {
        this.index = index;
    }

    public IndexedFlag(int index, boolean selected) {
        this.index = index;
        this.selected = selected;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelected() {
        return selected;
    }
}
