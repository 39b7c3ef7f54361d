/*
 * Generic callback taking a flag and three typed values.
 */
package app.annot.frame.handle;

public interface UpdateListener<T1, T2, T3> {
    void onUpdate(boolean flag, T1 first, T2 second, T3 third);
}
