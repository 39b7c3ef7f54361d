/*
 * Keeps views as handles in the "View" list through the shared first, current, next, byId and
 * removeById helpers. getVersion always answers 1, and the default view id reads 0 until
 * setDefaultView stores one.
 */
package com.mivabex.sdk.host;

import static com.mivabex.sdk.host.ShadowOfdDocument.byId;
import static com.mivabex.sdk.host.ShadowOfdDocument.current;
import static com.mivabex.sdk.host.ShadowOfdDocument.first;
import static com.mivabex.sdk.host.ShadowOfdDocument.list;
import static com.mivabex.sdk.host.ShadowOfdDocument.next;
import static com.mivabex.sdk.host.ShadowOfdDocument.props;
import static com.mivabex.sdk.host.ShadowOfdDocument.removeById;


import com.mivabex.gsdk.WelsaRiaViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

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
        return first(handle, "View");
    }

    @Implementation
    protected static long getCurPosition(long handle) {
        return current(handle, "View");
    }

    @Implementation
    protected static long getViewByID(long handle, int viewID) {
        return byId(handle, "View", viewID);
    }

    @Implementation
    protected static long getNextView(long handle, long position) {
        return next(handle, "View", position);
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
        return removeById(handle, "View", viewID);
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
