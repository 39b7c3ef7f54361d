package com.mivabex.sdk.host;

import com.mivabex.gsdk.OfdEnvelop;
import com.mivabex.sdk.pdf.HandleTable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Host stand-in for the native library "rdk" (not rebuilt) behind OfdEnvelop, the .sofd secure
 * envelope. The stand-in's own envelope file is XML: an {@code <Envelope>} element holding one
 * child per property, named as OfdEnvelop's setters (Title, Creator, Desc, FileCode, DocType,
 * CreateTime, EndTime, Right, HashKey, SecurityType, OFDKey, Filter, SubFilter, CryptoType, Cipher,
 * StartTime; getProperty numbers them from 1 in that order). HashKey is the hex SHA-256 digest of
 * "hash:" + password; Cipher is Base64 of a 16-byte IV followed by the wrapped OFD in AES/CBC with
 * the first 16 bytes of SHA-256("key:" + password) as the key. A result of 0 is success.
 */
@Implements(OfdEnvelop.class)
public class ShadowOfdEnvelop {

    public static final String[] PROPERTIES = {"Title", "Creator", "Desc", "FileCode", "DocType", "CreateTime",
            "EndTime", "Right", "HashKey", "SecurityType", "OFDKey", "Filter", "SubFilter", "CryptoType", "Cipher",
            "StartTime"};

    public static String passwordDigest(String password) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("SHA-256").digest(("hash:" + password).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static Cipher cipher(int mode, String password, byte[] iv) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(("key:" + password).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static Map<String, String> info(long handle) {
        return HandleTable.get(handle);
    }

    /** The properties of the envelope file at path, or null when it is missing or no envelope. */
    private static Map<String, String> read(String path) {
        try {
            Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
            Element root = xml.getDocumentElement();
            if (!"Envelope".equals(root.getTagName())) {
                return null;
            }
            Map<String, String> values = new HashMap<>();
            for (String name : PROPERTIES) {
                NodeList nodes = root.getElementsByTagName(name);
                if (nodes.getLength() > 0) {
                    values.put(name, nodes.item(0).getTextContent());
                }
            }
            return values.containsKey("HashKey") && values.containsKey("Cipher") ? values : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Implementation
    protected static long infoInit() {
        return HandleTable.put(new HashMap<String, String>());
    }

    @Implementation
    protected static void infoDestroy(long handle) {
        HandleTable.remove(handle);
    }

    @Implementation
    protected static long decryptInit() {
        return HandleTable.put(new HashMap<String, String>());
    }

    @Implementation
    protected static void decryptDestroy(long handle) {
        HandleTable.remove(handle);
    }

    @Implementation
    protected static int xmlFileParse(long handle, String input_file, long info_hander) {
        Map<String, String> values = read(input_file);
        Map<String, String> info = info(info_hander);
        if (values == null || info == null) {
            return 1;
        }
        info.clear();
        info.putAll(values);
        return 0;
    }

    @Implementation
    protected static String getProperty(long handle, int type) {
        Map<String, String> info = info(handle);
        if (info == null || type < 1 || type > PROPERTIES.length) {
            return null;
        }
        return info.get(PROPERTIES[type - 1]);
    }

    @Implementation
    protected static int pwdVerify(String file_pwd, long info_hander) {
        Map<String, String> info = info(info_hander);
        if (info == null || file_pwd == null || !passwordDigest(file_pwd).equals(info.get("HashKey"))) {
            return 1;
        }
        return 0;
    }

    @Implementation
    protected static int xmlFileDecrypt(long info_hander, String input_path, String output_path, String file_pwd) {
        Map<String, String> values = read(input_path);
        try {
            if (values == null || file_pwd == null || !passwordDigest(file_pwd).equals(values.get("HashKey"))) {
                return 1;
            }
            byte[] wrapped = Base64.getDecoder().decode(values.get("Cipher").trim());
            byte[] ofd = cipher(Cipher.DECRYPT_MODE, file_pwd, Arrays.copyOf(wrapped, 16)).doFinal(wrapped, 16, wrapped.length - 16);
            try (OutputStream out = new FileOutputStream(output_path)) {
                out.write(ofd);
            }
            return 0;
        } catch (Exception e) {
            return 2;
        }
    }
}
