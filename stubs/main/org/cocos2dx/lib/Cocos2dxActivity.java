/*
 * Stand-in for the Cocos2d-x engine's Java activity, which no registry serves. It only gives the
 * game shell what it uses: a FrameLayout as the content view (where the engine would put its GL
 * surface) and runOnGLThread, which queues the runnable on the main looper in place of the GL
 * thread. It loads no native library and renders nothing.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    protected FrameLayout mFrameLayout = null;
    private final Handler mGLHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    public void runOnGLThread(Runnable runnable) {
        mGLHandler.post(runnable);
    }
}
