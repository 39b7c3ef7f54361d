/*
 * Checks two UrlUtils helpers: isHttpUrl accepts only http or https addresses, including ones with
 * a port and a query, and rejects other schemes, bare hosts and plain text; extractQueryParam
 * returns a parameter's value, or an empty string, not null, when the parameter is absent.
 */
package app.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UrlUtilsTest {

    @Test
    public void onlyHttpAndHttpsAddressesOpenAsRemoteFiles() {
        assertTrue(UrlUtils.isHttpUrl("http://files.example.com/docs/a.ofd"));
        assertTrue(UrlUtils.isHttpUrl("https://files.example.com:8443/b.pdf?x=1"));
        assertFalse(UrlUtils.isHttpUrl("ftp://files.example.com/a.ofd"));
        // With no scheme the address is rejected, even though the rest looks like a host and a
        // path.
        assertFalse(UrlUtils.isHttpUrl("files.example.com/a.ofd"));
        assertFalse(UrlUtils.isHttpUrl("not an address"));
    }

    @Test
    public void queryParameterValue() {
        assertEquals("42", UrlUtils.extractQueryParam("http://h/p?id=42&name=x", "id"));
        assertEquals("", UrlUtils.extractQueryParam("http://h/p?name=x", "id"));
    }
}
