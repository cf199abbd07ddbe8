/*
 * Sets Countly._fileLimit from the params' count; the new limit is applied the next time log
 * begins a file.
 */
package org.cocos2dx.base;

import org.json.JSONObject;

/**
 * How many log files are kept; beginning one more deletes the oldest.
 */
class HandleCountlySetFileLimit implements IHandler {
    @Override
    public String handle(AppInterface self, String fun, String func_params, String key) throws Exception {
        Countly._fileLimit = new JSONObject(func_params).getInt("count");
        return "true";
    }
}
