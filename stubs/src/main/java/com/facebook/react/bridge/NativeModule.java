// React Native host stand-in: a native module that JS can call by its name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
