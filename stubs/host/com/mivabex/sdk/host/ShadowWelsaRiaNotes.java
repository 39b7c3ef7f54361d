package com.mivabex.sdk.host;

import static com.mivabex.sdk.host.ShadowOfdDocument.list;
import static com.mivabex.sdk.host.ShadowOfdDocument.props;

import com.mivabex.gsdk.WelsaRiaNotes;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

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
        List<Object> notes = list(handle, "Note");
        long first = notes.isEmpty() ? 0L : (Long) notes.get(0);
        props(handle).put("Cur", first);
        return first;
    }

    @Implementation
    protected static long getCurPosition(long handle) {
        Object v = props(handle).get("Cur");
        return v == null ? getFirstPosition(handle) : (Long) v;
    }

    @Implementation
    protected static long getNoteByID(long handle, int noteID) {
        for (Object v : list(handle, "Note")) {
            if ((int) (long) (Long) v == noteID) {
                return (Long) v;
            }
        }
        return 0L;
    }

    @Implementation
    protected static long getNextNote(long handle, long position) {
        List<Object> notes = list(handle, "Note");
        int i = notes.indexOf(position);
        props(handle).put("Cur", i >= 0 && i + 1 < notes.size() ? (Long) notes.get(i + 1) : 0L);
        return i >= 0 ? position : 0L;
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
        return list(handle, "Note").remove(Long.valueOf(getNoteByID(handle, noteID))) ? 0 : 1;
    }

    @Implementation
    protected static long getRead3DNotes(long handle) {
        return handle;
    }
}
