/*
 * Runs AppInterface.jsonCall handlers end to end against Robolectric's shadowed system services.
 * Each test checks both the string a call returns and what reached the system: started intents,
 * the clipboard, alarms, notifications, window brightness, dialogs and files under
 * AppConfig.EXTERNAL_CACHE_DIR. A handler that finishes later answers through
 * ShadowAppInterface.callbacks, whose entries hold the function name, the call key and the value.
 * That static list is cleared before each test.
 */
package org.cocos2dx.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class HandlersTest {
    private GameActivity activity;

    @Before
    public void setUp() {
        ShadowAppInterface.callbacks.clear();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private String call(String fun, String params) {
        String ret = AppInterface.jsonCall(fun, params, "key");
        // Some handlers post work to the main thread, so the looper is idled before the answer is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        return ret;
    }

    @Test
    public void queriesAnswerFromTheDevice() throws Exception {
        assertEquals("{\"x\":\"y\"}", call("call_test", "{\"x\":\"y\"}"));

        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 4096 shifted left by 20 is 4096 MiB, and the handler returns that byte count,
        // 4294967296, as a decimal string.
        info.totalMem = 4096L << 20;
        info.availMem = 1024L << 20;
        info.lowMemory = true;
        shadowOf(am).setMemoryInfo(info);
        assertEquals(Long.toString(4096L << 20), call("call_get_device_mem_size", "{}"));
        JSONObject mem = new JSONObject(call("call_get_mem_status", "{}"));
        assertEquals(1024L << 20, mem.getLong("avail_mem"));
        assertTrue(mem.getBoolean("low_memory"));
        // Only the presence of total_pss is checked, since the test does not control its value.
        assertTrue(mem.has("total_pss"));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile is set disconnected and Wi-Fi connected, and in that state the handler answers
        // "2".
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("2", call("call_get_net_state", "{}"));

        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // The unique id is read from Settings.Secure.ANDROID_ID.
        assertEquals("a1b2c3", call("call_get_phone_unique_id", "{}"));
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000001");
        assertEquals("860000000000001", call("call_get_android_imei", "{}"));
        JSONObject phone = new JSONObject(call("call_get_phone_version", "{}"));
        assertEquals(Build.MODEL, phone.getString("model"));
        assertEquals(Build.VERSION.RELEASE, phone.getString("release"));
        String ip = call("call_get_ip_address", "{}");
        // Without a usable interface the answer is empty. Otherwise it is a dotted IPv4 address
        // outside 127.x, so loopback is never reported.
        assertTrue(ip, ip.isEmpty() || (ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") && !ip.startsWith("127.")));

        JSONObject pkg = new JSONObject(call("call_get_package_info", "{}"));
        assertEquals(14, pkg.getInt("version"));
        assertEquals("youlongx", pkg.getJSONObject("config").getString("agent_id"));
        assertEquals(10001, pkg.getInt("sub_id"));
    }

    @Test
    public void actionsReachTheSystem() throws Exception {
        assertEquals("true", call("call_copy_to_clipboard", "{\"text\":\"copied\"}"));
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clip.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals("true", call("call_open_browser", "{\"url\":\"http://127.0.0.1/a\"}"));
        // call_open_browser and call_open_url both start an activity whose data is the given URL,
        // and the second uses ACTION_VIEW.
        assertEquals(Uri.parse("http://127.0.0.1/a"), shadowOf(activity).getNextStartedActivity().getData());
        assertEquals("true", call("call_open_url", "{\"url\":\"http://127.0.0.1/b\"}"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/b"), view.getData());

        assertEquals("true", call("call_update_package", "{\"path\":\"/sdcard/game.apk\"}"));
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The install intent pairs the APK MIME type with a file URI built from the given path.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(new File("/sdcard/game.apk")), install.getData());

        assertEquals("true", call("call_start_media_record", "{}"));
        // Stopping returns the path of the recording in the cache directory and clears the
        // recorder field.
        assertEquals(AppConfig.EXTERNAL_CACHE_DIR + "record.amr", call("call_stop_media_record", "{}"));
        assertNull(AppInterface.s_appInterface._mediaRecorder);

        assertEquals("true", call("call_bugly_log_error", "{\"msg\":\"script failed\"}"));
    }

    @Test
    public void alertDialogAnswersThroughTheCallback() {
        // The dialog call answers an empty string at once; the user's choice arrives later as a
        // callback.
        assertEquals("", call("call_open_alert_dialog", "{\"title\":\"t\",\"msg\":\"m\",\"ok\":\"OK\",\"cancel\":\"No\"}"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("m", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button reports "0", and the positive button below reports "1".
        assertEquals("0", ShadowAppInterface.callbacks.get(0)[2]);

        call("call_open_alert_dialog", "{\"title\":\"t\",\"msg\":\"m\",\"ok\":\"OK\"}");
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Button cancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        // Without a cancel text, the negative button is either absent or not visible.
        assertTrue(cancel == null || cancel.getVisibility() != android.view.View.VISIBLE);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] cb = ShadowAppInterface.callbacks.get(1);
        assertEquals("call_open_alert_dialog", cb[0]);
        // The callback carries the key passed to the call, so the script can match the answer to
        // its request.
        assertEquals("key", cb[1]);
        assertEquals("1", cb[2]);
    }

    @Test
    public void localNotificationIsPostedAfterTheDelayAndCleared() throws Exception {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        long now = System.currentTimeMillis();
        assertEquals("true", call("call_agent_create_local_notification", "{\"title\":\"Energy\",\"content\":\"full\",\"delay\":60}"));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // The delay is in seconds, so 60 puts the alarm at least 60000 ms past the time read
        // before the call.
        assertTrue(alarm.getTriggerAtMs() >= now + 60000);

        ShadowPendingIntent pending = shadowOf(alarm.operation);
        // The alarm's PendingIntent carries the intent that starts LocalNotificationService, which
        // posts the notification.
        LocalNotificationService service = Robolectric.buildService(LocalNotificationService.class, pending.getSavedIntent())
                .create().startCommand(0, 1).get();
        // The notification may be posted off the test thread, so this polls for up to about two
        // seconds.
        for (int i = 0; i < 100 && shadowOf(nm).size() == 0; i++) Thread.sleep(20);
        Notification posted = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Energy", shadowOf(posted).getContentTitle().toString());
        // Tapping the notification opens GameActivity.
        assertEquals(GameActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        service.onDestroy();

        assertEquals("true", call("call_agent_clear_all_notification", "{}"));
        // Clearing removes every posted notification.
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void screenBrightnessNeedsTheWriteGrant() {
        AppOpsManager ops = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // Without the write-settings grant, the call answers "false" and starts
        // ACTION_MANAGE_WRITE_SETTINGS for a result.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertEquals("false", call("call_set_screen_bright", "{\"bright\":\"128\"}"));
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertEquals("true", call("call_set_screen_bright", "{\"bright\":\"128\"}"));
        // The 0-255 level is scaled to the window's 0-1 range: 128 gives 128/255, about 0.502.
        assertEquals(128 / 255.0f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        // The getter reports the system setting that the set call also wrote.
        assertEquals("128", call("call_get_screen_bright", "{}"));
        // -1 hands the window back to the system setting and leaves that setting as it is.
        assertEquals("true", call("call_set_screen_bright", "{\"bright\":\"-1\"}"));
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals("128", call("call_get_screen_bright", "{}"));
        // 0 is raised to the lowest level, for the system setting as for the window.
        assertEquals("true", call("call_set_screen_bright", "{\"bright\":\"0\"}"));
        assertEquals("1", call("call_get_screen_bright", "{}"));
    }

    @Test
    public void avatarFlowsFromPickThroughCropToTheCallback() throws Exception {
        // With open_camera false, the handler picks from the gallery and answers an empty string;
        // the result comes later as a callback.
        assertEquals("", call("call_create_avatar", "{\"open_camera\":false}"));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppInterface.ACTIVITY_REQ_PHOTO, pick.requestCode);

        ResolveInfo crop = new ResolveInfo();
        crop.activityInfo = new ActivityInfo();
        crop.activityInfo.packageName = "com.android.gallery";
        crop.activityInfo.name = "com.android.gallery.Crop";
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.android.gallery", "com.android.gallery.Crop"));
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.android.gallery", "com.android.gallery.Crop"),
                new IntentFilter("com.android.camera.action.CROP", "image/*"));
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        // The pick result immediately starts a crop request with ACTIVITY_REQ_CROP_PHOTO, carrying
        // the picked image's URI.
        ShadowActivity.IntentForResult cropRequest = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppInterface.ACTIVITY_REQ_CROP_PHOTO, cropRequest.requestCode);
        assertEquals(image, cropRequest.intent.getData());

        Bitmap cropped = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        // The cropped bitmap comes back in the "data" extra. A small and a big JPEG are written,
        // and the callback value is the cache directory.
        shadowOf(activity).receiveResult(cropRequest.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(AppConfig.EXTERNAL_CACHE_DIR + "avatar_small.jpg").length() > 0);
        assertTrue(new File(AppConfig.EXTERNAL_CACHE_DIR + "avatar_big.jpg").length() > 0);
        assertEquals(AppConfig.EXTERNAL_CACHE_DIR, ShadowAppInterface.callbacks.get(0)[2]);
        // The gallery path leaves no camera/ folder behind.
        assertFalse(new File(AppConfig.EXTERNAL_CACHE_DIR + "camera/").exists());

        // A crop app that ignores return-data hands back the cropped image's URI instead.
        new File(AppConfig.EXTERNAL_CACHE_DIR + "avatar_small.jpg").delete();
        File croppedFile = new File(AppConfig.EXTERNAL_CACHE_DIR + "cropped.png");
        FileOutputStream out = new FileOutputStream(croppedFile);
        cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(activity).receiveResult(cropRequest.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(croppedFile)).putExtra("outputX", 256));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(AppConfig.EXTERNAL_CACHE_DIR + "avatar_small.jpg").length() > 0);
        // The second crop result sends a second callback.
        assertEquals(2, ShadowAppInterface.callbacks.size());
    }
}
