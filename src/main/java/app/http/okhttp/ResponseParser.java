package app.http.okhttp;

import android.content.Context;
import android.text.TextUtils;

import com.fenghun.weblibrary.R;

import org.json.JSONObject;

/**
 * Turns a response body into what the callbacks get: the whole body is the result of a successful
 * request, and the server's own message ("msg", "message" or "error_description") is the reason.
 */
public class ResponseParser {

    public static ResponseResult toResponse(Context context, String body) {
        return new ResponseResult(0, messageOf(body), body);
    }

    /**
     * The reason of a failed request: the server's message, else the body itself, else a generic
     * "service failed" text.
     */
    public static String getFailureReason(Context context, String body) {
        String message = messageOf(body);
        if (!TextUtils.isEmpty(message)) {
            return message;
        }
        return TextUtils.isEmpty(body) ? context.getString(R.string.service_connect_fail) : body;
    }

    private static String messageOf(String body) {
        try {
            JSONObject json = new JSONObject(body);
            for (String key : new String[]{"msg", "message", "error_description"}) {
                if (!TextUtils.isEmpty(json.optString(key))) {
                    return json.optString(key);
                }
            }
        } catch (Exception e) {
            // not a JSON object: no message of its own
        }
        return "";
    }
}
