package com.mivabex.sdk.pdf.annots;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.mivabex.sdk.common.DateTime;
import com.mivabex.sdk.common.DefaultAppearance;
import com.mivabex.sdk.common.FileSpec;
import com.mivabex.sdk.common.PDFPath;
import com.mivabex.sdk.pdf.PDFPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): the state of one annotation, kept under its
 * handle so that every wrapper made from the handle sees the same annotation.
 */
public class AnnotData {
    public int type;
    public PDFPage page;
    public RectF rect = new RectF();
    public String content = "";
    public long borderColor = 0xFFFF0000L;
    public long flags = 4;
    public String uniqueID = "";
    public DateTime modified;
    public DateTime created;
    public float opacity = 1f;
    public String title = "";
    public String subject = "";
    public String nodeName = "";
    public String intent = "";
    public String iconName = "";
    public float borderWidth = 1f;
    public int borderStyle;
    public List<QuadPoints> quadPoints = new ArrayList<>();
    public PDFPath inkList;
    public FileSpec fileSpec;
    public Bitmap bitmap;
    public String imagePath;
    public List<byte[]> images = new ArrayList<>();
    public List<RectF> imageRects = new ArrayList<>();
    public List<PointF> points = new ArrayList<>();
    public RectF innerRect;
    public DefaultAppearance appearance;
    public boolean popupOpen;
    public List<AnnotData> replies = new ArrayList<>();
    public boolean alive = true;
    /** A link's action: the page it goes to (-1 for none) or the address it opens. */
    public int destPage = -1;
    public String uri;

    public AnnotData(int type, PDFPage page, RectF rect) {
        this.type = type;
        this.page = page;
        this.rect.set(rect);
    }

    public boolean isMarkup() {
        return type != 2 && type != 20 && type != 19;
    }
}
