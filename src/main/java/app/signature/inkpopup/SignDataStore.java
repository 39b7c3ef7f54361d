package app.signature.inkpopup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.HashMap;
import java.util.UUID;

/**
 * The signature drawn last on the handwriting board, kept for the reading session so the
 * signature tool can place it again without redrawing. The entry holds "key", "bitmap", "rect"
 * (the drawn area), "color", "diameter" and "path".
 */
public class SignDataStore {
    private static SignDataStore instance;
    private HashMap<String, Object> signData;

    private SignDataStore() {
    }

    public static synchronized SignDataStore getInstance(Context context) {
        if (instance == null) {
            instance = new SignDataStore();
        }
        return instance;
    }

    /**
     * The stored signature, or null when none has been saved (or it was cleared). Its bitmap is a
     * copy of the kept one: the signature tool recycles the bitmap it places.
     */
    public synchronized HashMap<String, Object> getSignData() {
        if (signData == null) {
            return null;
        }
        HashMap<String, Object> data = new HashMap<>(signData);
        Bitmap bitmap = (Bitmap) signData.get("bitmap");
        data.put("bitmap", bitmap.copy(bitmap.getConfig(), false));
        return data;
    }

    /** Stores a new signature and returns its key. */
    public synchronized String saveSign(Bitmap bitmap, Rect rect, int color, float diameter, String path) {
        String key = UUID.randomUUID().toString();
        store(key, bitmap, rect, color, diameter, path);
        return key;
    }

    /** Replaces the signature stored under key (or stores it when nothing is stored). */
    public synchronized void updateSign(String key, Bitmap bitmap, Rect rect, int color, float diameter, String path) {
        store(key, bitmap, rect, color, diameter, path);
    }

    private void store(String key, Bitmap bitmap, Rect rect, int color, float diameter, String path) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("key", key);
        // a copy: the board hands the same bitmap on to the signature tool, which recycles it
        data.put("bitmap", bitmap.copy(bitmap.getConfig(), false));
        data.put("rect", rect == null ? null : new Rect(rect));
        data.put("color", color);
        data.put("diameter", diameter);
        data.put("path", path);
        signData = data;
    }

    public synchronized void clearSignData() {
        signData = null;
    }
}
