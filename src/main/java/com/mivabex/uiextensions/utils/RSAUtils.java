package com.mivabex.uiextensions.utils;

import app.common.Base64Util;

import com.mivabex.sdk.log.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.charset.Charset;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * Static RSA helpers for key pairs, key text, SHA-256 signatures, single-block encryption, BKS
 * keystores and file bytes. Key strings are the Base64Util.encode form of the encoded key: X.509 for
 * public keys and PKCS#8 for private keys.
 */
public class RSAUtils {

    /**
     * 用私钥对信息生成数字签名
     *
     * @return
     * @throws Exception
     */
    public static String addSignature(String data, String privateKey) throws Exception {
        // 解密由base64编码的私钥
        PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64Util.decode(privateKey)));

        // 用私钥对信息生成数字签名
        Signature signature = Signature.getInstance("Sha256WithRSA");
        signature.initSign(priKey);
        // Text is signed as UTF-8 bytes. checkSignature hashes the same UTF-8 bytes, so both sides
        // must encode the text identically or verification returns false.
        signature.update(data.getBytes("UTF-8"));

        return Base64Util.encode(signature.sign());
    }

    /**
     * 字节数组转文件*
     */
    public static void byteArrayToFile(byte[] bfile, String filePath) throws Exception {
        ByteArrayInputStream bais = new ByteArrayInputStream(bfile);
        // getParentFile() is null for a bare file name, so filePath must include a directory.
        File file = new File(filePath);
        // 判断文件目录是否存在，若不存在则创建目录
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // createNewFile leaves an existing file alone, but FileOutputStream then truncates it, so
        // old content is replaced.
        file.createNewFile();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            int byteread = 0;
            final byte[] data = new byte[1024];
            // Copies in 1024-byte chunks. An empty array produces an empty file.
            while ((byteread = bais.read(data)) != -1) {
                fos.write(data, 0, byteread);
                fos.flush();
            }
        } finally {
            fos.close();
        }
        bais.close();
    }

    /**
     * 校验数字签名
     *
     * @return 校验成功返回true 失败返回false
     */
    public static boolean checkSignature(String data, String sign, String publicKey) throws Exception {
        // 解密由base64编码的数字签名
        byte[] signByte = Base64Util.decode(sign);

        // 解密由base64编码的公钥
        PublicKey PubKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64Util.decode(publicKey)));

        // 用公钥校验数字签名
        Signature signature = Signature.getInstance("Sha256WithRSA");
        // Rejected key bytes throw InvalidKeySpecException when the key is built above.
        signature.initVerify(PubKey);
        signature.update(data.getBytes("UTF-8"));
        // A mismatch returns false. A malformed signature can throw instead.
        return signature.verify(signByte);
    }

    /**
     * <p>
     * 生成密钥对(公钥和私钥)
     * </p>
     *
     * @return
     * @throws Exception
     */
    public static Map<String, Object> initKey() throws Exception {
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
        // A 2048-bit key has a 256-byte modulus. encryptByPublicKey makes a single doFinal call,
        // so plaintext must fit in one block, which is less with padding.
        keyPairGen.initialize(2048);
        KeyPair keyPair = keyPairGen.generateKeyPair();
        // 公钥
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        // 私钥
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();

        // The keys "public_key" and "private_key" are read back by getPublicKey(Map) and
        // getPrivateKey(Map). The values are Key objects, not strings.
        Map<String, Object> keyMap = new HashMap<>(2);

        keyMap.put("public_key", publicKey);
        keyMap.put("private_key", privateKey);
        return keyMap;
    }

    /**
     * <p>
     * 获取私钥
     * </p>
     *
     * @param keyMap 密钥对
     * @return
     * @throws Exception
     */
    public static String getPrivateKey(Map<String, Object> keyMap) throws Exception {
        // The map must come from initKey. A missing entry makes key.getEncoded() throw
        // NullPointerException.
        Key key = (Key) keyMap.get("private_key");
        return Base64Util.encode(key.getEncoded());
    }

    /**
     * <p>
     * 获取私钥
     * </p>
     *
     * @param privateKey 私钥(BASE64编码)
     * @return
     * @throws Exception
     */
    public static PrivateKey getPrivateKeyFromString(String privateKey) throws Exception {
        // 解密由base64编码的密钥
        byte[] keyBytes = Base64Util.decode(privateKey);
        // 私钥材料
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        // 实例化密钥工厂
        KeyFactory keyFactory = null;
        try {
            // Rejected or non-RSA key bytes return null here instead of throwing, so callers must
            // check for null.
            keyFactory = KeyFactory.getInstance("RSA");
            // 生成私钥
            return keyFactory.generatePrivate(pkcs8KeySpec);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * <p>
     * 获取公钥
     * </p>
     *
     * @param keyMap 密钥对
     * @return
     * @throws Exception
     */
    public static String getPublicKey(Map<String, Object> keyMap) throws Exception {
        Key key = (Key) keyMap.get("public_key");
        return Base64Util.encode(key.getEncoded());
    }

    /**
     * <p>
     * 获取公钥
     * </p>
     *
     * @param publicKey 公钥
     * @return
     * @throws Exception
     */
    public static PublicKey getPublicKeyFromString(String publicKey) throws Exception {
        // 解密由base64编码的密钥
        byte[] keyBytes = Base64Util.decode(publicKey);
        // X509编码的密钥
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        // 实例化密钥工厂
        KeyFactory keyFactory = null;
        try {
            // As with the private key, rejected bytes return null rather than throwing.
            keyFactory = KeyFactory.getInstance("RSA");
            // 生成公钥
            return keyFactory.generatePublic(x509KeySpec);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * <p>
     * 公钥加密
     * </p>
     *
     * @param data      源数据
     * @param publicKey 公钥(BASE64编码)
     * @return
     * @throws Exception
     */
    public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
        // 对公钥解密，得到公钥
        byte[] keyBytes = Base64Util.decode(publicKey);
        // X509编码的密钥
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        // 取公钥匙对象
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // Unlike getPublicKeyFromString, an invalid key here throws InvalidKeySpecException.
        PublicKey pubKey = keyFactory.generatePublic(x509KeySpec);
        // 对数据加密
        // Mode and padding are named, not left to the provider; decryptByPrivateKey names the same.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        return cipher.doFinal(data);
    }

    /**
     * <p>
     * 公钥加密Base64
     * </p>
     *
     * @param data      源数据
     * @param publicKey 公钥(BASE64编码)
     * @return
     * @throws Exception
     */
    public static String encryptByPublicKeyBase64(String data, String publicKey) throws Exception {
        // 对数据加密
        return Base64Util.encode(RSAUtils.encryptByPublicKey(data.getBytes(), publicKey));
    }

    /**
     * <p>
     * 私钥解密
     * </p>
     *
     * @param data       已加密数据
     * @param privateKey 私钥(BASE64编码)
     * @return
     * @throws Exception
     */
    public static byte[] decryptByPrivateKey(byte[] data, String privateKey) throws Exception {
        // 对密钥解密
        byte[] keyBytes = Base64Util.decode(privateKey);
        // PKCS#8编码的密钥
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        // 取私钥匙对象
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);

        // 对数据解密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateK);
        return cipher.doFinal(data);
    }

    /**
     * <p>
     * 私钥解密
     * </p>
     *
     * @param data       已加密数据
     * @param privateKey 私钥(BASE64编码)
     * @return
     * @throws Exception
     */
    public static String decryptByPrivateKeyBase64(String data, String privateKey) throws Exception {
        // 对数据解密
        byte[] dataTmp = decryptByPrivateKey(Base64Util.decode(data), privateKey);
        // Decrypted bytes are read as UTF-8.
        return new String(dataTmp, Charset.forName("UTF-8"));
    }

    /**
     * 文件转字节数组*
     */
    public static byte[] fileToByte(String filePath) throws Exception {
        // A missing file yields an empty array and no exception, so an empty result can also mean
        // an empty file.
        byte[] buffer = new byte[0];
        File file = new File(filePath);
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(2048);
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
                bos.flush();
            }
            bos.close();
            fis.close();
            // Closing a ByteArrayOutputStream has no effect, so its contents can still be read
            // afterwards.
            return bos.toByteArray();
        } else {
            return buffer;
        }
    }

    /**
     * 用私钥对信息生成数字签名
     *
     * @return
     * @throws Exception
     */
    public static byte[] addSignature(byte[] data, PrivateKey priKey) throws Exception {
        // 用私钥对信息生成数字签名
        Signature signature = Signature.getInstance("Sha256WithRSA");
        // Same as the String overload, but it signs raw bytes and returns the raw signature bytes
        // without encoding them.
        signature.initSign(priKey);
        signature.update(data);

        return signature.sign();
    }

    /**
     * 读取公钥（文件第一行）
     *
     * @return
     * @throws Exception
     */
    public static String loadPublicKey(String publicKeyPath) throws Exception {
        File publicKeyFile = new File(publicKeyPath);
        if (publicKeyFile.exists()) {
            BufferedReader br = new BufferedReader(new FileReader(publicKeyFile));
            // Only the first line is returned, so the key text must sit on one line. An empty file
            // gives null.
            String readLine = br.readLine();
            br.close();
            return readLine;
        } else {
            throw new RuntimeException("PublicKey File not exist!");
        }
    }

    /**
     * 读取私钥（文件第一行）
     *
     * @return
     * @throws Exception
     */
    public static String loadPrivateKey(String privateKeyPath) throws Exception {
        File privateKeyFile = new File(privateKeyPath);
        if (privateKeyFile.exists()) {
            BufferedReader br = new BufferedReader(new FileReader(privateKeyFile));
            String readLine = br.readLine();
            br.close();
            return readLine;
        } else {
            throw new RuntimeException("PublicKey File not exist!");
        }
    }

    /**
     * 加载BKS格式的keystore
     *
     * @param path keystore的路径
     * @param password     密钥
     * @throws Exception
     */
    public static KeyStore loadKeyStore(String path, String password) throws Exception {
        KeyStore keyStore = null;
        LogUtil.d("jucf","keyStorePath=="+path);
        FileInputStream is = new FileInputStream(path);
        try {
            // The "BKS" type comes from Bouncy Castle. Where no provider supplies it, getInstance
            // throws KeyStoreException.
            keyStore = KeyStore.getInstance("BKS");
            // password must be non-null. It unlocks the store itself, not the entries.
            keyStore.load(is, password.toCharArray());
        } finally {
            is.close();
        }
        return keyStore;
    }

    /**
     * 获取私钥
     *
     * @param keyStorePath keystore的路径
     * @param alias        证书别名
     * @param password     keystore密钥
     * @param keyPassword  证书alias密钥
     * @throws Exception
     */
    public static PrivateKey getPrivateKey(String keyStorePath,
                                           String alias, String password, String keyPassword) throws Exception {
        KeyStore keyStore = loadKeyStore(keyStorePath, password);

        // getKey returns null for an unknown alias, and the cast passes that null through to the
        // caller.
        return (PrivateKey) keyStore.getKey(alias, keyPassword.toCharArray());
    }

    /**
     * 获取公钥
     *
     * @param keyStorePath keystore的路径
     * @param alias        证书别名
     * @param keyPassword  密钥
     * @throws Exception
     */
    public static PublicKey getPublicKey(String keyStorePath,
                                         String alias, String keyPassword) throws Exception {
        // The one keyPassword here opens the store. getCertificate returns null for an unknown
        // alias, and the next call then throws NullPointerException.
        KeyStore keyStore = loadKeyStore(keyStorePath, keyPassword);
        return keyStore.getCertificate(alias).getPublicKey();
    }


    /**
     * 用私钥对信息生成数字签名
     *
     * @return
     * @throws Exception
     */
    public static String addSignature(String data, PrivateKey priKey) throws Exception {
        // 用私钥对信息生成数字签名
        Signature signature = Signature.getInstance("Sha256WithRSA");
        // This is the counterpart of checkSignature(String, String, PublicKey): UTF-8 text goes in
        // and encoded signature text comes out.
        signature.initSign(priKey);
        signature.update(data.getBytes("UTF-8"));

        return Base64Util.encode(signature.sign());
    }

    /**
     * 校验数字签名
     *
     * @return 校验成功返回true 失败返回false
     */
    public static boolean checkSignature(String data, String sign, PublicKey pubKey) throws Exception {
        // 解密由base64编码的数字签名
        byte[] signByte = Base64Util.decode(sign);

        // 用公钥校验数字签名
        Signature signature = Signature.getInstance("Sha256WithRSA");
        signature.initVerify(pubKey);
        signature.update(data.getBytes("UTF-8"));
        return signature.verify(signByte);
    }
}
