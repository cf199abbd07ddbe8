/*
 * Runs each start request on one background HandlerThread named app-service, in arrival order: the
 * intent and startId go into a Message, and TaskHandler hands them to onHandleIntent, which does
 * nothing here.
 */
package org.cocos2dx.base;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

class ServiceHandler extends Service {
	private final class TaskHandler extends Handler {
		public TaskHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			onHandleIntent(msg.arg1, (Intent) msg.obj);
		}
	}
	
	/**
	 * Volatile so the values written in onCreate are seen by any thread that reads them.
	 */
	public volatile Looper _looper;
	public volatile TaskHandler _handler;

	public ServiceHandler() {
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		HandlerThread thread = new HandlerThread("app-service");
		thread.start();
		_looper = thread.getLooper();
		_handler = new TaskHandler(_looper);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Message msg = _handler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		_handler.sendMessage(msg);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {        
    	onStart(intent, startId);
        // START_REDELIVER_INTENT asks the system to restart the service and resend the last intent
        // if the process is killed before the service stops.
        return Service.START_REDELIVER_INTENT;
    }

	@Override
	public void onDestroy() {		
		// quit drops messages still queued, so intents not yet handled are lost.
		_looper.quit();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}
	
	public void onHandleIntent(int startId, Intent intent) {				
	}

}
