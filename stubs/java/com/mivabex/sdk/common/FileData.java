package com.mivabex.sdk.common;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): an embedded file as the engine keeps it,
 * under the handle its FileSpec wraps.
 */
public class FileData {
    public Object doc;
    public long annot;
    public String name = "";
    public String description = "";
    public byte[] data = new byte[0];
    public long created;
    public long modified;
}
