/*
 * Static helpers that hand a JavaScript bundle to a CatalystInstance, from the app's assets or
 * from a file path, passing ignoreCache through unchanged.
 */
package com.facebook.react.bridge;

import android.content.Context;

public class BridgeUtil {
    public static void loadScriptFromAsset(final Context context, final CatalystInstance instance, final String bundle, final boolean ignoreCache) {
        String assetUrl = bundle;
        if (bundle.startsWith("assets://")) {
            assetUrl = bundle;
        } else {
            assetUrl = "assets://" + bundle;
        }
        instance.loadScriptFromAssets(context.getAssets(), assetUrl, ignoreCache);
    }

    public static void loadScriptFromFile(final String url, final CatalystInstance instance, final String sourceURL, final boolean ignoreCache) {
        instance.loadScriptFromFile(url, sourceURL, ignoreCache);
    }
}
