package com.mivabex.sdk.pdf;

import android.graphics.RectF;

import com.mivabex.sdk.common.OFDException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): what it reads from and writes to document
 * files. An OFD is a zip of XML (OFD.xml, Document.xml, one Content.xml per page); a PDF is read
 * and written through PDFBox. Page sizes are in the file's own unit (millimetres for OFD, points
 * for PDF); text runs carry their rectangle in page space with y upwards.
 */
public final class DocContent {
    public static final float MM_PER_PT = 25.4f / 72f;

    /** One page: its size, its text runs and the images placed on it. */
    public static final class Page {
        public float width;
        public float height;
        public final List<String> texts = new ArrayList<>();
        public final List<RectF> textRects = new ArrayList<>();
        public final List<byte[]> images = new ArrayList<>();
        public final List<RectF> imageRects = new ArrayList<>();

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
    /** The annotations of an OFD, in the stand-in's own XML (ANNOTS_ENTRY of the zip). */
    public String annotsXml;
    public static final String ANNOTS_ENTRY = "Doc_0/Annots.xml";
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
        for (Element pageRef : find(document, "Page")) {
            String loc = resolve(base, pageRef.getAttribute("BaseLoc"));
            Element page = xml(entries, loc);
            String boxText = firstText(page, "PhysicalBox");
            float[] b = box(boxText != null ? boxText : defaultBox != null ? defaultBox : "0 0 210 297");
            Page p = new Page(b[2], b[3]);
            for (Element text : find(page, "TextObject")) {
                float[] tb = box(text.getAttribute("Boundary"));
                String s = text.getTextContent().trim();
                if (!s.isEmpty()) {
                    p.texts.add(s);
                    p.textRects.add(new RectF(tb[0], p.height - tb[1], tb[0] + tb[2], p.height - tb[1] - tb[3]));
                }
            }
            content.pages.add(p);
        }
        for (Element item : find(document, "OutlineElem")) {
            List<Element> dest = find(item, "Dest");
            int pageIndex = 0;
            if (!dest.isEmpty()) {
                String pageId = dest.get(0).getAttribute("PageID");
                List<Element> pageRefs = find(document, "Page");
                for (int i = 0; i < pageRefs.size(); i++) {
                    if (pageRefs.get(i).getAttribute("ID").equals(pageId)) {
                        pageIndex = i;
                    }
                }
            }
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
            content.annotsXml = new String(entries.get(ANNOTS_ENTRY), StandardCharsets.UTF_8);
        }
        return content;
    }

