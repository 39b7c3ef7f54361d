/*
 * Static native calls built around long handles. infoInit returns an info handle that the set
 * methods fill one text field at a time, each returning an int, and infoDestroy takes that handle
 * back. decryptInit and decryptDestroy form a second handle pair. pwdVerify and xmlFileDecrypt
 * take an info handle together with a password, and xmlFileDecrypt also takes an input path and an
 * output path.
 */
package com.mivabex.gsdk;

public final class OfdEnvelop {
    public final static native long infoInit();
    public final static native void infoDestroy(long handle);
    public final static native int setTitle(long handle, String title);
    public final static native int setCreator(long handle, String creator);
    public final static native int setDesc(long handle, String desc);
    public final static native int setFileCode(long handle, String file_code);
    public final static native int setDocType(long handle, String doc_type);
    public final static native int setCreateTime(long handle, String create_time);
    public final static native int setEndTime(long handle, String end_time);
    public final static native int setRight(long handle, String rights);
    public final static native int setHashKey(long handle, String hashkey);
    public final static native int setSecurityType(long handle, String security);
    public final static native int setOFDKey(long handle, String ofdkey);
    public final static native int setFilter(long handle, String filter);
    public final static native int setSubFilter(long handle, String subfilter);
    public final static native int setCryptoType(long handle, String crypto_type);
    public final static native int setCipher(long handle, String cipher);
    public final static native int setStartTime(long handle, String start_time);
    public final static native int pwdEncrypt(long handle, String file_pwd, String input_pwd);
    /**
     * Takes two handles: the one being worked on and a second info handle, named info_hander, plus
     * the input file path.
     */
    public final static native int xmlFileParse(long handle, String input_file, long info_hander);
    /**
     * type is an int selector, and the chosen property comes back as a String.
     */
    public final static native String getProperty(long handle, int type);
    public final static native int pwdVerify(String file_pwd, long info_hander);
    public final static native int xmlFileDecrypt(long info_hander, String input_path, String output_path, String file_pwd);
    public final static native long decryptInit();
    public final static native void decryptDestroy(long handle);
}
