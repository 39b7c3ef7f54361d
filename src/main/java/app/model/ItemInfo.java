/*
 * Describes a list item by a label, a number and an enabled flag, all readable and settable.
 */
package app.model;

public class ItemInfo {
    public String label;
    public int count;
    public boolean enabled;

    public void setLabel(String label) {
        this.label = label;
    }

    public ItemInfo(int labelID, String label, boolean enabled){
        // The labelID argument is stored in count, so getCount returns it until setCount changes
        // it.
        this.count = labelID;
        this.label = label;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getLabel(){
        return label;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
