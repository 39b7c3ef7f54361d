/*
 * Holds one mutable page index, settable through the field or the accessors.
 */
package app.pager.state;

public class PageIndex {
    public int index;

    public PageIndex(int index) {
        this.index = index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
