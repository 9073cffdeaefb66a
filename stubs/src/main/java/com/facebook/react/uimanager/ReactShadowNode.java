// React Native host stand-in: a node of RN's layout tree.
package com.facebook.react.uimanager;

public interface ReactShadowNode<T extends ReactShadowNode> {
}
