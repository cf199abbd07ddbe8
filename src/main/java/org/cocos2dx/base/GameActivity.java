/*
 * Hosts the game as a full-screen Cocos2dx activity and passes each lifecycle callback and
 * activity result on to AppInterface after the base class has handled it. onCreate hides the title
 * and system bars, builds the AppInterface, and sets up Countly from manifest meta-data, which a
 * JSON line in config.txt under the app's external files directory can override. Bugly crash
 * reporting starts once, in the first onStart. One GameWebView can be laid over the game frame:
 * openWebView builds or reuses it on the UI thread, keys drive its history or close it, and its
 * close callback clears the webView field.
 */
package org.cocos2dx.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import com.tencent.bugly.crashreport.CrashReport;
import com.xqdssc.cc.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends Cocos2dxActivity {

    /**
     * Null whenever no page is shown; openWebView sets it, and both closeWebView and the view's
     * close callback reset it, so every use checks for null first.
     */
    private GameWebView     webView = null;
    protected AppInterface appInterface;

    /**
     * Public; onCreate sets it to false on API level 22 and below.
     */
    public Boolean  is_open_jpush = true;
    /**
     * Guards initBugly so crash reporting is set up only once per activity instance.
     */
    public Boolean  is_init_bugly = false;
    /**
     * Filled in onCreate from the platform string resource and stays empty if onCreate fails
     * before that step; onStart uses it to pick the Bugly package label and channel.
     */
    public String   bugly_channel = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate because requestWindowFeature only takes effect if called
        // before the window's content is set.
        Init();

        super.onCreate(savedInstanceState);
        // The returned instance is kept for the web view's close callback; the lifecycle hooks
        // below call AppInterface statically instead.
        appInterface = AppInterface.onCreate(this);
        Log.e("game-activity", "onCreate " + android.os.Process.myTid());
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //init app config
        AppConfig.init(this);
        // Any failure in this block, such as missing meta-data, is only printed, and Countly.init
        // and the API-level check below are then skipped.
        try {
            PackageManager pm = getPackageManager();
            String pkgName = this.getPackageName();
            int versionCode = pm.getPackageInfo(pkgName, 0).versionCode;
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            bugly_channel = getString(R.string.platform);

            String countly_report_url, countly_upload_url;
            // Manifest meta-data supplies the defaults; metaData is null when the manifest has
            // none, which lands in the outer catch.
            countly_report_url = appInfo.metaData.getString("config.countly_report_url");
            countly_upload_url = appInfo.metaData.getString("config.countly_upload_url");
            try{
                // Only the first line of config.txt is read, and it must be a whole JSON object; a
                // missing file or bad JSON is swallowed and the manifest URLs stay in effect.
                String config_path = this.getExternalFilesDir(null).getPath() + "/config.txt";
                BufferedReader reader = new BufferedReader(new FileReader(config_path));
                if(reader != null) {
                    String config_json = reader.readLine();
                    reader.close();

                    if (config_json != null && config_json.length() > 0) {
                        try {
                            JSONObject jobj = new JSONObject(config_json);
                            if (jobj != null) {
                                // A key that is present but empty replaces the manifest URL with
                                // an empty string rather than falling back to it.
                                if (jobj.has("countly_report_url")) {
                                    countly_report_url = jobj.getString("countly_report_url");
                                    Log.d("game-activity", "countly_report_url = " + countly_report_url);
                                    if (countly_report_url == null || countly_report_url.length() <= 0)
                                        countly_report_url = "";
                                }
                                if (jobj.has("countly_upload_url")) {
                                    countly_upload_url = jobj.getString("countly_upload_url");
                                    Log.d("game-activity", "countly_upload_url = " + countly_upload_url);
                                    if (countly_upload_url == null || countly_upload_url.length() <= 0)
                                        countly_upload_url = "";
                                }

                                // switch_list.countly_report, when present, sets Countly._enable
                                // before Countly.init runs.
                                if (jobj.has("switch_list")) {
                                    JSONObject switch_list = jobj.getJSONObject("switch_list");
                                    if (switch_list != null && switch_list.has("countly_report")) {
                                        boolean countly_report = switch_list.getBoolean("countly_report");
                                        Log.d("game-activity", "local_report_enable = " + countly_report);
                                        Countly._enable = countly_report;
                                    }
                                }
                            }
                        } catch (Exception ex) {

                        }
                    }
                }
            }catch (Exception ex) {

            }
            // Gets the final URLs: each manifest value, replaced by config.txt wherever that file
            // names it.
            Countly.init(countly_report_url, countly_upload_url);

            // API 22 is Android 5.1, so is_open_jpush stays true only from Android 6.0 on.
            if (android.os.Build.VERSION.SDK_INT <= 22) {
                is_open_jpush = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Requests a full-screen window without a title bar, then hides the navigation bar where the
     * device has one.
     */
    public void Init() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        HideBottomUIMenu();
    }

    /**
     * Starts from the system resource config_showNavigationBar, then lets the qemu.hw.mainkeys
     * property override it: "1" means hardware keys and so no bar, "0" forces a bar, and anything
     * else keeps the resource value. Without the resource it assumes a bar unless the device
     * reports a permanent menu key.
     */
    public boolean HasNavBar(Context context) {
        // Returns true if the device has navigation bar. Normally returns false for phones with physical buttons.
        // Looks like a hack, but this is the best we can get.
        boolean result = true;
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            result = resources.getBoolean(id);

            String navBarOverride = GetNavBarOverride();
            if ("1".equals(navBarOverride)) {
                result = false;
            }else if("0".equals(navBarOverride)) {
                result = true;
            }
        }else{
            // Fall back to checking for a hardware menu key
            ViewConfiguration config = ViewConfiguration.get(context);
            result = !config.hasPermanentMenuKey();
        }

        return result;
    }

    /**
     * Calls the hidden android.os.SystemProperties.get through reflection. Returns null below API
     * 19 or if any step throws, which HasNavBar treats as no override.
     */
    private static String GetNavBarOverride() {
        String result = null;
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                result = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch(Throwable e) { }
        }
        return result;
    }

    /**
     * Does nothing on devices without a navigation bar. APIs 12 to 18 can only hide the bar until
     * the next touch, while API 19 and up use immersive flags with a translucent bar. It is
     * applied again in onStart, onResume and onEnterGame.
     */
    protected void HideBottomUIMenu() {
        if (HasNavBar(getApplicationContext())) {
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
                View v = this.getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else if (Build.VERSION.SDK_INT >= 19) {
                //for new api versions.
                View decorView = getWindow().getDecorView();
                int uiOptions =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE;

                decorView.setSystemUiVisibility(uiOptions);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    /**
     * Sets up Bugly once, and later calls only log. pkgname is passed as the package name and
     * appName as the channel, with a fixed version string and debug mode off.
     */
    public void initBugly(String pkgname, String appName){
        if(is_init_bugly){
            Log.e("game-activity", "bugly init repeat");
            return;
        }
        is_init_bugly = true;
        // 初始化Bugly
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        strategy.setAppPackageName(pkgname);
        strategy.setAppChannel(appName);
        strategy.setAppVersion("3.3.3");
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        Log.e("game-activity", "bugly init");
    }

    public void onEnterGame() {
        Log.e("game-activity", "onEnterGame..");
        HideBottomUIMenu();
    }

    @Override
    protected void onStart() {
        // A platform string starting with "y" reports under the package label
        // android_ying_yong_bao and any other under android_common; the platform string itself
        // becomes the channel.
        if(!is_init_bugly) {
         initBugly(bugly_channel.indexOf("y") == 0 ? "android_ying_yong_bao" : "android_common",bugly_channel);
        }
        super.onStart();
        AppInterface.onStart();
        HideBottomUIMenu();
    }

    @Override
    protected void onPause() {
        Log.i("game-activity", "onPause ");
        super.onPause();
        AppInterface.onPause();
    }

    @Override
    protected void onResume() {
        Log.i("game-activity", "onResume ");
        super.onResume();
        AppInterface.onResume();
        HideBottomUIMenu();
    }

    @Override
    protected void onRestart() {
        Log.i("game-activity", "onRestart ");
        super.onRestart();
        AppInterface.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppInterface.onStop();
        Log.i("game-activity", "onStop ");
    }

    @Override
    protected void onDestroy() {
        Log.i("game-activity", "onDestroy "+android.os.Process.myTid());
        super.onDestroy();
        AppInterface.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i("game-activity", "onNewIntent");
        super.onNewIntent(intent);
    }

    public void onGLKeyDown(int keyCode, KeyEvent event) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a file-chooser result with a pending upload callback is handled here. The callback
        // gets null when the user cancelled or no data came back, so the page's pending request is
        // answered either way.
        if (webView != null && GameWebChromeClient.FILECHOOSER_RESULTCODE == requestCode) {
            ValueCallback<Uri> uploadMessage = webView.getUploadMessage();
            if (null == uploadMessage) {
                // This early return also skips AppInterface.onActivityResult for this result.
                return;
            }
            Uri result = data == null || resultCode != RESULT_OK ? null
                    : data.getData();
            uploadMessage.onReceiveValue(result);
        }

        // Every other result, including file-chooser results while no web view is open, goes to
        // AppInterface.
        AppInterface.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With no web view, keys reach the game as usual. With one open, every key is consumed: back
     * walks the page history while there is one, and any other key, or back on the first page,
     * closes the web view.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (webView == null) {
            return super.onKeyDown(keyCode, keyEvent);
        }else if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
        }else{
            closeWebView();
        }
        return true;
    }

    /**
     * Reads is_need_back_btn (1 means show the button), screen_width and screen_height from
     * json_obj, keeping false, 1280 and 720 for any missing or non-integer key. The work runs on
     * the UI thread because it creates and attaches views. A null json_obj throws there, since
     * only JSONException is caught.
     */
    public void openWebView(final String url, final JSONObject json_obj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean is_need_btn = false;
                int screen_width = 1280;
                int screen_height = 720;

                try {
                    is_need_btn = json_obj.getInt("is_need_back_btn") == 1;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    screen_width = json_obj.getInt("screen_width");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    screen_height = json_obj.getInt("screen_height");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // An existing view is reused as it is: its size and callback are set only when it
                // is created, so new screen sizes take effect only after it has been closed.
                if (webView == null) {
                    webView = new GameWebView(AppInterface.getActivity());
                    webView.setViewParams(screen_width,screen_height);
                    webView.setCloseCallback(new ICloseWebViewCallback() {
                        // Called from GameWebView.close, whether that comes from the back button,
                        // a key or closeWebView. It tells AppInterface with an empty argument and
                        // drops the reference so the next open builds a fresh view.
                        @Override
                        public void onClose() {
                            try {
                                appInterface.onCloseWebview("");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            webView = null;
                        }
                    });
                }
                // open attaches the view to the game frame only on its first call; later calls
                // only add the button if asked and move focus to the page.
                webView.open(mFrameLayout, is_need_btn);
                webView.loadUrl(url);
            }
        });
    }

    /**
     * close fires the close callback, which already nulls webView; the assignment below repeats
     * it.
     */
    public void closeWebView() {
        if (webView != null) {
            webView.close();
            webView = null;
        }
    }

    private static native String getBuglyVersion();
}
