package app.common.util;

import app.docfile.localstore.AppConstants;

import iLIIL1IiL1i.i1lLLiILI.i1lLLiILI.i1lLLiILI.IIiLLLI1IIi11.IlLL11iiiIlLL_2;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {

    public static final String ALGORITHM = "RSA";

    public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * Returns "" on any failure instead of throwing, so callers can detect an error only by
     * checking for "".
     */
    public static String encryptWithPublicKey(byte[] dataToEncrypt) {
        try {
            // AppConstants.PUBLIC_KEY passes through IlLL11iiiIlLL_2.Iililli1lI and must yield
            // X.509 SubjectPublicKeyInfo bytes.
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(IlLL11iiiIlLL_2.Iililli1lI(AppConstants.PUBLIC_KEY));
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS#1 v1.5 padding caps input at key size minus 11 bytes, e.g. 245 bytes for a
            // 2048-bit key; larger data fails and returns "".
            byte[] encryptedBytes = cipher.doFinal(dataToEncrypt);
            return IlLL11iiiIlLL_2.Il1iIlL1L(encryptedBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
