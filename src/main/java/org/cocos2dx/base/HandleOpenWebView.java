/*
 * Script handler that passes the url, and the whole params object as well, to
 * GameActivity.openWebView.
 */
package org.cocos2dx.base;

import org.json.JSONObject;

class HandleOpenWebView implements IHandler {
    @Override
    public String handle(AppInterface self, String fun, String func_params, String key) throws Exception {
        JSONObject objs = new JSONObject(func_params);
        AppInterface.getActivity().openWebView(objs.getString("url"), objs);
        return "";
    }
}
