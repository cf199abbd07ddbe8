/*
 * Script handler that puts the params' text on the clipboard as plain text. Bad params throw on
 * the calling thread, the clipboard is set later on the UI thread, and the answer comes back
 * before the copy happens.
 */
package org.cocos2dx.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.json.JSONObject;

class HandleCopyToClipboard implements IHandler {
    @Override
    public String handle(final AppInterface self, String fun, String func_params, String key) throws Exception {
        final String text = new JSONObject(func_params).getString("text");
        self._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cm = (ClipboardManager) self._activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("text", text));
            }
        });
        return "true";
    }
}
