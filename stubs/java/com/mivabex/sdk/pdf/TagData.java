package com.mivabex.sdk.pdf;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): one node of a document's structure tree
 * (an OFD custom tag), kept under its handle: its name, its children, and the page objects it
 * refers to with their page and rectangle (page space).
 */
public class TagData {
    public final String name;
    public final long handle;
    public long parent;
    public final List<Long> children = new ArrayList<>();
    public final List<Integer> pages = new ArrayList<>();
    public final List<RectF> rects = new ArrayList<>();

    public TagData(String name) {
        this.name = name;
        this.handle = HandleTable.put(this);
    }

    public TagData add(TagData child) {
        child.parent = handle;
        children.add(child.handle);
        return child;
    }
}
