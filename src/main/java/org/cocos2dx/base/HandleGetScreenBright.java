/*
 * Returns the system screen brightness setting as a decimal string; a missing setting throws out
 * of handle.
 */
package org.cocos2dx.base;

import android.provider.Settings;

class HandleGetScreenBright implements IHandler {
    @Override
    public String handle(AppInterface self, String fun, String func_params, String key) throws Exception {
        int screenBrightness = Settings.System.getInt(AppInterface.getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        return Integer.toString(screenBrightness);
    }
}
