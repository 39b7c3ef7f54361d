package app.common.util;

import com.google.gson.Gson;

/**
 * The app's JSON converter: one shared Gson.
 */
public class JsonUtils {

    private static final Gson parser = new Gson();

    public static Gson getParser() {
        return parser;
    }

    public static String toJson(Object obj) {
        return parser.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return parser.fromJson(json, cls);
    }
}
