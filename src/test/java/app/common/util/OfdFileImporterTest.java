/*
 * Tests OfdFileImporter.importFile on .sofd envelopes built by the test: an XML document holding a
 * title, a JSON rights object, a password digest, and the AES-encrypted OFD preceded by its IV,
 * Base64-encoded together. The callback puts each outcome into results in order, an ImportResult
 * on success or the integer error code on failure, so a test checks both the sequence and the kind
 * of each outcome. A correct password must write the decrypted OFD beside the envelope plus a
 * config file holding its rights; a wrong one reports an error, writes no OFD, and opens a
 * password dialog whose retry completes the import.
 */
package app.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.mivabex.sdk.TestDocs;
import com.mivabex.sdk.host.ShadowOfdEnvelop;
import com.zaltero.mobile.ofd.lite.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Importing a downloaded .sofd envelope (DocFragment.downloadSofdFile): parse, password check,
 * decryption to a .ofd beside it, and the rights it carries.
 */
@RunWith(RobolectricTestRunner.class)
public class OfdFileImporterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Object> results = new ArrayList<>();
    /**
     * Both outcomes go into one list, so a failure followed by a success can be asserted in order.
     */
    private final OfdFileImporter.ImportCallback callback = new OfdFileImporter.ImportCallback() {
        @Override
        public void onSuccess(OfdFileImporter.ImportResult result) {
            results.add(result);
        }

        @Override
        public void failed(int errorCode) {
            results.add(errorCode);
        }
    };

    /** An envelope of the host stand-in's format around the OFD, downloaded where the app puts it. */
    private File envelope(byte[] ofd, String password) throws Exception {
        // The 16-byte IV is written in front of the ciphertext, and the two are Base64-encoded
        // together into the Cipher element.
        byte[] iv = new byte[16];
        iv[0] = 7;
        ByteArrayOutputStream wrapped = new ByteArrayOutputStream();
        wrapped.write(iv);
        wrapped.write(ShadowOfdEnvelop.cipher(Cipher.ENCRYPT_MODE, password, iv).doFinal(ofd));
        // The Right element's editComment and viewsMode come back as the config's annotation and
        // viewsMode values asserted below; HashKey holds the digest of the password the envelope
        // was encrypted with.
        String xml = "<Envelope><Title>Report</Title><Right>{\"editComment\":1,\"viewsMode\":2}</Right>"
                + "<HashKey>" + ShadowOfdEnvelop.passwordDigest(password) + "</HashKey><CryptoType>AES</CryptoType>"
                + "<Cipher>" + Base64.getEncoder().encodeToString(wrapped.toByteArray()) + "</Cipher></Envelope>";
        // The envelope goes into the user's safe-distribution folder, so the decrypted OFD lands
        // in that same folder.
        File dir = StoragePaths.getSafeDistributeFile(activity, "user1");
        dir.mkdirs();
        File file = new File(dir, "Report.sofd");
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void theRightPasswordGivesTheOfdAndItsRights() throws Exception {
        byte[] ofd = Files.readAllBytes(TestDocs.ofd(tmp.getRoot(), "Secret").toPath());
        File sofd = envelope(ofd, "pw1");

        // results is read right after this call without idling, so a successful import has
        // reported before importFile returns.
        new OfdFileImporter().importFile(activity, sofd, "user1", "12", "pw1", callback);

        OfdFileImporter.ImportResult result = (OfdFileImporter.ImportResult) results.get(0);
        File out = new File(sofd.getParentFile(), "Report.ofd");
        assertEquals(out, result.getFile().getFile());
        assertArrayEquals(ofd, Files.readAllBytes(out.toPath()));
        // editComment 1 in the envelope reads back as annotation 1.
        assertEquals(1, result.getConfig().getData().getRight().getAnnotation());
        assertEquals(2, result.getConfig().getData().getRight().getViewsMode());
        // The rights are also saved to a config file for the output, located through StoragePaths
        // by folder and file name.
        assertTrue(StoragePaths.getSofdConfigFile(activity, out.getParent(), "Report.ofd").exists());
    }

    @Test
    public void aWrongPasswordAsksAgainAndTheRetryImports() throws Exception {
        byte[] ofd = Files.readAllBytes(TestDocs.ofd(tmp.getRoot(), "Secret").toPath());
        File sofd = envelope(ofd, "pw1");

        new OfdFileImporter().importFile(activity, sofd, "user1", "12", "wrong", callback);
        // Idles the main looper before checking, so anything the failed import posted there, such
        // as the password dialog, has run.
        shadowOf(activity.getMainLooper()).idle();

        // A wrong password is reported with ERROR_NOT_ENCRYPTED, and no output file is left
        // behind.
        assertEquals(OfdFileImporter.ERROR_NOT_ENCRYPTED, results.get(0));
        assertTrue(!new File(sofd.getParentFile(), "Report.ofd").exists());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.passwordET)).setText("pw1");
        // Confirming with the right password runs the import again through the same callback, so a
        // second entry is appended.
        dialog.findViewById(com.mivabex.uiextensions.R.id.confirmBtn).performClick();

        assertEquals(2, results.size());
        assertArrayEquals(ofd, Files.readAllBytes(((OfdFileImporter.ImportResult) results.get(1)).getFile().getFile().toPath()));
    }
}
