package com.ralderia.app.common;

/**
 * Hears the end of an asynchronous operation: whether it succeeded and up to three results.
 */
public interface AsyncCallback<T1, T2, T3> {
    void onResult(boolean success, T1 result1, T2 result2, T3 result3);
}
