/*
 * Holds only part of each format: from an OFD page its text and image objects, and from a PDF page
 * the text PDFBox extracts and the image XObjects it draws. Paths, shadings and embedded fonts are
 * not held, so toOfd and toPdf, which write the pages anew, leave them out, unlike a full document
 * engine, which carries them into the converted file.
 */
package com.mivabex.sdk.pdf;

import android.graphics.RectF;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.form.FormData;

import org.apache.pdfbox.contentstream.PDFStreamEngine;
import org.apache.pdfbox.contentstream.operator.DrawObject;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.contentstream.operator.state.Concatenate;
import org.apache.pdfbox.contentstream.operator.state.Restore;
import org.apache.pdfbox.contentstream.operator.state.Save;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDPushButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.apache.pdfbox.util.Matrix;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): what it reads from and writes to document
 * files. An OFD is a zip of XML (OFD.xml, Document.xml, one Content.xml per page); a PDF is read
 * and written through PDFBox. Page space is in points for both (an OFD's millimetres are
 * converted on reading and writing); text runs carry their rectangle in page space with y upwards.
 */
public final class DocContent {
    public static final float MM_PER_PT = 25.4f / 72f;

    /**
     * One page: its size, its own rotation (quarter turns), its text runs, the images placed on it
     * and its form fields. An OFD page keeps its ID and its objects' IDs, which its custom tags
     * name; imagesInFile counts the images the file read holds.
     */
    public static final class Page {
        public float width;
        public float height;
        public int rotation;
        public String id;
        public final List<String> texts = new ArrayList<>();
        public final List<RectF> textRects = new ArrayList<>();
        public final List<String> textIds = new ArrayList<>();
        public final List<byte[]> images = new ArrayList<>();
        public final List<RectF> imageRects = new ArrayList<>();
        public final List<String> imageIds = new ArrayList<>();
        public int imagesInFile;
        public final FormData form = new FormData();

        public Page(float width, float height) {
            this.width = width;
            this.height = height;
        }

        public String text() {
            StringBuilder sb = new StringBuilder();
            for (String t : texts) {
                sb.append(t);
            }
            return sb.toString();
        }
    }

    /** One outline entry: title, target page and depth. */
    public static final class Outline {
        public final String title;
        public final int pageIndex;
        public final int level;

        public Outline(String title, int pageIndex, int level) {
            this.title = title;
            this.pageIndex = pageIndex;
            this.level = level;
        }
    }

    public boolean ofd;
    public final List<Page> pages = new ArrayList<>();
    public final List<Outline> outlines = new ArrayList<>();
    /**
     * The annotations, one record each (name to value, as PDFDoc reads and writes them): an OFD
     * keeps them in the stand-in's own XML (ANNOTS_ENTRY of the zip), a PDF as PDF annotations.
     */
    public final List<Map<String, String>> annots = new ArrayList<>();
    public static final String ANNOTS_ENTRY = "Doc_0/Annots.xml";
    /** The seals as a JSON array: an OFD's own entry SEALS_ENTRY, a PDF's catalog entry. */
    public String sealsJson;
    /**
     * Seals are kept here as JSON. The signatures that the OFD standard lists under Signatures in
     * OFD.xml, with their signed data, are neither read nor written, so the seals of a file signed
     * elsewhere do not show up and those saved here carry no signature.
     */
    public static final String SEALS_ENTRY = "Doc_0/Seals.json";
    /** An OFD's form fields, with what was filled in: the stand-in's own entry. */
    public static final String FORMS_ENTRY = "Doc_0/Forms.xml";
    /** A PDF's catalog entries for the reading bookmarks and the seals. */
    private static final COSName READING_BOOKMARKS = COSName.getPDFName("ReadingBookmarks");
    private static final COSName SEALS = COSName.getPDFName("Seals");
    private static final COSName CREATED = COSName.getPDFName("Created");
    public final List<ReadingBookmark> readingBookmarks = new ArrayList<>();
    /** An OFD's custom tag files by their path in the zip (tagsLoc the index), kept on save. */
    public String tagsLoc;
    public final Map<String, byte[]> tagFiles = new LinkedHashMap<>();
    public final Map<String, String> metadata = new LinkedHashMap<>();
    /** Roots of the custom tag trees: office tags (namespace naming "office") and the others. */
    public TagData officeTree;
    public TagData tagTree;

    public static boolean isOfd(byte[] data) {
        return data.length > 4 && data[0] == 'P' && data[1] == 'K' && zipEntries(data).containsKey("OFD.xml");
    }

    public static boolean isPdf(byte[] data) {
        return data.length > 5 && new String(data, 0, Math.min(1024, data.length), StandardCharsets.ISO_8859_1).contains("%PDF-");
    }

