// React Native host stand-in: base of the native modules.
package com.facebook.react.bridge;

public abstract class BaseJavaModule implements NativeModule {
}
