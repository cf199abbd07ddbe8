/*
 * Script handler that removes every notification this app has posted, including those from
 * LocalNotificationService; alarms that have not fired yet still post later.
 */
package org.cocos2dx.base;

import android.app.NotificationManager;
import android.content.Context;

class HandleAgentClearAllNotification implements IHandler {
    @Override
    public String handle(AppInterface self, String fun, String func_params, String key) throws Exception {
        NotificationManager nm = (NotificationManager) self._activity.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        return "true";
    }
}
