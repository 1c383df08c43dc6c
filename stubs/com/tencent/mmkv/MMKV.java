// Stand-in for Tencent MMKV (it needs its native library libmmkv.so, which can't load here): a key-value
// store backed by the SharedPreferences file named after the MMKV id, written with commit() so every
// value is on disk when encode returns. Like MMKV it keeps no type per key: a number is read back as
// whatever number type is asked for, and a missing key or a value of another kind gives the default.
// Doubles are kept as their IEEE-754 bits in a long. Parcelables are kept as their marshalled parcel
// (Base64), read back through the class's CREATOR.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.util.Map;
import java.util.Set;

public class MMKV {
    private static volatile Context appContext;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Returns the directory the stores live in. */
    public static String initialize(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        return appContext.getFilesDir().getParent() + "/shared_prefs";
    }

    public static MMKV mmkvWithID(String mmapID) {
        Context context = appContext;
        if (context == null) throw new IllegalStateException("MMKV.initialize was not called");
        return new MMKV(context.getSharedPreferences(mmapID, Context.MODE_PRIVATE));
    }

    public boolean encode(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    public boolean encode(String key, long value) {
        return prefs.edit().putLong(key, value).commit();
    }

    public boolean encode(String key, double value) {
        return prefs.edit().putLong(key, Double.doubleToRawLongBits(value)).commit();
    }

    /** A null value removes the key. */
    public boolean encode(String key, String value) {
        if (value == null) return prefs.edit().remove(key).commit();
        return prefs.edit().putString(key, value).commit();
    }

    /** A null value removes the key. */
    public boolean encode(String key, Parcelable value) {
        if (value == null) return prefs.edit().remove(key).commit();
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return prefs.edit().putString(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP)).commit();
        } finally {
            parcel.recycle();
        }
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object value = prefs.getAll().get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int decodeInt(String key, int defaultValue) {
        Object value = prefs.getAll().get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public long decodeLong(String key, long defaultValue) {
        Object value = prefs.getAll().get(key);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public double decodeDouble(String key, double defaultValue) {
        Object value = prefs.getAll().get(key);
        if (value instanceof Long) return Double.longBitsToDouble((Long) value);
        return value instanceof Number ? ((Number) value).doubleValue() : defaultValue;
    }

    public String decodeString(String key, String defaultValue) {
        Object value = prefs.getAll().get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    /** Null when the key is missing or does not hold a parcel of this class. */
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        Object value = prefs.getAll().get(key);
        if (!(value instanceof String)) return null;
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode((String) value, Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<?> creator = (Parcelable.Creator<?>) tClass.getField("CREATOR").get(null);
            return tClass.cast(creator.createFromParcel(parcel));
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    public String[] allKeys() {
        return prefs.getAll().keySet().toArray(new String[0]);
    }

    public void removeValueForKey(String key) {
        prefs.edit().remove(key).commit();
    }

    /** Copies every entry of the SharedPreferences in; returns how many were copied. */
    @SuppressWarnings("unchecked")
    public int importFromSharedPreferences(SharedPreferences preferences) {
        Map<String, ?> entries = preferences.getAll();
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : entries.entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer) editor.putInt(key, (Integer) value);
            else if (value instanceof Long) editor.putLong(key, (Long) value);
            else if (value instanceof Float) editor.putFloat(key, (Float) value);
            else if (value instanceof String) editor.putString(key, (String) value);
            else if (value instanceof Set) editor.putStringSet(key, (Set<String>) value);
        }
        editor.commit();
        return entries.size();
    }
}
