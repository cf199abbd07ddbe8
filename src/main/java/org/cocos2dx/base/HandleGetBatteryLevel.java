/*
 * Script handler that answers the stored battery level as a decimal string, without querying the
 * battery itself.
 */
package org.cocos2dx.base;

class HandleGetBatteryLevel implements IHandler {
    @Override
    public String handle(AppInterface self, String fun, String func_params, String key) throws Exception {
        // The percentage the battery receiver last saw, 0 before its first broadcast.
        return Integer.toString(self._batteryLevel);
    }
}
