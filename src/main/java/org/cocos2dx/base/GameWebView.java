/*
 * Wraps an Android WebView for pages shown over the game: init turns on JavaScript and DOM
 * storage, turns zoom off, and installs this package's client and chrome client. The owner sizes
 * it with setViewParams, then open adds it, with an optional back button, to a FrameLayout, and
 * loadUrl shows a page. close undoes all of that, destroys the view and fires the close callback.
 * Until then, the chrome client stays reachable through getUploadMessage so the activity can hand
 * it file-chooser results.
 */
package org.cocos2dx.base;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

 /**
  * A WebView attached to the game's frame layout, with an optional back button.
  * close() destroys it, so each instance serves one open/close cycle.
  */
 public class GameWebView extends WebView {
    //web interface
    private GameWebViewClient   web_view_client = null;
    /**
     * Held so getUploadMessage can reach its pending file-chooser callback; null after close.
     */
    private GameWebChromeClient web_chrome_client = null;
    /**
     * Created by addCloseBtn at most once per open and removed again by close.
     */
    private Button              close_btn = null;
    /**
     * Guards open and close so each attaches or detaches only once; close resets it.
     */
    private Boolean             is_open = false;
    /**
     * The layout passed to the first open; close needs it to remove the view and the button.
     */
    private FrameLayout         m_frame_layout = null;
    /**
     * Runs once, at the end of close; the owner sets it before open.
     */
    private ICloseWebViewCallback i_close_call_back = null;
    private float default_scale = 0;
    public GameWebView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Scale 0 leaves the starting zoom to the WebView default, which depends on the
        // overview-mode and wide-viewport settings below.
        setInitialScale(0);
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        setHorizontalScrollBarEnabled(false);
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(false);
        web_view_client = new GameWebViewClient();
        setWebViewClient(web_view_client);
        web_chrome_client = new GameWebChromeClient();
        setWebChromeClient(web_chrome_client);
    }

    /**
     * Narrows the width by a 150-unit band given in the caller's screen_width units and scaled to
     * real pixels, and keeps the full display height, since that band is 0. For example, a
     * 1920-pixel-wide display with screen_width 1280 loses 1920/1280*150 = 225 pixels, leaving
     * 1695.
     */
    public void setViewParams(int screen_width,int screen_height) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        AppInterface.getActivity().getWindowManager()
                .getDefaultDisplay().getMetrics(displayMetrics);
        //black width 150,height 0
        int screenWidth = displayMetrics.widthPixels - (int)(displayMetrics.widthPixels/(float)screen_width*150);
        int screenHeight= displayMetrics.heightPixels - (int)(displayMetrics.heightPixels/(float)screen_height*0);

        // The 200 is replaced right away; only the two computed sizes are applied.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200);
        lp.width = screenWidth;
        lp.height = screenHeight;
        this.setLayoutParams(lp);
    }

    private void addFocusChangeListen() {
        this.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                try {
                    Field field = WebView.class.getDeclaredField("mDefaultScale");
                    field.setAccessible(true);
                    float scale = field.getFloat(this);
                    field.setFloat(this,default_scale);
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                    try {
                        Field field = WebView.class.getDeclaredField("mZoomManager");
                        field.setAccessible(true);
                        Object zoomManager = field.get(this);

                        Field field2 = field.getType().getDeclaredField("mDefaultScale");
                        field2.setAccessible(true);
                        float scale = field2.getFloat(zoomManager);
                        field2.setFloat(zoomManager,default_scale);
                    } catch (SecurityException e2) {
                        e2.printStackTrace();
                    } catch (IllegalArgumentException e2) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e2) {
                        e.printStackTrace();
                    } catch (NoSuchFieldException e2) {
                        e2.printStackTrace();
                        try {
                            Field field = WebView.class.getDeclaredField("mProvider");
                            field.setAccessible(true);
                            Object webviewProvider = field.get(this);
                            Field field3 = webviewProvider.getClass().getDeclaredField("mZoomManager");
                            field3.setAccessible(true);
                            Object zoomManager = field3.get(webviewProvider);

                            Field field2 = field3.getType().getDeclaredField("mDefaultScale");
                            field2.setAccessible(true);
                            float scale = field2.getFloat(zoomManager);
                            field2.setFloat(zoomManager,default_scale);
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns null once close has cleared the chrome client, so callers must check the result.
     */
    public ValueCallback<Uri> getUploadMessage() {
        if (web_chrome_client == null) return null;
        return web_chrome_client.getUploadMessage();
    }

    /**
     * Adds the button only once per open, and only after open() has set the frame. It wraps its
     * text in the frame's top-left corner and is added after the web view, so it is drawn above it.
     */
    private void addCloseBtn() {
        if (close_btn==null && m_frame_layout!=null) {
            close_btn =new Button(AppInterface.getActivity());
            close_btn.setText("返回");

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            close_btn.setLayoutParams(lp);

            m_frame_layout.addView(close_btn,lp);

            close_btn.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }
    }

    public void setCloseCallback(ICloseWebViewCallback callback) {
        i_close_call_back = callback;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    /**
     * Only the first call attaches the view and records the frame; later calls ignore
     * frame_layout. Each call may add the back button and moves focus to the page so it gets key
     * and text input.
     */
    public void open(FrameLayout frame_layout, Boolean need_back_btn) {
        if (is_open == false) {
            m_frame_layout = frame_layout;
            frame_layout.addView(this);
            is_open = true;
        }

        if (need_back_btn) {
            addCloseBtn();
        }

        this.requestFocus();
    }

     /**
      * Does nothing unless the view is open. It removes the button before the view, destroys the
      * WebView, clears its clients and frame, and calls the close callback last, so the callback
      * sees a closed view.
      */
     public void close() {
        if (is_open){
            if (close_btn!=null) {
                m_frame_layout.removeView(close_btn);
                close_btn = null;
            }
            m_frame_layout.removeView(this);
            // After destroy the WebView can no longer load pages, and the owner drops its
            // reference in the close callback.
            destroy();
            web_view_client = null;
            web_chrome_client = null;
            m_frame_layout = null;
            is_open = false;
            if (i_close_call_back!=null){
                i_close_call_back.onClose();
            }
        }
    }

}
