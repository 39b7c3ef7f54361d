/*
 * Wraps SM4 in ECB mode with PKCS5 padding, through the Bouncy Castle provider, for raw or
 * hex-encoded keys and data. Every encrypt and decrypt path ends in createCipher, which binds the
 * fixed transformation and a raw key to a fresh Cipher. The hex helpers only decode the key and
 * data, run doFinal and re-encode the result. The provider is registered once, in the static
 * initializer, before any method can run. Generated keys are 128 bits, which is 16 bytes or 32 hex
 * digits.
 */
package security.keys.util;

import java.security.SecureRandom;
import java.security.Security;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.pqc.math.linearalgebra.ByteUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * sm4加密工具
 */
public class Sm4Util {

    public static final Logger LOG = LoggerFactory.getLogger(Sm4Util.class);

    public static final String ALGORITHM = "SM4";
    public static final String TRANSFORMATION = "SM4/ECB/PKCS5Padding";
    public static final String CHARSET = "UTF-8";
    public static final int KEY_SIZE = 128;

    static {
        // Runs once at class load. createCipher and generateKey ask for the provider by name, so
        // they depend on this registration having happened.
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * 创建解密Cipher。key需要做hex转换
     */
    public static Cipher newDecryptCipher(String secretKeyHex) {

        // A 32-digit hex key decodes to the 16 bytes SM4 needs. A key that init rejects surfaces
        // from createCipher as an IllegalStateException.
        byte[] secretKeyB = ByteUtils.fromHexString(secretKeyHex);

        return createCipher(TRANSFORMATION, Cipher.DECRYPT_MODE, secretKeyB);
    }

    /**
     * 创建加密Cipher。key需要做hex转换
     */
    public static Cipher newEncryptCipher(String secretKeyHex) {

        byte[] secretKeyB = ByteUtils.fromHexString(secretKeyHex);
        return createCipher(TRANSFORMATION, Cipher.ENCRYPT_MODE, secretKeyB);
    }

    /**
     * 解密。key需要做hex转换
     */
    public static byte[] decryptBytes(byte[] secretKeyB, byte[] toDecryptB) throws Exception {

        byte[] decryptedB;
        Cipher cipher = createCipher(TRANSFORMATION, Cipher.DECRYPT_MODE, secretKeyB);
        // With PKCS5 padding the input must be whole 16-byte blocks that end in valid padding.
        // Otherwise doFinal throws, and the exception reaches the caller.
        decryptedB = cipher.doFinal(toDecryptB);
        return decryptedB;
    }

    /**
     * 加密。key需要做hex转换
     */
    public static byte[] encryptBytes(byte[] secretKeyB, byte[] toEncryptB) throws Exception {

        byte[] encryptedB;

        Cipher cipher = createCipher(TRANSFORMATION, Cipher.ENCRYPT_MODE, secretKeyB);
        // Padding always adds 1 to 16 bytes, so a 5-byte input gives 16 bytes and a 16-byte input
        // gives 32.
        encryptedB = cipher.doFinal(toEncryptB);
        return encryptedB;
    }

    /**
     * 生成密钥，KEY_SIZE长度是128
     */
    public static byte[] generateKey(int keySize) throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance(ALGORITHM, BouncyCastleProvider.PROVIDER_NAME);
        // keySize is passed through unchecked; KEY_SIZE, which is 128, gives a 16-byte key.
        generator.init(keySize, new SecureRandom());
        return generator.generateKey().getEncoded();
    }

    /**
     * 创建密码实例。在确保每次加密解密使用同一个密钥情况下，避免频繁创建Cipher:
     * <ul>
     *     <li>加密模式：newEncryptCipher(secretKeyHex); cipher.doFinal(bytes);</li>
     *     <li>解密模式：newDecryptCipher(secretKeyHex); cipher.doFinal(bytes);</li>
     * </ul>
     */
    public static Cipher createCipher(String transformation, int mode, byte[] secretKey) {
        Cipher cipher = null;
        try {
            // Each call builds a new Cipher. A caller that keeps one key can reuse the returned
            // instance, because doFinal leaves it initialised with the same mode and key.
            cipher = Cipher.getInstance(transformation, BouncyCastleProvider.PROVIDER_NAME);
            cipher.init(mode, new SecretKeySpec(secretKey, Sm4Util.ALGORITHM));
        } catch (Exception ex) {
            LOG.error("SM4\u7b97\u6cd5\u751f\u6210ECB\u6697\u53f7\u5931\u8d25\uff01", ex);
            // Checked failures, such as an unknown transformation or a key init rejects, are
            // logged and rethrown as an unchecked IllegalStateException.
            throw new IllegalStateException(ex);
        }
        return cipher;
    }

    /**
     * 加密。key使用hex字符串，要加密的字符串按UTF-8编码，加密算法为默认的ECB算法
     *
     * @param secretKeyHex 密钥
     * @param toEncrypt    要加密的对象
     * @return 加密后的hex字符串，失败时抛出IllegalStateException
     */
    public static String encryptToHex(String secretKeyHex, String toEncrypt) {
        try {
            // The text is encoded as UTF-8 before encryption, and the ciphertext is hex-encoded.
            // For example, "abc" (3 bytes) becomes one 16-byte block, which is 32 hex digits.
            return ByteUtils.toHexString(encryptBytes(ByteUtils.fromHexString(secretKeyHex), toEncrypt.getBytes(CHARSET)));
        } catch (Exception ex) {
            LOG.error("sm4\u52a0\u5bc6\u5931\u8d25\uff01", ex);
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Reverses encryptToHex, but failures inside the try (bad data hex, bad padding, a key init
     * rejects) are logged and the method returns an empty string instead of throwing. The key is
     * decoded before the try, so errors there still propagate.
     */
    public static String decryptFromHex(String secretKeyHex, String toDecrypt) {
        byte[] secretKeyB = ByteUtils.fromHexString(secretKeyHex);
        byte[] decryptBytes;
        String dataString = "";
        try {
            decryptBytes = decryptBytes(secretKeyB, ByteUtils.fromHexString(toDecrypt));
            dataString = new String(decryptBytes, CHARSET);
        } catch (Exception ex) {
            LOG.error("sm4\u89e3\u5bc6\u5931\u8d25\uff01", ex);
            ex.printStackTrace();
        }
        return dataString;
    }

    /**
     * 默认的解密算法为ECB，自定义加密算法的，不能用此方法
     */
    public static boolean verifyDecrypt(String secretKeyHex, String toDecryptHex, String reflectDecryptedStr) throws Exception {
        byte[] secretKeyB = ByteUtils.fromHexString(secretKeyHex);
        byte[] decryptB = decryptBytes(secretKeyB, ByteUtils.fromHexString(toDecryptHex));
        // Compares bytes, so the expected text is encoded as UTF-8 to match what encryptToHex
        // encrypted. Decryption errors are not caught here and reach the caller.
        return Arrays.equals(decryptB, reflectDecryptedStr.getBytes(CHARSET));
    }

    /**
     * 生成编码后的秘钥
     */
    public static String generateSecretKeyHex() throws Exception {
        byte[] keyB = generateKey(KEY_SIZE);
        // Passing false selects uppercase digits, giving 32 characters for a 16-byte key. The
        // getBytes and new String round trip leaves the ASCII digits unchanged.
        byte[] encodedB = Hex.encodeHexString(keyB, false).getBytes();
        return new String(encodedB);
    }

}
