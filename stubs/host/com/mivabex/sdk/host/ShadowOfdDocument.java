/*
 * The helpers keep each 3D object as a property map. On first use, list adds an empty list under
 * its key, so reads on fresh state give empty results rather than failing. byId compares the id
 * with each handle's int value. removeById answers 0 when an item was removed and 1 otherwise. In
 * this stub the create methods use none of their arguments and each gives a new empty map.
 */
package com.mivabex.sdk.host;


import com.mivabex.gsdk.OfdDocument;
import com.mivabex.sdk.pdf.HandleTable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Host stand-in for the native library "rdk" (not rebuilt) behind OfdDocument: the 3D objects of a document (links, views, notes, cameras), each a property map in the stand-in engine's handle table; the stand-in's files hold no 3D resources.
 */
@Implements(OfdDocument.class)
public class ShadowOfdDocument {

    static Map<String, Object> props(long handle) {
        Object o = HandleTable.get(handle);
        if (o == null) {
            o = new HashMap<String, Object>();
            HandleTable.put(o);
        }
        return (Map<String, Object>) o;
    }

    static List<Object> list(long handle, String key) {
        Map<String, Object> p = props(handle);
        if (!p.containsKey(key)) {
            p.put(key, new ArrayList<Object>());
        }
        return (List<Object>) p.get(key);
    }

    /**
     * The 3D lists (views, notes, cameras) hold item handles; a position is an item's handle and
     * "Cur" the current one. first makes the first item current.
     */
    static long first(long handle, String key) {
        List<Object> items = list(handle, key);
        long first = items.isEmpty() ? 0L : (Long) items.get(0);
        props(handle).put("Cur", first);
        return first;
    }

    static long current(long handle, String key) {
        Object v = props(handle).get("Cur");
        return v == null ? first(handle, key) : (Long) v;
    }

    static long byId(long handle, String key, int id) {
        for (Object v : list(handle, key)) {
            if ((int) (long) (Long) v == id) {
                return (Long) v;
            }
        }
        return 0L;
    }

    /** Makes the item after position current and answers it. */
    static long next(long handle, String key, long position) {
        List<Object> items = list(handle, key);
        int i = items.indexOf(position);
        long next = i >= 0 && i + 1 < items.size() ? (Long) items.get(i + 1) : 0L;
        props(handle).put("Cur", next);
        return next;
    }

    static int removeById(long handle, String key, int id) {
        return list(handle, key).remove(Long.valueOf(byId(handle, key, id))) ? 0 : 1;
    }

    @Implementation
    protected static boolean isContain3DResource(long document) {
        return false;
    }

    @Implementation
    protected static String get3DResourceType(long document, int resID) {
        return null;
    }

    @Implementation
    protected static String get3DResourceFormat(long document, int resID) {
        return null;
    }

    @Implementation
    protected static byte[] get3DResourceData(long document, int resID) {
        return null;
    }

    @Implementation
    protected static String get3DResourceFileLoc(long document, int resID) {
        return null;
    }

    @Implementation
    protected static void deleteHandler(long obj, int cur_handler) {
        HandleTable.remove(obj);
    }

    @Implementation
    protected static long createWrite3DCamera(long document, long camera) {
        return HandleTable.put(new HashMap<String, Object>());
    }

    @Implementation
    protected static long createWrite3DCameras(long document, long cameras) {
        return HandleTable.put(new HashMap<String, Object>());
    }

    @Implementation
    protected static long createWrite3DLink(long document, long link) {
        return HandleTable.put(new HashMap<String, Object>());
    }

    @Implementation
    protected static long createWrite3DView(long document, long view) {
        return HandleTable.put(new HashMap<String, Object>());
    }

    @Implementation
    protected static long createWrite3DViews(long document, long views) {
        return HandleTable.put(new HashMap<String, Object>());
    }

    @Implementation
    protected static long createWrite3DNote(long document, long note) {
        return HandleTable.put(new HashMap<String, Object>());
    }

    @Implementation
    protected static long createWrite3DNotes(long document, long notes) {
        return HandleTable.put(new HashMap<String, Object>());
    }
}
