/*
 * Script handler that hands the params' url to whichever app can view it; if no app can,
 * startActivity throws.
 */
package org.cocos2dx.base;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

class HandleOpenBrowser implements IHandler {
    @Override
    public String handle(AppInterface self, String fun, String func_params, String key) throws Exception {
        String url = new JSONObject(func_params).getString("url");
        self._activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return "true";
    }
}
