/*
 * Exercises AesCipher, Sm4Util, Arc4Cipher and FileCipher. Each cipher round-trips text or bytes
 * with a generated or fixed key. The tests also check how each reports a wrong or unusable key:
 * null from AES, an exception from SM4 and from FileCipher's password check, and false for a
 * missing input file. Files are encrypted and decrypted into folders that do not exist yet.
 */
package security.keys.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.crypto.Cipher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SymmetricCiphersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aesEncryptThenDecrypt() throws Exception {
        // Cut to 16 characters, the same length as the fixed keys used below.
        String key = AesCipher.generateKeyString().substring(0, 16);

        String encrypted = AesCipher.encryptBase64(key.getBytes(), "明文 text");

        assertEquals("明文 text", AesCipher.decryptBase64(key.getBytes(), encrypted));
    }

    @Test
    public void aesDecryptWithAnotherKeyGivesNull() {
        String encrypted = AesCipher.encryptBase64("0123456789abcdef".getBytes(), "明文 text");

        // A wrong key gives null rather than an exception, so callers of decryptBase64 must check
        // the result.
        assertNull(AesCipher.decryptBase64("fedcba9876543210".getBytes(), encrypted));
    }

    @Test
    public void sm4EncryptThenDecryptWithAGeneratedKey() throws Exception {
        // The key is a hex string and is passed to both calls unchanged.
        String key = Sm4Util.generateSecretKeyHex();

        String encrypted = Sm4Util.encryptToHex(key, "国密 SM4");

        assertEquals("国密 SM4", Sm4Util.decryptFromHex(key, encrypted));
        assertTrue(Sm4Util.verifyDecrypt(key, encrypted, "国密 SM4"));
        // verifyDecrypt compares the decrypted text with the expected one, so any other text gives
        // false.
        assertFalse(Sm4Util.verifyDecrypt(key, encrypted, "other"));
    }

    @Test
    public void sm4WithAnUnusableKeyFailsInsteadOfGivingTheTextBack() {
        try {
            // "00ff" is two bytes as hex, far short of SM4's 16-byte key.
            Sm4Util.encryptToHex("00ff", "plain");
            fail("gave the text back with an unusable key");
        } catch (IllegalStateException expected) {
            // the plain text is never returned as if it were encrypted
        }
    }

    @Test
    public void arc4EncryptThenDecrypt() throws Exception {
        byte[] key = "arc4-key".getBytes();
        byte[] data = "stream data".getBytes(StandardCharsets.UTF_8);

        byte[] encrypted = Arc4Cipher.encrypt(key, data);

        // ISO-8859-1 maps each byte to one character, so this comparison is byte for byte.
        assertFalse(new String(encrypted, StandardCharsets.ISO_8859_1).equals("stream data"));
        assertArrayEquals(data, Arc4Cipher.decrypt(key, encrypted));
    }

    @Test
    public void fileEncryptThenDecryptIntoNewFolders() throws Exception {
        File plain = tmp.newFile("plain.ofd");
        // Byte i is i cut to 8 bits, so the content cycles through all 256 values and spans many
        // 16-byte cipher blocks.
        byte[] content = new byte[3000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        Files.write(plain.toPath(), content);
        // Neither the enc nor the dec folder exists yet, so both calls must create their output
        // folder.
        String encrypted = tmp.getRoot() + "/enc/plain.bin";
        String decrypted = tmp.getRoot() + "/dec/plain.ofd";

        assertTrue(FileCipher.encryptFile(AesCipher.createEncryptCipher("0123456789abcdef"), "AES", plain.getPath(), encrypted));
        // decryptFile also takes a password; here it is the same 16-character key.
        assertTrue(FileCipher.decryptFile(AesCipher.createDecryptCipher("0123456789abcdef"), "0123456789abcdef", encrypted, decrypted));

        assertArrayEquals(content, Files.readAllBytes(new File(decrypted).toPath()));
    }

    @Test
    public void fileDecryptRefusesAPasswordShorterThanEight() {
        Cipher cipher = AesCipher.createDecryptCipher("0123456789abcdef");
        try {
            // "short" has five characters, below the minimum of eight; the expected message shows
            // the check runs before the nonexistent paths "a" and "b" are used.
            FileCipher.decryptFile(cipher, "short", "a", "b");
            fail("accepted a short password");
        } catch (RuntimeException expected) {
            assertEquals("加密失败，key不能小于8位", expected.getMessage());
        }
    }

    @Test
    public void fileEncryptOfAMissingFileFails() {
        // A missing source file gives false rather than an exception.
        assertFalse(FileCipher.encryptFile(AesCipher.createEncryptCipher("0123456789abcdef"), "AES",
                tmp.getRoot() + "/missing.ofd", tmp.getRoot() + "/out.bin"));
    }
}
