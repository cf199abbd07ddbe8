/*
 * Builds and shows a modal dialog on the UI thread from the params' title, msg, ok and optional
 * cancel, then answers an empty string at once. fun and key are captured so that each button can
 * reply to the same script call through jsonCallbackRunGL.
 */
package org.cocos2dx.base;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.json.JSONObject;

/**
 * The choice comes back later through the callback: "1" for ok, "0" for cancel. The cancel button
 * is shown only when the params name it.
 */
class HandleOpenAlertDialog implements IHandler {
    @Override
    public String handle(final AppInterface self, final String fun, String func_params, final String key) throws Exception {
        final JSONObject objs = new JSONObject(func_params);
        self._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(self._activity);
                // optString gives an empty string for a missing key, so the title, message and ok
                // label may be empty but never raise an error.
                builder.setTitle(objs.optString("title"));
                builder.setMessage(objs.optString("msg"));
                // Back and outside taps cannot close the dialog, so every close goes through a
                // button and sends a reply.
                builder.setCancelable(false);
                builder.setPositiveButton(objs.optString("ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppInterface.jsonCallbackRunGL(fun, key, "1");
                    }
                });
                // Tests only that the key is present: an empty cancel label still adds the button.
                if (objs.has("cancel")) {
                    builder.setNegativeButton(objs.optString("cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppInterface.jsonCallbackRunGL(fun, key, "0");
                        }
                    });
                }
                builder.show();
            }
        });
        return "";
    }
}
