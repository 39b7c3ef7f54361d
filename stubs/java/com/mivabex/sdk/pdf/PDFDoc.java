package com.mivabex.sdk.pdf;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.gsdk.OfdSeal;
import com.mivabex.sdk.common.DateTime;
import com.mivabex.sdk.common.FileData;
import com.mivabex.sdk.common.FileSpec;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.common.PDFPath;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.AnnotData;
import com.mivabex.sdk.pdf.annots.QuadPoints;
import com.mivabex.sdk.pdf.signature.SealCallback;
import com.mivabex.sdk.pdf.signature.SealInfo;
import com.mivabex.sdk.waterMarker.ImageWaterMarker;
import com.mivabex.sdk.waterMarker.TextWaterMarker;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): an open document. It reads the given file
 * or bytes (OFD or PDF), keeps pages, annotations, attachments, watermarks and seals in memory,
 * answers from that state and writes the document on save.
 */
public class PDFDoc {
    private static final String[] PDF_SUBTYPES = {"", "Text", "Link", "FreeText", "Line", "Square", "Circle", "Polygon",
            "PolyLine", "Highlight", "Underline", "Squiggly", "StrikeOut", "Stamp", "Caret", "Ink", "Stamp", "FileAttachment"};

    public final long swigCPtr;
    public String filePath;
    public byte[] memData;
    public byte[] password;
    public DocContent content;
    public final List<PDFPage> pages = new ArrayList<>();
    public final List<Long> attachments = new ArrayList<>();
    public final List<String> watermarks = new ArrayList<>();
    public final List<String[]> seals = new ArrayList<>();
    public final List<ReadingBookmark> readingBookmarks = new ArrayList<>();
    public boolean modified;
    public boolean released;
    public boolean localTest;

    private PDFDoc(String filePath, byte[] memData) {
        this.filePath = filePath;
        this.memData = memData;
        this.swigCPtr = HandleTable.put(this);
    }

    public static PDFDoc createFromFilePath(String filePath) throws OFDException {
        if (filePath == null || filePath.isEmpty()) {
            throw new OFDException(OFDException.e_errParameter);
        }
        return new PDFDoc(filePath, null);
    }

    public static PDFDoc createFromMemory(byte[] data, boolean copy) throws OFDException {
        if (data == null || data.length == 0) {
            throw new OFDException(OFDException.e_errParameter);
        }
        return new PDFDoc(null, copy ? data.clone() : data);
    }

    /**
     * Whether the file at the path is encrypted with a user password.
     */
    public static boolean isEncrypted(String filePath) throws OFDException {
        return DocContent.needsPassword(readFile(filePath));
    }

    private static byte[] readFile(String path) throws OFDException {
        File file = new File(path);
        if (!file.isFile() || !file.canRead()) {
            throw new OFDException(OFDException.e_errFile);
        }
        try (FileInputStream in = new FileInputStream(file)) {
            return DocContent.readAll(in);
        } catch (IOException e) {
            throw new OFDException(OFDException.e_errFile);
        }
    }

    private byte[] bytes() throws OFDException {
        return memData != null ? memData : readFile(filePath);
    }

    public boolean isEncrypted() {
        try {
            return DocContent.needsPassword(bytes());
        } catch (OFDException e) {
            return false;
        }
    }

    /**
     * Reads the document: e_errFile for a missing or unreadable file, e_errFormat for a file of
     * neither format, e_errPassword for a wrong password.
     */
    public void load(byte[] password) throws OFDException {
        this.password = password;
        content = DocContent.read(bytes(), password == null ? null : new String(password));
        pages.clear();
        for (int i = 0; i < content.pages.size(); i++) {
            pages.add(new PDFPage(this, i, content.pages.get(i)));
        }
        if (content.annotsXml != null) {
            readAnnots(content.annotsXml);
            modified = false;
        }
    }

