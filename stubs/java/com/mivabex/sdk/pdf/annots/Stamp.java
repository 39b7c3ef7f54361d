package com.mivabex.sdk.pdf.annots;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.mivabex.sdk.common.OFDException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): a stamp annotation showing one or more
 * images, each over the whole stamp rectangle.
 */
public class Stamp extends Markup {
    public Stamp(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public String getIconName() throws OFDException {
        return d().iconName;
    }

    public void setIconName(String iconName) throws OFDException {
        d().iconName = iconName;
    }

    public void setBitmap(Bitmap bitmap) throws OFDException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        d().bitmap = bitmap;
        d().images.clear();
        d().images.add(out.toByteArray());
    }

    public void setImagePath(String path) throws OFDException {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int n = 0;
            while (n < bytes.length) {
                n += in.read(bytes, n, bytes.length - n);
            }
        } catch (IOException e) {
            throw new OFDException(OFDException.e_errFile);
        }
        d().imagePath = path;
        d().images.clear();
        d().imageRects.clear();
        d().images.add(bytes);
    }

    /**
     * Adds one image (a file) over its box (page space) to a stamp made of several images.
     */
    public void setMultipleImagePath(String path, RectF rect) throws OFDException {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int n = 0;
            while (n < bytes.length) {
                n += in.read(bytes, n, bytes.length - n);
            }
        } catch (IOException e) {
            throw new OFDException(OFDException.e_errFile);
        }
        if (d().imageRects.size() < d().images.size()) {
            d().images.clear();
        }
        d().images.add(bytes);
        d().imageRects.add(new RectF(rect));
    }

    public byte[] getImageData() throws OFDException {
        return d().images.isEmpty() ? null : d().images.get(0);
    }

    public int getImageObjectCount() throws OFDException {
        return d().images.size();
    }

    public byte[] getStampImageByIndex(int index) throws OFDException {
        return d().images.get(index);
    }

    public RectF getStampImageRectByIndex(int index) throws OFDException {
        d().images.get(index);
        return index < d().imageRects.size() ? new RectF(d().imageRects.get(index)) : getRect();
    }

    public boolean resetMultipleImageAppearanceStream() throws OFDException {
        return resetAppearanceStream();
    }
}
