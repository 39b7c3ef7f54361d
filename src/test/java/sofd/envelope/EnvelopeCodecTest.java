/*
 * Packs a 5000-byte document into an envelope with EnvelopeCodec using an RSA public key, then
 * unpacks it with the matching private key. The algorithm name, the statement stored under
 * RIGHT_KEY and the document bytes must come back unchanged. Other tests cover an AES envelope
 * built from a stream with a null statement, the zip layout of the envelope, a private key from
 * another pair, and input that is not a zip at all.
 */
package sofd.envelope;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.util.Map;
import java.util.zip.ZipFile;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import security.keys.util.RsaCrypto;

public class EnvelopeCodecTest {

    /**
     * One key pair for the whole class, made in keys() before any test runs.
     */
    private static String publicKey;
    private static String privateKey;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void keys() throws Exception {
        KeyPair pair = RsaCrypto.generateRsaKeyPair();
        publicKey = RsaCrypto.encodeKey(pair.getPublic());
        privateKey = RsaCrypto.encodeKey(pair.getPrivate());
    }

    /**
     * Byte i is i*31 cut to 8 bits; for example index 9 gives 279, stored as 23. Each call returns
     * a new array, so the packed copy and the expected copy are separate.
     */
    private static byte[] document() {
        byte[] doc = new byte[5000];
        for (int i = 0; i < doc.length; i++) {
            doc[i] = (byte) (i * 31);
        }
        return doc;
    }

    @Test
    public void packThenUnpackGivesTheDocumentAndStatementBack() throws Exception {
        // "SM4" names the symmetric cipher for the document; the statement text travels with it.
        byte[] envelope = EnvelopeCodec.packEnvelopeWithKey("SM4", document(), "不得复制", publicKey);

        Map<String, Object> result = EnvelopeCodec.unpackEnvelope(new ByteArrayInputStream(envelope), privateKey);

        assertEquals("SM4", result.get(EnvelopeCodec.ALGORITHM_KEY));
        assertEquals("不得复制", result.get(EnvelopeCodec.RIGHT_KEY));
        assertArrayEquals(document(), (byte[]) result.get(EnvelopeCodec.FILE_KEY));
    }

    @Test
    public void anAesEnvelopeFromAStreamWithoutStatementUnpacksToAnEmptyStatement() throws Exception {
        // A null statement is accepted and comes back as an empty string.
        byte[] envelope = EnvelopeCodec.packEnvelopeFromKeyStream("AES", new ByteArrayInputStream(document()), null, publicKey);

        Map<String, Object> result = EnvelopeCodec.unpackEnvelope(new ByteArrayInputStream(envelope), privateKey);

        assertEquals("AES", result.get(EnvelopeCodec.ALGORITHM_KEY));
        assertEquals("", result.get(EnvelopeCodec.RIGHT_KEY));
        assertArrayEquals(document(), (byte[]) result.get(EnvelopeCodec.FILE_KEY));
    }

    @Test
    public void theEnvelopeIsACompleteZipWithTheFileAndTheJsonEntries() throws Exception {
        byte[] envelope = EnvelopeCodec.packEnvelopeWithKey("SM4", document(), "x", publicKey);
        // Written to disk because ZipFile reads from a file; opening it shows the archive is
        // complete.
        File file = tmp.newFile("doc.sofd");
        Files.write(file.toPath(), envelope);

        try (ZipFile zip = new ZipFile(file)) {
            assertNotNull(zip.getEntry(EnvelopeCodec.ENCRYPT_FILE_KEY));
            assertNotNull(zip.getEntry(EnvelopeCodec.ENVELOP_JSON_KEY));
            // Exactly two entries: the encrypted document and the JSON header.
            assertEquals(2, zip.size());
        }
    }

    @Test
    public void anotherReceiversKeyCannotOpenTheEnvelope() throws Exception {
        byte[] envelope = EnvelopeCodec.packEnvelopeWithKey("SM4", document(), "x", publicKey);
        String otherKey = RsaCrypto.encodeKey(RsaCrypto.generateRsaKeyPair().getPrivate());
        try {
            // Any exception passes; the test only requires that unpacking does not succeed.
            EnvelopeCodec.unpackEnvelope(new ByteArrayInputStream(envelope), otherKey);
            fail("opened with another private key");
        } catch (Exception expected) {
            // the RSA-encrypted header does not decrypt
        }
    }

    @Test
    public void bytesThatAreNoEnvelopeAreReportedAsDamaged() {
        try {
            // Bytes that are not a zip fail with the codec's damaged-file message.
            EnvelopeCodec.unpackEnvelope(new ByteArrayInputStream("not a zip".getBytes(StandardCharsets.UTF_8)), privateKey);
            fail("unpacked a damaged envelope");
        } catch (Exception expected) {
            assertEquals("SOFD解压失败，文件被损坏！", expected.getMessage());
        }
    }
}
