/*
 * Marker interface with no methods; it adds no behaviour.
 */
package com.mivabex.sdk;

public interface TaskMarker {
}
