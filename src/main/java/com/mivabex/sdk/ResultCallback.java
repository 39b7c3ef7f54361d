/*
 * Single-method callback delivering a success flag and three typed results.
 */
package com.mivabex.sdk;

/**
 * A callback interface.
 */
public interface ResultCallback<T1, T2, T3> {
	void onResult(boolean isSucceed, T1 arg1, T2 arg2, T3 arg3);
}
