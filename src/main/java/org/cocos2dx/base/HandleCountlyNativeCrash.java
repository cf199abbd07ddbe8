/*
 * Sends the one file at the path the params give straight away, instead of waiting for the
 * scheduled push, and answers before the upload ends.
 */
package org.cocos2dx.base;

import org.json.JSONObject;

/**
 * CountlyService POSTs the crash file to the upload url and deletes it on a 2xx answer.
 */
class HandleCountlyNativeCrash implements IHandler {
    @Override
    public String handle(AppInterface self, String fun, String func_params, String key) throws Exception {
        String path = new JSONObject(func_params).getString("path");
        Countly.send(self._activity, Countly._uploadUrl, new String[] {path});
        return "true";
    }
}
