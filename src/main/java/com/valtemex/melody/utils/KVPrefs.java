/*
 * A static key-value store backed by MMKV. initialize must run before any get or put, because
 * every method uses the kv instance it creates. On the first run it copies the old
 * SharedPreferences file into MMKV, clears that file and stores a flag, so the copy does not
 * repeat. Puts skip empty keys (only null keys for strings), blank string values are stored as
 * null, and removeAll sends every key through remove.
 */
package com.valtemex.melody.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

/**
 * KVPrefs 基于 mmkv 的键值存储
 * 保持兼容旧 SharedPreferences 所存储的数据（sPrefs）
 */
public class KVPrefs {
    public static final String SHARED_PREFERENCES_FILE_NAME = "kv_prefs";
    private static SharedPreferences sPrefs;
    private static MMKV kv;

    private KVPrefs() {
    }


    public static void initialize(Context context) {
        MMKV.initialize(context);
        // The migration flag is kept in the same instance that holds all data, so removeAll also
        // deletes it and the next initialize runs the import again.
        kv = MMKV.mmkvWithID("HAS_MOVE_PREF_TO_MMKV");
        if (!kv.decodeBool("HAS_MOVE_PREF_TO_MMKV", false)) {
            //先从已有的 SharedPreferences 把数据导入过来，之后清空旧数据
            sPrefs = context.getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
            kv.importFromSharedPreferences(sPrefs);
            // The old file is cleared after the import, so a later import finds nothing to copy.
            sPrefs.edit().clear().apply();
            kv.encode("HAS_MOVE_PREF_TO_MMKV", true);
        }
    }

    // 从 MMKV 中读取数据
    public static int getInt(String key, int defValue) {
        return kv.decodeInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return kv.decodeLong(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return kv.decodeBool(key, defValue);
    }

    /**
     * The float default is widened to double before the lookup.
     */
    public static double getDouble(String key, float defValue) {
        return kv.decodeDouble(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return kv.decodeString(key, defValue);
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public static <T extends Parcelable> T getParcelable(String key, Class<T> tClass) {
        return kv.decodeParcelable(key, tClass);
    }

    // 向 mmkv 中存储数据
    public static void putInt(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        kv.encode(key, value);
    }

    public static void putLong(String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        kv.encode(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        kv.encode(key, value);
    }

    /**
     * Behaves exactly like putBoolean; putStringImme likewise matches putString.
     */
    public static void putBooleanImme(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        kv.encode(key, value);
    }

    public static void putDouble(String key, double value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        kv.encode(key, value);
    }

    public static void putParcelable(String key, Parcelable value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        kv.encode(key, value);
    }

    // 空白字符串存为 null
    public static void putString(String key, String value) {
        // Unlike the other puts, an empty key is accepted here; only a null key is skipped.
        if (key == null) {
            return;
        }

        if (value != null && value.trim().length() == 0) {
            value = null;
        }
        kv.encode(key, value);
    }

    public static void putStringImme(String key, String value) {
        if (key == null) {
            return;
        }

        if (value != null && value.trim().length() == 0) {
            value = null;
        }
        kv.encode(key, value);
    }

    /**
     * 逐个删除所有的key
     */
    public static void removeAll() {
        try {
            // allKeys is read once up front, so the loop deletes a snapshot of the keys. Any
            // exception stops the loop and is only printed.
            String[] keys = kv.allKeys();
            for (String key : keys) {
                remove(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定的key
     */
    public static void remove(String key) {
        kv.removeValueForKey(key);
    }
}
