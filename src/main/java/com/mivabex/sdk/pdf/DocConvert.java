/*
 * Static entry points that convert between OFD, PDF and image inputs by delegating to PDFJNI
 * native calls, each first passing a LicenseManager feature check. File-based methods validate
 * their arguments in Java and return the native int status. Stream methods return the converted
 * bytes, or throw OFDException when the input or the native result is null. Multi-image conversion
 * drives a native handle through a start, add-per-image, end sequence, and the handle is ended on
 * both the success and failure paths once it opens.
 */
package com.mivabex.sdk.pdf;

import android.text.TextUtils;

import com.mivabex.sdk.LicenseManager;
import com.mivabex.sdk.common.OFDException;

import java.io.File;
import java.util.List;

public class DocConvert {
  
  /**
   * Gated on the convert_other feature; the profile string goes to the native converter unchanged
   * and its int status is returned as is.
   */
  public static int convertFileName(String name, String profile) throws OFDException{
    LicenseManager.checkAuthorization("convert_other");
    return PDFJNI.ConvertFileName(name, profile);
  }
  
  public static int imgToOfdFileName(String srcName, String outFileName) throws OFDException {
    // Unlike the exchange methods, the image methods test isAuthorized themselves and build the
    // exception, taking its code from the feature name.
    if (!LicenseManager.isAuthorized("convert_img"))
      throw new OFDException(OFDException.getErrCodeByMessage("convert_img"));
    return PDFJNI.ImgToOfdFileName(srcName, outFileName);
  }
  
  public static int imgToPdfFileName(String srcName, String outFileName) throws OFDException {
    if (!LicenseManager.isAuthorized("convert_img"))
      throw new OFDException(OFDException.getErrCodeByMessage("convert_img"));
    return PDFJNI.ImgToPdfFileName(srcName, outFileName);
  }
  
  public static int imgsToOfdFileName(List<String> images, String outFileName) throws OFDException {
    if (!LicenseManager.isAuthorized("convert_img"))
      throw new OFDException(OFDException.getErrCodeByMessage("convert_img"));
    // The output path is fixed when the session opens; a handle of zero or below means the session
    // did not open, reported as -1 with nothing to end.
    long hHandle = PDFJNI.startImage2OFD(outFileName);
    if (hHandle > 0) {
      // An empty list adds nothing and goes straight to endImage2OFD, so the returned status is
      // whatever the native end call reports.
      for (int i = 0; i < images.size(); i++) {
        int ret = (int)PDFJNI.addImage2OFD(hHandle, images.get(i), 0L);
        // On the first nonzero add status the handle is still ended so the native session is
        // released. The partial output file is then deleted and that add status returned; later
        // images are not attempted.
        if (ret != 0) {
          PDFJNI.endImage2OFD(hHandle);
          new File(outFileName).delete();
          return ret; 
        }
      } 
      return (int)PDFJNI.endImage2OFD(hHandle);
    } 
    return -1;
  }
  
  public static int imgsToPdfFileName(List<String> images, String outFileName) throws OFDException {
    if (!LicenseManager.isAuthorized("convert_img"))
      throw new OFDException(OFDException.getErrCodeByMessage("convert_img"));
    // The PDF session takes no path at start; the target name is given only to endImage2PDF, both
    // on success and on the failure path below.
    long hHandle = PDFJNI.startImage2PDF();
    if (hHandle > 0) {
      for (int i = 0; i < images.size(); i++) {
        int ret = (int)PDFJNI.addImage2PDF(hHandle, images.get(i), 0L);
        if (ret != 0) {
          PDFJNI.endImage2PDF(hHandle, outFileName);
          new File(outFileName).delete();
          return ret; 
        }
      } 
      return (int)PDFJNI.endImage2PDF(hHandle, outFileName);
    } 
    return -1;
  }
  
  /**
   * A null input throws code 8 before any native work; a null native result throws code 4 rather
   * than being returned.
   */
  public static byte[] ofdToPdfByStreamName(byte[] pdfStream) throws OFDException {
    LicenseManager.checkAuthorization("convert_exchange");
    if (pdfStream == null)
      throw new OFDException(8); 
    byte[] result = PDFJNI.OfdToPdfStream(pdfStream);
    if (result == null)
      throw new OFDException(4); 
    return result;
  }
  
  public static int ofdToPdfFileName(String sfile, String tfile) throws OFDException {
    LicenseManager.checkAuthorization("convert_exchange");
    if (sfile == null || tfile == null)
      throw new OFDException(8); 
    // Only the source must exist as a regular file; the target path is not checked before the
    // native call.
    if (!(new File(sfile)).isFile())
      throw new OFDException(1); 
    return PDFJNI.OfdToPdfFileName(sfile, tfile);
  }
  
  public static byte[] pdfToOfdByStreamName(byte[] pdfStream) throws OFDException {
    LicenseManager.checkAuthorization("convert_exchange");
    if (pdfStream == null)
      throw new OFDException(8); 
    byte[] result = PDFJNI.PdfToOfdStream(pdfStream);
    if (result == null)
      throw new OFDException(4); 
    return result;
  }
  
  public static int pdfToOfdFileName(String sfile, String tfile) throws OFDException {
    LicenseManager.checkAuthorization("convert_exchange");
    if (sfile == null || tfile == null)
      throw new OFDException(8); 
    if (!(new File(sfile)).isFile())
      throw new OFDException(1); 
    return PDFJNI.PdfToOfdFileName(sfile, tfile);
  }
  
  public static int printOfdToPdf(String sfile, String tfile, int pageStart, int pageEnd, String umfFileName) throws OFDException {
    LicenseManager.checkAuthorization("print");
    // Empty or null names and identical source and target strings are rejected. The comparison is
    // textual, so two spellings of one path pass.
    if (TextUtils.isEmpty(sfile) || TextUtils.isEmpty(tfile) || sfile.equals(tfile))
      throw new OFDException(8); 
    if (!(new File(sfile)).isFile())
      throw new OFDException(1); 
    // The page range and umfFileName go to native code without range checks here.
    return PDFJNI.PrintOfdToPdf(sfile, tfile, pageStart, pageEnd, umfFileName);
  }
  
  public static int printPdfToPdf(String sfile, String tfile, int pageStart, int pageEnd, String umfFileName) throws OFDException {
    LicenseManager.checkAuthorization("print");
    if (TextUtils.isEmpty(sfile) || TextUtils.isEmpty(tfile) || sfile.equals(tfile))
      throw new OFDException(8); 
    if (!(new File(sfile)).isFile())
      throw new OFDException(1); 
    return PDFJNI.PrintPdfToPdf(sfile, tfile, pageStart, pageEnd, umfFileName);
  }
}
