package sofd.envelope;

import security.keys.util.SymmetricCrypto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 封装信封相关接口的工具类。
 */
public class EnvelopeUtil {
    public static final Logger LOGGER = LoggerFactory.getLogger(EnvelopeUtil.class);

    /**
     * 解密字符串，返回字节数组
     *
     * @param params
     * @param password 密文
     * @param text     密钥
     * @return
     * @throws Exception
     */
    public static byte[] encryptFileBytes(EnvelopeParams params, String password, String text) throws Exception {
        return SymmetricCrypto.decryptToBytes(params.getModule(), params.getCipherSpec(), password, text);
    }
    /**
     * 加密字节数组，返回字符串
     *
     * @param params
     * @param data
     * @param password
     * @return
     * @throws Exception
     */
    public static String encryptBytesToString(EnvelopeParams params, byte[] data, String password) throws Exception {
        return SymmetricCrypto.encryptBytesToHex(params.getModule(), params.getCipherSpec(), data, password);
    }
    /**
     * 解密，返回字节数组（逻辑与encryptFileBytes相同，只是按算法名称创建参数）
     *
     * @param algorithm
     * @param password  密文
     * @param cleartext 密钥
     * @return
     */
    public static byte[] encryptFileBytesWithKey(String algorithm, String password, String cleartext) throws Exception {
        EnvelopeParams envelopeParams=EnvelopeParams.forAlgorithm(algorithm);
        return encryptFileBytes(envelopeParams, password, cleartext);
    }
    /**
     * 解密，返回明文存储的String字符串
     *
     * @param keyGenType 算法名称
     * @param content
     * @param password
     * @return
     */
    public static String decryptStringWithKey(String keyGenType, String content, String password) throws Exception {
        EnvelopeParams params= EnvelopeParams.forAlgorithm(keyGenType);
        return decryptString(params, content, password);
    }

    /**
     * 解密，返回明文存储的String字符串
     *
     * @param params
     * @param content
     * @param password
     * @return
     */
    public static String decryptString(EnvelopeParams params, String content, String password) throws Exception {
        return SymmetricCrypto.decryptHexToString(params.getModule(), params.getCipherSpec(), content, password);
    }

    /**
     * 获取密钥
     *
     * @param params
     * @return
     * @throws Exception
     */
    public static String getKeyString(EnvelopeParams params) throws Exception {
        return SymmetricCrypto.generateKeyHex(params.getModule(), params.getKeySpec());
    }

    /**
     * 加密字节数组，返回字符串，
     * 与encryptBytesToString逻辑相同，只是按算法名称创建参数。
     *
     * @param privateKey 算法名称
     * @param content
     * @param password
     * @return
     * @throws Exception
     */
    public static String encryptBytesToStringWithKey(String privateKey, byte[] content, String password) throws Exception {
        EnvelopeParams params = EnvelopeParams.forAlgorithm(privateKey);
        return encryptBytesToString(params, content, password);
    }
}
