package com.mivabex.sdk.host;

import static com.mivabex.sdk.host.ShadowOfdDocument.list;
import static com.mivabex.sdk.host.ShadowOfdDocument.props;


import com.mivabex.gsdk.OfdAnnot;
import com.mivabex.sdk.pdf.HandleTable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Host stand-in for the native library "rdk" (not rebuilt) behind OfdAnnot: the 3D side of an annotation: its link and appearance objects, kept in a property map beside the annotation's state.
 */
@Implements(OfdAnnot.class)
public class ShadowOfdAnnot {

    private static final Map<Long, Long> EXTRA = new HashMap<>();

    /** The property map kept beside an annotation (whose own handle holds its AnnotData). */
    static long extraHandle(long annot) {
        Long h = EXTRA.get(annot);
        if (h == null) {
            h = HandleTable.put(new HashMap<String, Object>());
            EXTRA.put(annot, h);
        }
        return h;
    }

    static Map<String, Object> extra(long annot) {
        return props(extraHandle(annot));
    }

    @Implementation
    protected static int getObjType(long annot) {
        Object v = extra(annot).get("ObjType");
        return v == null ? 0 : (Integer) v;
    }

    @Implementation
    protected static byte[] getImageData(long annot, long hdc) {
        return (byte[]) extra(annot).get("ImageData");
    }

    @Implementation
    protected static int countAppearanceObj(long annot) {
        return list(extraHandle(annot), "Appearance").size();
    }

    @Implementation
    protected static long getAppearanceObj(long annot, int searchIndex) {
        List<Object> list = list(extraHandle(annot), "Appearance");
        return searchIndex >= 0 && searchIndex < list.size() ? (Long) list.get(searchIndex) : 0L;
    }

    @Implementation
    protected static int set3DLink(long annot, long link) {
        extra(annot).put("3DLink", link);
        return 0;
    }

    @Implementation
    protected static long Get3DLink(long annot) {
        Object v = extra(annot).get("3DLink");
        return v == null ? 0L : (Long) v;
    }
}
