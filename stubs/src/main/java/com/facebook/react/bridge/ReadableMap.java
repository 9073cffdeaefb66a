// React Native host stand-in: a map handed over from JS.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    boolean hasKey(String name);

    boolean isNull(String name);

    String getString(String name);

    HashMap<String, Object> toHashMap();
}