    /** Writes the annotations the pages hold as the stand-in's own XML, one element each. */
    private String writeAnnots() throws OFDException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Annots>");
        for (PDFPage page : pages) {
            for (long handle : page.annots) {
                AnnotData a = HandleTable.get(handle);
                StringBuilder points = new StringBuilder();
                for (QuadPoints q : a.quadPoints) {
                    for (PointF p : new PointF[]{q.first, q.second, q.third, q.fourth}) {
                        points.append(p.x).append(' ').append(p.y).append(' ');
                    }
                }
                StringBuilder line = new StringBuilder();
                for (PointF p : a.points) {
                    line.append(p.x).append(' ').append(p.y).append(' ');
                }
                StringBuilder ink = new StringBuilder();
                for (int i = 0; a.inkList != null && i < a.inkList.getPointCount(); i++) {
                    PointF p = a.inkList.getPoint(i);
                    ink.append(p.x).append(' ').append(p.y).append(' ').append(a.inkList.getPointType(i)).append(' ');
                }
                xml.append("<Annot Page=\"").append(page.index).append("\" Type=\"").append(a.type).append("\" Rect=\"").append(a.rect.left)
                        .append(' ').append(a.rect.top).append(' ').append(a.rect.right).append(' ').append(a.rect.bottom)
                        .append("\" Color=\"").append(a.borderColor).append("\" Opacity=\"").append(a.opacity).append("\" Width=\"").append(a.borderWidth)
                        .append("\" Flags=\"").append(a.flags).append("\" Title=\"").append(DocContent.esc(a.title)).append("\" Contents=\"")
                        .append(DocContent.esc(a.content)).append("\" NM=\"").append(DocContent.esc(a.uniqueID)).append("\" Subject=\"")
                        .append(DocContent.esc(a.subject)).append("\" Intent=\"").append(DocContent.esc(a.intent)).append("\" Icon=\"")
                        .append(DocContent.esc(a.iconName)).append("\" Quads=\"").append(points.toString().trim()).append("\" Points=\"")
                        .append(line.toString().trim()).append("\" Ink=\"").append(ink.toString().trim()).append("\"/>");
            }
        }
        return xml.append("</Annots>").toString();
    }

    /** Puts back the annotations that writeAnnots wrote. */
    private void readAnnots(String xml) throws OFDException {
        NodeList list;
        try {
            list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getElementsByTagName("Annot");
        } catch (Exception e) {
            throw new OFDException(OFDException.e_errFormat);
        }
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            float[] r = floats(e.getAttribute("Rect"));
            PDFPage page = pages.get(Integer.parseInt(e.getAttribute("Page")));
            AnnotData a = HandleTable.get(Annot.getCPtr(page.addAnnot(Integer.parseInt(e.getAttribute("Type")), new RectF(r[0], r[1], r[2], r[3]))));
            a.borderColor = Long.parseLong(e.getAttribute("Color"));
            a.opacity = Float.parseFloat(e.getAttribute("Opacity"));
            a.borderWidth = Float.parseFloat(e.getAttribute("Width"));
            a.flags = Long.parseLong(e.getAttribute("Flags"));
            a.title = e.getAttribute("Title");
            a.content = e.getAttribute("Contents");
            a.uniqueID = e.getAttribute("NM");
            a.subject = e.getAttribute("Subject");
            a.intent = e.getAttribute("Intent");
            a.iconName = e.getAttribute("Icon");
            float[] q = floats(e.getAttribute("Quads"));
            for (int k = 0; k + 7 < q.length; k += 8) {
                QuadPoints quad = new QuadPoints();
                quad.setFirst(new PointF(q[k], q[k + 1]));
                quad.setSecond(new PointF(q[k + 2], q[k + 3]));
                quad.setThird(new PointF(q[k + 4], q[k + 5]));
                quad.setFourth(new PointF(q[k + 6], q[k + 7]));
                a.quadPoints.add(quad);
            }
            float[] p = floats(e.getAttribute("Points"));
            for (int k = 0; k + 1 < p.length; k += 2) {
                a.points.add(new PointF(p[k], p[k + 1]));
            }
            float[] ink = floats(e.getAttribute("Ink"));
            if (ink.length > 0) {
                a.inkList = PDFPath.create();
                for (int k = 0; k + 2 < ink.length; k += 3) {
                    if (ink[k + 2] == 1) {
                        a.inkList.moveTo(new PointF(ink[k], ink[k + 1]));
                    } else {
                        a.inkList.lineTo(new PointF(ink[k], ink[k + 1]));
                    }
                }
            }
        }
    }

    private static float[] floats(String text) {
        String[] parts = text.trim().isEmpty() ? new String[0] : text.trim().split(" ");
        float[] out = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            out[i] = Float.parseFloat(parts[i]);
        }
        return out;
    }

    private void checkLoaded() throws OFDException {
        if (content == null || released) {
            throw new OFDException(OFDException.e_errHandler);
        }
    }

    public long getSwigCPtr() {
        return swigCPtr;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isOFD() {
        if (content != null) {
            return content.ofd;
        }
        try {
            return DocContent.isOfd(bytes());
        } catch (OFDException e) {
            return filePath != null && filePath.toLowerCase(Locale.ROOT).endsWith(".ofd");
        }
    }

    public boolean isOpenFileStream() {
        return memData != null;
    }

    public boolean isModified() {
        return modified;
    }

    public boolean isReleased() {
        return released;
    }

    public int getPageCount() throws OFDException {
        checkLoaded();
        return pages.size();
    }

    public PDFPage getPage(int index) throws OFDException {
        checkLoaded();
        if (index < 0 || index >= pages.size()) {
            throw new OFDException(OFDException.e_errParameter);
        }
        return pages.get(index);
    }

    /** Permissions of the document: all allowed. */
    public long getUserPermissions() {
        return 0xFFFFFFFCL;
    }

    public String getMetadataValue(String key) {
        return content == null ? null : content.metadata.get(key);
    }

    public DateTime getCreationDateTime() {
        return null;
    }

    public DateTime getModifiedDateTime() {
        return null;
    }

    public int getCustomDataCount() {
        return 0;
    }

    public String getCustomDataName(int index) {
        return null;
    }

    public String getCustomData(int index) {
        return null;
    }

    // ------------------------------------------------------------ outline, reading bookmarks

    public Bookmark getFirstBookmark() throws OFDException {
        checkLoaded();
        // the outline's root: its children are the top-level entries
        return content.outlines.isEmpty() ? null : new Bookmark(this, -1);
    }

    public int getReadingBookmarkCount() throws OFDException {
        return readingBookmarks.size();
    }

    public ReadingBookmark getReadingBookmark(int index) throws OFDException {
        return index >= 0 && index < readingBookmarks.size() ? readingBookmarks.get(index) : null;
    }

    /**
     * Adds a reading bookmark at the list position (clamped to the list), for the page.
     */
    public ReadingBookmark insertReadingBookmark(int position, String title, int pageIndex) {
        ReadingBookmark bookmark = new ReadingBookmark();
        bookmark.title = title;
        bookmark.pageIndex = pageIndex;
        bookmark.created = AppDmUtil.currentDateToDocumentDate();
        readingBookmarks.add(Math.max(0, Math.min(position, readingBookmarks.size())), bookmark);
        modified = true;
        return bookmark;
    }

    public boolean removeReadingBookmark(ReadingBookmark bookmark) {
        boolean removed = readingBookmarks.remove(bookmark);
        modified |= removed;
        return removed;
    }

    /**
     * The root of the office structure tree (OFD custom tags of an office namespace), or null.
     */
    public OfficeNode getFirstOfficeNode() throws OFDException {
        return content == null || content.officeTree == null ? null : new OfficeNode(content.officeTree.handle, false);
    }

    /**
     * The root of the other custom tag trees, or null.
     */
    public TagNode getFirstTagNode() throws OFDException {
        return content == null || content.tagTree == null ? null : new TagNode(content.tagTree.handle, false);
    }

    // ------------------------------------------------------------ attachments

    public boolean addAttachment(String path) throws OFDException {
        checkLoaded();
        FileData data = new FileData();
        data.doc = this;
        data.name = new File(path).getName();
        data.data = readFile(path);
        attachments.add(HandleTable.put(data));
        modified = true;
        return true;
    }

    public int getAttachmentCount() {
        return attachments.size();
    }

    /**
     * The attachment at index; pageIndex 100 asks for any attachment, another value only for one
     * held by an annotation of that page.
     */
    public FileSpec getAttachment(int index, int pageIndex) {
        if (index < 0 || index >= attachments.size()) {
            return null;
        }
        FileSpec spec = new FileSpec(attachments.get(index), false);
        FileData data = HandleTable.get(attachments.get(index));
        spec.setPageIndex(100);
        if (data.annot != 0) {
            AnnotData annot = HandleTable.get(data.annot);
            spec.setPageIndex(annot.page.getIndex());
        }
        return pageIndex == 100 || spec.getPageIndex() == pageIndex ? spec : null;
    }

    public void deleteAttachment(FileSpec fileSpec) {
        attachments.remove((Long) FileSpec.getCPtr(fileSpec));
        modified = true;
    }

    // ------------------------------------------------------------ watermarks, images

    public void addTextWaterMark(TextWaterMarker marker) throws OFDException {
        checkLoaded();
        watermarks.add(marker.getText());
        for (PDFPage page : pages) {
            DocContent.Page p = page.content;
            p.texts.add(marker.getText());
            float size = marker.getFontSize();
            p.textRects.add(new RectF(marker.getPosX(), p.height - marker.getPosY(), marker.getPosX() + size * marker.getText().length(),
                    p.height - marker.getPosY() - size));
        }
        modified = true;
    }

    public void addImageWaterMarker(ImageWaterMarker marker) throws OFDException {
        checkLoaded();
        byte[] image = readFile(marker.getImgPath());
        watermarks.add(marker.getImgPath());
        for (PDFPage page : pages) {
            DocContent.Page p = page.content;
            p.images.add(image);
            p.imageRects.add(new RectF(marker.getPosX(), p.height - marker.getPosY(), marker.getPosX() + p.width / 4,
                    p.height - marker.getPosY() - p.height / 4));
        }
        modified = true;
    }

    public void InsertImgToPageContent(int pageIndex, RectF rect, Bitmap bitmap, boolean flag) throws OFDException {
        DocContent.Page p = getPage(pageIndex).content;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        p.images.add(png.toByteArray());
        p.imageRects.add(new RectF(rect));
        modified = true;
    }

    // ------------------------------------------------------------ seals

    /**
     * Places the seal described by the settings JSON on each page of the range ("0,2" or "1-3",
     * page indexes from 0 as the seal tools pass the current page; "" or a bad range signs
     * nothing). Answers 0, or e_errParameter.
     */
    public int sealSignBySetting(String settings, String pageRange, String tempPath, float x, float y) throws OFDException {
        checkLoaded();
        List<Integer> targets = new ArrayList<>();
        try {
            for (String part : pageRange.split(",")) {
                String[] ends = part.trim().split("-");
                int from = Integer.parseInt(ends[0].trim());
                int to = ends.length > 1 ? Integer.parseInt(ends[1].trim()) : from;
                for (int i = from; i <= to; i++) {
                    targets.add(i);
                }
            }
        } catch (NumberFormatException e) {
            return OFDException.e_errParameter;
        }
        for (int index : targets) {
            if (index < 0 || index >= pages.size()) {
                return OFDException.e_errParameter;
            }
        }
        for (int index : targets) {
            seals.add(new String[]{settings, String.valueOf(index), String.valueOf(x), String.valueOf(y),
                    String.valueOf(System.currentTimeMillis())});
        }
        modified = true;
        return 0;
    }

    /**
     * The image of the seal with this id from the seal service: the stand-in's seals are a plain
     * red square of one and a half inches (its size in millimetres, as the seal tools read it).
     * An empty id answers e_errParameter.
     */
    public int getSealImage(String password, String sealId, OfdSeal.SealImage out) throws OFDException {
        if (sealId == null || sealId.isEmpty() || out == null) {
            return OFDException.e_errParameter;
        }
        Bitmap bitmap = Bitmap.createBitmap(108, 108, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFD32F2F);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        out.imageData = bytes.toByteArray();
        out.width = 38.1f;
        out.height = 38.1f;
        return 0;
    }

    public boolean createSeal(SealInfo info, SealCallback callback) {
        callback.onSignStart();
        callback.onSignDone(info != null);
        return info != null;
    }

    public void setSealInfoNoOES(SealInfo info, SealCallback callback) throws OFDException {
        createSeal(info, callback);
    }

    public void setLocalTest(boolean localTest) {
        this.localTest = localTest;
    }

    public int getSignaturesCount(String password) {
        return seals.size();
    }

    /**
     * JSON of the seal at the 1-based index: page, position and time; an error object when there
     * is no such seal.
     */
    public String verifySealSignNoOES(String password, String index, boolean detail) {
        int i;
        try {
            i = Integer.parseInt(index.trim()) - 1;
        } catch (NumberFormatException e) {
            i = -1;
        }
        if (i < 0 || i >= seals.size()) {
            return "{\"code\":" + OFDException.e_errParameter + "}";
        }
        String[] s = seals.get(i);
        return "{\"code\":0,\"index\":" + (i + 1) + ",\"pageIndex\":" + s[1] + ",\"x\":" + s[2] + ",\"y\":" + s[3]
                + ",\"signTime\":" + s[4] + ",\"seal\":" + (s[0] == null || s[0].isEmpty() ? "null" : s[0]) + "}";
    }

    public String getDocSignatures(String password, String index) {
        return verifySealSignNoOES(password, index, false);
    }

    public String getCert(String password, String index) {
        return verifySealSignNoOES(password, index, false);
    }

    public int removeSealSign(String password) {
        seals.clear();
        modified = true;
        return 0;
    }

    public int removeSealSign(String password, String index) {
        int i;
        try {
            i = Integer.parseInt(index.trim());
        } catch (NumberFormatException e) {
            return OFDException.e_errParameter;
        }
        if (i < 0 || i >= seals.size()) {
            return OFDException.e_errParameter;
        }
        seals.remove(i);
        modified = true;
        return 0;
    }

    /**
     * The 1-based index of the seal placed on the page nearest to (x, y) within 50 units, or 0.
     */
    public int checkSignatureClick(String password, int pageIndex, float x, float y) {
        for (int i = 0; i < seals.size(); i++) {
            String[] s = seals.get(i);
            if (Integer.parseInt(s[1]) == pageIndex && Math.abs(Float.parseFloat(s[2]) - x) < 50 && Math.abs(Float.parseFloat(s[3]) - y) < 50) {
                return i + 1;
            }
        }
        return 0;
    }

    // ------------------------------------------------------------ other documents, text

    /**
     * Appends the pages of the given documents. Answers 0, or the error of the first that fails.
     */
    public int mergeDoc(String[] paths) throws OFDException {
        checkLoaded();
        for (String path : paths) {
            DocContent other;
            try {
                other = DocContent.read(readFile(path), null);
            } catch (OFDException e) {
                return e.getLastError();
            }
            for (DocContent.Page page : other.pages) {
                content.pages.add(page);
                pages.add(new PDFPage(this, pages.size(), page));
            }
        }
        modified = true;
        return 0;
    }

    /**
     * Writes the document's text as HTML into the target file (the source path names the
     * document read): one <div class="page"> per page, one paragraph per text line. Answers the
     * count of characters of text written.
     */
    public long obtainText(String srcPath, String targetPath, String extraFile) throws OFDException {
        checkLoaded();
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>\n");
        long count = 0;
        for (DocContent.Page page : content.pages) {
            html.append("<div class=\"page\">");
            for (String line : page.texts) {
                count += line.length();
                html.append("<p>").append(line.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</p>");
            }
            html.append("</div>\n");
        }
        html.append("</body></html>\n");
        try (FileOutputStream out = new FileOutputStream(targetPath)) {
            out.write(html.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            throw new OFDException(OFDException.e_errFile);
        }
        return count;
    }

    /**
     * Writes the document as a PDF to print.
     */
    public int printToPdf(String targetPath, int withAnnots, int close, String options) throws OFDException {
        checkLoaded();
        try (FileOutputStream out = new FileOutputStream(targetPath)) {
            out.write(content.toPdf());
        } catch (IOException e) {
            return OFDException.e_errFile;
        }
        return 0;
    }

    public void resetOriginInfo(String filePath) {
        this.filePath = filePath;
        this.memData = null;
    }

    public void resetOriginInfo(byte[] data) {
        this.memData = data;
    }

    // ------------------------------------------------------------ save, release

    /**
     * Writes the document to the path: the file itself with what was added since it was opened
     * (pages of other documents, watermarks, annotations: a PDF's as PDF annotations, an OFD's in
     * the stand-in's own XML entry, read back on open).
     */
    public void saveAs(String path, long flags) throws OFDException {
        checkLoaded();
        byte[] out;
        try {
            if (content.ofd) {
                content.annotsXml = writeAnnots();
                out = modified ? content.toOfd() : bytes();
            } else {
                out = savePdf();
            }
        } catch (IOException e) {
            throw new OFDException(OFDException.e_errFile);
        }
        File target = new File(path);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(target)) {
            fos.write(out);
        } catch (IOException e) {
            throw new OFDException(OFDException.e_errFile);
        }
        modified = false;
    }

    private byte[] savePdf() throws IOException, OFDException {
        byte[] base = watermarks.isEmpty() && content.pages.size() == countFilePages() ? bytes() : content.toPdf();
        try (PDDocument doc = PDDocument.load(base, password == null ? "" : new String(password))) {
            doc.setAllSecurityToBeRemoved(true);
            for (PDFPage page : pages) {
                List<PDAnnotation> list = doc.getPage(page.index).getAnnotations();
                for (long handle : page.annots) {
                    AnnotData a = HandleTable.get(handle);
                    COSDictionary dict = new COSDictionary();
                    dict.setItem(COSName.TYPE, COSName.ANNOT);
                    dict.setName(COSName.SUBTYPE, a.type < PDF_SUBTYPES.length ? PDF_SUBTYPES[a.type] : "Square");
                    COSArray rect = new COSArray();
                    for (float f : new float[]{a.rect.left, a.rect.bottom, a.rect.right, a.rect.top}) {
                        rect.add(new COSFloat(f));
                    }
                    dict.setItem(COSName.RECT, rect);
                    dict.setString(COSName.CONTENTS, a.content);
                    dict.setString(COSName.T, a.title);
                    dict.setString(COSName.NM, a.uniqueID);
                    list.add(PDAnnotation.createAnnotation(dict));
                }
                doc.getPage(page.index).setAnnotations(list);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    private int countFilePages() throws OFDException {
        return DocContent.read(bytes(), password == null ? null : new String(password)).pages.size();
    }

    public void release() throws OFDException {
        released = true;
        for (PDFPage page : pages) {
            HandleTable.remove(page.swigCPtr);
        }
        HandleTable.remove(swigCPtr);
    }
}
