// React Native host stand-in: the bridge instance; it holds the packages' native modules and the
// source of the script loaded into it (there is no JS engine to run it).
package com.facebook.react.bridge;

import android.content.res.AssetManager;
import com.facebook.react.ReactPackage;
import java.util.ArrayList;
import java.util.List;

public class CatalystInstance {
    private final List<NativeModule> nativeModules = new ArrayList<>();
    private String sourceURL;

    public CatalystInstance(ReactApplicationContext context, List<ReactPackage> packages) {
        for (ReactPackage reactPackage : packages) {
            nativeModules.addAll(reactPackage.createNativeModules(context));
        }
    }

    public String getSourceURL() {
        return sourceURL;
    }

    public void loadScriptFromAssets(AssetManager assetManager, String assetURL, boolean loadSynchronously) {
        sourceURL = assetURL;
    }

    public void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {
        this.sourceURL = sourceURL;
    }

    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        for (NativeModule module : nativeModules) {
            if (nativeModuleInterface.isInstance(module)) {
                return nativeModuleInterface.cast(module);
            }
        }
        return null;
    }
}
