/*
 * Holds two mutable integers that can be read through the getters or the public fields.
 */
package app.seal.pair;

public class IntPair {

    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
