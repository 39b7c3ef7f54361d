/*
 * Builds and opens a digital envelope. A random symmetric key encrypts the file and a
 * copy-protection statement, and that key is RSA-encrypted inside a JSON header. packEnvelope and
 * its three wrappers produce a zip holding the encrypted file and a JSON body with the encrypted
 * statement and header. unpackEnvelope reads the same two entries, RSA-decrypts the header to
 * recover the algorithm and key, then decrypts both parts.
 */
package sofd.envelope;

import security.keys.sofd.model.EnvelopeBody;
import security.keys.sofd.model.EnvelopeHeader;
import security.keys.util.FileUtil;
import security.keys.util.RsaCrypto;
import security.keys.util.ZipPacker;

import com.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnvelopeCodec {
    public static final String ALGORITHM_KEY = "algorithm";
    public static final String ENCRYPT_FILE_KEY = "encryptFile";
    public static final String RIGHT_KEY = "right";

    public static final String ENVELOP_JSON_KEY = "envelop.json";
    public static final String FILE_KEY = "file";

    public static final Logger LOGGER= LoggerFactory.getLogger(EnvelopeCodec.class);

    public static byte[] packEnvelopeWithKey(String keyGenType, byte[] sofdBytes, String cleartext, String certContent) throws Exception {
        EnvelopeParams params = EnvelopeParams.forAlgorithm(keyGenType);
        return packEnvelope(params, sofdBytes, cleartext, certContent);
    }
    /**
     * 生成数字信封
     *
     * @param params
     * @param sofdBytes 原文件内容字节数组
     * @param cleartext 防拷贝声明内容
     * @param certContent
     * @return
     */
    public static byte[] packEnvelope(EnvelopeParams params, byte[] sofdBytes, String cleartext, String certContent)
            throws Exception {
        // A fresh key is generated for each envelope and is stored only inside the RSA-encrypted
        // header. It is created before the try, so a failure here propagates without being
        // wrapped.
        String password = EnvelopeUtil.getKeyString(params);
        byte[] envelopeBytes;
        try {
            // A null statement is stored as the encryption of an empty string, so unpacking
            // returns an empty right value rather than null.
            if(cleartext==null){
                cleartext="";
            }
            // The file bytes are Base64-encoded before encryption; unpackEnvelope reverses this
            // with decodeBase64 after decrypting.
            String encryptFile = EnvelopeUtil.encryptBytesToString(params, Base64.encodeBase64(sofdBytes),
                    password);
            String right = EnvelopeUtil.encryptBytesToString(params, cleartext.getBytes("utf-8"), password);

            EnvelopeHeader envelopeHeader = new EnvelopeHeader(password, params.getAlgorithm());
            String headerContent = JSON.toJSONString(envelopeHeader);
            String header = RsaCrypto.encrypt(headerContent, certContent, "utf-8");
            EnvelopeBody body = new EnvelopeBody(right, header);
            final String bodyString = JSON.toJSONString(body);
            // 设置属性
            Map<String, String> map = new HashMap<String, String>() {
                {
                    this.put(ENCRYPT_FILE_KEY, encryptFile);
                    this.put(ENVELOP_JSON_KEY, bodyString);
                }
            };
            envelopeBytes = ZipPacker.toZipBytes(map);
        } catch (Exception e) {
            LOGGER.error("生成信封SOFD失败！", e);
            // Any failure after key generation is rethrown as a RuntimeException that carries the
            // cause's message.
            throw new RuntimeException("生成信封SOFD失败！" + e.getMessage(), e);
        }
        LOGGER.debug("数字信封加密结束");
        return envelopeBytes;
    }
    /**
     * @param publicCert  证书内容
     * @param originFile  原文件流
     * @param cleartext 信封声明
     * @return
     */
    public static byte[] packEnvelopeFromStream(EnvelopeParams params, InputStream originFile, String cleartext, String publicCert) throws Exception {
        return packEnvelope(params, FileUtil.readAllBytes(originFile), cleartext, publicCert);
    }

    /**
     * 按算法名称生成信封
     * @param algorithm 算法名称
     * @param originFile
     * @param cleartext
     * @param certContent
     * @return
     */
    public static byte[] packEnvelopeFromKeyStream(String algorithm, InputStream originFile, String cleartext, String certContent) throws Exception {
        return packEnvelopeWithKey(algorithm, FileUtil.readAllBytes(originFile), cleartext, certContent);
    }

    /**
     * 拆信封
     * @param wrapStream 信封二进制流
     * @param filePath   用于解密信封头的参数
     * @return
     */
    public static Map<String, Object> unpackEnvelope(InputStream wrapStream, String filePath)
            throws Exception {
        Map<String, Object> result = new HashMap<>();

        Map<String, String> import2Map = ZipPacker.readZipEntries(wrapStream, ENCRYPT_FILE_KEY, ENVELOP_JSON_KEY);
        // Both entries are required; a null map or fewer than two entries is treated as a damaged
        // envelope.
        if (import2Map == null || import2Map.size() < 2) {
            LOGGER.error("SOFD解压失败，文件被损坏！");
            throw new Exception("SOFD解压失败，文件被损坏！");
        }
        EnvelopeBody body = JSON.parseObject(import2Map.get(ENVELOP_JSON_KEY), EnvelopeBody.class);
        // filePath is passed to RsaCrypto.decrypt as the key source for the header, so it must
        // match the certificate used when packing.
        String headerText = RsaCrypto.decrypt(body.getHeader(), filePath, "utf-8");
        EnvelopeHeader header = JSON.parseObject(headerText, EnvelopeHeader.class);
        String algorithm = header.getAlgorithm();
        result.put(ALGORITHM_KEY, algorithm);
        result.put(RIGHT_KEY, EnvelopeUtil.decryptStringWithKey(algorithm, body.getRight(), header.getPassword()));
        // encryptFileBytesWithKey calls SymmetricCrypto.decryptToBytes, so this decrypts the
        // encryptFile entry with the recovered password and yields the Base64 text that
        // packEnvelope encrypted.
        byte[] sofdBytes = EnvelopeUtil.encryptFileBytesWithKey(algorithm, import2Map.get(ENCRYPT_FILE_KEY), header.getPassword());
        result.put(FILE_KEY, Base64.decodeBase64(sofdBytes));
        LOGGER.debug("数字信封解密结束");
        return result;
    }
}
