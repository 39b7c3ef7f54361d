package com.mivabex.sdk;

import android.content.Context;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.utils.AppStorageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the SDK's licence check and its licence server (not rebuilt). It refuses every
 * licence: getLicense reports failure (serial number error), no module is authorised, and
 * checkAuthorization throws the module's licence error. Nothing passes it.
 */
public class LicenseManager {

    public static final String[] LICENSE_ANNOTATIONS_MESSAGES = messages("annotation", new String[]{
            "annotation_attachment", "annotation_stamp", "annotation_ink", "annotation_highlight", "annotation_underline",
            "annotation_strikeout", "annotation_squiggly", "annotation_type_writer", "annotation_square", "annotation_circle",
            "annotation_line", "annotation_callout", "annotation_note", "annotation_insert_text"});

    public static final String[] LICENSE_FUNCTIONS_MESSAGES = messages("function", new String[]{
            "thumbnail_list", "file_page_clipping", "convert_img", "convert_exchange", "convert_other", "text_reflow",
            "signature_verify", "signature_action", "sign_name", "speaker", "print", "page_rotate", "office_list",
            "form_template", "handwriting_board"});

    /**
     * Told the outcome of a licence check.
     */
    public interface Callback {
        void success();

        void failed(int error);
    }

    private static String[] messages(String kind, String[] modules) {
        String[] out = new String[modules.length];
        for (int i = 0; i < modules.length; i++) {
            out[i] = "License error：no active " + kind + " " + modules[i];
        }
        return out;
    }

    /**
     * Asks for the licence of the serial number: always refused.
     */
    public void getLicense(Context context, String sn, String ip, int port, boolean isHttp, Callback callback) {
        // The context, serial number, address, port and protocol are all ignored and no licence
        // server is asked. failed is called before this method returns, on the caller's thread.
        callback.failed(OFDException.getOfdErrorByGsdkError(OFDException.OFD_LICENSE_SERIAL));
    }

    public static boolean isAuthorized(String module) {
        return false;
    }

    public static boolean isAuthorized(int annotType) {
        return false;
    }

    public static void checkAuthorization(String module) throws OFDException {
        int code = OFDException.getErrCodeByMessage(module);
        throw new OFDException(code >= 0 ? code : OFDException.e_errInvalidLicense);
    }

    public static String getLicensePath(Context context, String sn) {
        return AppStorageManager.getLicensePath(context, sn);
    }

    /**
     * The text of a licence file ("key=value" lines), "" when there is none.
     */
    public static String getLicenseInfo(Context context, String fileName) {
        File file = new File(fileName);
        if (!file.isFile()) {
            return "";
        }
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int n = 0;
            while (n < bytes.length) {
                n += in.read(bytes, n, bytes.length - n);
            }
        } catch (IOException e) {
            return "";
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static void doClearLicenseFile(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                doClearLicenseFile(child.getAbsolutePath());
            }
        }
        file.delete();
    }
}
