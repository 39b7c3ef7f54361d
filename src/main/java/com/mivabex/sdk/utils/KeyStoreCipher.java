/*
 * Encrypts and decrypts short strings with a single AES key kept in the Android KeyStore under a
 * fixed alias. getOrCreateSecretKey loads that key or generates it on first use, and both encrypt
 * and decrypt call it, so whichever runs first creates the key. encrypt returns a Base64
 * ciphertext and a Base64 IV as a two-element array, and decrypt needs that same pair back. Losing
 * the IV or the KeyStore entry leaves a stored value unreadable.
 */
package com.mivabex.sdk.utils;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.mivabex.sdk.log.LogUtil;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Android 6.0 使用KeyStore保存加密对象
 * 开发者无须理解，主要用于存储DeviceId。
 */
public class KeyStoreCipher {

    public static String LOG_TAG = "KSSecretKeyUtils";

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static SecretKey getOrCreateSecretKey() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, NoSuchProviderException, InvalidAlgorithmParameterException, UnrecoverableEntryException {
        LogUtil.d(LOG_TAG, "Build.VERSION.SDK_INT=" + android.os.Build.VERSION.SDK_INT);
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // Loading with null initialises the AndroidKeyStore without a stream or password, and this
        // is required before any alias lookup.
        keyStore.load(null);
        boolean isContainAlias = keyStore.containsAlias("fxkp_unique_code_key");
        LogUtil.d(LOG_TAG, "isContainAlias==" + isContainAlias);
        // containsAlias is only logged. The decision rests on getEntry, which returns null when
        // the alias is absent.
        KeyStore.Entry entry = keyStore.getEntry("fxkp_unique_code_key", null);
        LogUtil.d(LOG_TAG, "entry==" + entry);
        // If no secret key was created for that keyName, generate one; otherwise grab and return it.
        if (entry == null) {
            // The generated key is stored under the alias and limited to CBC with PKCS7 padding.
            // These settings must match the transformation string used in encrypt and decrypt, or
            // cipher init rejects the key.
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            keyGenerator.init(new KeyGenParameterSpec.Builder("fxkp_unique_code_key", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).setRandomizedEncryptionRequired(false).build());
            SecretKey secretKey = keyGenerator.generateKey();
            return secretKey;
        } else {
            // An entry of any other type under the alias falls through and the method returns
            // null.
            if (entry instanceof KeyStore.SecretKeyEntry) {
                SecretKey secretKeyGet = ((KeyStore.SecretKeyEntry) entry).getSecretKey();
                LogUtil.d(LOG_TAG, "secretKeyGet==" + secretKeyGet);
                return secretKeyGet;
            }
        }

        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static String[] encrypt(String sensitiveInfo) throws NoSuchPaddingException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, InvalidKeyException, CertificateException, InvalidAlgorithmParameterException, NoSuchProviderException, KeyStoreException, IOException, UnrecoverableEntryException {
        // Create the keys if necessary
        SecretKey secretKey = getOrCreateSecretKey();
        // No IV is passed, so the cipher makes a fresh one, read back through getIV. Each call
        // therefore yields a new IV and different ciphertext for the same input.
        Cipher inCipher = Cipher.getInstance("AES/CBC" + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        inCipher.init(Cipher.ENCRYPT_MODE, secretKey);
        byte[] iv = inCipher.getIV();
        // PKCS7 pads the input to whole 16-byte blocks: a 36-byte UUID becomes 48 bytes of
        // ciphertext, which encodes to 64 Base64 characters.
        byte[] encrypted = inCipher.doFinal(sensitiveInfo.getBytes());

        // Base64.DEFAULT adds line breaks and a trailing newline, and decrypt decodes with the
        // same flag, which accepts them. A 16-byte IV encodes to 24 characters plus the newline.
        String encryptedBase64 = Base64.encodeToString(encrypted, Base64.DEFAULT);
        String ivBase64 = Base64.encodeToString(iv, Base64.DEFAULT);
        LogUtil.d(LOG_TAG, "encryptedBase64==" + encryptedBase64);
        LogUtil.d(LOG_TAG, "ivBase64==" + ivBase64);
        return new String[]{encryptedBase64, ivBase64};
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static String decrypt(String encryptedBase64, String ivBase64) throws NoSuchAlgorithmException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException, InvalidKeyException, CertificateException, NoSuchProviderException, KeyStoreException, IOException, UnrecoverableEntryException {
        LogUtil.d(LOG_TAG, "-------------- decryptInfo ------------------------");
        SecretKey secretKey = getOrCreateSecretKey();
        byte[] encrypted = Base64.decode(encryptedBase64, Base64.DEFAULT);
        byte[] iv = Base64.decode(ivBase64, Base64.DEFAULT);

        final Cipher outCipher = Cipher.getInstance("AES/CBC" + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        // The IV must be the exact one produced by encrypt for this ciphertext. A wrong IV garbles
        // the first block, and a different key usually ends in BadPaddingException.
        outCipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
        byte[] result = outCipher.doFinal(encrypted);
        // Decodes with the default charset, matching getBytes in encrypt.
        String sensitiveInfo = new String(result);
        LogUtil.d(LOG_TAG, "encryptedBase64===" + encryptedBase64);
        LogUtil.d(LOG_TAG, "sensitiveInfo===" + sensitiveInfo);
        return sensitiveInfo;
    }
}
