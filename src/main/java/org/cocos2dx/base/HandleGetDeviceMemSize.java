/*
 * Script handler that answers the device's total memory as a decimal string, read fresh from the
 * activity manager on each call.
 */
package org.cocos2dx.base;

import android.app.ActivityManager;

class HandleGetDeviceMemSize implements IHandler {
    @Override
    public String handle(AppInterface self, String fun, String func_params, String key) throws Exception {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        self._activityMgr.getMemoryInfo(info);
        // Bytes.
        return Long.toString(info.totalMem);
    }
}