    /**
     * Whether the file can only be read with a password (an encrypted PDF with a user password).
     */
    public static boolean needsPassword(byte[] data) {
        if (!isPdf(data)) {
            return false;
        }
        try (PDDocument doc = PDDocument.load(data, "")) {
            return false;
        } catch (InvalidPasswordException e) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads the file: e_errFormat when it is neither OFD nor PDF or is damaged, e_errPassword when
     * the password does not open it.
     */
    public static DocContent read(byte[] data, String password) throws OFDException {
        if (isOfd(data)) {
            return readOfd(zipEntries(data));
        }
        if (isPdf(data)) {
            return readPdf(data, password);
        }
        throw new OFDException(OFDException.e_errFormat);
    }

    public static Map<String, byte[]> zipEntries(byte[] data) {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(data))) {
            ZipEntry e;
            while ((e = zin.getNextEntry()) != null) {
                if (!e.isDirectory()) {
                    entries.put(e.getName().startsWith("/") ? e.getName().substring(1) : e.getName(), readAll(zin));
                }
            }
        } catch (IOException e) {
            // not a zip, or a damaged one: what was read so far is all there is
        }
        return entries;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- OFD

    private static Element xml(Map<String, byte[]> entries, String path) throws OFDException {
        byte[] bytes = entries.get(path);
        if (bytes == null) {
            throw new OFDException(OFDException.e_errFormat);
        }
        try {
            Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
            return d.getDocumentElement();
        } catch (Exception e) {
            throw new OFDException(OFDException.e_errFormat);
        }
    }