    /**
     * Each custom tag file is a tree of elements; an ObjectRef inside one names a page (by ID)
     * and an object on it, whose Boundary gives the rectangle.
     */
    private static void readCustomTags(Map<String, byte[]> entries, String base, String loc, Element document, DocContent content) throws OFDException {
        Element tags = xml(entries, loc);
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
                    float[] area = box(firstText(page, "PhysicalBox") != null ? firstText(page, "PhysicalBox") : "0 0 210 297");
                    for (Element object : find(page, "*")) {
                        if (objectId.equals(object.getAttribute("ID")) && object.hasAttribute("Boundary")) {
                            float[] b = box(object.getAttribute("Boundary"));
                            node.pages.add(p);
                            node.rects.add(new RectF(b[0], area[3] - b[1], b[0] + b[2], area[3] - b[1] - b[3]));
                        }
                    }
                }
            } else {
                readTag(entries, base, kid, node, pageRefs);
            }
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String num(float f) {
        return String.valueOf(Math.round(f * 1000) / 1000f);
    }

    /**
     * Writes the pages as an OFD package. Sizes are taken in millimetres: a PDF's pages are
     * converted from points first.
     */
    public byte[] toOfd() throws IOException {
        float unit = ofd ? 1f : MM_PER_PT;
        String ns = "xmlns:ofd=\"http://www.ofdspec.org/2016\"";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            String title = metadata.containsKey("Title") ? "<ofd:Title>" + esc(metadata.get("Title")) + "</ofd:Title>" : "";
            put(zip, "OFD.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ofd:OFD " + ns + " Version=\"1.0\" DocType=\"OFD\"><ofd:DocBody><ofd:DocInfo>"
                    + title + "</ofd:DocInfo><ofd:DocRoot>Doc_0/Document.xml</ofd:DocRoot></ofd:DocBody></ofd:OFD>");
            StringBuilder doc = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ofd:Document " + ns + "><ofd:CommonData><ofd:MaxUnitID>0</ofd:MaxUnitID>"
                    + "<ofd:PageArea><ofd:PhysicalBox>0 0 210 297</ofd:PhysicalBox></ofd:PageArea><ofd:DocumentRes>DocumentRes.xml</ofd:DocumentRes></ofd:CommonData><ofd:Pages>");
            StringBuilder res = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ofd:Res " + ns + " BaseLoc=\"Res\"><ofd:MultiMedias>");
            int id = 1000;
            for (int i = 0; i < pages.size(); i++) {
                Page p = pages.get(i);
                float w = p.width * unit;
                float h = p.height * unit;
                doc.append("<ofd:Page ID=\"").append(i + 1).append("\" BaseLoc=\"Pages/Page_").append(i).append("/Content.xml\"/>");
                StringBuilder page = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ofd:Page " + ns + "><ofd:Area><ofd:PhysicalBox>0 0 "
                        + num(w) + " " + num(h) + "</ofd:PhysicalBox></ofd:Area><ofd:Content><ofd:Layer ID=\"" + (++id) + "\">");
                for (int k = 0; k < p.images.size(); k++) {
                    String media = "Image_" + i + "_" + k + ".png";
                    zip.putNextEntry(new ZipEntry("Doc_0/Res/" + media));
                    zip.write(p.images.get(k));
                    zip.closeEntry();
                    res.append("<ofd:MultiMedia ID=\"").append(++id).append("\" Type=\"Image\"><ofd:MediaFile>").append(media).append("</ofd:MediaFile></ofd:MultiMedia>");
                    RectF r = p.imageRects.get(k);
                    page.append("<ofd:ImageObject ID=\"").append(id + 1).append("\" ResourceID=\"").append(id).append("\" Boundary=\"")
                            .append(num(r.left * unit)).append(' ').append(num((p.height - r.top) * unit)).append(' ')
                            .append(num(r.width() * unit)).append(' ').append(num((r.top - r.bottom) * unit)).append("\" CTM=\"")
                            .append(num(r.width() * unit)).append(" 0 0 ").append(num((r.top - r.bottom) * unit)).append(" 0 0\"/>");
                    id++;
                }
                for (int k = 0; k < p.texts.size(); k++) {
                    RectF r = p.textRects.get(k);
                    float th = (r.top - r.bottom) * unit;
                    page.append("<ofd:TextObject ID=\"").append(++id).append("\" Font=\"1\" Size=\"").append(num(th)).append("\" Boundary=\"")
                            .append(num(r.left * unit)).append(' ').append(num((p.height - r.top) * unit)).append(' ')
                            .append(num(r.width() * unit)).append(' ').append(num(th)).append("\"><ofd:TextCode X=\"0\" Y=\"")
                            .append(num(th)).append("\">").append(esc(p.texts.get(k))).append("</ofd:TextCode></ofd:TextObject>");
                }
                page.append("</ofd:Layer></ofd:Content></ofd:Page>");
                put(zip, "Doc_0/Pages/Page_" + i + "/Content.xml", page.toString());
            }
            doc.append("</ofd:Pages></ofd:Document>");
            res.append("</ofd:MultiMedias></ofd:Res>");
            put(zip, "Doc_0/Document.xml", doc.toString());
            put(zip, "Doc_0/DocumentRes.xml", res.toString());
            if (annotsXml != null) {
                put(zip, ANNOTS_ENTRY, annotsXml);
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
            stripper.getText(doc);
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
     * Writes the pages as a PDF: the same page sizes (OFD millimetres converted to points), the
     * text runs the standard font can show, and the images.
     */
    public byte[] toPdf() throws IOException {
        float unit = ofd ? 1f / MM_PER_PT : 1f;
        try (PDDocument doc = new PDDocument()) {
            for (Page p : pages) {
                PDPage page = new PDPage(new PDRectangle(p.width * unit, p.height * unit));
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    for (int k = 0; k < p.images.size(); k++) {
                        PDImageXObject image = PDImageXObject.createFromByteArray(doc, p.images.get(k), "image" + k);
                        RectF r = p.imageRects.get(k);
                        cs.drawImage(image, r.left * unit, r.bottom * unit, r.width() * unit, (r.top - r.bottom) * unit);
                    }
                    for (int k = 0; k < p.texts.size(); k++) {
                        String shown = showable(p.texts.get(k));
                        if (shown.isEmpty()) {
                            continue;
                        }
                        RectF r = p.textRects.get(k);
                        cs.beginText();
                        cs.setFont(PDType1Font.HELVETICA, Math.max(1f, (r.top - r.bottom) * unit));
                        cs.newLineAtOffset(r.left * unit, r.bottom * unit);
                        cs.showText(shown);
                        cs.endText();
                    }
                }
            }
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
        java.awt.image.BufferedImage img = ImageIO.read(new ByteArrayInputStream(image));
        if (img == null) {
            throw new IOException("not an image");
        }
        DocContent content = new DocContent();
        content.ofd = asOfd;
        float unit = asOfd ? MM_PER_PT : 1f;
        Page p = new Page(img.getWidth() * unit, img.getHeight() * unit);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        p.images.add(png.toByteArray());
        p.imageRects.add(new RectF(0, p.height, p.width, 0));
        content.pages.add(p);
        return content;
    }
}
