// React Native host stand-in: the JS function that a @ReactMethod answers through.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
