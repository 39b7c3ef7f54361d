/*
 * Encrypts bytes with the RSA public key stored in AppConstants, using PKCS#1 v1.5 padding, and
 * returns the ciphertext as Base64 text. Any failure is printed and becomes an empty string, so
 * callers have to treat "" as an error result.
 */
package app.common.util;

import app.docfile.localstore.AppConstants;

import org.apache.commons.codec.binary.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {

    public static final String ALGORITHM = "RSA";

    public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public static String encryptWithPublicKey(byte[] dataToEncrypt) {
        try {
            // AppConstants.PUBLIC_KEY is Base64 text and must decode to
            // X.509 SubjectPublicKeyInfo bytes.
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(Base64.decodeBase64(AppConstants.PUBLIC_KEY));
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS#1 v1.5 limits the input to the key size in bytes minus 11, e.g. 245 bytes for a
            // 2048-bit key; longer input throws and the method returns "".
            byte[] encryptedBytes = cipher.doFinal(dataToEncrypt);
            return Base64.encodeBase64String(encryptedBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
