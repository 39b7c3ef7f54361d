/*
 * Entry points on an OFD document handle that create 3D write objects and read stored 3D
 * resources, each forwarding to the OfdDocument method of the same purpose. Every method throws
 * OFDException with e_errHandler for a zero document handle. The second argument, whether a
 * recreate value, an object list handle or a resource id, is forwarded without checks. Create
 * methods return a long handle from OfdDocument, and the get methods read one resource by its int
 * id.
 */
package app.welsaria.bridge;

import com.mivabex.gsdk.OfdDocument;
import com.mivabex.sdk.common.OFDException;

public class Document3DApi {
    /**
     * recreate is a long, not a boolean, and is handed over unchanged, so its meaning is decided
     * by OfdDocument.
     */
    public static long createWrite3DView(long ptrDoc, long recreate) throws OFDException {
        if (ptrDoc == 0) throw new OFDException(OFDException.e_errHandler);
        return OfdDocument.createWrite3DView(ptrDoc, recreate);
    }

    public static long createWrite3DLink(long ptrDoc, long recreate) throws OFDException {
        if (ptrDoc == 0) throw new OFDException(OFDException.e_errHandler);
        return OfdDocument.createWrite3DLink(ptrDoc, recreate);
    }

    public static String get3DResourceFormat(long ptrDoc, int id) throws OFDException {
        if (ptrDoc == 0) throw new OFDException(OFDException.e_errHandler);
        return OfdDocument.get3DResourceFormat(ptrDoc, id);
    }

    /**
     * Unlike createWrite3DView, the second argument is a handle to a list of 3D objects rather
     * than a recreate value.
     */
    public static long createWrite3DViews(long ptrDoc, long dma3DObjList) throws OFDException {
        if (ptrDoc == 0) throw new OFDException(OFDException.e_errHandler);
        return OfdDocument.createWrite3DViews(ptrDoc, dma3DObjList);
    }

    public static long createWrite3DNote(long ptrDoc, long recreate) throws OFDException {
        if (ptrDoc == 0) throw new OFDException(OFDException.e_errHandler);
        return OfdDocument.createWrite3DNote(ptrDoc, recreate);
    }

    public static boolean isContain3DResource(long ptrDoc) throws OFDException{
        if (ptrDoc == 0) throw new OFDException(OFDException.e_errHandler);
        return OfdDocument.isContain3DResource(ptrDoc);
    }

    public static long createWrite3DCameras(long ptrDoc, long recreate) throws OFDException {
        if (ptrDoc == 0) throw new OFDException(OFDException.e_errHandler);
        return OfdDocument.createWrite3DCameras(ptrDoc, recreate);
    }

    public static long createWrite3DCamera(long ptrDoc, long recreate) throws OFDException {
        if (ptrDoc == 0) throw new OFDException(OFDException.e_errHandler);
        return OfdDocument.createWrite3DCamera(ptrDoc, recreate);
    }

    public static String get3DResourceType(long ptrDoc, int id) throws OFDException {
        if (ptrDoc == 0) throw new OFDException(OFDException.e_errHandler);
        return OfdDocument.get3DResourceType(ptrDoc, id);
    }

    /**
     * The bytes are returned exactly as OfdDocument gives them; a null result is not turned into
     * an exception here.
     */
    public static byte[] get3DResourceData(long ptrDoc, int id) throws OFDException {
        if (ptrDoc == 0) throw new OFDException(OFDException.e_errHandler);
        return OfdDocument.get3DResourceData(ptrDoc, id);
    }

    public static String get3DResourceFileLoc(long ptrDoc, int id) throws OFDException {
        if (ptrDoc == 0) throw new OFDException(OFDException.e_errHandler);
        return OfdDocument.get3DResourceFileLoc(ptrDoc, id);
    }

    /**
     * There is no return value; the id is forwarded as given.
     */
    public static void deleteHandler(long ptrDoc, int id) throws OFDException {
        if (ptrDoc == 0) throw new OFDException(OFDException.e_errHandler);
        OfdDocument.deleteHandler(ptrDoc, id);
    }

    public static long createWrite3DNotes(long ptrDoc, long dma3DImge) throws OFDException {
        if (ptrDoc == 0) throw new OFDException(OFDException.e_errHandler);
        return OfdDocument.createWrite3DNotes(ptrDoc, dma3DImge);
    }
}
