// React Native host stand-in: builds the React context with the packages' native modules (there is
// no JS engine: the bundle is only recorded) and tracks the host activity.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final Application application;
    private final List<ReactPackage> packages;
    private final String jsBundleFile;
    private final List<ReactInstanceEventListener> listeners = new ArrayList<>();
    private ReactApplicationContext currentReactContext;
    private boolean startedCreating;

    ReactInstanceManager(Application application, List<ReactPackage> packages, String jsBundleFile) {
        this.application = application;
        this.packages = packages;
        this.jsBundleFile = jsBundleFile;
    }

    public boolean hasStartedCreatingInitialContext() {
        return startedCreating;
    }

    /**
     * React Native builds the context on a background thread and notifies listeners later. This
     * stub builds it and calls the listeners on the calling thread before returning.
     */
    public void createReactContextInBackground() {
        startedCreating = true;
        ReactApplicationContext context = new ReactApplicationContext(application);
        context.initializeWithInstance(new CatalystInstance(context, packages));
        if (jsBundleFile != null) {
            context.getCatalystInstance().loadScriptFromFile(jsBundleFile, jsBundleFile, false);
        }
        currentReactContext = context;
        for (ReactInstanceEventListener listener : new ArrayList<>(listeners)) {
            listener.onReactContextInitialized(context);
        }
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.remove(listener);
    }

    public void attachRootView(ReactRootView rootView) {
        if (!startedCreating) {
            createReactContextInBackground();
        }
    }

    public void detachRootView(ReactRootView rootView) {
    }

    public void onHostResume(Activity activity) {
        if (currentReactContext != null) {
            currentReactContext.setCurrentActivity(activity);
        }
    }

    /**
     * Pausing changes nothing here, while React Native's manager moves its lifecycle state and
     * notifies lifecycle listeners.
     */
    public void onHostPause(Activity activity) {
    }

    public void onHostDestroy(Activity activity) {
        if (currentReactContext != null && currentReactContext.getCurrentActivity() == activity) {
            currentReactContext.setCurrentActivity(null);
        }
    }
}
