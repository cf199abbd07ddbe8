/*
 * Stand-in for the part of Android's ActivityManager that Robolectric leaves to the system
 * service: getProcessMemoryInfo, which there answers null. It gives one Debug.MemoryInfo for each
 * pid, as the device does, holding what Debug reports for this process.
 */
package org.cocos2dx.base;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class ShadowProcessMemory extends ShadowActivityManager {
    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            // Each entry holds this process's figures whatever pid it stands for, whereas
            // ActivityManager reports each pid's own.
            Debug.getMemoryInfo(infos[i]);
        }
        return infos;
    }
}
