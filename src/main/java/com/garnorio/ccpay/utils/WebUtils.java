/*
 * Opens web pages inside the app: WebLauncher packs a title and a url into an intent for
 * WebActivity, which shows the title and loads the url into a plain WebView that fills the screen.
 * Both sides use the two extra keys below, so renaming a key on one side breaks the other.
 */
package com.garnorio.ccpay.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 在应用内显示网页.
 */
public class WebUtils {

    static final String EXTRA_TITLE = "title";
    static final String EXTRA_URL = "url";

    static class WebLauncher {

        /**
         * 在{@link WebActivity}中打开网页
         */
        static void openWebPage(Context context, String title, String url) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(EXTRA_TITLE, title);
            intent.putExtra(EXTRA_URL, url);
            // Starting from a non-Activity context (e.g. the application) needs a new task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * 显示标题并加载网址的页面, 在AndroidManifest.xml中声明.
     */
    public static class WebActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A missing extra yields null, and the activity then has no title.
            setTitle(getIntent().getStringExtra(EXTRA_TITLE));
            WebView webView = new WebView(this);
            setContentView(webView);
            webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
        }
    }
}
