/*
 * Callback interface with one method that receives a string value, a boolean flag and a bitmap.
 */
package com.mivabex.uiextensions.annots.freetext;

import android.graphics.Bitmap;

public interface TypeWriterCallback {
    void onTextChanged(String value, boolean handling, Bitmap image);
}
