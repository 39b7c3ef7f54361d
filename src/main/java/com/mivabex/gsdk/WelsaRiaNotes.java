/*
 * Static native calls on a collection of notes. getFirstPosition gives a long position that
 * getNextNote takes, lookups and deletes go by int note id, and addNote takes a note handle.
 */
package com.mivabex.gsdk;

public final class WelsaRiaNotes {
	public final static native int getID(long handle);
	public final static native long getFirstPosition(long handle);
	public final static native long getCurPosition(long handle);
	public final static native long getNoteByID(long handle, int noteID);
	public final static native long getNextNote(long handle, long position);
	public final static native int getVersion(long handle);

	public final static native int addNote(long handle, long note);
	public final static native int deleteNote(long handle, int noteID);

	public final static native long getRead3DNotes(long handle);
}
