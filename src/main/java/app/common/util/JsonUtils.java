package app.common.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import java.io.File;

/**
 * The app's JSON converter: one shared Gson. A File (DocFile.file in the stored lists) is read
 * back through its constructor, so that it knows again whether its path is absolute.
 */
public class JsonUtils {

    private static final Gson parser = new GsonBuilder()
            .registerTypeAdapter(File.class, (JsonDeserializer<File>) (json, type, context) ->
                    new File(json.getAsJsonObject().get("path").getAsString()))
            .create();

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
