package com.facebook.react.bundles;

import android.content.Context;

/**
 * Only static helpers; no instance is ever needed.
 */
public class PathUtils {
    /** The app's private data directory, which holds the RN bundles and their config. */
    public static String getDataDirectory(Context context) {
        return context.getApplicationInfo().dataDir;
    }
}
