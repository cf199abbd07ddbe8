/*
 * Sets the address that crash files are sent to; a later Countly.init overwrites it.
 */
package org.cocos2dx.base;

import org.json.JSONObject;

class HandleCountlySetUploadUrl implements IHandler {
    @Override
    public String handle(AppInterface self, String fun, String func_params, String key) throws Exception {
        Countly._uploadUrl = new JSONObject(func_params).getString("url");
        return "true";
    }
}
