/*
 * Script handler that answers a JSON object holding the device model and the Android release
 * string.
 */
package org.cocos2dx.base;

import android.os.Build;

import org.json.JSONObject;

class HandleAgentGetPhoneVsersion implements IHandler {
    @Override
    public String handle(AppInterface self, String fun, String func_params, String key) throws Exception {
        JSONObject objs = new JSONObject();
        objs.put("model", Build.MODEL);
        objs.put("release", Build.VERSION.RELEASE);
        return objs.toString();
    }
}
