/*
 * Holds the external cache path that other classes build file paths from; init must run before any
 * of those paths is used.
 */
package org.cocos2dx.base;

import android.app.Activity;

public class AppConfig {
    /**
     * The app's external cache folder, ending in "/".
     */
    public static String EXTERNAL_CACHE_DIR = "";

    public static void init(Activity activity) {
        EXTERNAL_CACHE_DIR = activity.getExternalCacheDir().getPath() + "/";
    }
}
