/*
 * Checks RsaCrypto with one key pair made before any test and encoded as strings by encodeKey.
 * Text longer than two blocks must decrypt back exactly. A private key from another pair must fail
 * with the decrypt error message. A signature must verify only for the exact bytes that were
 * signed.
 */
package security.keys.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;

import org.junit.BeforeClass;
import org.junit.Test;

public class RsaCryptoTest {

    /**
     * Shared by every test in the class and generated once in keys().
     */
    private static String publicKey;
    private static String privateKey;

    @BeforeClass
    public static void keys() throws Exception {
        KeyPair pair = RsaCrypto.generateRsaKeyPair();
        publicKey = RsaCrypto.encodeKey(pair.getPublic());
        privateKey = RsaCrypto.encodeKey(pair.getPrivate());
    }

    @Test
    public void encryptThenDecryptTextLongerThanOneBlock() throws Exception {
        StringBuilder text = new StringBuilder();
        // Forty pieces made of multi-byte characters and digits, so the UTF-8 bytes run well past
        // one block.
        for (int i = 0; i < 40; i++) {
            text.append("第").append(i).append("段;");
        }
        // Checks the test's premise: more than twice MAX_ENCRYPT_BLOCK bytes means encrypt must
        // split the text into at least three blocks.
        assertTrue(text.toString().getBytes(StandardCharsets.UTF_8).length > RsaCrypto.MAX_ENCRYPT_BLOCK * 2);

        String encrypted = RsaCrypto.encrypt(text.toString(), publicKey, "utf-8");

        assertEquals(text.toString(), RsaCrypto.decrypt(encrypted, privateKey, "utf-8"));
    }

    @Test
    public void decryptWithAnotherPrivateKeyFails() throws Exception {
        String encrypted = RsaCrypto.encrypt("secret", publicKey, "utf-8");
        // A fresh pair whose private key does not match publicKey.
        String otherKey = RsaCrypto.encodeKey(RsaCrypto.generateRsaKeyPair().getPrivate());
        try {
            RsaCrypto.decrypt(encrypted, otherKey, "utf-8");
            fail("decrypted with another key");
        } catch (Exception expected) {
            assertTrue(expected.getMessage().startsWith("error occured in rsaDecrypt"));
        }
    }

    @Test
    public void aSignatureVerifiesOnlyTheSignedData() throws Exception {
        byte[] data = "signed content".getBytes(StandardCharsets.UTF_8);

        String signature = RsaCrypto.sign(data, privateKey);

        assertTrue(RsaCrypto.verify(data, publicKey, signature));
        // One added character is enough for verification to fail.
        assertFalse(RsaCrypto.verify("signed content!".getBytes(StandardCharsets.UTF_8), publicKey, signature));
    }
}
