/*
 * Script handler that reports the params' msg to the crash reporter as a caught exception; the
 * stack trace is this handler's, not the script's.
 */
package org.cocos2dx.base;

import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

class HandleBuglyLogError implements IHandler {
    @Override
    public String handle(AppInterface self, String fun, String func_params, String key) throws Exception {
        CrashReport.postCatchedException(new Throwable(new JSONObject(func_params).getString("msg")));
        return "true";
    }
}
