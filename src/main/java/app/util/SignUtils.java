/*
 * Builds request signatures from a parameter map. sha1Hex takes every value's toString, sorts them
 * in natural String order, joins them with no separator and returns the SHA-1 digest as hex; keys
 * play no part. The other helpers expose each step, and buildSignString offers a separate
 * key-then-value join.
 */
package app.util;

import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignUtils {

    public static String TAG = "Sha1Utils";

    /**
     * For each key in the given order, appends the key and then the value of every entry with an
     * equal key; a key missing from the map contributes only its name.
     */
    public static String buildSignString(List<String> keys, Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(key);
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (key.equals(entry.getKey())) {
                    sb.append(String.valueOf(entry.getValue()));
                }
            }
        }
        return sb.toString();
    }

    public static List<String> getKeys(Map<String, Object> params) {
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            keys.add(entry.getKey());
        }
        return keys;
    }

    public static String concatStrings(List<String> sortedValues) {
        StringBuilder builder = new StringBuilder();
        for (String str : sortedValues) {
            builder.append(str);
        }
        return builder.toString();
    }

    public static List<String> getValues(Map<String, Object> params) {
        List<String> temp = new ArrayList<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Calls toString on each value, so a null value throws NullPointerException; order
            // follows the map's iteration order.
            temp.add(entry.getValue().toString());
        }
        return temp;
    }

    public static String getSortedValuesString(Map<String, Object> body) {
        // With the four entries of testSign the sorted join is
        // 1456501648WQSLr5EWYOUR_APP_KEYYOUR_SECRET, since digits sort before upper-case letters.
        List<String> values = SignUtils.getValues(body);
        List<String> sortedValues = sortList(values);
        return concatStrings(sortedValues);
    }

    // Lowercase hex SHA-1 of the map's values, sorted and concatenated
    public static String sha1Hex(Map<String, Object> body) throws DigestException {
        String sortedValuesStr = getSortedValuesString(body);
        String sorted = "sorted:" + sortedValuesStr;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // getBytes with no argument uses the platform default charset, so non-ASCII values
            // hash as bytes in that charset.
            digest.update(sortedValuesStr.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns the signed byte into 0 to 255; a byte 0x0A gives "a",
                // which the padding below makes "0a", keeping 40 hex digits for the 20-byte
                // digest.
                String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
                if (shaHex.length() < 2) {
                    buffer.append(0);
                }
                buffer.append(shaHex);
            }
            return buffer.toString().toLowerCase();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        // Reached only when SHA-1 is unavailable, after the stack trace is printed.
        throw new DigestException("签名错误！");
    }


    public static void testSign() {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("appKey", "YOUR_APP_KEY");
            map.put("secret", "YOUR_SECRET");
            map.put("timestamp", "1456501648");
            map.put("nonce", "WQSLr5EW");
            String str = SignUtils.sha1Hex(map);
            String s = "test result==" + str;
        } catch (DigestException e) {
            e.printStackTrace();
        }
    }

    public static List<String> sortList(List<String> valuesList) {
        // Sorts the passed list in place and returns that same list.
        Collections.sort(valuesList);
        return valuesList;
    }
}
