// react-native-assets-loader stand-in (part of the React Native host): the native module that
// lets JS read files from the app's assets.
package com.reactnativeassetsloader;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetsLoaderModule extends ReactContextBaseJavaModule {
    public AssetsLoaderModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AssetsLoader";
    }

    @ReactMethod
    public void loadAsset(String path, Callback callback) {
        try (InputStream in = getReactApplicationContext().getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            callback.invoke(null, out.toString(StandardCharsets.UTF_8.name()));
        } catch (Exception e) {
            callback.invoke(e.getMessage(), null);
        }
    }
}
