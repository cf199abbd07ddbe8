/*
 * Sets the screen brightness from the bright value in func_params, for this activity's window and,
 * except for -1, as the system setting. On API 23 and up it first needs permission to write system
 * settings; without it, it opens the system screen that grants it and reports false.
 */
package org.cocos2dx.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import org.json.JSONObject;

class HandleSetScreenBright implements IHandler {
    @Override
    public String handle(AppInterface self, final String fun, final String func_params, String key) throws Exception {

        // Request code 101 gets no handling in this class, so the caller has to ask again after
        // the user grants access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(self._activity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + self._activity.getPackageName()));
                self._activity.startActivityForResult(intent, 101);
                return "false";
            }
        }
        self._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject objs = new JSONObject(func_params);
                    String bright = objs.getString("bright");
                    int b = Integer.parseInt(bright);
                    changeAppBrightness(b);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // "true" means the change was queued on the UI thread, not that it worked; a bad bright
        // value is only printed.
        return "true";
    }

    public void changeAppBrightness(int brightness) {

        // Manual mode, so the system does not override the value written below.
        Settings.System.putInt(AppInterface.getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Window window = AppInterface.getActivity().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            // Values of 0 or below become 1, so the window is never fully dark: 0 maps to 1/255,
            // 128 to about 0.502 and 255 to 1.0.
            int level = brightness <= 0 ? 1 : brightness;
            lp.screenBrightness = level / 255.0f;
            // The system setting gets the same clamped level; -1 leaves it as it is.
            Settings.System.putInt(AppInterface.getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, level);
        }
        window.setAttributes(lp);
    }

}
