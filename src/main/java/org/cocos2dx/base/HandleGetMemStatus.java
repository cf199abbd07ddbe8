/*
 * Script handler that answers a JSON object with this process's total PSS, the system's available
 * memory in bytes and the low-memory flag.
 */
package org.cocos2dx.base;

import android.app.ActivityManager;
import android.os.Debug;

import org.json.JSONObject;

class HandleGetMemStatus implements IHandler {
    @Override
    public String handle(AppInterface self, String fun, String func_params, String key) throws Exception {
        JSONObject objs = new JSONObject();
        // Asking about one pid returns one entry, so index 0 is this process.
        Debug.MemoryInfo[] pss = self._activityMgr.getProcessMemoryInfo(new int[] {self._myPid});
        // This process's total PSS in KB.
        objs.put("total_pss", pss[0].getTotalPss());
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        self._activityMgr.getMemoryInfo(info);
        objs.put("avail_mem", info.availMem);
        objs.put("low_memory", info.lowMemory);
        return objs.toString();
    }
}
