/*
 * Script handler that writes the params' msg as an INFO line through Countly.log; nothing is
 * written while logging is off.
 */
package org.cocos2dx.base;

import org.json.JSONObject;

class HandleCountlyLogInfo implements IHandler {
    @Override
    public String handle(AppInterface self, String fun, String func_params, String key) throws Exception {
        Countly.log(self._activity, "INFO", new JSONObject(func_params).getString("msg"));
        return "true";
    }
}
