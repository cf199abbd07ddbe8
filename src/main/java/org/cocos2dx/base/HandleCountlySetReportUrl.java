/*
 * Replaces the address that pushes send log files to; files already handed to the service still go
 * to the old one.
 */
package org.cocos2dx.base;

import org.json.JSONObject;

/**
 * Registered as call_countly_set_reprot_url, spelled as the script calls it.
 */
class HandleCountlySetReportUrl implements IHandler {
    @Override
    public String handle(AppInterface self, String fun, String func_params, String key) throws Exception {
        Countly._reportUrl = new JSONObject(func_params).getString("url");
        return "true";
    }
}
