package com.mivabex.sdk.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.mivabex.gsdk.PsiPaintModule;
import com.mivabex.sdk.pdf.HandleTable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in for the native library "rdk" (not rebuilt) behind PsiPaintModule, the pressure
 * pen: it keeps the points of a stroke and draws them onto the attached bitmap, each segment as
 * wide as the nib times the pressure. The path data is a point list a PDFPath can wrap
 * (ShadowCommonJNI).
 */
@Implements(PsiPaintModule.class)
public class ShadowPsiPaintModule {
    private static final int STATE_DOWN = 4;

    /** One pen: its bitmap, nib, colours and the points drawn so far. */
    static class Pen {
        Bitmap dib;
        int diameter = 4;
        int fg = Color.BLACK;
        int bg = Color.TRANSPARENT;
        final List<float[]> points = new ArrayList<>();
        int rendered;
    }

    private static Pen pen(long handle) {
        return HandleTable.get(handle);
    }

    @Implementation
    protected static long init() {
        return HandleTable.put(new Pen());
    }

    @Implementation
    protected static void destroy(long handle) {
        HandleTable.remove(handle);
    }

    @Implementation
    protected static void CreateDIB(long handle, int w, int h, int depth) {
        pen(handle).dib = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
    }

    @Implementation
    protected static void AttachDIB(long handle, Bitmap bitmap) {
        pen(handle).dib = bitmap;
    }

    @Implementation
    protected static int setPaintNibDiameter(long handle, int size) {
        pen(handle).diameter = size;
        return 0;
    }

    @Implementation
    protected static int getPaintNibDiameter(long handle) {
        return pen(handle).diameter;
    }

    @Implementation
    protected static int setFGColor(long handle, int color) {
        pen(handle).fg = color;
        return 0;
    }

    @Implementation
    protected static int setBGColor(long handle, int color) {
        pen(handle).bg = color;
        return 0;
    }

    @Implementation
    protected static int prepare(long handle) {
        return pen(handle).dib == null ? 1 : 0;
    }

    @Implementation
    protected static int addPoint(long handle, float x, float y, float pressure, int type) {
        pen(handle).points.add(new float[]{x, y, pressure, type});
        return 0;
    }

    /** Draws the segments added since the last render. */
    @Implementation
    protected static int render(long handle) {
        Pen pen = pen(handle);
        if (pen.dib == null) {
            return 1;
        }
        Canvas canvas = new Canvas(pen.dib);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(pen.fg);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (int i = Math.max(1, pen.rendered); i < pen.points.size(); i++) {
            float[] a = pen.points.get(i - 1);
            float[] b = pen.points.get(i);
            if ((int) b[3] == STATE_DOWN) {
                continue;
            }
            paint.setStrokeWidth(Math.max(1f, pen.diameter * b[2]));
            canvas.drawLine(a[0], a[1], b[0], b[1], paint);
        }
        pen.rendered = pen.points.size();
        return 0;
    }

    @Implementation
    protected static Bitmap getDibitmap(long handle) {
        return pen(handle).dib;
    }

    /** The strokes as path points: a pen-down starts a figure (1), the rest are lines (2). */
    @Implementation
    protected static long getPSIPathData(long handle) {
        List<float[]> path = new ArrayList<>();
        for (float[] p : pen(handle).points) {
            path.add(new float[]{p[0], p[1], (int) p[3] == STATE_DOWN ? 1 : 2});
        }
        return HandleTable.put(path);
    }
}
