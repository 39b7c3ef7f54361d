/*
 * Produces a per-device identifier string and keeps copies of it in SharedPreferences and in a
 * hidden file on external storage. getDeviceCode tries its sources in a fixed order and stops at
 * the first non-empty one: the system Android ID, then the prefs entry, then the external file,
 * and finally a fresh random UUID. A code read from prefs is copied into the file if the file is
 * missing, and a code from the file or a new UUID is saved into prefs, so later calls find it
 * earlier in the chain. On API 23 and above the prefs entry holds JSON with a KeyStoreCipher
 * ciphertext and IV rather than the raw code. getUniqueCode and getActiveStatusCode build on
 * getDeviceCode by appending the package name, and the latter also hashes the result.
 */
package com.mivabex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.mivabex.sdk.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public final class DeviceCodeUtils {
    public static final String TAG = "DeviceCodeUtils";
    /**
     * prefsName and uniqueIdKey are public and mutable, and readCodeFromPrefs and saveCodeToPrefs
     * both read them, so changing either after a code has been saved points later reads at an
     * empty entry.
     */
    public static String prefsName = "mrsdk_unique_preferences";
    public static String uniqueIdKey = "unique_id_mrsdk";

    /**
     * Gson form of the encrypted prefs entry on API 23+: the Base64 ciphertext and the Base64 IV,
     * which saveCodeToPrefs takes from elements 0 and 1 of KeyStoreCipher.encrypt's result. The
     * field names become the JSON keys, so renaming them stops earlier saved entries from being
     * read back.
     */
    public static class UniqueCodeBean {
        public String iv;
        public String encryptedValue;

        public String getEncryptedValue() {
            return encryptedValue;
        }

        public String getIv() {
            return iv;
        }

        public void setEncryptedValue(String eV) {
            this.encryptedValue = eV;
        }

        public void setIv(String iv) {
            this.iv = iv;
        }
    }

    /**
     * 获取设备码(优先级：androidId > 本地缓存 > sdcard缓存文件 > 创建uuid)
     */
    public static String getDeviceCode(Context context) {
        // 获取Android的ID
        String uniqueCode = getAndroidId(context);
        // A non-empty Android ID is returned at once and is never written to prefs or to the file,
        // so the later sources only matter when getAndroidId returns null.
        if (!TextUtils.isEmpty(uniqueCode))
            return uniqueCode;

        // 从本地缓存获取唯一id
        uniqueCode = readCodeFromPrefs(context);
        if (!TextUtils.isEmpty(uniqueCode))
            return uniqueCode;

        // 从sdcard下的缓存文件获取唯一id
        uniqueCode = readGuidFile(context);
        // A code found only in the external file is copied into prefs. If that save throws, the
        // code that was read is still returned.
        if (!TextUtils.isEmpty(uniqueCode)) {
            try {
                saveCodeToPrefs(context, uniqueCode);
                return uniqueCode;
            } catch (Exception e) {
                LogUtil.exception(TAG, e);
            }
            return uniqueCode;
        }

        // Reached only when all three sources are empty. generateUuidCode writes the file before
        // prefs are touched, so if saveCodeToPrefs throws, this call returns null but the next
        // call can still find the UUID in the file.
        try {
            uniqueCode = generateUuidCode(context);
            saveCodeToPrefs(context, uniqueCode);
            return uniqueCode;
        } catch (Exception e) {
            LogUtil.exception(TAG, e);
        }

        return null;
    }

    /**
     * 获取 Android ID
     */
    public static String getAndroidId(Context context) {
        // Any exception from the lookup is logged and turned into null, which lets getDeviceCode
        // fall through to its next source.
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // 排除无效的 android_id
            if (TextUtils.isEmpty(androidId) ||
                    "9774d56d682e549c".equals(androidId)
                    || "unknown".equals(androidId.toLowerCase())
                    ) {
                // An empty value, one fixed placeholder constant, or "unknown" in any letter case
                // counts as no ID. toLowerCase runs only after the empty check has passed, so it
                // never sees null.
                androidId = null;
            }

            return androidId;
        } catch (Exception e) {
            LogUtil.exception(TAG, e);
        }

        return null;
    }
    /**
     * Hashes the text "<code>_<package>" with MD5Utils. getUniqueCode has already appended the
     * package name, so with code "abc" and package "com.example" the hashed text is
     * "abc_com.example_com.example".
     */
    public static String getActiveStatusCode(Context context) {
        String code = getUniqueCode(context);
        String pname = context.getApplicationInfo().packageName;
        code = code + "_" + pname;
        return MD5Utils.getMD5(code);
    }
    public static String getUniqueCode(Context context) {
        return getUniqueCode(context, false);
    }

    /**
     * 根据boolean distribute获取对应的数值
     * 
     * @param distribute
     *            设备码 or 分发码
     */
    public static String getUniqueCode(Context context, boolean distribute) {
        // With distribute true the code is the fixed text from getDistributeCode; with false it is
        // the full device-code lookup. A null or empty code gives null, and otherwise the package
        // name is appended, so "abcd" in "com.example.app" becomes "abcd_com.example.app".
        LogUtil.d(TAG, "getUniqueCode(Context paramContext) is called!");
        String uniqueCode;
        if (distribute) {
            uniqueCode = getDistributeCode(context);
            LogUtil.d(TAG, "分发码 uniqueIDValue==" + uniqueCode);
        } else {
            uniqueCode = getDeviceCode(context);
            LogUtil.d(TAG, "设备码 uniqueIDValue==" + uniqueCode);
        }

        if (TextUtils.isEmpty(uniqueCode)) {
            LogUtil.e(TAG, "------------ 设备码为空！！！ -----------------");
            return null;
        }

        String pname = context.getApplicationInfo().packageName;
        uniqueCode = uniqueCode + "_" + pname;
        return uniqueCode;
    }

    /**
     * Ignores the context and returns the same literal on every call.
     */
    public static String getDistributeCode(Context context) {
        String distributeCode = "distributeCode";
        return distributeCode;
    }

    /**
     * 生成UUID并写入sdcard缓存文件
     */
    public static String generateUuidCode(Context context) {
        // A random UUID in its 36-character hyphenated form. writeFile handles its own I/O errors,
        // so a failed file write still returns the UUID.
        String uniqueID = UUID.randomUUID().toString();

        writeFile(getGuidFile(context), uniqueID);

        return uniqueID;
    }

    public static File getGuidFile(Context context) {
        // The file sits at the root of primary external storage rather than in app storage, so any
        // app running this code resolves the same path. The result of mkdirs is not checked.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File f = new File(dir, ".Android.guid.unique");
        return f;
    }

    /**
     * 字符串写入文件中 <br/>
     */
    public static void writeFile(File file, String str) {
        // The file is created first if needed, and if that fails the write is skipped with only a
        // log line. FileOutputStream opens without append, so the new string replaces any earlier
        // content.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.e(TAG, "---------- 创建缓存文件失败 --------------");
                return;
            }
        }

        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file);
            // Encodes with the platform default charset, and readGuidFile decodes with the same
            // default.
            output.write(str.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.flush();
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 从sdcard下的缓存文件读取设备标识
     */
    public static String readGuidFile(Context context) {
        File file = null;
        FileInputStream stream = null;
        try {
            file = getGuidFile(context);
            // A missing file gives null, and an IOException is printed and also ends in null.
            if (!file.exists()) {
                return null;
            }

            stream = new FileInputStream(file);
            // The buffer is sized to the whole file and filled by a single read. The content is
            // returned without trimming, and an empty file gives "", which getDeviceCode treats as
            // no code.
            byte[] b = new byte[(int) file.length()];
            stream.read(b);
            String code = new String(b);
            return code;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 从缓存中获取设备标识
     */
    public static String readCodeFromPrefs(Context context) {
        String code = null;
        // On API 23+ the stored value is JSON that is decrypted through KeyStoreCipher. Any
        // failure, such as bad JSON, a missing key or bad padding, is logged and leaves code null.
        // Below 23 the value is read as plain text.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            try {
                SharedPreferences settings = context.getSharedPreferences(prefsName,
                        Context.MODE_PRIVATE);
                String uniqueCodeBeanJson = settings.getString(uniqueIdKey, "");
                LogUtil.d(TAG, "uniqueCodeBeanJson==" + uniqueCodeBeanJson);
                if (!TextUtils.isEmpty(uniqueCodeBeanJson)) {
                    UniqueCodeBean uniqueCodeBean = GsonUtils.toObj(uniqueCodeBeanJson,
                            UniqueCodeBean.class);
                    code = KeyStoreCipher.decrypt(uniqueCodeBean.getEncryptedValue(),
                            uniqueCodeBean.getIv());
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "getSharedPreferenceValue 设备标识获取异常！");
                LogUtil.exception(TAG, e);
            }
        } else {
            SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // A missing entry yields "", which the check below and getDeviceCode treat the same as
            // null.
            code = pref.getString(uniqueIdKey, "");
        }

        // migrate
        if (!TextUtils.isEmpty(code)) {
            // The prefs code is copied into the external file only when that file does not exist,
            // so an existing file with a different value is left unchanged.
            File file = getGuidFile(context);
            if (!file.exists()) {
                writeFile(file, code);
            }
        }

        return code;
    }

    /**
     * 将设备标识存储到本地
     */
    public static void saveCodeToPrefs(Context context, String value) throws Exception {
        // On API 23+ the plain code is replaced by the JSON of a UniqueCodeBean built from
        // encrypt's ciphertext and IV pair, and below 23 the raw code is stored. Encryption
        // exceptions propagate to the caller before anything is written.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            String[] keys = KeyStoreCipher.encrypt(value);
            UniqueCodeBean uniqueCodeBean = new UniqueCodeBean();
            uniqueCodeBean.setEncryptedValue(keys[0]);
            uniqueCodeBean.setIv(keys[1]);
            String uniqueCodeBeanJson = GsonUtils.toJson(uniqueCodeBean);
            value = uniqueCodeBeanJson;
        }

        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(uniqueIdKey, value);
        // apply commits in the background, so a failed disk write is not reported to the caller.
        editor.apply();
    }
}
