/*
 * Checks RsaEncryptor.encryptWithPublicKey: a short password encrypts to one 256-byte block,
 * returned Base64-encoded, and input too long for a single block comes back as an empty string
 * instead of an exception.
 */
package app.common.util;

import static org.junit.Assert.assertEquals;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;

public class RsaEncryptorTest {

    @Test
    public void passwordIsEncryptedToOneBase64Block() {
        String encrypted = RsaEncryptor.encryptWithPublicKey("Passw0rd!".getBytes());

        assertEquals(256, Base64.decodeBase64(encrypted).length);
    }

    @Test
    public void textLongerThanTheKeyAllowsGivesEmpty() {
        assertEquals("", RsaEncryptor.encryptWithPublicKey(new byte[300]));
    }
}
