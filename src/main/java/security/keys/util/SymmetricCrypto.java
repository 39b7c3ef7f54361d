/*
 * Performs symmetric encryption with hex-encoded keys, where the caller supplies both the key
 * algorithm name and the full transformation. createCipher is the shared step: it registers Bouncy
 * Castle, turns the hex key into a SecretKeySpec and initialises a fresh Cipher. The encrypt and
 * decrypt methods then run doFinal and convert between hex and bytes. Every failure is logged and
 * rethrown unchanged.
 */
package security.keys.util;

import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 对称加密工具
 *
 */
public class SymmetricCrypto {

    public static final Logger LOG = LoggerFactory.getLogger(SymmetricCrypto.class);

    public static Cipher createCipher(String keyAlgorithm, String transformation, String secretKeyHex, int mode) throws Exception {
        // Security.addProvider does nothing and returns -1 when a provider of that name is already
        // installed, so calling it on every cipher creation adds no duplicates. Hex.decodeHex
        // throws DecoderException for odd-length or non-hex input.
        try {

            // 添加provider
            Security.addProvider(new BouncyCastleProvider());

            // 密码构造
            SecretKey secretKey = new SecretKeySpec(Hex.decodeHex(secretKeyHex), keyAlgorithm);

            // No provider is named, so the JCA uses the first registered provider that supports
            // the transformation. Bouncy Castle is appended last and serves algorithms such as SM4
            // that the built-in providers lack.
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(mode, secretKey);
            return cipher;
        } catch (Exception ex) {
            LOG.error("\u521d\u59cb\u5316 Cipher\u5931\u8d25\uff01", ex);
            // The same exception is rethrown, so the calling methods log it a second time in their
            // own catch.
            throw ex;
        }
    }

    public static String generateKeyHex(String keyAlgorithm, int keySize) throws Exception {
        // 添加provider
        Security.addProvider(new BouncyCastleProvider());

        // Uses the same default provider lookup as createCipher. keySize must be a size the
        // algorithm accepts, e.g. 128 for SM4 or AES.
        KeyGenerator keyGenerator = KeyGenerator.getInstance(keyAlgorithm);
        keyGenerator.init(keySize, new SecureRandom());
        SecretKey secretKey = keyGenerator.generateKey();
        byte[] keyB = secretKey.getEncoded();
        // Returns lowercase hex with two characters per key byte, a form createCipher accepts back
        // through Hex.decodeHex.
        return Hex.encodeHexString(keyB);
    }

    /**
     * @see Sm4Util Cipher.getInstance的第一个参数为transformation, 例如: SM4/ECB/PKCS5Padding
     */
    public static String encryptBytesToHex(String keyAlgorithm, String transformation, byte[] toEncryptBytes, String secretKeyHex) throws Exception {
        try {
            Cipher cipher = createCipher(keyAlgorithm, transformation, secretKeyHex, Cipher.ENCRYPT_MODE);
            byte[] encryptedBytes = cipher.doFinal(toEncryptBytes);
            // Returns lowercase hex of the ciphertext, which is the input form both decrypt
            // methods expect.
            return Hex.encodeHexString(encryptedBytes);
        } catch (Exception ex) {
            LOG.error("\u5bf9\u79f0\u52a0\u5bc6\u5931\u8d25\uff01", ex);
            throw ex;
        }
    }

    public static String decryptHexToString(String keyAlgorithm, String transformation, String toDecryptHex, String secretKeyHex) throws Exception {
        try {
            Cipher cipher = createCipher(keyAlgorithm, transformation, secretKeyHex, Cipher.DECRYPT_MODE);

            byte[] encryptedBytes = Hex.decodeHex(toDecryptHex);
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            // Assumes the plaintext was UTF-8 text; decryptToBytes returns the raw bytes for other
            // content.
            return new String(decryptedBytes, "utf-8");
        } catch (Exception ex) {
            LOG.error("\u5bf9\u79f0\u52a0\u5bc6\u5931\u8d25\uff01", ex);
            throw ex;
        }
    }

    public static byte[] decryptToBytes(String keyAlgorithm, String transformation, String toDecryptHex, String secretKeyHex) throws Exception {
        try {
            Cipher cipher = createCipher(keyAlgorithm, transformation, secretKeyHex, Cipher.DECRYPT_MODE);
            byte[] encryptedBytes = Hex.decodeHex(toDecryptHex);
            return cipher.doFinal(encryptedBytes);
        } catch (Exception ex) {
            LOG.error("\u5bf9\u79f0\u52a0\u5bc6\u5931\u8d25\uff01", ex);
            throw ex;
        }
    }
}
