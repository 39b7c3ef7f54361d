package com.mivabex.sdk.pdf;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFileAttachment;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): a PDF's annotations as the engine's
 * annotation records (the names PDFDoc reads and writes) and back. The engine's type numbers name
 * the PDF subtypes; the pressure ink (16) and the typewriter with a picture (27) have subtypes of
 * their own, and pictures are kept as the annotation's appearance.
 */
final class PdfAnnots {
    static final String[] SUBTYPES = {"", "Text", "Link", "FreeText", "Line", "Square", "Circle", "Polygon", "PolyLine",
            "Highlight", "Underline", "Squiggly", "StrikeOut", "Stamp", "Caret", "Ink", "PSInk", "FileAttachment",
            "", "", "", "", "", "", "", "", "", "ImageFreeText"};

    private PdfAnnots() {
    }

    /** The engine's type of the annotation, or -1 for a kind the engine does not keep (form widgets, popups...). */
    static int type(PDAnnotation annot) {
        int type = Arrays.asList(SUBTYPES).indexOf(annot.getSubtype());
        return type > 0 ? type : -1;
    }

    private static String floats(COSBase value) {
        StringBuilder out = new StringBuilder();
        for (float f : value instanceof COSArray ? ((COSArray) value).toFloatArray() : new float[0]) {
            out.append(f).append(' ');
        }
        return out.toString().trim();
    }

    private static COSArray array(String floats) {
        COSArray array = new COSArray();
        for (String f : floats.trim().isEmpty() ? new String[0] : floats.trim().split(" ")) {
            array.add(new COSFloat(Float.parseFloat(f)));
        }
        return array;
    }

