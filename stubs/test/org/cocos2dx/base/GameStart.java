/*
 * The start: does the host's part and stands for the game's script. It builds GameActivity through
 * create/start/resume, makes one AppInterface.jsonCall(-Dfun, -Dargs, "start"), lets the main
 * looper run, and prints the return value and every callback the engine stand-in received.
 */
package org.cocos2dx.base;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void start() {
        Robolectric.buildActivity(GameActivity.class).setup();
        String ret = AppInterface.jsonCall(System.getProperty("fun", "call_test"), System.getProperty("args", "{}"), "start");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("return: " + ret);
        for (String[] cb : ShadowAppInterface.callbacks) {
            System.out.println("callback: fun=" + cb[0] + " key=" + cb[1] + " arg=" + cb[2]);
        }
    }
}
