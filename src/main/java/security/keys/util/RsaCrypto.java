/*
 * RSA utilities for key-pair generation, for converting Base64 strings to and from key objects,
 * for chunked PKCS#1 v1.5 encryption and decryption of strings, and for signing and verifying
 * bytes. encrypt splits the plaintext into 117-byte pieces, encrypts each under the public key and
 * Base64-encodes the joined result; decrypt reverses this in pieces one modulus long. Public keys
 * travel as Base64 X.509 and private keys as Base64 PKCS#8, so text from encodeKey or the MIME
 * encoder feeds back into the parse methods, sign and verify.
 */
package security.keys.util;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RsaCrypto {
    public static final Logger LOGGER = LoggerFactory.getLogger(RsaCrypto.class);

    /**
     * 加密算法RSA
     */
    public static final String KEY_ALGORITHM = "RSA";

    /**
     * RSA最大加密明文大小
     */
    public static final int MAX_ENCRYPT_BLOCK = 117;

    /**
     * RSA最大解密密文大小
     */
    public static final int MAX_DECRYPT_BLOCK = 128;

    /**
     * 编码
     */
    public static final String DEFAULT_CHARSET = "UTF-8";

    // utf8编码
    public static final String CHARSET_UTF8 = "UTF-8";

    // gbk编码
    public static final String CHARSET_GBK = "GBK";

    // 签名算法
    public static final String SIGN_ALGORITHM = "SHA1WithRSA";

    // 采用RSA/ECB/PKCS1Padding模式
    public static final String CIPHER_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    // RSA密钥长度
    public static final int KEY_SIZE = 2048;

    /**
     * Round-trip demo: keys are MIME-encoded with line breaks every 76 characters, parsed back,
     * then used to encrypt and decrypt a sample string; the commons-codec decoder in the parse
     * methods skips those line breaks.
     */
    public static void main(String[] args) throws Exception {
        KeyPair keyPair = generateRsaKeyPair();
        PublicKey publicKey = parsePublicKey(java.util.Base64.getMimeEncoder().encodeToString(keyPair.getPublic().getEncoded()), "utf-8");
        String publicKeyBase64 = java.util.Base64.getMimeEncoder().encodeToString(publicKey.getEncoded());
        System.err.println("公钥：" + publicKeyBase64);

        PrivateKey privateKey = parsePrivateKey(java.util.Base64.getMimeEncoder().encodeToString(keyPair.getPrivate().getEncoded()), "utf-8");
        String privateKeyBase64 = java.util.Base64.getMimeEncoder().encodeToString(privateKey.getEncoded());
        System.out.println("私钥：" + privateKeyBase64);
        String string = "dfawaaaafaaaaddddddfadsf";
        System.out.println("原文===" + string);
        String encryptContent = encrypt(string, publicKeyBase64, "utf-8");
        System.out.println("密文===" + encryptContent);
        String contentDecrypt = decrypt(encryptContent, privateKeyBase64, "utf-8");
        System.out.println("解密===" + contentDecrypt);
    }

    /**
     * Returns null instead of throwing when the algorithm is unknown, so callers must check; an
     * unsupported keyLength still throws InvalidParameterException from initialize.
     */
    public static KeyPair generateKeyPair(String algorithm, int keyLength) {
        KeyPairGenerator keyPairGen;
        KeyPair kp = null;
        try {
            keyPairGen = KeyPairGenerator.getInstance(algorithm);
            keyPairGen.initialize(keyLength);
            kp = keyPairGen.generateKeyPair();
            LOGGER.debug("public key", Base64.decodeBase64(kp.getPublic().getEncoded()));
            LOGGER.debug("private key", Base64.decodeBase64(kp.getPrivate().getEncoded()));
        } catch (NoSuchAlgorithmException e) {
            LOGGER.error("生成密钥对失败！", e);
        }

        return kp;
    }

    /**
     * 生成RAS公钥私钥
     */
    public static KeyPair generateRsaKeyPair() throws NoSuchAlgorithmException {
        // Uses KEY_SIZE of 2048 bits, so each ciphertext block from encrypt is 256 bytes.
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);
        keyPairGen.initialize(KEY_SIZE);
        return keyPairGen.generateKeyPair();
    }

    /**
     * RSA公钥字符串转公钥实例
     *
     * @param publicKey 公钥字符串
     * @return 公钥实例
     */
    public static PublicKey parsePublicKey(String publicKey, String charset) throws Exception {
        // The text becomes bytes in charset before Base64 decoding; the result must be a DER
        // SubjectPublicKeyInfo, or generatePublic throws InvalidKeySpecException.
        byte[] decodedPublicBase64Bytes = Base64.decodeBase64(publicKey.getBytes(charset));
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(decodedPublicBase64Bytes);
        KeyFactory keyFac = KeyFactory.getInstance(KEY_ALGORITHM);
        return keyFac.generatePublic(x509KeySpec);
    }

    /**
     * RSA私钥字符串转私钥实例
     *
     * @param privateKey 私钥字符串
     * @return 私钥实例
     */
    public static PrivateKey parsePrivateKey(String privateKey, String charset) throws Exception {
        // Expects a PKCS#8 PrivateKeyInfo; other encodings, such as a bare PKCS#1 RSA key, are
        // rejected by generatePrivate.
        byte[] decodedPrivateBase64Bytes = Base64.decodeBase64(privateKey.getBytes(charset));
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(decodedPrivateBase64Bytes);
        KeyFactory keyFac = KeyFactory.getInstance(KEY_ALGORITHM);
        return keyFac.generatePrivate(pkcs8KeySpec);
    }

    /**
     * @param string
     * @param privateKey
     * @return 解密后的明文
     * @throws Exception
     */
    public static String decrypt(String string, String privateKey, String charset) throws Exception {
        try {
            PrivateKey priKey = parsePrivateKey(privateKey, charset);
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, priKey);
            // Each RSA ciphertext block is the modulus length in bytes, rounded up: (2048 + 7) / 8
            // = 256 for keys from generateRsaKeyPair.
            int maxDecryptBlock = (((RSAKey) priKey).getModulus().bitLength() + 7) / 8;
            // A null or empty charset falls back to the platform default, both here and for the
            // decrypted string.
            byte[] encodedByteArray = StringUtils.isEmpty(charset) ? Base64.decodeBase64(string.getBytes()) : Base64.decodeBase64(string.getBytes(charset));

            // 解密
            int inputLength = encodedByteArray.length;
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // 对数据分段解密
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            // doFinal resets the cipher, so one instance serves every block. Example: 768 decoded
            // bytes with a 256-byte modulus give three doFinal calls at offsets 0, 256 and 512,
            // and their plaintext chunks are appended in order.
            while (inputLength - offSet > 0) {
                if (inputLength - offSet > maxDecryptBlock) {
                    cache = cipher.doFinal(encodedByteArray, offSet, maxDecryptBlock);
                } else {
                    cache = cipher.doFinal(encodedByteArray, offSet, inputLength - offSet);
                }
                bout.write(cache, 0, cache.length);
                i++;
                offSet = i * maxDecryptBlock;
            }
            byte[] decryptedByteArray = bout.toByteArray();
            bout.close();

            return StringUtils.isEmpty(charset) ? new String(decryptedByteArray) : new String(decryptedByteArray, charset);
        } catch (Exception e) {
            LOGGER.error("私钥解密失败！", e);
            // Errors are logged and rewrapped with the input text and charset in the message.
            throw new Exception("error occured in rsaDecrypt: EncodeContent = " + string + ",charset = " + charset, e);
        }
    }

    /**
     * @param content
     * @param publicKey
     * @return 加密后的密文
     * @throws Exception
     */
    public static String encrypt(String content, String publicKey, String charset) throws Exception {
        try {
            PublicKey pubKey = parsePublicKey(publicKey, charset);
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);

            byte[] contentByteArray = StringUtils.isEmpty(charset) ? content.getBytes() : content.getBytes(charset);
            int inputLength = contentByteArray.length;
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // 对数据分段加密
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            while (inputLength - offSet > 0) {
                // 117 is the 128-byte block of a 1024-bit key minus 11 bytes of PKCS#1 v1.5
                // padding, and it also fits under the 2048-bit keys made here. Example: 300 bytes
                // become chunks of 117, 117 and 66, which give three 256-byte blocks, 768 bytes,
                // and Base64 turns that into 1024 characters.
                if (inputLength - offSet > MAX_ENCRYPT_BLOCK) {
                    cache = cipher.doFinal(contentByteArray, offSet, MAX_ENCRYPT_BLOCK);
                } else {
                    cache = cipher.doFinal(contentByteArray, offSet, inputLength - offSet);
                }
                bout.write(cache, 0, cache.length);
                i++;
                offSet = i * MAX_ENCRYPT_BLOCK;
            }
            // commons-codec encodeBase64 emits one unbroken line, unlike the MIME encoder used by
            // encodeSignature.
            byte[] encryptedByteArray = Base64.encodeBase64(bout.toByteArray());
            bout.close();

            return StringUtils.isEmpty(charset) ? new String(encryptedByteArray) : new String(encryptedByteArray, charset);
        } catch (Exception e) {
            // Unlike decrypt, failures here are wrapped without being logged.
            throw new Exception("error occured in rsaEncrypt: EncryptContent = " + content + ",charset = " + charset, e);
        }
    }

    /**
     * 签名
     *
     * @param data          待签名数据
     * @param privateKeyStr 私钥
     * @return 签名
     */
    public static String sign(byte[] data, String privateKeyStr) throws Exception {
        //转换私钥材料
        byte[] key = decodeBase64(privateKeyStr);

        //实例化密钥工厂
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");

        //初始化PKCS8EncodedKeySpec对象
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(key);

        //产生私钥
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);

        //实例化Signature
        Signature signature = Signature.getInstance("MD5withRSA");

        //初始化Signature
        signature.initSign(privateKey);

        //更新
        signature.update(data);

        // sign decodes the Base64 PKCS#8 key with the MIME decoder, signs with MD5withRSA and
        // returns MIME Base64; verify mirrors these steps with an X.509 public key, so the two
        // pair up.
        return encodeSignature(signature.sign());
    }

    /**
     * 验签
     *
     * @param data         待验签数据
     * @param publicKeyStr 公钥
     * @param sign         签名
     * @return 是否验签通过
     */
    public static boolean verify(byte[] data, String publicKeyStr, String sign) throws Exception {
        //转换公钥材料
        byte[] key = decodeBase64(publicKeyStr);
        //实例化密钥工厂
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        //初始化X509EncodedKeySpec对象
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(key);
        //产生公钥
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
        //实例化Signature
        Signature signature = Signature.getInstance("MD5withRSA");
        //初始化Signature
        signature.initVerify(publicKey);
        //更新
        signature.update(data);

        //验证
        return signature.verify(decodeBase64(sign));
    }

    public static String encodeSignature(byte[] signedData) throws Exception {
        // The MIME encoder breaks its output into 76-character lines joined by CRLF; decodeBase64
        // reads that text back, because the MIME decoder ignores characters outside the Base64
        // alphabet.
        return java.util.Base64.getMimeEncoder().encodeToString(signedData);
    }

    public static byte[] decodeBase64(String s) throws Exception {
        // Also accepts unbroken Base64 such as encodeKey produces; bad padding still throws
        // IllegalArgumentException.
        return java.util.Base64.getMimeDecoder().decode(s);
    }


    /**
     * 加密Key
     *
     * @param key
     * @return
     * @throws Exception
     */
    public static String encodeKey(Key key) throws Exception {
        byte[] keyBytes = key.getEncoded();
        // Standard Base64 of the key's encoded form, which for JDK RSA keys is X.509 for public
        // and PKCS#8 for private keys, so the parse methods, sign and verify accept it.
        return new String(Base64.encodeBase64(keyBytes), DEFAULT_CHARSET);
    }
}