    /** Elements below root whose name, without its prefix, is name. */
    public static List<Element> find(Element root, String name) {
        List<Element> out = new ArrayList<>();
        NodeList all = root.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Node n = all.item(i);
            String nodeName = n.getNodeName();
            if (name.equals("*") || nodeName.equals(name) || nodeName.endsWith(":" + name)) {
                out.add((Element) n);
            }
        }
        return out;
    }

    private static String firstText(Element root, String name) {
        List<Element> list = find(root, name);
        return list.isEmpty() ? null : list.get(0).getTextContent().trim();
    }

    private static float[] box(String text) {
        String[] p = text.trim().split("\\s+");
        float[] f = new float[4];
        for (int i = 0; i < 4 && i < p.length; i++) {
            f[i] = Float.parseFloat(p[i]);
        }
        return f;
    }

    /** An OFD box (millimetres) in points. */
    private static float[] points(float[] mm) {
        for (int i = 0; i < mm.length; i++) {
            mm[i] /= MM_PER_PT;
        }
        return mm;
    }

    /** An OFD object's Boundary (millimetres from the page's top left) in page space: points, y upwards. */
    private static RectF pageRect(String boundary, float pageHeight) {
        float[] b = points(box(boundary));
        return new RectF(b[0], pageHeight - b[1], b[0] + b[2], pageHeight - b[1] - b[3]);
    }

    private static String resolve(String base, String loc) {
        if (loc.startsWith("/")) {
            return loc.substring(1);
        }
        return base + loc;
    }

    private static DocContent readOfd(Map<String, byte[]> entries) throws OFDException {
        DocContent content = new DocContent();
        content.ofd = true;
        Element ofd = xml(entries, "OFD.xml");
        String docRoot = firstText(ofd, "DocRoot");
        if (docRoot == null) {
            throw new OFDException(OFDException.e_errFormat);
        }
        for (String key : new String[]{"Title", "Author", "Subject", "Creator", "CreationDate", "ModDate"}) {
            String v = firstText(ofd, key);
            if (v != null) {
                content.metadata.put(key, v);
            }
        }
        docRoot = resolve("", docRoot);
        String base = docRoot.contains("/") ? docRoot.substring(0, docRoot.lastIndexOf('/') + 1) : "";
        Element document = xml(entries, docRoot);
        String defaultBox = null;
        List<Element> areas = find(document, "PageArea");
        if (!areas.isEmpty()) {
            defaultBox = firstText(areas.get(0), "PhysicalBox");
        }
        Map<String, String> media = readMedia(entries, base, document);
        List<Element> pageRefs = find(document, "Page");
        for (Element pageRef : pageRefs) {
            String loc = resolve(base, pageRef.getAttribute("BaseLoc"));
            Element page = xml(entries, loc);
            String boxText = firstText(page, "PhysicalBox");
            float[] b = points(box(boxText != null ? boxText : defaultBox != null ? defaultBox : "0 0 210 297"));
            Page p = new Page(b[2], b[3]);
            p.id = pageRef.getAttribute("ID");
            p.rotation = pageRef.hasAttribute("Rotate") ? Math.round(Float.parseFloat(pageRef.getAttribute("Rotate")) / 90) & 3 : 0;
            // Only the object's Boundary is kept as the run's rectangle; the TextCode offsets and
            // glyph positions inside it are not used. PathObject and CompositeObject content, and
            // any page template named by the page, are skipped altogether.
            for (Element text : find(page, "TextObject")) {
                String s = text.getTextContent().trim();
                if (!s.isEmpty()) {
                    p.texts.add(s);
                    p.textRects.add(pageRect(text.getAttribute("Boundary"), p.height));
                    p.textIds.add(text.getAttribute("ID"));
                }
            }
            // Image resources are looked up only among DocumentRes and PublicRes. An image whose
            // resource is declared in the page's own PageRes finds no path and is skipped.
            for (Element image : find(page, "ImageObject")) {
                byte[] bytes = entries.get(media.get(image.getAttribute("ResourceID")));
                if (bytes != null) {
                    p.images.add(bytes);
                    p.imageRects.add(pageRect(image.getAttribute("Boundary"), p.height));
                    p.imageIds.add(image.getAttribute("ID"));
                }
            }
            p.imagesInFile = p.images.size();
            content.pages.add(p);
        }
        for (Element mark : find(document, "Bookmark")) {
            List<Element> dest = find(mark, "Dest");
            ReadingBookmark bookmark = new ReadingBookmark();
            bookmark.title = mark.getAttribute("Name");
            bookmark.pageIndex = dest.isEmpty() ? 0 : pageIndexOf(pageRefs, dest.get(0).getAttribute("PageID"));
            bookmark.created = mark.hasAttribute("Created") ? ReadingBookmark.date(Long.parseLong(mark.getAttribute("Created"))) : null;
            content.readingBookmarks.add(bookmark);
        }
        for (Element item : find(document, "OutlineElem")) {
            List<Element> dest = find(item, "Dest");
            int pageIndex = dest.isEmpty() ? 0 : pageIndexOf(pageRefs, dest.get(0).getAttribute("PageID"));
            int level = 0;
            for (Node n = item.getParentNode(); n != null && n.getNodeName().endsWith("OutlineElem"); n = n.getParentNode()) {
                level++;
            }
            content.outlines.add(new Outline(item.getAttribute("Title"), pageIndex, level));
        }
        if (content.pages.isEmpty()) {
            throw new OFDException(OFDException.e_errFormat);
        }
        String tagsLoc = firstText(document, "CustomTags");
        if (tagsLoc != null && entries.containsKey(resolve(base, tagsLoc))) {
            readCustomTags(entries, base, resolve(base, tagsLoc), document, content);
        }
        if (entries.containsKey(ANNOTS_ENTRY)) {
            for (Element annot : find(xml(entries, ANNOTS_ENTRY), "Annot")) {
                Map<String, String> record = new LinkedHashMap<>();
                for (int i = 0; i < annot.getAttributes().getLength(); i++) {
                    record.put(annot.getAttributes().item(i).getNodeName(), annot.getAttributes().item(i).getNodeValue());
                }
                content.annots.add(record);
            }
        }
        if (entries.containsKey(SEALS_ENTRY)) {
            content.sealsJson = new String(entries.get(SEALS_ENTRY), StandardCharsets.UTF_8);
        }
        if (entries.containsKey(FORMS_ENTRY)) {
            for (Element field : find(xml(entries, FORMS_ENTRY), "Field")) {
                Page page = content.pages.get(Integer.parseInt(field.getAttribute("Page")));
                FormData data = new FormData();
                data.name = field.getAttribute("Name");
                data.type = Integer.parseInt(field.getAttribute("Type"));
                data.value = field.getAttribute("Value");
                data.multiline = Boolean.parseBoolean(field.getAttribute("Multiline"));
                data.rect = pageRect(field.getAttribute("Boundary"), page.height);
                page.form.fields.add(HandleTable.put(data));
            }
        }
        return content;
    }

    private static int pageIndexOf(List<Element> pageRefs, String pageId) {
        for (int i = 0; i < pageRefs.size(); i++) {
            if (pageRefs.get(i).getAttribute("ID").equals(pageId)) {
                return i;
            }
        }
        return 0;
    }

    /** The media files of the document's resources (DocumentRes, PublicRes): resource ID to path in the zip. */
    private static Map<String, String> readMedia(Map<String, byte[]> entries, String base, Element document) throws OFDException {
        Map<String, String> media = new LinkedHashMap<>();
        List<Element> resRefs = find(document, "DocumentRes");
        resRefs.addAll(find(document, "PublicRes"));
        for (Element resRef : resRefs) {
            String loc = resolve(base, resRef.getTextContent().trim());
            if (!entries.containsKey(loc)) {
                continue;
            }
            Element res = xml(entries, loc);
            String dir = loc.substring(0, loc.lastIndexOf('/') + 1);
            String resDir = res.getAttribute("BaseLoc").isEmpty() ? dir : resolve(dir, res.getAttribute("BaseLoc")) + "/";
            for (Element m : find(res, "MultiMedia")) {
                String file = firstText(m, "MediaFile");
                if (file != null) {
                    media.put(m.getAttribute("ID"), resolve(resDir, file));
                }
            }
        }
        return media;
    }

    /**
     * Each custom tag file is a tree of elements; an ObjectRef inside one names a page (by ID)
     * and an object on it, whose Boundary gives the rectangle.
     */
    private static void readCustomTags(Map<String, byte[]> entries, String base, String loc, Element document, DocContent content) throws OFDException {
        Element tags = xml(entries, loc);
        content.tagsLoc = loc;
        content.tagFiles.put(loc, entries.get(loc));
        String tagsBase = loc.contains("/") ? loc.substring(0, loc.lastIndexOf('/') + 1) : "";
        List<Element> pageRefs = find(document, "Page");
        for (Element tag : find(tags, "CustomTag")) {
            String file = firstText(tag, "FileLoc");
            if (file == null) {
                continue;
            }
            boolean office = (tag.getAttribute("NameSpace") + tag.getAttribute("TypeID")).toLowerCase().contains("office");
            TagData root = office ? content.officeTree : content.tagTree;
            if (root == null) {
                root = new TagData("");
                if (office) {
                    content.officeTree = root;
                } else {
                    content.tagTree = root;
                }
            }
            String path = resolve(tagsBase, file);
            if (!entries.containsKey(path)) {
                path = resolve(base, file);
            }
            Element top = xml(entries, path);
            content.tagFiles.put(path, entries.get(path));
            readTag(entries, base, top, root, pageRefs);
        }
    }

    private static void readTag(Map<String, byte[]> entries, String base, Element element, TagData parent, List<Element> pageRefs) throws OFDException {
        String name = element.getNodeName();
        TagData node = parent.add(new TagData(name.contains(":") ? name.substring(name.indexOf(':') + 1) : name));
        NodeList kids = element.getChildNodes();
        for (int i = 0; i < kids.getLength(); i++) {
            if (!(kids.item(i) instanceof Element)) {
                continue;
            }
            Element kid = (Element) kids.item(i);
            if (kid.getNodeName().endsWith("ObjectRef")) {
                String pageId = kid.getAttribute("PageRef");
                String objectId = kid.getTextContent().trim();
                for (int p = 0; p < pageRefs.size(); p++) {
                    if (!pageRefs.get(p).getAttribute("ID").equals(pageId)) {
                        continue;
                    }
                    Element page = xml(entries, resolve(base, pageRefs.get(p).getAttribute("BaseLoc")));
                    float[] area = points(box(firstText(page, "PhysicalBox") != null ? firstText(page, "PhysicalBox") : "0 0 210 297"));
                    for (Element object : find(page, "*")) {
                        if (objectId.equals(object.getAttribute("ID")) && object.hasAttribute("Boundary")) {
                            node.pages.add(p);
                            node.rects.add(pageRect(object.getAttribute("Boundary"), area[3]));
                        }
                    }
                }
            } else {
                readTag(entries, base, kid, node, pageRefs);
            }
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("\n", "&#10;").replace("\r", "&#13;");
    }

    /** The kept ID at k if it is still free, else a new one. */
    private static String id(List<String> kept, int k, Set<String> used, int[] next) {
        String id = k < kept.size() ? kept.get(k) : null;
        while (id == null || id.isEmpty() || !used.add(id)) {
            id = String.valueOf(next[0]++);
        }
        return id;
    }

    private static String num(float f) {
        return String.valueOf(Math.round(f * 1000) / 1000f);
    }

    /**
     * Writes the pages as an OFD package, their points converted to millimetres.
     */
    public byte[] toOfd() throws IOException {
        float unit = MM_PER_PT;
        String ns = "xmlns:ofd=\"http://www.ofdspec.org/2016\"";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Only the title is written back to DocInfo. The author, subject, creator and dates
            // that readOfd put into metadata are dropped when the file is saved.
            String title = metadata.containsKey("Title") ? "<ofd:Title>" + esc(metadata.get("Title")) + "</ofd:Title>" : "";
            put(zip, "OFD.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ofd:OFD " + ns + " Version=\"1.0\" DocType=\"OFD\"><ofd:DocBody><ofd:DocInfo>"
                    + title + "</ofd:DocInfo><ofd:DocRoot>Doc_0/Document.xml</ofd:DocRoot></ofd:DocBody></ofd:OFD>");
            StringBuilder doc = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ofd:Document " + ns + "><ofd:CommonData><ofd:MaxUnitID>0</ofd:MaxUnitID>"
                    + "<ofd:PageArea><ofd:PhysicalBox>0 0 210 297</ofd:PhysicalBox></ofd:PageArea><ofd:DocumentRes>DocumentRes.xml</ofd:DocumentRes></ofd:CommonData><ofd:Pages>");
            StringBuilder res = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ofd:Res " + ns + " BaseLoc=\"Res\"><ofd:MultiMedias>");
            // the IDs read are kept (custom tags name them); new objects get IDs above them all
            int[] next = {1000};
            for (Page p : pages) {
                List<String> ids = new ArrayList<>(p.textIds);
                ids.addAll(p.imageIds);
                ids.add(p.id);
                for (String kept : ids) {
                    if (kept != null && kept.matches("\\d{1,9}")) {
                        next[0] = Math.max(next[0], Integer.parseInt(kept) + 1);
                    }
                }
            }
            Set<String> used = new HashSet<>();
            List<String> pageIds = new ArrayList<>();
            StringBuilder forms = new StringBuilder();
            for (int i = 0; i < pages.size(); i++) {
                Page p = pages.get(i);
                float w = p.width * unit;
                float h = p.height * unit;
                pageIds.add(id(Collections.singletonList(p.id), 0, used, next));
                doc.append("<ofd:Page ID=\"").append(pageIds.get(i)).append("\" BaseLoc=\"Pages/Page_").append(i).append("/Content.xml\"")
                        .append(p.rotation == 0 ? "" : " Rotate=\"" + p.rotation * 90 + "\"").append("/>");
                StringBuilder page = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ofd:Page " + ns + "><ofd:Area><ofd:PhysicalBox>0 0 "
                        + num(w) + " " + num(h) + "</ofd:PhysicalBox></ofd:Area><ofd:Content><ofd:Layer ID=\"" + (next[0]++) + "\">");
                for (int k = 0; k < p.images.size(); k++) {
                    String media = "Image_" + i + "_" + k + ".png";
                    zip.putNextEntry(new ZipEntry("Doc_0/Res/" + media));
                    zip.write(p.images.get(k));
                    zip.closeEntry();
                    int resource = next[0]++;
                    res.append("<ofd:MultiMedia ID=\"").append(resource).append("\" Type=\"Image\"><ofd:MediaFile>").append(media).append("</ofd:MediaFile></ofd:MultiMedia>");
                    RectF r = p.imageRects.get(k);
                    page.append("<ofd:ImageObject ID=\"").append(id(p.imageIds, k, used, next)).append("\" ResourceID=\"").append(resource).append("\" Boundary=\"")
                            .append(num(r.left * unit)).append(' ').append(num((p.height - r.top) * unit)).append(' ')
                            .append(num(r.width() * unit)).append(' ').append(num((r.top - r.bottom) * unit)).append("\" CTM=\"")
                            .append(num(r.width() * unit)).append(" 0 0 ").append(num((r.top - r.bottom) * unit)).append(" 0 0\"/>");
                }
                for (int k = 0; k < p.texts.size(); k++) {
                    RectF r = p.textRects.get(k);
                    float th = (r.top - r.bottom) * unit;
                    page.append("<ofd:TextObject ID=\"").append(id(p.textIds, k, used, next)).append("\" Font=\"1\" Size=\"").append(num(th)).append("\" Boundary=\"")
                            .append(num(r.left * unit)).append(' ').append(num((p.height - r.top) * unit)).append(' ')
                            .append(num(r.width() * unit)).append(' ').append(num(th)).append("\"><ofd:TextCode X=\"0\" Y=\"")
                            .append(num(th)).append("\">").append(esc(p.texts.get(k))).append("</ofd:TextCode></ofd:TextObject>");
                }
                for (long handle : p.form.fields) {
                    FormData field = HandleTable.get(handle);
                    RectF r = field.rect;
                    forms.append("<Field Page=\"").append(i).append("\" Name=\"").append(esc(field.name)).append("\" Type=\"").append(field.type)
                            .append("\" Value=\"").append(esc(field.value == null ? "" : field.value)).append("\" Multiline=\"").append(field.multiline)
                            .append("\" Boundary=\"").append(num(r.left * unit)).append(' ').append(num((p.height - r.top) * unit)).append(' ')
                            .append(num(r.width() * unit)).append(' ').append(num((r.top - r.bottom) * unit)).append("\"/>");
                }
                page.append("</ofd:Layer></ofd:Content></ofd:Page>");
                put(zip, "Doc_0/Pages/Page_" + i + "/Content.xml", page.toString());
            }
            doc.append("</ofd:Pages><ofd:Bookmarks>");
            for (ReadingBookmark b : readingBookmarks) {
                Date created = AppDmUtil.documentDateToJavaDate(b.created);
                doc.append("<ofd:Bookmark Name=\"").append(esc(b.title)).append(created == null ? "" : "\" Created=\"" + created.getTime())
                        .append("\"><ofd:Dest Type=\"Fit\" PageID=\"").append(pageIds.get(Math.min(b.pageIndex, pageIds.size() - 1))).append("\"/></ofd:Bookmark>");
            }
            doc.append("</ofd:Bookmarks>");
            if (tagsLoc != null) {
                doc.append("<ofd:CustomTags>/").append(esc(tagsLoc)).append("</ofd:CustomTags>");
                for (Map.Entry<String, byte[]> file : tagFiles.entrySet()) {
                    zip.putNextEntry(new ZipEntry(file.getKey()));
                    zip.write(file.getValue());
                    zip.closeEntry();
                }
            }
            doc.append("</ofd:Document>");
            res.append("</ofd:MultiMedias></ofd:Res>");
            put(zip, "Doc_0/Document.xml", doc.toString());
            put(zip, "Doc_0/DocumentRes.xml", res.toString());
            // a PDF's annotations and seals are in points: conversions leave them out
            if (ofd && !annots.isEmpty()) {
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Annots>");
                for (Map<String, String> record : annots) {
                    xml.append("<Annot");
                    for (Map.Entry<String, String> e : record.entrySet()) {
                        xml.append(' ').append(e.getKey()).append("=\"").append(esc(e.getValue())).append('"');
                    }
                    xml.append("/>");
                }
                put(zip, ANNOTS_ENTRY, xml.append("</Annots>").toString());
            }
            if (ofd && sealsJson != null) {
                put(zip, SEALS_ENTRY, sealsJson);
            }
            if (ofd && forms.length() > 0) {
                put(zip, FORMS_ENTRY, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Fields>" + forms + "</Fields>");
            }
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    // ---------------------------------------------------------------- PDF

    private static DocContent readPdf(byte[] data, String password) throws OFDException {
        DocContent content = new DocContent();
        try (PDDocument doc = PDDocument.load(data, password == null ? "" : password)) {
            for (PDPage page : doc.getPages()) {
                PDRectangle box = page.getMediaBox();
                content.pages.add(new Page(box.getWidth(), box.getHeight()));
            }
            if (doc.getDocumentInformation().getTitle() != null) {
                content.metadata.put("Title", doc.getDocumentInformation().getTitle());
            }
            if (doc.getDocumentInformation().getAuthor() != null) {
                content.metadata.put("Author", doc.getDocumentInformation().getAuthor());
            }
            readPdfText(doc, content);
            if (doc.getDocumentCatalog().getDocumentOutline() != null) {
                readPdfOutline(doc, doc.getDocumentCatalog().getDocumentOutline(), 0, content);
            }
            Map<COSDictionary, Integer> widgets = new HashMap<>();
            for (int i = 0; i < content.pages.size(); i++) {
                PDPage page = doc.getPage(i);
                content.pages.get(i).rotation = (page.getRotation() / 90) & 3;
                readPdfImages(page, content.pages.get(i));
                for (PDAnnotation annot : page.getAnnotations()) {
                    widgets.put(annot.getCOSObject(), i);
                    Map<String, String> record = PdfAnnots.read(doc, annot, i);
                    if (record != null) {
                        content.annots.add(record);
                    }
                }
            }
            readPdfFields(doc, widgets, content);
            COSDictionary catalog = doc.getDocumentCatalog().getCOSObject();
            COSBase marks = catalog.getDictionaryObject(READING_BOOKMARKS);
            for (int i = 0; marks instanceof COSArray && i < ((COSArray) marks).size(); i++) {
                COSDictionary mark = (COSDictionary) ((COSArray) marks).getObject(i);
                ReadingBookmark bookmark = new ReadingBookmark();
                bookmark.title = mark.getString(COSName.TITLE, "");
                bookmark.pageIndex = mark.getInt(COSName.PAGE, 0);
                long created = mark.getLong(CREATED, -1);
                bookmark.created = created < 0 ? null : ReadingBookmark.date(created);
                content.readingBookmarks.add(bookmark);
            }
            content.sealsJson = catalog.getString(SEALS);
        } catch (InvalidPasswordException e) {
            throw new OFDException(OFDException.e_errPassword);
        } catch (IOException e) {
            throw new OFDException(OFDException.e_errFormat);
        }
        if (content.pages.isEmpty()) {
            throw new OFDException(OFDException.e_errFormat);
        }
        return content;
    }

    private static void readPdfText(PDDocument doc, final DocContent content) throws IOException {
        for (int i = 0; i < content.pages.size(); i++) {
            final Page page = content.pages.get(i);
            PDFTextStripper stripper = new PDFTextStripper() {
                @Override
                protected void writeString(String text, List<TextPosition> positions) {
                    if (positions.isEmpty() || text.trim().isEmpty()) {
                        return;
                    }
                    TextPosition first = positions.get(0);
                    TextPosition last = positions.get(positions.size() - 1);
                    float top = page.height - first.getYDirAdj() + first.getHeightDir();
                    float bottom = page.height - first.getYDirAdj();
                    page.texts.add(text);
                    page.textRects.add(new RectF(first.getXDirAdj(), top, last.getXDirAdj() + last.getWidthDirAdj(), bottom));
                }
            };
            stripper.setStartPage(i + 1);
            stripper.setEndPage(i + 1);
            // the text as of the unturned page, in page space whatever the page's turn
            PDPage pdPage = doc.getPage(i);
            int rotation = pdPage.getRotation();
            pdPage.setRotation(0);
            stripper.getText(doc);
            pdPage.setRotation(rotation);
        }
    }

    /** The image objects the page draws (its own and its forms'), each over the box its matrix gives. */
    private static void readPdfImages(PDPage pdPage, final Page page) throws IOException {
        PDFStreamEngine engine = new PDFStreamEngine() {
            @Override
            protected void processOperator(Operator operator, List<COSBase> operands) throws IOException {
                // Only a Do that draws an image XObject is taken. Inline images (BI ... EI) are
                // not taken, and neither are images in annotation appearances, since processPage
                // runs only the page's content stream. The box takes the matrix's translation and
                // scaling only, so a rotated or skewed image gets an upright box.
                PDXObject object = "Do".equals(operator.getName()) && !operands.isEmpty() && operands.get(0) instanceof COSName
                        ? getResources().getXObject((COSName) operands.get(0)) : null;
                if (object instanceof PDImageXObject) {
                    Matrix m = getGraphicsState().getCurrentTransformationMatrix();
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    try {
                        ImageIO.write(((PDImageXObject) object).getImage(), "png", png);
                    } catch (IOException e) {
                        return; // an image PDFBox cannot decode is not shown
                    }
                    page.images.add(png.toByteArray());
                    page.imageRects.add(new RectF(m.getTranslateX(), m.getTranslateY() + m.getScalingFactorY(),
                            m.getTranslateX() + m.getScalingFactorX(), m.getTranslateY()));
                } else {
                    super.processOperator(operator, operands);
                }
            }
        };
        engine.addOperator(new Concatenate());
        engine.addOperator(new Save());
        engine.addOperator(new Restore());
        engine.addOperator(new DrawObject());
        engine.processPage(pdPage);
        page.imagesInFile = page.images.size();
    }

    /** The AcroForm's fields: one field of the page's form for each widget placed on a page. */
    private static void readPdfFields(PDDocument doc, Map<COSDictionary, Integer> widgets, DocContent content) {
        PDAcroForm acroForm = doc.getDocumentCatalog().getAcroForm();
        if (acroForm == null) {
            return;
        }
        for (PDField field : acroForm.getFieldTree()) {
            if (!(field instanceof PDTerminalField)) {
                continue;
            }
            for (PDAnnotationWidget widget : ((PDTerminalField) field).getWidgets()) {
                Integer pageIndex = widgets.get(widget.getCOSObject());
                if (pageIndex == null) {
                    continue;
                }
                PDRectangle r = widget.getRectangle();
                FormData data = new FormData();
                data.name = field.getFullyQualifiedName();
                data.value = field.getValueAsString();
                data.type = field instanceof PDSignatureField || field instanceof PDPushButton ? 2 : 1;
                data.multiline = field instanceof PDTextField && ((PDTextField) field).isMultiline();
                data.rect = new RectF(r.getLowerLeftX(), r.getUpperRightY(), r.getUpperRightX(), r.getLowerLeftY());
                content.pages.get(pageIndex).form.fields.add(HandleTable.put(data));
            }
        }
    }

    /**
     * Writes into the PDF base (the file read, or its pages written anew): the page rotations, the
     * images added since reading (newImages), the annotations (those of the kinds the engine keeps
     * are replaced by the records), the values of the AcroForm's text fields, the reading bookmarks
     * and the seals (catalog entries of their own).
     */
    public byte[] updatePdf(byte[] base, String password, boolean newImages) throws IOException {
        try (PDDocument doc = PDDocument.load(base, password == null ? "" : password)) {
            doc.setAllSecurityToBeRemoved(true);
            for (int i = 0; i < pages.size(); i++) {
                PDPage page = doc.getPage(i);
                Page p = pages.get(i);
                page.setRotation(p.rotation * 90);
                if (newImages && p.imagesInFile < p.images.size()) {
                    try (PDPageContentStream cs = new PDPageContentStream(doc, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
                        for (int k = p.imagesInFile; k < p.images.size(); k++) {
                            RectF r = p.imageRects.get(k);
                            cs.drawImage(PDImageXObject.createFromByteArray(doc, p.images.get(k), "image" + k), r.left, r.bottom, r.width(), r.top - r.bottom);
                        }
                    }
                }
                List<PDAnnotation> list = new ArrayList<>();
                for (PDAnnotation annot : page.getAnnotations()) {
                    if (PdfAnnots.type(annot) < 0) {
                        list.add(annot);
                    }
                }
                for (Map<String, String> record : annots) {
                    if (Integer.parseInt(record.get("Page")) == i) {
                        list.add(PdfAnnots.write(doc, record));
                    }
                }
                page.setAnnotations(list);
            }
            PDAcroForm acroForm = doc.getDocumentCatalog().getAcroForm();
            for (int i = 0; acroForm != null && i < pages.size(); i++) {
                for (long handle : pages.get(i).form.fields) {
                    FormData data = HandleTable.get(handle);
                    PDField field = acroForm.getField(data.name);
                    // Only text fields have their value written back. A changed check box, radio
                    // button or choice field keeps the value the base file has, unlike an engine
                    // that saves every kind of field.
                    if (field instanceof PDTextField && !field.getValueAsString().equals(data.value)) {
                        // the value is shown by the viewers, which make its appearance
                        acroForm.setNeedAppearances(true);
                        field.setValue(data.value);
                    }
                }
            }
            COSArray marks = new COSArray();
            for (ReadingBookmark b : readingBookmarks) {
                COSDictionary mark = new COSDictionary();
                mark.setString(COSName.TITLE, b.title);
                mark.setInt(COSName.PAGE, b.pageIndex);
                Date created = AppDmUtil.documentDateToJavaDate(b.created);
                if (created != null) {
                    mark.setLong(CREATED, created.getTime());
                }
                marks.add(mark);
            }
            COSDictionary catalog = doc.getDocumentCatalog().getCOSObject();
            catalog.setItem(READING_BOOKMARKS, marks);
            catalog.setString(SEALS, sealsJson);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    private static void readPdfOutline(PDDocument doc, PDOutlineNode node, int level, DocContent content) throws IOException {
        for (PDOutlineItem item : node.children()) {
            PDPage target = item.findDestinationPage(doc);
            content.outlines.add(new Outline(item.getTitle(), target == null ? 0 : doc.getPages().indexOf(target), level));
            readPdfOutline(doc, item, level + 1, content);
        }
    }

    /**
     * Writes the pages as a PDF: the same page sizes, the text runs the standard font can show,
     * and the images.
     */
    public byte[] toPdf() throws IOException {
        try (PDDocument doc = new PDDocument()) {
            for (Page p : pages) {
                PDPage page = new PDPage(new PDRectangle(p.width, p.height));
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    for (int k = 0; k < p.images.size(); k++) {
                        PDImageXObject image = PDImageXObject.createFromByteArray(doc, p.images.get(k), "image" + k);
                        RectF r = p.imageRects.get(k);
                        cs.drawImage(image, r.left, r.bottom, r.width(), r.top - r.bottom);
                    }
                    for (int k = 0; k < p.texts.size(); k++) {
                        // showable keeps only character codes 32 to 126, so showText with the
                        // standard Helvetica font never meets a character it cannot encode. Every
                        // Chinese or accented character is dropped, so a run of Chinese text
                        // becomes empty and is skipped, where a full converter embeds a font and
                        // keeps it.
                        String shown = showable(p.texts.get(k));
                        if (shown.isEmpty()) {
                            continue;
                        }
                        RectF r = p.textRects.get(k);
                        cs.beginText();
                        cs.setFont(PDType1Font.HELVETICA, Math.max(1f, r.top - r.bottom));
                        cs.newLineAtOffset(r.left, r.bottom);
                        cs.showText(shown);
                        cs.endText();
                    }
                }
            }
            // As in toOfd, the title is the only metadata written. The author that readPdf put
            // into metadata is not carried over.
            if (metadata.containsKey("Title")) {
                doc.getDocumentInformation().setTitle(metadata.get("Title"));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    private static String showable(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c >= 32 && c < 127) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * A one-page document holding the image at its own pixel size (taken as points).
     */
    public static DocContent fromImage(byte[] image, boolean asOfd) throws IOException {
        // ImageIO reads the formats the JVM supports, PNG, JPEG, GIF and BMP among them, not
        // everything Android's BitmapFactory decodes, such as WebP. For any other format it gives
        // null, which becomes the IOException below.
        java.awt.image.BufferedImage img = ImageIO.read(new ByteArrayInputStream(image));
        if (img == null) {
            throw new IOException("not an image");
        }
        DocContent content = new DocContent();
        content.ofd = asOfd;
        Page p = new Page(img.getWidth(), img.getHeight());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        p.images.add(png.toByteArray());
        p.imageRects.add(new RectF(0, p.height, p.width, 0));
        content.pages.add(p);
        return content;
    }
}
