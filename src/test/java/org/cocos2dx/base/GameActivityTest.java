/*
 * Checks how GameActivity wires itself up, and how AppInterface.jsonCall dispatches by function
 * name. Covered are the window flags and static setup done at start, and the battery and network
 * receivers that live from start to stop. Also covered is a GameWebView overlay opened over the
 * game and closed by the back key or a script call, with the web view's file chooser answered
 * through onActivityResult. Script callbacks collect in the static ShadowAppInterface.callbacks
 * list, so each test clears it first.
 */
package org.cocos2dx.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * The controller is kept so that tests can drive pause and stop later.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity activity;

    @Before
    public void setUp() {
        ShadowAppInterface.callbacks.clear();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
    }

    private ViewGroup frame() {
        // The first child of the content view is the container that the game views and overlays
        // are added to.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void startSetsUpAndReceiversLiveBetweenStartAndStop() {
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(activity, AppInterface.getActivity());
        assertTrue(AppConfig.EXTERNAL_CACHE_DIR.endsWith("/"));
        assertTrue(activity.is_init_bugly);
        assertEquals("youlongx", activity.bugly_channel);

        // Level 45 of scale 50 is reported as the percentage "90".
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50);
        activity.sendBroadcast(battery);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers the broadcasts to the registered receivers.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("90", AppInterface.jsonCall("call_get_battery_level", "{}", "k"));
        // A connectivity change is forwarded to the script as a FUN_EVENT_NETSTATE_CHANGE
        // callback.
        assertEquals(AppInterface.FUN_EVENT_NETSTATE_CHANGE, ShadowAppInterface.callbacks.get(0)[0]);

        // The clock advances 5 seconds before pause and stop, and getPauseTime must then report at
        // least 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        controller.pause().stop();
        assertTrue(AppInterface.getPauseTime() >= 5);
        // Stop unregisters both receivers and clears their fields.
        assertNull(AppInterface.s_appInterface._batteryReceiver);
        assertNull(AppInterface.s_appInterface._netStateReceiver);
    }

    @Test
    public void jsonCallDispatchesByName() {
        // call_test echoes its parameters back unchanged.
        assertEquals("{\"a\":1}", AppInterface.jsonCall("call_test", "{\"a\":1}", "k"));
        // An unknown function name answers an empty string.
        assertEquals("", AppInterface.jsonCall("call_no_such_thing", "{}", "k"));
        // A handler that throws leaves the answer empty.
        assertEquals("", AppInterface.jsonCall("call_open_browser", "not json", "k"));
    }

    @Test
    public void webViewOpensOverTheGameAndBackClosesIt() {
        // The frame already holds the game's own views, so counts are taken relative to this
        // starting value.
        int before = frame().getChildCount();
        AppInterface.jsonCall("call_open_webview", "{\"url\":\"http://127.0.0.1/page\",\"is_need_back_btn\":1}", "k");
        shadowOf(Looper.getMainLooper()).idle();
        // is_need_back_btn set to 1 adds two views: the web view at index before, and a back
        // button after it.
        assertEquals(before + 2, frame().getChildCount());
        GameWebView webView = (GameWebView) frame().getChildAt(before);
        assertEquals("http://127.0.0.1/page", shadowOf(webView).getLastLoadedUrl());
        // A tap in the middle of the page reaches the page; the back button does not cover it.
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        // A measure and layout give the views real bounds, which touch dispatch needs.
        frame().measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        frame().layout(0, 0, w, h);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            frame().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, w / 2, h / 2, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Both views are still there after a tap in the page center, so the back button did not
        // receive it.
        assertEquals(before + 2, frame().getChildCount());

        // A page's file chooser gets the picked file back through onActivityResult.
        final List<Uri[]> picked = new ArrayList<Uri[]>();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        chrome.onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) { picked.add(value); }
        }, null);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser is started for a result with FILECHOOSER_RESULTCODE, and the returned data
        // URI reaches the page's callback as a one-element array.
        assertEquals(GameWebChromeClient.FILECHOOSER_RESULTCODE, pick.requestCode);
        Uri file = Uri.parse("content://files/1");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, picked.get(0)[0]);

        // The back key removes both overlay views and tells the script through
        // FUN_EVENT_ON_CLOSE_WEBVIEW.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, frame().getChildCount());
        assertEquals(AppInterface.FUN_EVENT_ON_CLOSE_WEBVIEW, ShadowAppInterface.callbacks.get(0)[0]);

        // call_close_webview closes a new one the same way.
        AppInterface.jsonCall("call_open_webview", "{\"url\":\"http://127.0.0.1/page\"}", "k");
        shadowOf(Looper.getMainLooper()).idle();
        // Without is_need_back_btn, only the web view is added.
        assertEquals(before + 1, frame().getChildCount());
        assertEquals("", AppInterface.jsonCall("call_close_webview", "{}", "k"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, frame().getChildCount());
        // Each of the two closes sent one callback.
        assertEquals(2, ShadowAppInterface.callbacks.size());
    }
}
