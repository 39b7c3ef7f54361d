package com.mivabex.sdk.host;

import static com.mivabex.sdk.host.ShadowOfdDocument.byId;
import static com.mivabex.sdk.host.ShadowOfdDocument.current;
import static com.mivabex.sdk.host.ShadowOfdDocument.first;
import static com.mivabex.sdk.host.ShadowOfdDocument.list;
import static com.mivabex.sdk.host.ShadowOfdDocument.next;
import static com.mivabex.sdk.host.ShadowOfdDocument.removeById;

import com.mivabex.gsdk.WelsaRiaNotes;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for the native library "rdk" (not rebuilt) behind WelsaRiaNotes: a list of 3D notes
 * (note handles). A position is a note's handle; getNextNote answers the note at the position and
 * moves the current position to the one after it (0 at the end), the walk the program runs.
 */
@Implements(WelsaRiaNotes.class)
public class ShadowWelsaRiaNotes {

    @Implementation
    protected static int getID(long handle) {
        return (int) handle;
    }

    @Implementation
    protected static long getFirstPosition(long handle) {
        return first(handle, "Note");
    }

    @Implementation
    protected static long getCurPosition(long handle) {
        return current(handle, "Note");
    }

    @Implementation
    protected static long getNoteByID(long handle, int noteID) {
        return byId(handle, "Note", noteID);
    }

    @Implementation
    protected static long getNextNote(long handle, long position) {
        next(handle, "Note", position);
        return list(handle, "Note").contains(position) ? position : 0L;
    }

    @Implementation
    protected static int getVersion(long handle) {
        return 1;
    }

    @Implementation
    protected static int addNote(long handle, long note) {
        list(handle, "Note").add(note);
        return 0;
    }

    @Implementation
    protected static int deleteNote(long handle, int noteID) {
        return removeById(handle, "Note", noteID);
    }

    @Implementation
    protected static long getRead3DNotes(long handle) {
        return handle;
    }
}
