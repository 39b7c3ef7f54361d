package com.mivabex.sdk.host;

import android.graphics.RectF;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.DocContent;
import com.mivabex.sdk.pdf.HandleTable;
import com.mivabex.sdk.pdf.OfficeNode;
import com.mivabex.sdk.pdf.PDFJNI;
import com.mivabex.sdk.pdf.TagData;
import com.mivabex.sdk.pdf.TagNode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Host stand-in for the native library "rdk" (not rebuilt) behind PDFJNI: conversions between
 * OFD and PDF and from images, and printing to PDF. Each writes a file of the target format with
 * the same pages (sizes, text runs, images) through the stand-in engine's DocContent; and the
 * structure trees (OfficeNode, TagNode) read from an OFD's custom tags (TagData).
 */
@Implements(PDFJNI.class)
public class ShadowPDFJNI {

    private static byte[] read(String path) throws OFDException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new OFDException(OFDException.e_errFile);
        }
        try (FileInputStream in = new FileInputStream(file)) {
            return DocContent.readAll(in);
        } catch (IOException e) {
            throw new OFDException(OFDException.e_errFile);
        }
    }

    private static int write(String path, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return 0;
        } catch (IOException e) {
            return OFDException.e_errFile;
        }
    }

    /** Reads the source and writes it in the other format; wantOfd tells which. */
    private static int convert(String source, String target, boolean sourceOfd, boolean wantOfd) {
        try {
            byte[] data = read(source);
            if (sourceOfd != DocContent.isOfd(data)) {
                return OFDException.e_errFormat;
            }
            DocContent content = DocContent.read(data, null);
            return write(target, wantOfd ? content.toOfd() : content.toPdf());
        } catch (OFDException e) {
            return e.getLastError();
        } catch (IOException e) {
            return OFDException.e_errFile;
        }
    }

    private static byte[] convert(byte[] data, boolean sourceOfd, boolean wantOfd) {
        try {
            if (sourceOfd != DocContent.isOfd(data)) {
                return null;
            }
            DocContent content = DocContent.read(data, null);
            return wantOfd ? content.toOfd() : content.toPdf();
        } catch (OFDException | IOException e) {
            return null;
        }
    }

    @Implementation
    protected static int OfdToPdfFileName(String source, String target) {
        return convert(source, target, true, false);
    }

    @Implementation
    protected static int PdfToOfdFileName(String source, String target) {
        return convert(source, target, false, true);
    }

    @Implementation
    protected static byte[] OfdToPdfStream(byte[] data) {
        return convert(data, true, false);
    }

    @Implementation
    protected static byte[] PdfToOfdStream(byte[] data) {
        return convert(data, false, true);
    }

    private static long firstChild(long handle) {
        TagData tag = HandleTable.get(handle);
        return tag.children.isEmpty() ? 0 : tag.children.get(0);
    }

    private static long nextSibling(long handle) {
        TagData tag = HandleTable.get(handle);
        if (tag.parent == 0) {
            return 0;
        }
        java.util.List<Long> siblings = HandleTable.<TagData>get(tag.parent).children;
        int i = siblings.indexOf(handle);
        return i + 1 < siblings.size() ? siblings.get(i + 1) : 0;
    }

    @Implementation
    protected static long OfficeNode_getFirstChild(long handle, OfficeNode node) {
        return firstChild(handle);
    }

    @Implementation
    protected static long OfficeNode_getNextSibling(long handle, OfficeNode node) {
        return nextSibling(handle);
    }

    @Implementation
    protected static String OfficeNode_GetTagName(long handle, OfficeNode node) {
        return HandleTable.<TagData>get(handle).name;
    }

    @Implementation
    protected static int OfficeNode_CountObject(long handle, OfficeNode node) {
        return HandleTable.<TagData>get(handle).pages.size();
    }

    @Implementation
    protected static long OfficeNode_GetPageObj(long handle, OfficeNode node, int index) {
        return HandleTable.put(new RectF(HandleTable.<TagData>get(handle).rects.get(index)));
    }

    @Implementation
    protected static int OfficeNode_GetPageObjPageIndex(long handle, OfficeNode node, int index) {
        return HandleTable.<TagData>get(handle).pages.get(index);
    }

    @Implementation
    protected static long TagNode_getFirstChild(long handle, TagNode node) {
        return firstChild(handle);
    }

    @Implementation
    protected static long TagNode_getNextSibling(long handle, TagNode node) {
        return nextSibling(handle);
    }

    @Implementation
    protected static String TagNode_GetTagName(long handle, TagNode node) {
        return HandleTable.<TagData>get(handle).name;
    }

    @Implementation
    protected static int TagNode_CountObject(long handle, TagNode node) {
        return HandleTable.<TagData>get(handle).pages.size();
    }

    @Implementation
    protected static long TagNode_GetPageObj(long handle, TagNode node, int index) {
        return HandleTable.put(new RectF(HandleTable.<TagData>get(handle).rects.get(index)));
    }

    @Implementation
    protected static int TagNode_GetPageObjPageIndex(long handle, TagNode node, int index) {
        return HandleTable.<TagData>get(handle).pages.get(index);
    }

    /** The rectangle of a page object the structure trees refer to (page space). */
    @Implementation
    protected static RectF PageObj_GetRect(long object, long page) {
        return new RectF(HandleTable.<RectF>get(object));
    }

    /** Office documents and other formats are beyond the stand-in. */
    @Implementation
    protected static int ConvertFileName(String source, String target) {
        return OFDException.e_errUnSupported;
    }

    private static int image(String source, String target, boolean ofd) {
        try {
            DocContent content = DocContent.fromImage(read(source), ofd);
            return write(target, ofd ? content.toOfd() : content.toPdf());
        } catch (OFDException e) {
            return e.getLastError();
        } catch (IOException e) {
            return OFDException.e_errFormat;
        }
    }

    @Implementation
    protected static int ImgToOfdFileName(String source, String target) {
        return image(source, target, true);
    }

    @Implementation
    protected static int ImgToPdfFileName(String source, String target) {
        return image(source, target, false);
    }

    /** A document being built from images, one page each: [content, target path]. */
    private static long start(boolean ofd, String target) {
        DocContent content = new DocContent();
        content.ofd = ofd;
        return HandleTable.put(new Object[]{content, target});
    }

    private static long add(long handle, String image) {
        Object[] job = HandleTable.get(handle);
        DocContent content = (DocContent) job[0];
        try {
            content.pages.add(DocContent.fromImage(read(image), content.ofd).pages.get(0));
            return 0;
        } catch (OFDException e) {
            return e.getLastError();
        } catch (IOException e) {
            return OFDException.e_errFormat;
        }
    }

    private static long end(long handle, String target) {
        Object[] job = HandleTable.get(handle);
        HandleTable.remove(handle);
        DocContent content = (DocContent) job[0];
        if (content.pages.isEmpty()) {
            return OFDException.e_errParameter;
        }
        try {
            return write(target != null ? target : (String) job[1], content.ofd ? content.toOfd() : content.toPdf());
        } catch (IOException e) {
            return OFDException.e_errFile;
        }
    }

    @Implementation
    protected static long startImage2OFD(String target) {
        return start(true, target);
    }

    @Implementation
    protected static long addImage2OFD(long handle, String image, long flags) {
        return add(handle, image);
    }

    @Implementation
    protected static long endImage2OFD(long handle) {
        return end(handle, null);
    }

    @Implementation
    protected static long startImage2PDF() {
        return start(false, null);
    }

    @Implementation
    protected static long addImage2PDF(long handle, String image, long flags) {
        return add(handle, image);
    }

    @Implementation
    protected static long endImage2PDF(long handle, String target) {
        return end(handle, target);
    }

    /** Pages start to end (0-based, inclusive) of the document, written as a PDF. */
    private static int print(String source, String target, int start, int end) {
        try {
            DocContent content = DocContent.read(read(source), null);
            if (start < 0 || end >= content.pages.size() || start > end) {
                return OFDException.e_errParameter;
            }
            DocContent part = new DocContent();
            part.ofd = content.ofd;
            part.pages.addAll(content.pages.subList(start, end + 1));
            return write(target, part.toPdf());
        } catch (OFDException e) {
            return e.getLastError();
        } catch (IOException e) {
            return OFDException.e_errFile;
        }
    }

    @Implementation
    protected static int PrintOfdToPdf(String source, String target, int start, int end, String options) {
        return print(source, target, start, end);
    }

    @Implementation
    protected static int PrintPdfToPdf(String source, String target, int start, int end, String options) {
        return print(source, target, start, end);
    }
}