    /** The record of an annotation of the page, or null for a kind the engine does not keep. */
    static Map<String, String> read(PDDocument doc, PDAnnotation annot, int pageIndex) throws IOException {
        int type = type(annot);
        if (type < 0) {
            return null;
        }
        COSDictionary d = annot.getCOSObject();
        PDRectangle r = annot.getRectangle() == null ? new PDRectangle() : annot.getRectangle();
        Map<String, String> record = new LinkedHashMap<>();
        record.put("Page", String.valueOf(pageIndex));
        record.put("Type", String.valueOf(type));
        record.put("Rect", r.getLowerLeftX() + " " + r.getUpperRightY() + " " + r.getUpperRightX() + " " + r.getLowerLeftY());
        float[] c = annot.getColor() == null ? new float[0] : annot.getColor().getComponents();
        if (c.length == 3) {
            record.put("Color", String.valueOf(0xFF000000L | Math.round(c[0] * 255) << 16 | Math.round(c[1] * 255) << 8 | Math.round(c[2] * 255)));
        }
        record.put("Opacity", String.valueOf(d.getFloat(COSName.CA, 1f)));
        COSBase border = d.getDictionaryObject(COSName.BS);
        record.put("Width", String.valueOf(border instanceof COSDictionary ? ((COSDictionary) border).getFloat(COSName.W, 1f) : 1f));
        record.put("Flags", String.valueOf(annot.getAnnotationFlags()));
        record.put("Title", d.getString(COSName.T, ""));
        record.put("Contents", annot.getContents() == null ? "" : annot.getContents());
        record.put("NM", annot.getAnnotationName() == null ? "" : annot.getAnnotationName());
        record.put("Subject", d.getString(COSName.SUBJ, ""));
        record.put("Intent", d.getNameAsString(COSName.IT, ""));
        record.put("Icon", d.getNameAsString(COSName.NAME, ""));
        record.put("Quads", floats(d.getDictionaryObject(COSName.QUADPOINTS)));
        record.put("Points", floats(d.getDictionaryObject(COSName.L)));
        StringBuilder ink = new StringBuilder();
        COSBase strokes = d.getDictionaryObject(COSName.INKLIST);
        for (int i = 0; strokes instanceof COSArray && i < ((COSArray) strokes).size(); i++) {
            String[] xy = floats(((COSArray) strokes).getObject(i)).split(" ");
            for (int k = 0; k + 1 < xy.length; k += 2) {
                ink.append(xy[k]).append(' ').append(xy[k + 1]).append(k == 0 ? " 1 " : " 2 ");
            }
        }
        record.put("Ink", ink.toString().trim());
        PDAppearanceStream appearance = annot.getNormalAppearanceStream();
        if (appearance != null && appearance.getResources() != null) {
            for (COSName name : appearance.getResources().getXObjectNames()) {
                PDXObject object = appearance.getResources().getXObject(name);
                if (object instanceof PDImageXObject && !record.containsKey("Image")) {
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    ImageIO.write(((PDImageXObject) object).getImage(), "png", png);
                    record.put("Image", Base64.getEncoder().encodeToString(png.toByteArray()));
                }
            }
        }
        if (annot instanceof PDAnnotationLink) {
            PDAnnotationLink link = (PDAnnotationLink) annot;
            PDAction action = link.getAction();
            PDDestination dest = action instanceof PDActionGoTo ? ((PDActionGoTo) action).getDestination() : link.getDestination();
            if (dest instanceof PDNamedDestination) {
                dest = doc.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) dest);
            }
            if (dest instanceof PDPageDestination && ((PDPageDestination) dest).retrievePageNumber() >= 0) {
                record.put("Dest", String.valueOf(((PDPageDestination) dest).retrievePageNumber()));
            }
            if (action instanceof PDActionURI) {
                record.put("URI", ((PDActionURI) action).getURI());
            }
        }
        if (annot instanceof PDAnnotationFileAttachment && ((PDAnnotationFileAttachment) annot).getFile() instanceof PDComplexFileSpecification) {
            PDComplexFileSpecification file = (PDComplexFileSpecification) ((PDAnnotationFileAttachment) annot).getFile();
            PDEmbeddedFile embedded = file.getEmbeddedFileUnicode() != null ? file.getEmbeddedFileUnicode() : file.getEmbeddedFile();
            if (embedded != null) {
                record.put("FileName", file.getFilename());
                record.put("File", Base64.getEncoder().encodeToString(embedded.toByteArray()));
            }
        }
        return record;
    }

    /** The PDF annotation of a record. */
    static PDAnnotation write(PDDocument doc, Map<String, String> record) throws IOException {
        int type = Integer.parseInt(record.get("Type"));
        String[] rect = record.get("Rect").split(" ");
        float left = Float.parseFloat(rect[0]);
        float top = Float.parseFloat(rect[1]);
        float right = Float.parseFloat(rect[2]);
        float bottom = Float.parseFloat(rect[3]);
        COSDictionary d = new COSDictionary();
        d.setItem(COSName.TYPE, COSName.ANNOT);
        d.setName(COSName.SUBTYPE, type < SUBTYPES.length && !SUBTYPES[type].isEmpty() ? SUBTYPES[type] : "Square");
        d.setItem(COSName.RECT, array(Math.min(left, right) + " " + Math.min(top, bottom) + " " + Math.max(left, right) + " " + Math.max(top, bottom)));
        long color = Long.parseLong(record.get("Color"));
        d.setItem(COSName.C, array(((color >> 16) & 255) / 255f + " " + ((color >> 8) & 255) / 255f + " " + (color & 255) / 255f));
        d.setFloat(COSName.CA, Float.parseFloat(record.get("Opacity")));
        COSDictionary border = new COSDictionary();
        border.setFloat(COSName.W, Float.parseFloat(record.get("Width")));
        d.setItem(COSName.BS, border);
        d.setInt(COSName.F, (int) Long.parseLong(record.get("Flags")));
        d.setString(COSName.T, record.get("Title"));
        d.setString(COSName.CONTENTS, record.get("Contents"));
        d.setString(COSName.NM, record.get("NM"));
        d.setString(COSName.SUBJ, record.get("Subject"));
        if (!record.get("Intent").isEmpty()) {
            d.setName(COSName.IT, record.get("Intent"));
        }
        if (!record.get("Icon").isEmpty()) {
            d.setName(COSName.NAME, record.get("Icon"));
        }
        if (!record.get("Quads").isEmpty()) {
            d.setItem(COSName.QUADPOINTS, array(record.get("Quads")));
        }
        if (!record.get("Points").isEmpty()) {
            d.setItem(COSName.L, array(record.get("Points")));
        }
        String[] ink = record.get("Ink").isEmpty() ? new String[0] : record.get("Ink").split(" ");
        COSArray strokes = new COSArray();
        for (int k = 0; k + 2 < ink.length; k += 3) {
            if ("1".equals(ink[k + 2]) || strokes.size() == 0) {
                strokes.add(new COSArray());
            }
            ((COSArray) strokes.get(strokes.size() - 1)).add(new COSFloat(Float.parseFloat(ink[k])));
            ((COSArray) strokes.get(strokes.size() - 1)).add(new COSFloat(Float.parseFloat(ink[k + 1])));
        }
        if (strokes.size() > 0) {
            d.setItem(COSName.INKLIST, strokes);
        }
        PDAnnotation annot = PDAnnotation.createAnnotation(d);
        if (record.containsKey("Image")) {
            PDImageXObject image = PDImageXObject.createFromByteArray(doc, Base64.getDecoder().decode(record.get("Image")), "picture");
            PDAppearanceStream appearance = new PDAppearanceStream(doc);
            appearance.setBBox(new PDRectangle(Math.abs(right - left), Math.abs(top - bottom)));
            appearance.setResources(new PDResources());
            try (PDPageContentStream cs = new PDPageContentStream(doc, appearance)) {
                cs.drawImage(image, 0, 0, Math.abs(right - left), Math.abs(top - bottom));
            }
            PDAppearanceDictionary appearances = new PDAppearanceDictionary();
            appearances.setNormalAppearance(appearance);
            annot.setAppearance(appearances);
        }
        if (record.containsKey("Dest")) {
            PDPageFitDestination dest = new PDPageFitDestination();
            dest.setPage(doc.getPage(Integer.parseInt(record.get("Dest"))));
            PDActionGoTo action = new PDActionGoTo();
            action.setDestination(dest);
            ((PDAnnotationLink) annot).setAction(action);
        }
        if (record.containsKey("URI")) {
            PDActionURI action = new PDActionURI();
            action.setURI(record.get("URI"));
            ((PDAnnotationLink) annot).setAction(action);
        }
        if (record.containsKey("File")) {
            byte[] data = Base64.getDecoder().decode(record.get("File"));
            PDEmbeddedFile embedded = new PDEmbeddedFile(doc, new ByteArrayInputStream(data));
            embedded.setSize(data.length);
            PDComplexFileSpecification file = new PDComplexFileSpecification();
            file.setFile(record.get("FileName"));
            file.setFileUnicode(record.get("FileName"));
            file.setEmbeddedFile(embedded);
            file.setEmbeddedFileUnicode(embedded);
            ((PDAnnotationFileAttachment) annot).setFile(file);
        }
        return annot;
    }
}
