package app.welsaria.bridge;

import com.mivabex.gsdk.OfdEnvelop;
import com.mivabex.sdk.common.OFDException;

/**
 * Wraps OfdEnvelop for one .sofd envelope: an info handle (the envelope's properties) and a decrypt
 * handle, both created by open() and freed by close(). A native result of 0 is success; a zero
 * handle throws OFDException(e_errHandler), as the other bridges do.
 */
public class OfdEnvelope {
    public long infoHandle;
    public long decryptHandle;

    public static OfdEnvelope open() throws OFDException {
        OfdEnvelope envelope = new OfdEnvelope();
        envelope.infoHandle = OfdEnvelop.infoInit();
        envelope.decryptHandle = OfdEnvelop.decryptInit();
        envelope.checkOpen();
        return envelope;
    }

    private void checkOpen() throws OFDException {
        if (infoHandle == 0 || decryptHandle == 0) throw new OFDException(OFDException.e_errHandler);
    }

    /**
     * Reads the envelope file's properties into the info handle.
     */
    public boolean parseXmlFile(String path) throws OFDException {
        checkOpen();
        return OfdEnvelop.xmlFileParse(decryptHandle, path, infoHandle) == 0;
    }

    public boolean verifyPassword(String password) throws OFDException {
        checkOpen();
        return OfdEnvelop.pwdVerify(password, infoHandle) == 0;
    }

    /**
     * Writes the document held by the envelope at inputPath to outputPath.
     */
    public boolean decryptXmlFile(String password, String inputPath, String outputPath) throws OFDException {
        checkOpen();
        return OfdEnvelop.xmlFileDecrypt(infoHandle, inputPath, outputPath, password) == 0;
    }

    public boolean encryptPassword(String filePassword, String inputPassword) throws OFDException {
        checkOpen();
        return OfdEnvelop.pwdEncrypt(infoHandle, filePassword, inputPassword) == 0;
    }

    /**
     * Properties are numbered from 1 in the order of OfdEnvelop's setters: 1 title, 2 creator,
     * 3 description, 4 file code, 5 document type, 6 creation time, 7 end time, 8 rights (JSON).
     */
    public String getProperty(int type) throws OFDException {
        checkOpen();
        return OfdEnvelop.getProperty(infoHandle, type);
    }

    public void close() throws OFDException {
        checkOpen();
        OfdEnvelop.infoDestroy(infoHandle);
        OfdEnvelop.decryptDestroy(decryptHandle);
        infoHandle = 0;
        decryptHandle = 0;
    }
}
