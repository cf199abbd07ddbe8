package org.cocos2dx.base;

import android.webkit.WebViewClient;

/**
 * Keeps the pages that GameWebView follows inside it.
 */
class GameWebViewClient extends WebViewClient {
}
