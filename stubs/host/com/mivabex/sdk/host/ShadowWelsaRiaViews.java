package com.mivabex.sdk.host;

import static com.mivabex.sdk.host.ShadowOfdDocument.list;
import static com.mivabex.sdk.host.ShadowOfdDocument.props;


import com.mivabex.gsdk.WelsaRiaViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/**
 * Host stand-in for the native library "rdk" (not rebuilt) behind WelsaRiaViews: a list of 3D views, walked by position (a view's handle), with its default view.
 */
@Implements(WelsaRiaViews.class)
public class ShadowWelsaRiaViews {

    @Implementation
    protected static int getID(long handle) {
        return (int) handle;
    }

    @Implementation
    protected static long getFirstPosition(long handle) {
        List<Object> views = list(handle, "View");
        return views.isEmpty() ? 0L : (Long) views.get(0);
    }

    @Implementation
    protected static long getCurPosition(long handle) {
        Object v = props(handle).get("Cur");
        return v == null ? getFirstPosition(handle) : (Long) v;
    }

    @Implementation
    protected static long getViewByID(long handle, int viewID) {
        for (Object v : list(handle, "View")) {
            if ((int) (long) (Long) v == viewID) {
                return (Long) v;
            }
        }
        return 0L;
    }

    @Implementation
    protected static long getNextView(long handle, long position) {
        List<Object> views = list(handle, "View");
        int i = views.indexOf(position);
        long next = i >= 0 && i + 1 < views.size() ? (Long) views.get(i + 1) : 0L;
        props(handle).put("Cur", next);
        return next;
    }

    @Implementation
    protected static int getVersion(long handle) {
        return 1;
    }

    @Implementation
    protected static int addView(long handle, long view) {
        list(handle, "View").add(view);
        return 0;
    }

    @Implementation
    protected static int deleteView(long handle, int viewID) {
        return list(handle, "View").remove(Long.valueOf(getViewByID(handle, viewID))) ? 0 : 1;
    }

    @Implementation
    protected static int getDefaultViewID(long handle) {
        Object v = props(handle).get("DefaultViewID");
        return v == null ? 0 : (Integer) v;
    }

    @Implementation
    protected static int setDefaultView(long handle, int defaultViewID) {
        props(handle).put("DefaultViewID", defaultViewID);
        return 0;
    }

    @Implementation
    protected static long getReadViews(long handle) {
        return handle;
    }
}
