/*
 * Mutable holder for one int, set at construction and changeable later through setValue.
 */
package app.model;

public class IntHolder {
    public int value;

    public IntHolder(int value){
        this.value = value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
