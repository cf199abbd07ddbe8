/*
 * Reads title, content and delay from the JSON params and schedules a wake-up alarm; a missing key
 * throws before anything is scheduled.
 */
package org.cocos2dx.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Sets an alarm for delay seconds from now that starts LocalNotificationService, which posts the
 * notification. Each call gets its own request code, so earlier ones stay scheduled.
 */
class HandleAgentCreateLocalNotification implements IHandler {
    @Override
    public String handle(AppInterface self, String fun, String func_params, String key) throws Exception {
        JSONObject objs = new JSONObject(func_params);
        // The seconds since the epoch, cast to int, serve as both the PendingIntent request code
        // and the notification id.
        int id = (int) (System.currentTimeMillis() / 1000);
        Intent intent = new Intent(self._activity, LocalNotificationService.class);
        intent.putExtra("id", id);
        intent.putExtra("title", objs.getString("title"));
        intent.putExtra("content", objs.getString("content"));
        PendingIntent pi = PendingIntent.getService(self._activity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) self._activity.getSystemService(Context.ALARM_SERVICE);
        // delay is in seconds; for example, 3600 sets the alarm 3600000 ms after the current time.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + objs.getLong("delay") * 1000, pi);
        return "true";
    }
}
