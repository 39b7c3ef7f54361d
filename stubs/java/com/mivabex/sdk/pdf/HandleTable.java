package com.mivabex.sdk.pdf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): its handle table. Every object the
 * stand-in engine keeps (documents, pages, annotations, dates, paths, form fields, 3D objects)
 * gets a long handle here, so that the Java wrappers of the SDK and the native shadows in
 * stubs/host reach the same in-memory model.
 */
public final class HandleTable {
    private static final AtomicLong NEXT = new AtomicLong(0x1000);
    private static final Map<Long, Object> OBJECTS = new ConcurrentHashMap<>();

    private HandleTable() {
    }

    public static long put(Object object) {
        long handle = NEXT.incrementAndGet();
        OBJECTS.put(handle, object);
        return handle;
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(long handle) {
        return (T) OBJECTS.get(handle);
    }

    public static void remove(long handle) {
        OBJECTS.remove(handle);
    }
}
