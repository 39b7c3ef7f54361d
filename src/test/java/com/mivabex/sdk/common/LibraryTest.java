/*
 * Starts the SDK with a placeholder key. Library.init must throw an OFDException with the
 * invalid-licence code and text, and Library.checkLicense must report through the callback's
 * failed branch. It also checks that the message for a raw licence code is a fixed fallback text
 * rather than an exception.
 */
package com.mivabex.sdk.common;

import android.content.Context;

import com.mivabex.sdk.LicenseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Starting the SDK: every licence is refused, and the error texts stay readable for raw codes.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void initRefusesTheLicenceAndChecksFail() {
        Context context = RuntimeEnvironment.getApplication();
        try {
            Library.init(context, "YOUR-LICENSE-KEY", "");
            fail("licence accepted");
        } catch (OFDException e) {
            assertEquals(OFDException.e_errInvalidLicense, e.getLastError());
            assertEquals("Invalid license.", e.getMessage());
        }
        // Starts at -1 and is read right after the call with no wait, so the failed callback must
        // run before checkLicense returns.
        final int[] failed = {-1};
        Library.checkLicense(context, "YOUR-LICENSE-KEY", new LicenseManager.Callback() {
            public void success() {
                fail("licence accepted");
            }

            public void failed(int error) {
                failed[0] = error;
            }
        });
        assertTrue(OFDException.getErrorMessage(failed[0]).contains("License"));
        // After the refusal, the thumbnail_list feature is not authorized.
        assertFalse(LicenseManager.isAuthorized("thumbnail_list"));
    }

    @Test
    public void messageOfARawLicenceCodeIsUnknownNotACrash() {
        // OFD_LICENSE_SERIAL is passed as an error code. getMessage gives the fallback text for a
        // code it has no text for.
        assertEquals("unknown error.", new OFDException(OFDException.OFD_LICENSE_SERIAL).getMessage());
    }
}
