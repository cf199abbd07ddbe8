/*
 * Bridges a Cocos2d-x game's native code and Android. Native calls come in through jsonCall with a
 * function name, which is looked up in a string-keyed handler map. Results and events go back
 * through the native jsonCallback, queued on the GL thread. One static instance, created by
 * onCreate, backs every static method, so onCreate must run before the others. onStart registers
 * battery and connectivity receivers and onStop unregisters them; their data feeds the battery
 * level field and network-change events.
 */
package org.cocos2dx.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppInterface {
    /**
     * Event names passed as jsonFun when Java pushes events to native code.
     */
    public static final String FUN_EVENT_NETSTATE_CHANGE = "event_net_state_change";
    public static final String FUN_EVENT_SHOW_MSG = "event_agent_show_msg";
    public static final String FUN_EVENT_ON_CLOSE_WEBVIEW = "event_on_close_webview";

    /**
     * Request codes that onActivityResult matches to route photo, camera and crop results.
     */
    public static final int ACTIVITY_REQ_PHOTO = 181;
    public static final int ACTIVITY_REQ_CAMERA = 182;
    public static final int ACTIVITY_REQ_CROP_PHOTO = 183;

    /**
     * Set by onCreate. Static helpers other than AddHandler and the lifecycle hooks dereference it
     * without a null check.
     */
    public static AppInterface s_appInterface;

    public Cocos2dxActivity _activity;
    public int _myPid = 0;
    /**
     * Percentage from 0 to 100, written by the battery receiver, and 0 until the first broadcast
     * arrives.
     */
    public int _batteryLevel = 0;
    /**
     * Seconds since the epoch at the last onPause, or 0 if the activity has not paused.
     */
    public long _pauseTime = 0;

    public MediaRecorder _mediaRecorder;
    public BroadcastReceiver _batteryReceiver;
    public BroadcastReceiver _netStateReceiver;
    public ActivityManager _activityMgr;
    public ConnectivityManager _connectMgr;
    /**
     * Keys are the function names native code sends. A later put with the same key replaces the
     * earlier handler.
     */
    public Map<String, IHandler> _handleMap = new HashMap<String, IHandler>();

    public AppInterface(Cocos2dxActivity activity) {
        _activity = activity;
        _myPid = android.os.Process.myPid();
        _activityMgr = (ActivityManager) _activity.getSystemService(Cocos2dxActivity.ACTIVITY_SERVICE);
        _connectMgr = (ConnectivityManager) _activity.getSystemService(Cocos2dxActivity.CONNECTIVITY_SERVICE);

        // "call_open_browser" and "call_open_url" each get their own HandleOpenBrowser instance.
        // Keys must match the native side exactly, including "call_countly_set_reprot_url".
        _handleMap.put("call_test", new HandleTest());
        _handleMap.put("call_get_package_info", new HandleGetPackageInfo());
        _handleMap.put("call_get_battery_level", new HandleGetBatteryLevel());
        _handleMap.put("call_get_mem_status", new HandleGetMemStatus());
        _handleMap.put("call_get_device_mem_size", new HandleGetDeviceMemSize());
        _handleMap.put("call_get_net_state", new HandleGetNetState());
        _handleMap.put("call_copy_to_clipboard", new HandleCopyToClipboard());
        _handleMap.put("call_countly_enable_log", new HandleCountlyEnableLog());
        _handleMap.put("call_countly_set_reprot_url", new HandleCountlySetReportUrl());
        _handleMap.put("call_countly_set_upload_url", new HandleCountlySetUploadUrl());
        _handleMap.put("call_countly_set_push_delay", new HandleCountlySetPushDelay());
        _handleMap.put("call_countly_set_size_limit", new HandleCountlySetSizeLimit());
        _handleMap.put("call_countly_set_file_limit", new HandleCountlySetFileLimit());
        _handleMap.put("call_countly_clear_data", new HandleCountlyClearData());
        _handleMap.put("call_countly_log_step", new HandleCountlyLogStep());
        _handleMap.put("call_countly_log_info", new HandleCountlyLogInfo());
        _handleMap.put("call_countly_log_warn", new HandleCountlyLogWarn());
        _handleMap.put("call_countly_script_error", new HandleCountlyScriptError());
        _handleMap.put("call_countly_native_crash", new HandleCountlyNativeCrash());
        _handleMap.put("call_start_media_record", new HandleStartMediaRecord());
        _handleMap.put("call_stop_media_record", new HandleStopMediaRecord());
        _handleMap.put("call_create_avatar", new HandleCreateAvatar());
        _handleMap.put("call_open_alert_dialog", new HandleOpenAlertDialog());
        _handleMap.put("call_open_browser", new HandleOpenBrowser());
        _handleMap.put("call_update_package", new HandleUpdatePackage());
        _handleMap.put("call_open_webview", new HandleOpenWebView());
        _handleMap.put("call_close_webview", new HandleCloseWebView());
        _handleMap.put("call_get_phone_unique_id", new HandleGetPhoneUniqueId());
        _handleMap.put("call_get_ip_address", new HandleGetIpAddress());
        _handleMap.put("call_open_url", new HandleOpenBrowser());
        _handleMap.put("call_agent_clear_all_notification", new HandleAgentClearAllNotification());
        _handleMap.put("call_agent_create_local_notification", new HandleAgentCreateLocalNotification());
        _handleMap.put("call_bugly_log_error", new HandleBuglyLogError());
        _handleMap.put("call_get_android_imei" , new HandleAgentGetAndroidImei());
        _handleMap.put("call_get_phone_version" , new HandleAgentGetPhoneVsersion());
        _handleMap.put("call_set_screen_bright" , new HandleSetScreenBright());
        _handleMap.put("call_get_screen_bright" , new HandleGetScreenBright());
    }
    public static long getPauseTime() { return s_appInterface._pauseTime; }
    /**
     * The cast throws ClassCastException if the activity passed to onCreate is not a GameActivity.
     */
    public static GameActivity getActivity() { return (GameActivity)s_appInterface._activity; }
    /**
     * Returns null for an unknown key.
     */
    public static IHandler getHandler(String fun) { return s_appInterface._handleMap.get(fun); }
    /**
     * Dropped without error if onCreate has not run yet.
     */
    public static void AddHandler(String fun, IHandler handler) { if(s_appInterface != null) s_appInterface._handleMap.put(fun, handler); }
    /**
     * Each call replaces the static instance, building a fresh handler map.
     */
    public static AppInterface onCreate(Cocos2dxActivity activity) {
        s_appInterface = new AppInterface(activity);
        return s_appInterface;
    }
    protected static void onStart() {
        if(s_appInterface != null) s_appInterface.registerReceiver();
    }
    protected static void onResume() {
    }
    protected static void onPause() {
        // Integer division stores whole seconds, not milliseconds.
        if(s_appInterface != null) s_appInterface._pauseTime = System.currentTimeMillis() / 1000;
    }
    protected static void onStop() {
        if(s_appInterface != null) s_appInterface.unRegisterReceiver();
    }
    protected static void onRestart() {
    }
    protected static void onDestroy() {
    }
    /**
     * Non-OK results are ignored, and exceptions such as a missing instance or a failed cast are
     * printed, not thrown.
     */
    public static void onActivityResult(int req, int result, Intent intent) {
        try {
            switch (req) {
                case ACTIVITY_REQ_PHOTO:
                case ACTIVITY_REQ_CAMERA:
                    // Cancelled or failed picks are ignored.
                    if (Activity.RESULT_OK == result) {
                        // The cast assumes the "call_create_avatar" entry is still a
                        // HandleCreateAvatar; a replacement of another type fails the cast, caught
                        // below.
                        HandleCreateAvatar handle = (HandleCreateAvatar) s_appInterface._handleMap.get("call_create_avatar");
                        if (null != handle) {
                            handle.onTakePhoto(s_appInterface, intent);
                        }
                    }
                    break;
                case ACTIVITY_REQ_CROP_PHOTO:
                    if (Activity.RESULT_OK == result) {
                        HandleCreateAvatar handle = (HandleCreateAvatar) s_appInterface._handleMap.get("call_create_avatar");
                        if (null != handle) {
                            handle.onCropAvatar(s_appInterface, intent);
                        }
                    }
                    break;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Returns "" when the key is unknown, when the handler throws, or when onCreate has not run,
     * since that null access is caught too. Arguments and result are logged under
     * "jsoncall-debug".
     */
    public static String jsonCall(String jsonFun, String jsonArg, String jsonCb){
        Log.i("jsoncall-debug", String.format("jsonCall: fun=%s arg=%s key=%s", jsonFun, jsonArg, jsonCb));

        String ret = "";
        try {
            IHandler handle = s_appInterface._handleMap.get(jsonFun);
            if(null != handle) ret = handle.handle(s_appInterface, jsonFun, jsonArg, jsonCb);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        Log.i("jsoncall-debug", String.format("jsonCall: ret=%s", ret));
        return ret;
    }
    public static void jsonCallbackRunGL(final String jsonFun, final String jsonCb, final String jsonArg){
        // The call is queued, so jsonCallback runs later on the GL thread, not on the caller's
        // thread.
        getActivity().runOnGLThread(new Runnable() {
            @Override public void run() { jsonCallback(jsonFun, jsonCb, jsonArg); }
        });
    }
    /**
     * Bit flags: mobile connected adds 1 and Wi-Fi connected adds 2, so both gives 3 and neither
     * gives 0. If an exception is thrown, the bits set so far are returned.
     */
    public int getNetState() {
        int netState = 0x0;
        try {
            NetworkInfo mobileNetInfo = _connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (null != mobileNetInfo && mobileNetInfo.isConnected())
                netState += 0x1;
            NetworkInfo wifiNetInfo = _connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (null != wifiNetInfo && wifiNetInfo.isConnected())
                netState += 0x2;
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return netState;
    }
    public void onNetStateChange(int netState) {
        // The empty string is the callback key, and the state goes as a decimal string such as
        // "3".
        jsonCallback(FUN_EVENT_NETSTATE_CHANGE, "", Integer.toString(netState));
    }
    public void registerReceiver() {
        try {
            // The null checks make repeated registerReceiver calls create and register each
            // receiver only once.
            if (null == _batteryReceiver) {
                _batteryReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        int level = intent.getIntExtra("level", -1);
                        int scale = intent.getIntExtra("scale", -1);
                        // The -1 defaults and a zero scale skip the update and avoid dividing by
                        // zero. Level 3 with scale 4 gives 100*3/4 = 75.
                        if (0 <= level && 0 < scale)
                            _batteryLevel = 100 * level / scale;
                    }
                };
                // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current level is delivered
                // right after registration.
                _activity.registerReceiver(_batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }
            if (null == _netStateReceiver) {
                _netStateReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        try {
                            // The state is read on the receiver's thread and captured as final,
                            // then reported to native code on the GL thread.
                            final int netState = getNetState();
                            _activity.runOnGLThread(new Runnable() {
                                public void run() { onNetStateChange(netState); }
                            });
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                };
                _activity.registerReceiver(_netStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    public void unRegisterReceiver() {
        try {
            if (null != _batteryReceiver) {
                _activity.unregisterReceiver(_batteryReceiver);
                // Clearing the field lets the next registerReceiver create and register a new
                // receiver.
                _batteryReceiver = null;
            }
            if (null != _netStateReceiver) {
                _activity.unregisterReceiver(_netStateReceiver);
                _netStateReceiver = null;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Implemented in the native library and declared with parameter order (jsonFun, jsonCb,
     * jsonArg).
     */
    public static native void jsonCallback(String jsonFun, String jsonCb, String jsonArg);

    public void ShowMsg(final String msg) throws Exception {
        // Posted to the GL thread like the other callbacks, with msg as the argument and an empty
        // callback key.
        _activity.runOnGLThread(new Runnable() {
            public void run() {
                try {
                    jsonCallback(FUN_EVENT_SHOW_MSG,"",msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void onCloseWebview(final String msg) throws Exception {
        // Same pattern as ShowMsg, but it reports the close-webview event with msg as the
        // argument.
        _activity.runOnGLThread(new Runnable() {
            public void run() {
                try {
                    jsonCallback(FUN_EVENT_ON_CLOSE_WEBVIEW,"",msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
