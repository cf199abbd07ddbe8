/*
 * Script handler that answers the telephony device id; it needs the phone-state permission.
 */
package org.cocos2dx.base;

import android.content.Context;
import android.telephony.TelephonyManager;

class HandleAgentGetAndroidImei implements IHandler {
    @Override
    public String handle(AppInterface self, String fun, String func_params, String key) throws Exception {
        TelephonyManager tm = (TelephonyManager) self._activity.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
}
