/*
 * Interface with a single no-argument method, onClose, that returns nothing.
 */
package org.cocos2dx.base;

public interface ICloseWebViewCallback {
    void onClose();
}
