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
import com.mivabex.sdk.pdf.annots.FileAttachment;
import com.mivabex.sdk.pdf.signature.SealCallback;
import com.mivabex.sdk.pdf.signature.SealInfo;
import com.mivabex.sdk.waterMarker.ImageWaterMarker;
import com.mivabex.sdk.waterMarker.TextWaterMarker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): an open document. It reads the given file
 * or bytes (OFD or PDF), keeps pages, annotations, attachments, watermarks and seals in memory,
 * answers from that state and writes the document on save.
 */
public class PDFDoc {
    public final long swigCPtr;
    public String filePath;
    public byte[] memData;
    public byte[] password;
    public DocContent content;
    public final List<PDFPage> pages = new ArrayList<>();
    public final List<Long> attachments = new ArrayList<>();
    public final List<String> watermarks = new ArrayList<>();
    /**
     * The seals placed: settings, page, position, the page's height shown when placed (which the
     * position's y is measured from), time, password digest and the digest signed.
     * Signing adds to them on its own thread while pages are drawn from them on another.
     */
    public final List<JSONObject> seals = new CopyOnWriteArrayList<>();
    /** The file's page count when read: a PDF with other pages is written anew on save. */
    public int filePageCount;
    /** The bytes read: each save of a PDF writes what was added since into them. */
    private byte[] read;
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
        read = bytes();
        content = DocContent.read(read, password == null ? null : new String(password));
        pages.clear();
        for (int i = 0; i < content.pages.size(); i++) {
            pages.add(new PDFPage(this, i, content.pages.get(i)));
        }
        filePageCount = pages.size();
        readAnnots(content.annots);
        seals.clear();
        try {
            JSONArray list = new JSONArray(content.sealsJson == null ? "[]" : content.sealsJson);
            for (int i = 0; i < list.length(); i++) {
                seals.add(list.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new OFDException(OFDException.e_errFormat);
        }
        modified = false;
    }

    /** The annotations the pages hold as records (name to value), one each, as the file keeps them. */
    private List<Map<String, String>> annotRecords() throws OFDException {
        List<Map<String, String>> records = new ArrayList<>();
        float u = fileUnit();
        for (PDFPage page : pages) {
            for (long handle : page.annots) {
                AnnotData a = HandleTable.get(handle);
                StringBuilder points = new StringBuilder();
                for (QuadPoints q : a.quadPoints) {
                    for (PointF p : new PointF[]{q.first, q.second, q.third, q.fourth}) {
                        points.append(p.x * u).append(' ').append(p.y * u).append(' ');
                    }
                }
                StringBuilder line = new StringBuilder();
                for (PointF p : a.points) {
                    line.append(p.x * u).append(' ').append(p.y * u).append(' ');
                }
                StringBuilder ink = new StringBuilder();
                for (int i = 0; a.inkList != null && i < a.inkList.getPointCount(); i++) {
                    PointF p = a.inkList.getPoint(i);
                    ink.append(p.x * u).append(' ').append(p.y * u).append(' ').append(a.inkList.getPointType(i)).append(' ');
                }
                Map<String, String> r = new LinkedHashMap<>();
                r.put("Page", String.valueOf(page.index));
                r.put("Type", String.valueOf(a.type));
                r.put("Rect", a.rect.left * u + " " + a.rect.top * u + " " + a.rect.right * u + " " + a.rect.bottom * u);
                r.put("Color", String.valueOf(a.borderColor));
                r.put("Opacity", String.valueOf(a.opacity));
                r.put("Width", String.valueOf(a.borderWidth));
                r.put("Flags", String.valueOf(a.flags));
                r.put("Title", a.title);
                r.put("Contents", a.content);
                r.put("NM", a.uniqueID);
                r.put("Subject", a.subject);
                r.put("Intent", a.intent);
                r.put("Icon", a.iconName);
                r.put("Quads", points.toString().trim());
                r.put("Points", line.toString().trim());
                r.put("Ink", ink.toString().trim());
                if (!a.images.isEmpty()) {
                    r.put("Image", Base64.getEncoder().encodeToString(a.images.get(0)));
                }
                if (a.destPage >= 0) {
                    r.put("Dest", String.valueOf(a.destPage));
                }
                if (a.uri != null) {
                    r.put("URI", a.uri);
                }
                if (a.fileSpec != null) {
                    FileData file = HandleTable.get(FileSpec.getCPtr(a.fileSpec));
                    r.put("FileName", file.name);
                    r.put("File", Base64.getEncoder().encodeToString(file.data));
                }
                records.add(r);
            }
        }
        return records;
    }

    /** Puts back the annotations of the records (what the file does not give takes the engine's defaults). */
    private void readAnnots(List<Map<String, String>> records) throws OFDException {
        float u = fileUnit();
        for (Map<String, String> e : records) {
            float[] r = floats(e.get("Rect"));
            for (int k = 0; k < r.length; k++) {
                r[k] /= u;
            }
            PDFPage page = pages.get(Integer.parseInt(e.get("Page")));
            AnnotData a = HandleTable.get(Annot.getCPtr(page.addAnnot(Integer.parseInt(e.get("Type")), new RectF(r[0], r[1], r[2], r[3]))));
            a.borderColor = Long.parseLong(e.getOrDefault("Color", String.valueOf(a.borderColor)));
            a.opacity = Float.parseFloat(e.getOrDefault("Opacity", "1"));
            a.borderWidth = Float.parseFloat(e.getOrDefault("Width", "1"));
            a.flags = Long.parseLong(e.getOrDefault("Flags", "4"));
            a.title = e.getOrDefault("Title", "");
            a.content = e.getOrDefault("Contents", "");
            a.uniqueID = e.getOrDefault("NM", "");
            a.subject = e.getOrDefault("Subject", "");
            a.intent = e.getOrDefault("Intent", "");
            a.iconName = e.getOrDefault("Icon", "");
            a.destPage = Integer.parseInt(e.getOrDefault("Dest", "-1"));
            a.uri = e.get("URI");
            if (e.containsKey("Image")) {
                a.images.add(Base64.getDecoder().decode(e.get("Image")));
            }
            if (e.containsKey("File")) {
                FileData file = new FileData();
                file.doc = this;
                file.name = e.get("FileName");
                file.data = Base64.getDecoder().decode(e.get("File"));
                ((FileAttachment) page.getAnnot(page.getAnnotCount() - 1)).setFileSpec(new FileSpec(HandleTable.put(file), false));
            }
            float[] q = floats(e.getOrDefault("Quads", ""));
            for (int k = 0; k + 7 < q.length; k += 8) {
                QuadPoints quad = new QuadPoints();
                quad.setFirst(new PointF(q[k] / u, q[k + 1] / u));
                quad.setSecond(new PointF(q[k + 2] / u, q[k + 3] / u));
                quad.setThird(new PointF(q[k + 4] / u, q[k + 5] / u));
                quad.setFourth(new PointF(q[k + 6] / u, q[k + 7] / u));
                a.quadPoints.add(quad);
            }
            float[] p = floats(e.getOrDefault("Points", ""));
            for (int k = 0; k + 1 < p.length; k += 2) {
                a.points.add(new PointF(p[k] / u, p[k + 1] / u));
            }
            float[] ink = floats(e.getOrDefault("Ink", ""));
            if (ink.length > 0) {
                a.inkList = PDFPath.create();
                for (int k = 0; k + 2 < ink.length; k += 3) {
                    if (ink[k + 2] == 1) {
                        a.inkList.moveTo(new PointF(ink[k] / u, ink[k + 1] / u));
                    } else {
                        a.inkList.lineTo(new PointF(ink[k] / u, ink[k + 1] / u));
                    }
                }
            }
        }
    }

    /** The unit of the file's annotation records per point: an OFD's are in millimetres. */
    private float fileUnit() {
        return content.ofd ? DocContent.MM_PER_PT : 1f;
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
        checkLoaded();
        return content.readingBookmarks.size();
    }

    public ReadingBookmark getReadingBookmark(int index) throws OFDException {
        checkLoaded();
        return index >= 0 && index < content.readingBookmarks.size() ? content.readingBookmarks.get(index) : null;
    }

    /**
     * Adds a reading bookmark at the list position (clamped to the list), for the page.
     */
    public ReadingBookmark insertReadingBookmark(int position, String title, int pageIndex) {
        ReadingBookmark bookmark = new ReadingBookmark();
        bookmark.title = title;
        bookmark.pageIndex = pageIndex;
        bookmark.created = AppDmUtil.currentDateToDocumentDate();
        content.readingBookmarks.add(Math.max(0, Math.min(position, content.readingBookmarks.size())), bookmark);
        modified = true;
        return bookmark;
    }

    public boolean removeReadingBookmark(ReadingBookmark bookmark) {
        boolean removed = content.readingBookmarks.remove(bookmark);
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
     * Places the seal described by the settings JSON ("sealid", "passwd") on each page of the range
     * ("0,2" or "1-3", page indexes from 0 as the seal tools pass the current page; "" or a bad
     * range signs nothing) at (x, y) as the tool gives them. Each seal keeps a digest of its
     * password and a digest of what it signs, which verifying checks. Answers 0, or e_errParameter.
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
        try {
            JSONObject setting = new JSONObject(settings);
            for (int index : targets) {
                JSONObject seal = new JSONObject().put("settings", settings).put("sealId", setting.optString("sealid")).put("page", index)
                        .put("x", x).put("y", y).put("height", pages.get(index).getHeight()).put("time", System.currentTimeMillis()).put("key", sha256(setting.optString("passwd")));
                seals.add(seal.put("digest", signed(seal)));
            }
        } catch (JSONException e) {
            return OFDException.e_errParameter;
        }
        modified = true;
        return 0;
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The digest of what the seal signs: its settings, place, time and password digest. */
    private static String signed(JSONObject seal) {
        return sha256(seal.optString("settings") + '|' + seal.optInt("page") + '|' + seal.optDouble("x") + '|' + seal.optDouble("y")
                + '|' + seal.optLong("time") + '|' + seal.optString("key"));
    }

    /** The size of the stand-in's seal picture in millimetres: one and a half inches. */
    static final float SEAL_SIZE_MM = 38.1f;

    /** The stand-in's seal picture: a plain red square. */
    static byte[] sealPicture() {
        Bitmap bitmap = Bitmap.createBitmap(108, 108, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFD32F2F);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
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
        out.imageData = sealPicture();
        out.width = SEAL_SIZE_MM;
        out.height = SEAL_SIZE_MM;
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
     * Verifies the seal at the 1-based index: a JSON array of one result, "ret" ("success" or
     * "failed" with an "errorMessage"), "b64SealSign" (Base64 of the seal's "Key:value" lines:
     * name, ID, signing time, picture) and the seal's page and position. It fails when the seal's
     * digest does not match what it signs, or when a password is given and is not the seal's.
     * "" when there is no such seal.
     */
    public String verifySealSignNoOES(String password, String index, boolean detail) {
        int i;
        try {
            i = Integer.parseInt(index.trim()) - 1;
        } catch (NumberFormatException e) {
            i = -1;
        }
        if (i < 0 || i >= seals.size()) {
            return "";
        }
        JSONObject seal = seals.get(i);
        String error = !signed(seal).equals(seal.optString("digest")) ? "the seal does not match what it signed"
                : password != null && !password.isEmpty() && !sha256(password).equals(seal.optString("key")) ? "wrong seal password" : null;
        String lines = "SealName:" + seal.optString("sealId") + "\nSealID:" + seal.optString("sealId") + "\nSignTime:"
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(seal.optLong("time")))
                + "\nstrPicType:png\nnPicWidth:" + SEAL_SIZE_MM + "\nnPicHeight:" + SEAL_SIZE_MM + "\npucPicData:" + Base64.getEncoder().encodeToString(sealPicture()) + "\n";
        try {
            JSONObject result = new JSONObject().put("ret", error == null ? "success" : "failed")
                    .put("b64SealSign", Base64.getEncoder().encodeToString(lines.getBytes(StandardCharsets.UTF_8)))
                    .put("pageIndex", seal.optInt("page")).put("x", seal.optDouble("x")).put("y", seal.optDouble("y"));
            return new JSONArray().put(error == null ? result : result.put("errorMessage", error)).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public String getDocSignatures(String password, String index) {
        return verifySealSignNoOES(password, index, false);
    }

    public String getCert(String password, String index) {
        return verifySealSignNoOES(password, index, false);
    }

    /** Removes every seal: answers the number left, 0. */
    public int removeSealSign(String password) {
        seals.clear();
        modified = true;
        return seals.size();
    }

    /** Removes the seal at the 0-based index: answers the number of seals left, or e_errParameter. */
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
        return seals.size();
    }

    /**
     * Where a seal stands on its page, in points up from the page's foot: its y, in millimetres
     * down, is measured from the page's height when it was placed, so it turns with the page.
     */
    static PointF sealPoint(JSONObject seal, PDFPage page) {
        return new PointF((float) seal.optDouble("x") / DocContent.MM_PER_PT,
                (float) seal.optDouble("height", page.getHeight()) - (float) seal.optDouble("y") / DocContent.MM_PER_PT);
    }

    /**
     * The 1-based index of the seal placed on the page nearest to (x, y) within 50 units, or 0. The
     * touch's y is measured down from the page's top as shown now.
     */
    public int checkSignatureClick(String password, int pageIndex, float x, float y) {
        int found = 0;
        double nearest = 0;
        for (int i = 0; i < seals.size(); i++) {
            JSONObject s = seals.get(i);
            if (s.optInt("page") != pageIndex) {
                continue;
            }
            PDFPage page = pages.get(pageIndex);
            PointF at = sealPoint(s, page);
            double dx = at.x * DocContent.MM_PER_PT - x;
            double dy = (page.getHeight() - at.y) * DocContent.MM_PER_PT - y;
            double distance = Math.hypot(dx, dy);
            if (Math.abs(dx) < 50 && Math.abs(dy) < 50 && (found == 0 || distance < nearest)) {
                found = i + 1;
                nearest = distance;
            }
        }
        return found;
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
     * document read): one <div class="page"> per page, one paragraph per text line. Answers 0, the
     * engine's success, once the file is written.
     */
    public long obtainText(String srcPath, String targetPath, String extraFile) throws OFDException {
        checkLoaded();
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>\n");
        for (DocContent.Page page : content.pages) {
            html.append("<div class=\"page\">");
            for (String line : page.texts) {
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
        return 0;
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
     * Writes the document to the path: the file as read with what was added since it was opened
     * (pages of other documents, watermarks, images, page rotations, reading bookmarks, annotations
     * and seals: a PDF's as PDF annotations and catalog entries, an OFD's in Document.xml and in
     * the stand-in's own entries, read back on open).
     */
    public void saveAs(String path, long flags) throws OFDException {
        checkLoaded();
        byte[] out;
        try {
            content.annots.clear();
            content.annots.addAll(annotRecords());
            content.sealsJson = seals.isEmpty() ? null : new JSONArray(seals).toString();
            if (content.ofd) {
                out = modified ? content.toOfd() : bytes();
            } else {
                boolean anew = !watermarks.isEmpty() || pages.size() != filePageCount;
                out = content.updatePdf(anew ? content.toPdf() : read, password == null ? null : new String(password), !anew);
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

    public void release() throws OFDException {
        released = true;
        for (PDFPage page : pages) {
            HandleTable.remove(page.swigCPtr);
        }
        HandleTable.remove(swigCPtr);
    }
}
