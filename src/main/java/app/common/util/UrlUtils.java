package app.common.util;

import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {

    public static String extractQueryParam(String url, String name) {
        // name goes into the regex unescaped. The value runs up to the next "&", and a match
        // counts only at the start or right after "?" or "&".
        Pattern pattern = Pattern.compile("(?:^|[?&])" + name + "=([^&]*)");
        Matcher matcher = pattern.matcher(url);
        String result = "";
        // Repeated parameters are joined: "a=1&a=2" gives "12", and a missing parameter gives "".
        while (matcher.find()) {
            result += matcher.group(1);
        }
        return result;
    }

    public static boolean isHttpUrl(String url) {
        // Patterns.WEB_URL also accepts bare hosts such as "example.com"; the prefix check below
        // rejects them.
        boolean isHttpUrl = Patterns.WEB_URL.matcher(url).matches();
        if (isHttpUrl) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                isHttpUrl = true;
            }else{
                isHttpUrl = false;
            }
        }
        return isHttpUrl;
    }
}
