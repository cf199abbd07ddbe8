/*
 * Script handler that deletes all unsent log files and makes the next line start a new file.
 */
package org.cocos2dx.base;

class HandleCountlyClearData implements IHandler {
    @Override
    public String handle(AppInterface self, String fun, String func_params, String key) throws Exception {
        Countly.clear();
        return "true";
    }
}
