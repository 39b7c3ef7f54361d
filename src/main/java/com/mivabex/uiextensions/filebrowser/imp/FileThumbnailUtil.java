/*
 * getThumbnail names the cache file after the digest of the Base64 text, so the same data always
 * maps to the same PNG. On a hit the PNG is decoded and returned at once; on a miss the method
 * returns null and queues render on the worker pool, which then tells the listener the PNG's path
 * or the error. The instance keeps no state of its own, so the shared instance is only one point
 * of access.
 */
package com.mivabex.uiextensions.filebrowser.imp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import com.mivabex.sdk.PageViewUtil;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.Renderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import app.common.ThreadPools;

/**
 * Pictures of small OFD documents given as Base64 text (seal pictures): the first page drawn at
 * the given size and kept as a PNG in a cache folder, named by the data's digest.
 */
public class FileThumbnailUtil {
    public interface ThumbnailLoadListener {
        /** result: whether the picture was made; path: its PNG when it was, msg: the error otherwise. */
        void onLoaded(boolean result, String msg, String path);
    }

    /**
     * getInstance creates it lazily under the class lock.
     */
    private static FileThumbnailUtil instance;

    public static synchronized FileThumbnailUtil getInstance() {
        if (instance == null) {
            instance = new FileThumbnailUtil();
        }
        return instance;
    }

    /**
     * The cached picture at once, or null: then the picture is made on a worker thread and the
     * listener told.
     */
    public Bitmap getThumbnail(final String base64Ofd, final File cacheDir, float width, float height, final ThumbnailLoadListener listener) {
        if (base64Ofd == null || base64Ofd.isEmpty()) {
            if (listener != null) {
                listener.onLoaded(false, "no picture data", null);
            }
            return null;
        }
        // The name depends only on the data, not on width and height, so a picture cached at one
        // size is returned for a request at another.
        final File png = new File(cacheDir, digest(base64Ofd) + ".png");
        if (png.exists()) {
            return BitmapFactory.decodeFile(png.getAbsolutePath());
        }
        // Sizes are rounded and kept at least 1 pixel, e.g. 0.3 by 40.6 gives 1 by 41, because
        // createBitmap rejects a zero size.
        final int w = Math.max(1, Math.round(width));
        final int h = Math.max(1, Math.round(height));
        ThreadPools.getWorkerPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Decoding and drawing run off the calling thread, and the listener is called
                    // on the worker thread too, so a listener that touches views must switch
                    // threads itself.
                    render(Base64.decode(base64Ofd, Base64.DEFAULT), png, w, h);
                    if (listener != null) {
                        listener.onLoaded(true, null, png.getAbsolutePath());
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onLoaded(false, e.getMessage(), null);
                    }
                }
            }
        });
        return null;
    }

    static void render(byte[] ofd, File png, int width, int height) throws Exception {
        PDFDoc doc = PDFDoc.createFromMemory(ofd, true);
        try {
            // If loading fails, the document is released before the error goes on to
            // getThumbnail's handler.
            doc.load(null);
        } catch (Exception e) {
            doc.release();
            throw e;
        }
        PDFPage page = PageViewUtil.getPage(doc, 0);
        if (page == null) {
            throw new IllegalStateException("the picture's page cannot be read");
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The page is fitted to the whole bitmap from its origin, with no rotation.
        Matrix matrix = page.getDisplayMatrix(0, 0, width, height, 0);
        Renderer renderer = Renderer.create(bitmap);
        try {
            int state = renderer.startRender(page, matrix, null);
            // Drawing runs in steps, and continueRender is repeated as long as the state is 1.
            while (state == 1) {
                state = renderer.continueRender();
            }
        } finally {
            renderer.release();
        }
        File dir = png.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The PNG is written only after drawing ends, so a file that exists is what marks a cache
        // hit.
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static String digest(String text) {
        try {
            // Each byte becomes two lowercase hex digits, giving a 32-character name; if the
            // digest cannot be made, the string's hashCode in hex is used instead.
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
