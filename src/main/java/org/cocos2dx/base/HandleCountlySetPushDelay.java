/*
 * Sets Countly._pushDelay from the params' delay; a push that is already scheduled keeps its old
 * time.
 */
package org.cocos2dx.base;

import org.json.JSONObject;

/**
 * The delay is in seconds and applies from the next scheduled push.
 */
class HandleCountlySetPushDelay implements IHandler {
    @Override
    public String handle(AppInterface self, String fun, String func_params, String key) throws Exception {
        Countly._pushDelay = new JSONObject(func_params).getInt("delay");
        return "true";
    }
}
