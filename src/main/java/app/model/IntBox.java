/*
 * Mutable holder for one int, letting code share and update a value by reference.
 */
package app.model;

public class IntBox {
    public int number;

    public IntBox(int number){
        this.number = number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
