package com.facebook.react;

/** Told when a bundle script has been loaded into the bridge. */
public interface LoadScriptListener {
    /**
     * [bundlePath] is the script that was loaded; [success] reports the outcome.
     */
    void onLoadComplete(boolean success, String bundlePath);
}
