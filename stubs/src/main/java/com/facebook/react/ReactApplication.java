// React Native host stand-in (RN's JS engine and renderer cannot run on the JVM): the Application
// that owns the ReactNativeHost.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
