/*
 * Turns a page's file input into a system content picker and passes the single chosen file back to
 * the page, with one pending callback at a time.
 */
package org.cocos2dx.base;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A page's file chooser starts a pick for FILECHOOSER_RESULTCODE; GameActivity.onActivityResult
 * hands the picked file (or null) to getUploadMessage().
 */
class GameWebChromeClient extends WebChromeClient {
    public static final int FILECHOOSER_RESULTCODE = 184;

    /**
     * Wraps the page's callback; it is set when a chooser opens and cleared as soon as it gets a
     * value, so null means no pick is pending.
     */
    private ValueCallback<Uri> mUploadMessage = null;

    public ValueCallback<Uri> getUploadMessage() {
        return mUploadMessage;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        mUploadMessage = new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri uri) {
                mUploadMessage = null;
                // A cancelled pick is reported as null, so the page's input is released and can
                // open again.
                filePathCallback.onReceiveValue(uri == null ? null : new Uri[] {uri});
            }
        };
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        AppInterface.getActivity().startActivityForResult(Intent.createChooser(intent, null), FILECHOOSER_RESULTCODE);
        // Returning true tells the WebView that the request is handled and its callback will be
        // called.
        return true;
    }
}
