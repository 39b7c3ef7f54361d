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
