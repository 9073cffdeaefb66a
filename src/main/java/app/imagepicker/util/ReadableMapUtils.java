/*
 * Presence checks for keys in a React Native ReadableMap, built on one general test that treats a
 * missing or null entry as absent.
 */
package app.imagepicker.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReadableMap;

public class ReadableMapUtils {
    /**
     * True if the key exists and is not null; for String values it must also be non-empty.
     */
    @NonNull
    public static boolean hasNonEmptyValue(@NonNull Class type, @NonNull ReadableMap readableMap, @NonNull String key) {
        if (!readableMap.hasKey(key) || readableMap.isNull(key)) {
            return false;
        }
        if (String.class.equals(type)) {
            return !TextUtils.isEmpty(readableMap.getString(key));
        }
        return true;
    }

    @NonNull
    public static boolean hasNonEmptyString(@NonNull ReadableMap readableMap, @NonNull String key) {
        return hasNonEmptyValue(String.class, readableMap, key);
    }

    /**
     * Only String values get an extra check, so any present, non-null value passes here, whatever
     * its type.
     */
    @NonNull
    public static boolean hasMap(@NonNull ReadableMap readableMap, @NonNull String key) {
        return hasNonEmptyValue(ReadableMap.class, readableMap, key);
    }
}
