/*
 * Script handler that answers the ANDROID_ID value from secure settings, read through the
 * activity's content resolver.
 */
package org.cocos2dx.base;

import android.provider.Settings;

class HandleGetPhoneUniqueId implements IHandler {
    @Override
    public String handle(AppInterface self, String fun, String func_params, String key) throws Exception {
        return Settings.Secure.getString(self._activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
