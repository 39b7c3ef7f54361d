/*
 * Makes random version-4 UUID strings with the hyphens removed, one at a time, as an array, or as
 * the array's Arrays.toString text.
 */
package security.keys.util;

import java.util.Arrays;
import java.util.UUID;

public class RandomUuids {

    public static String randomUuidsString(int num){
        String[] randomUuids = randomUuids(num);
        return Arrays.toString(randomUuids);
    }

    public static String randomUuid(){
        UUID uuid = UUID.randomUUID();
        String uuidStr = uuid.toString();
        return uuidStr.replaceAll("-","");
    }
    public static String[] randomUuids(int num){
        // A count below 1 gives null rather than an empty array, so randomUuidsString then returns
        // "null".
        if(num < 1){
            return null;
        }
        String[] result = new String[num];
        for (int i = 0; i < num; i++) {
            result[i] = randomUuid();
        }
        return result;

    }

    public static void noOp(String[] args) {

    }
}
