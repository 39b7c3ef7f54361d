/*
 * Streams a file through a caller-supplied Cipher in 1024-byte chunks to write an encrypted or
 * decrypted copy, creating the target's parent directories first. encryptFile pushes plaintext
 * through a CipherOutputStream, and decryptFile pulls plaintext out of a CipherInputStream. The
 * Cipher must already be initialized in the matching mode, for example by
 * AesCipher.createEncryptCipher or createDecryptCipher. Both methods log any failure and return
 * false, and the target file may then exist only partly written.
 */
package security.keys.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileCipher {
    public static final Logger LOGGER= LoggerFactory.getLogger(FileCipher.class);


    public static boolean encryptFile(Cipher cipher, String algorithm, String fromPath, String toPath) {
        CipherOutputStream inauCos = null;
        InputStream inauFis = null;
        FileOutputStream inauFos = null;
        try {
            FileUtil.createParentDirectories(toPath);
            inauFis = new FileInputStream(fromPath);
            inauFos = new FileOutputStream(toPath);
            inauCos = new CipherOutputStream(inauFos, cipher);
            int b = 0;
            byte[] anByte = new byte[1024];
            while ((b = inauFis.read(anByte)) >= 0) {
                inauCos.write(anByte, 0, b);
            }
            return true;
        } catch (Exception e) {
            LOGGER.error("文件加密失败！待加密文件：" + fromPath + "，加密后文件路径：" + toPath, e);
            return false;
        } finally {
            // The cipher stream is closed first because its close runs doFinal, which writes the
            // last padded block before closing the file stream. If the file stream were closed
            // first, that block would be lost.
            FileUtil.closeQuietly(inauCos);
            FileUtil.closeQuietly(inauFis);
            FileUtil.closeQuietly(inauFos);
        }
    }
    public static boolean decryptFile(Cipher cipher, String password, String fromPath, String toPath) {
        // This check sits outside the try, so a null or short password reaches the caller as a
        // RuntimeException instead of a false return, and no file is opened or created.
        if (password == null || password.length() < 8) {
            throw new RuntimeException("加密失败，key不能小于8位");
        }
        InputStream inauFis = null;
        OutputStream inauFos = null;
        CipherInputStream inauCis = null;
        try {
            FileUtil.createParentDirectories(toPath);
            inauFis = new FileInputStream(fromPath);
            inauFos = new FileOutputStream(toPath);
            inauCis = new CipherInputStream(inauFis, cipher);
            int b = 0;
            byte[] anByte = new byte[1024];
            while ((b = inauCis.read(anByte)) > 0) {
                inauFos.write(anByte, 0, b);
            }
            return true;
        } catch (Exception e) {
            LOGGER.error("文件加密失败！待加密文件：" + fromPath + "，加密后文件路径：" + toPath, e);
            return false;
        } finally {
            FileUtil.closeQuietly(inauCis);
            FileUtil.closeQuietly(inauFis);
            FileUtil.closeQuietly(inauFos);
        }
    }

}
