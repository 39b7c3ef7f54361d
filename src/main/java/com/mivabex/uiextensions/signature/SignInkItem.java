/*
 * Holds an earlier signature; initSignViewController passes its title, bitmap, rect, color, line
 * width and text to restoreInk.
 */
package com.mivabex.uiextensions.signature;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 *
 * 新建签名
 */
public class SignInkItem {

    public int color;
    public String title;
    public float lineWidth;

    public String text;
    public Bitmap bitmap;
    public boolean getImageOnly;
    public boolean showTopBar;
    public Rect rect;
}
