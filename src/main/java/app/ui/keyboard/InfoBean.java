/*
 * Plain holder of an index, value and label, with public fields, setters for each and only a label
 * getter.
 */
package app.ui.keyboard;

public class InfoBean {
    public int index;
    public String value;
    public String label;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
