/*
 * Computes MD5 digests as 32-character lowercase hex strings from a string, a byte array or a
 * file's contents, and builds a change marker for a file from its path, modification time and
 * size. The string and byte variants hex-encode through toHex. The file variants memory-map the
 * file read-only, digest the whole mapping and hex-encode with their own loop, which gives the
 * same format. The file variants return null on failure instead of throwing.
 */
package com.mivabex.sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5工具类
 */
public class MD5Utils {

    /**
     * 计算字符串的MD5值
     *
     * @param str 待计算的字符串
     * @return 小写16进制表示的MD5值
     */
    public static String getMD5(String str) {
        String md5;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset; a null str throws NullPointerException
            // here.
            md.update(str.getBytes());
            md5 = toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm that every Java platform must provide, so this path is not
            // expected in practice.
            throw new IllegalStateException(e);
        }
        return md5;
    }

    public static String getMD5(byte[] key) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key);
            cacheKey = toHex(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return cacheKey;
    }

    public static String toHex(byte[] bytes) {
        StringBuffer ret = new StringBuffer();
        for (byte b : bytes) {
            // %02x prints each byte as two unsigned hex digits: -1 becomes "ff" and 10 becomes
            // "0a".
            ret.append(String.format("%02x", b));
        }
        return ret.toString();
    }

    public static String getFileModifiedFlag(File file){
        if(file!=null&&file.exists()) {
            // For example, path "/a.pdf" with lastModified 5000 and length 12 hashes
            // "/a.pdf500012". A change in time or size changes the result.
            return MD5Utils.getMD5(file.getAbsolutePath()+file.lastModified()+file.length());
        }
        // A null or missing file gives an empty string, not null.
        return "";
    }

    public static String getFileMd5(FileInputStream fileInputStream) {
        try {
            // Maps from position 0 for available() bytes, which for a freshly opened stream is the
            // rest of the file.
            MappedByteBuffer byteBuffer = fileInputStream.getChannel().map(FileChannel.MapMode.READ_ONLY, 0,
                    fileInputStream.available());
            // 获得一个摘要
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            // 把内容全部读入进行文件摘要
            messagedigest.update(byteBuffer);
            // 得到摘要的字符数组
            byte[] bytes = messagedigest.digest();
            // 转换字符数组为16进制的字符串
            StringBuffer stringbuffer = new StringBuffer("");

            for (int i = 0; i < bytes.length; i++) {
                int bt = bytes[i];
                // Java bytes are signed, so -1 becomes 255 (hex "ff"); the check below pads values
                // under 16, so 10 becomes "0a".
                if (bt < 0) {
                    bt += 256;
                }
                if (bt < 16) {
                    stringbuffer.append("0");
                }
                stringbuffer.append(Integer.toHexString(bt));
            }
            return stringbuffer.toString();
        } catch (Exception e) {
            // Exceptions are printed and other Throwables are swallowed; both fall through to
            // return null.
            e.printStackTrace();
        } catch (Throwable e) {
            // 其他错误忽略，返回null
        }

        return null;
    }

    public static String getFileMd5(File file) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            // The mapping length is the file's length on disk.
            MappedByteBuffer byteBuffer = fileInputStream.getChannel().map(FileChannel.MapMode.READ_ONLY, 0,
                    file.length());
            // 获得一个摘要
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            // 把内容全部读入进行文件摘要
            messagedigest.update(byteBuffer);
            // 得到摘要的字符数组
            byte[] bytes = messagedigest.digest();
            // 转换字符数组为16进制的字符串
            StringBuffer stringbuffer = new StringBuffer("");

            for (int i = 0; i < bytes.length; i++) {
                int bt = bytes[i];
                if (bt < 0) {
                    bt += 256;
                }
                if (bt < 16) {
                    stringbuffer.append("0");
                }
                stringbuffer.append(Integer.toHexString(bt));
            }
            return stringbuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // 其他错误忽略，返回null
        } finally {
            // The stream is closed on every path; a failing close is only printed and does not
            // change the returned value.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
