/*
 * Checks SealInfoParser, which turns a JSON array of signature verification results into seal
 * detail beans. The sealInfo helper builds that input: one object with a ret code, the seal's
 * key:value lines Base64-encoded under b64SealSign, and an optional errorMessage. The tests cover
 * a full seal with certificate and picture, a failed seal with and without an error message, a
 * seal name that would lead outside the picture folder, and the common-name extraction used for
 * the certificate's issuer and user. The activity is passed as the context under which the parser
 * writes the seal picture file.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.mivabex.uiextensions.fragment.bean.SealInfoDetailBean;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The seal details shown for each signature, read from the engine's verification text. */
@RunWith(RobolectricTestRunner.class)
public class SealInfoParserTest {

    /** A self-signed test certificate, subject and issuer "CN=Seal Maker,O=Org". */
    private static final String CERT = "MIIB5TCCAU6gAwIBAgIJAIAp+P6BL2kNMA0GCSqGSIb3DQEBCwUAMCMxDDAKBgNVBAoTA09yZzETMBEGA1UEAxMKU2VhbCBNYWtlcjAeFw0yNjEyMTcwMjUyMjVaFw0zNjEyMTQwMjUyMjVaMCMxDDAKBgNVBAoTA09yZzETMBEGA1UEAxMKU2VhbCBNYWtlcjCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAo4s7s5rLNj89qavZJOcNlPShLiWyEBKxt3HNFKrooCeB9iR/sU+oV+R7qM/MGO2uy/UsPuzF9pRQQ10EGinRH+csA0k8jF7BckbFMWWdCJZBWfkQJt1ObvEP0nozql06QAzhD9z+TzQ+eHly38hp4APd8NKDREA8Mglh9MHBj5ECAwEAAaMhMB8wHQYDVR0OBBYEFFSkB2nl58hHCM90ZmM0H0oOebj9MA0GCSqGSIb3DQEBCwUAA4GBACOh5PH81wjFqE0GYHsxM2lzGN60e3iQT2s4KIQjH0SgvsFxOdIbO470LCfLoeOJduiALJYfwt+1WiSfIHKlUx6VtrFHB6YVl8D2fxrUPEB27h4JfoSh+pyQql2g6ALJtQG30UKGV9hJDFc3xgFAFwKyLvwVxiq3WLwv8A3OSoZ0";

    /**
     * NO_WRAP keeps line breaks out of the encoded lines inside the JSON string; a null
     * errorMessage leaves the key out entirely, which is how the second test tells a failed seal
     * that has a reason from one that has none.
     */
    private static String sealInfo(String ret, String lines, String errorMessage) throws Exception {
        JSONObject seal = new JSONObject();
        seal.put("ret", ret);
        seal.put("b64SealSign", Base64.encodeToString(lines.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        if (errorMessage != null) {
            seal.put("errorMessage", errorMessage);
        }
        return new JSONArray().put(seal).toString();
    }

    /**
     * Built without setup, which is enough for the parser to use it as a context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    @Test
    public void sealLinesBecomeTheSealDetails() throws Exception {
        String picture = Base64.encodeToString(new byte[]{1, 2, 3}, Base64.NO_WRAP);
        // The last line has no colon and must be skipped without disturbing the other fields; the
        // picture is three bytes, which the final assertion compares with the written file's
        // length.
        String lines = "SealName:Contract\nSealID:42\nSignTime:2024-01-02 12:30:45\n"
                + "SealCertBase64:" + CERT + "\nstrPicType:png\npucPicData:" + picture + "\nno colon here\n";

        List<SealInfoDetailBean> beans = SealInfoParser.parseSealInfo(activity, sealInfo("ok", lines, null));

        assertEquals(1, beans.size());
        SealInfoDetailBean bean = beans.get(0);
        assertEquals("ok", bean.getRet());
        assertEquals("Contract", bean.getSealName());
        assertEquals("42", bean.getSealID());
        assertEquals("2024-01-02 12:30:45", bean.getSignTime());
        // The certificate is self-signed, so issuer and user both read as the same common name.
        assertEquals("Seal Maker", bean.getSealCertIssuer());
        assertEquals("Seal Maker", bean.getSealCertUser());
        // The picture file is named from seal name, seal ID and picture type: Contract plus 42
        // plus .png gives Contract42.png in the SealImage folder.
        assertTrue(bean.getPucPicData().endsWith("/SealImage/Contract42.png"));
        assertEquals(3, new File(bean.getPucPicData()).length());
    }

    @Test
    public void aFailedSealCarriesItsErrorAndWithoutOneNothingIsShown() throws Exception {
        List<SealInfoDetailBean> failed = SealInfoParser.parseSealInfo(activity, sealInfo("failed", "SealName:X\n", "seal revoked"));
        // A failed seal that carries an errorMessage still gives a bean, holding that message.
        assertEquals("seal revoked", failed.get(0).getErrorMessage());

        // A failed seal without an errorMessage yields no bean at all, and an empty input string
        // yields an empty list, not an exception.
        assertTrue(SealInfoParser.parseSealInfo(activity, sealInfo("failed", "SealName:X\n", null)).isEmpty());
        assertTrue(SealInfoParser.parseSealInfo(activity, "").isEmpty());
    }

    @Test
    public void aSealPictureNamedOutsideTheSealFolderIsNotWritten() throws Exception {
        // Used as it stands, a name with ../../ would put the picture file two folders above
        // SealImage.
        String lines = "SealName:../../x\nSealID:1\nstrPicType:png\npucPicData:"
                + Base64.encodeToString(new byte[]{1}, Base64.NO_WRAP) + "\n";

        SealInfoDetailBean bean = SealInfoParser.parseSealInfo(activity, sealInfo("ok", lines, null)).get(0);

        // The bean is still returned, only without a picture path.
        assertNull(bean.getPucPicData());
    }

    @Test
    public void commonNameOfADistinguishedName() {
        // CN is found even inside a multi-valued part joined with +; with no CN at all the whole
        // string comes back unchanged.
        assertEquals("Seal", SealInfoParser.extractCommonName("OU=Dev+CN=Seal,O=Org"));
        assertEquals("O=Org", SealInfoParser.extractCommonName("O=Org"));
    }
}
