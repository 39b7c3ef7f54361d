/*
 * Mutable holder for one string, set at construction and replaceable later, shared by reference.
 */
package app.model;

public class StringHolder {
    public String value;

    public StringHolder(String source){
        this.value = source;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
