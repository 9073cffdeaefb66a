// react-native-gesture-handler stand-in (part of the React Native host): the root view that
// handles gestures for the RN app in it.
package com.swmansion.gesturehandler.react;

import android.content.Context;
import com.facebook.react.ReactRootView;

public class RNGestureHandlerEnabledRootView extends ReactRootView {
    private boolean initialized;

    public RNGestureHandlerEnabledRootView(Context context) {
        super(context);
    }

    public void initialize() {
        if (initialized) {
            throw new IllegalStateException("GestureHandler already initialized for root view " + this);
        }
        initialized = true;
    }
}
