/*
 * Reads the source URL from a given catalyst instance; the result may be null.
 */
package com.facebook.react;

import com.facebook.react.bridge.CatalystInstance;

import androidx.annotation.Nullable;

public class ReactUtil {

    @Nullable
    public static String getSourceUrl(CatalystInstance catalystInstance) {
        return catalystInstance.getSourceURL();
    }
}
