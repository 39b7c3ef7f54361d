/*
 * Wraps Android's Base64 with the NO_WRAP flag, so the output has no line breaks, and turns null
 * input into a null result instead of an exception.
 */
package app.common;

import java.nio.charset.Charset;

public class Base64Util {

    public static String charsetName = "UTF-8";

    public static byte[] decode(String base64String) {
        byte[] result = null;
        // Both null and empty input return null, not an empty array.
        if (base64String == null || base64String.equals("")) {
           return result;
         }
        result = android.util.Base64.decode(base64String.getBytes(Charset.forName(charsetName)), android.util.Base64.NO_WRAP);
        return result;
    }

    public static String encode(byte[] data) {
         String result = null;
        if (data != null) {
            // Null data gives a null string.
            result = android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
         }
        return result;
    }

}
