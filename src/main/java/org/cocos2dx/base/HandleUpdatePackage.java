/*
 * Opens the package file at the params' path with the system installer in a new task; the user
 * does the install, and the answer comes back before it.
 */
package org.cocos2dx.base;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.json.JSONObject;

class HandleUpdatePackage implements IHandler {
    @Override
    public String handle(AppInterface self, String fun, String func_params, String key) throws Exception {
        String path = new JSONObject(func_params).getString("path");
        // A file Uri is allowed here because the app targets API 23.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type marks the file as an Android package, so the installer is the app chosen
        // to open it.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        self._activity.startActivity(intent);
        return "true";
    }
}
