/*
 * Sets Countly._sizeLimit from the params' size; a file already past a lowered limit is closed
 * before the next line.
 */
package org.cocos2dx.base;

import org.json.JSONObject;

/**
 * The size in bytes at which a log file is closed and the next line begins a new one.
 */
class HandleCountlySetSizeLimit implements IHandler {
    @Override
    public String handle(AppInterface self, String fun, String func_params, String key) throws Exception {
        Countly._sizeLimit = new JSONObject(func_params).getLong("size");
        return "true";
    }
}
