/*
 * Builds the notification from the intent's title and content and posts it under the intent's id,
 * so a later post with the same id replaces it.
 */
package org.cocos2dx.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.xqdssc.cc.R;

/**
 * Posts the local notification that call_agent_create_local_notification scheduled. Tapping it
 * opens GameActivity.
 */
public class LocalNotificationService extends ServiceHandler {
    @Override
    public void onHandleIntent(int startId, Intent intent) {
        // Every notification uses request code 0 and the same intent, so they all share one
        // PendingIntent that opens GameActivity.
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, GameActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("content"))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build();
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // 0 is the fallback id when the intent has none.
        nm.notify(intent.getIntExtra("id", 0), notification);
        stopSelf(startId);
    }
}
