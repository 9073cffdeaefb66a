/*
 * Loads a React Native JS bundle from a subclass-supplied directory into the live catalyst
 * instance, then starts the main component through the delegate. When a context is already being
 * created and a catalyst instance exists, the script loads right away; otherwise a listener loads
 * it once the context is initialized, starting background creation if nothing has begun.
 */
package com.facebook.react;

import android.os.Bundle;

import app.debug.settings.BundleLoader;
import app.debug.settings.DebugSettings;
import com.facebook.react.bridge.BridgeUtil;
import app.debug.settings.PathJoiner;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;

public abstract class AsyncReactActivity extends ReactActivity {
    public final ReactActivityDelegate mDelegate = createReactActivityDelegate();

    private String bundleFileDir = getBundleFileDir();

    public void loadJsBundleFromFile() {

        final ReactInstanceManager mReactInstanceManager = ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();

        // Both checks must hold to load now; otherwise there is no catalyst instance to receive
        // the script yet.
        if (mReactInstanceManager.hasStartedCreatingInitialContext() && BundleLoader.getCatalystInstance(getReactNativeHost()) != null) {
            loadScript(new LoadScriptListener() {
                @Override
                public void onLoadComplete(boolean success, String bundlePath) {
                    if (success) {
                        runApp();
                    }
                }
            });
        } else {
            mReactInstanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
                @Override
                public void onReactContextInitialized(ReactContext context) {
                    loadScript(new LoadScriptListener() {
                        @Override
                        public void onLoadComplete(boolean success, String bundlePath) {
                            if (success) {
                                runApp();
                            }
                        }
                    });
                    // Removes itself after the first initialization, so a later context does not
                    // reload the bundle.
                    mReactInstanceManager.removeReactInstanceEventListener(this);
                }
            });
            // If creation is already under way, the listener just waits for it.
            if (!mReactInstanceManager.hasStartedCreatingInitialContext()) {
                ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager().createReactContextInBackground();
            }
        }
    }

    /**
     * @return dir that holds the bundle file
     */
    public abstract String getBundleFileDir();

    public void loadScript(LoadScriptListener listener) {
        CatalystInstance catalystInstance = BundleLoader.getCatalystInstance(getReactNativeHost());

        // A directory "/data/b" and component "Main" give "Main.android.bundle" joined onto
        // "/data/b".
        String bundlePath = PathJoiner.join(bundleFileDir, getMainComponentName() + ".android.bundle");
        // the bundle file is only loaded here when developer support is off
        if (!new DebugSettings().isDeveloperSupportEnabled(this)) {
            BridgeUtil.loadScriptFromFile(bundlePath, catalystInstance, bundlePath, false);
        }
        // Reports success even when the file load was skipped, so runApp always follows.
        listener.onLoadComplete(true, bundlePath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate gets null instead of the saved state.
        mDelegate.onCreate(null);
    }

    @Override
    public void recreate() {
        super.recreate();
    }

    public void runApp() {
        mDelegate.loadApp(getMainComponentName());
    }

    @Override
    public abstract ReactActivityDelegate createReactActivityDelegate();
}
