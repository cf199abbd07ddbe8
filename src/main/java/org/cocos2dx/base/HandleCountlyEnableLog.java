/*
 * Script handler that turns file logging on or off; while it is off, log calls write nothing and
 * schedule no push.
 */
package org.cocos2dx.base;

import org.json.JSONObject;

class HandleCountlyEnableLog implements IHandler {
    @Override
    public String handle(AppInterface self, String fun, String func_params, String key) throws Exception {
        Countly._enable = new JSONObject(func_params).getBoolean("enable");
        return "true";
    }
}
