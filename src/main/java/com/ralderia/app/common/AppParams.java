package com.ralderia.app.common;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Values carried between the document model, its events and the native engine, each under an int
 * key. A key that was never set reads as null.
 */
public class AppParams implements Serializable {
    private static final long serialVersionUID = 1L;

    private final HashMap<Integer, Object> mValues = new HashMap<Integer, Object>();

    public Object getValue(int key) {
        return mValues.get(key);
    }

    public void setValue(int key, Object value) {
        mValues.put(key, value);
    }
}
