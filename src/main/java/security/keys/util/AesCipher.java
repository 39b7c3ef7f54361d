/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, and generates random AES
 * keys. generateKeyString hex-encodes a fresh key, and encryptBase64 and decryptBase64 turn UTF-8
 * text into MIME Base64 ciphertext and back. The createCipher helpers return an initialized Cipher
 * for callers that stream data, such as FileCipher. Failures are logged and reported as a null
 * return, not an exception.
 */
package security.keys.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AesCipher {
    /**
     * 加密算法、密匙长度常量定义
     */
    public static final String TRANSFORMATION = "AES/ECB/PKCS5Padding"; // 算法名称/加密模式/填充类型
    public static final int KEY_SIZE = 128;        // 密钥长度
    public static final String ALGORITHM = "AES";
    public static final Logger LOGGER= LoggerFactory.getLogger(AesCipher.class);

    /**
     * 创建加密算法
     * @param key
     * @return
     */
    public static Cipher createEncryptCipher(String key) {
        return createCipher(key, Cipher.ENCRYPT_MODE);
    }

    public static void main(String[] args) {
        try {
            String str = "BF7B6BD7C1204BC4F3C87D235692DE9DBF7B6BD7C1204BC4F3C87D235692"
                    + "DE9DBF7B6BD7C1204BC4F3C87D235692DE9D";
            System.out.println("加密前源数据————" + str);
            // The key is 16 random bytes written as 32 uppercase hex characters. getBytes on that
            // text yields 32 bytes, so the calls below run AES with a 32-byte key rather than the
            // 16 raw bytes.
            String aesKey = generateKeyString();
            System.out.println(aesKey + "-----生成key");
            // AES加密并Base64编码
            String jiamihou = encryptBase64(aesKey.getBytes(), str);
            System.out.println("加密串---【" + jiamihou + "】");
            // Base64解码并AES解密
            String jiemihou = decryptBase64(aesKey.getBytes(), jiamihou);
            System.out.println("解密后数据---" + jiemihou);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String generateKeyString() throws Exception {
        return new String(Hex.encodeHex(generateKey(KEY_SIZE), false));
    }

    public static byte[] generateKey(int keySize) throws Exception {
        KeyGenerator kg = KeyGenerator.getInstance(ALGORITHM);
        kg.init(keySize, new SecureRandom());
        SecretKey sk = kg.generateKey(); // 生成密匙
        return sk.getEncoded(); // 返回密匙的二进制编码
    }

    /**
     * 根据密钥和模式创建AES算法Cipher，失败时返回null
     *
     * @param key
     * @param mode
     * @return
     */
    public static Cipher createCipher(String key, int mode) {
        try {
            // 创建加密算法实例，设置加密算法
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The bytes of the key string become the AES key directly, so their length must be 16,
            // 24 or 32. Any other length makes init throw, which is logged and turns into a null
            // return.
            cipher.init(mode, new SecretKeySpec(key.getBytes(), ALGORITHM));
            return cipher;
        } catch (Exception e) {
            LOGGER.error("获取AES算法Cipher失败！", e);
        }
        return null;
    }
    /**
     * AES加密字符串，返回Base64编码结果
     *
     * @param keyBytes
     * @param orignal
     * @return
     */
    public static String encryptBase64(byte[] keyBytes, String orignal) {
        try {
            // 创建加密算法实例，设置加密算法
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, ALGORITHM));
            // The MIME encoder breaks lines every 76 characters, so 112 ciphertext bytes become
            // 152 Base64 characters split over two lines. decryptBase64 uses the matching MIME
            // decoder, which skips those line breaks.
            return java.util.Base64.getMimeEncoder().encodeToString(cipher.doFinal(orignal.getBytes("utf-8")));
        } catch (Exception e) {
            LOGGER.error("AES加密字符串失败！", e);
        }
        return null;
    }

    /**
     * 创建解密算法
     *
     * @param key
     * @return
     */
    public static Cipher createDecryptCipher(String key) {
        return createCipher(key, Cipher.DECRYPT_MODE);
    }

    /**
     * Base64解码后AES解密字符串
     *
     * @param keyBytes
     * @param base64Str
     * @return
     */
    public static String decryptBase64(byte[] keyBytes, String base64Str) {
        try {
            // 创建加密算法实例，设置加密算法
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, ALGORITHM));
            // A wrong key makes doFinal fail the padding check in most cases; that failure is
            // caught and returns null instead of text.
            return new String(cipher.doFinal(java.util.Base64.getMimeDecoder().decode(base64Str)), "utf-8");
        } catch (Exception e) {
            LOGGER.error("AES解密字符串失败！", e);
        }
        return null;

    }

}
