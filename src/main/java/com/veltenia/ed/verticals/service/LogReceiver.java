/*
 * Runs a timer loop for session-expiry logging. A wait action sets an alarm that broadcasts a log
 * action back to this receiver five minutes later. The log action then either starts a LogTask, if
 * the session has expired, or goes back to waiting.
 */
package com.veltenia.ed.verticals.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.veltenia.ed.verticals.VerticalApplication;
import com.veltenia.ed.verticals.tasks.LogTask;

public class LogReceiver extends BroadcastReceiver {
	
	private static final String LOG_TAG = LogReceiver.class.getSimpleName();
	
	/**
	 * Five minutes in milliseconds: 1000 * 60 * 5 = 300000.
	 */
	private static final int WAIT_TIME = 1000 * 60 * 5;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(LOG_TAG, "received intent");
		// An intent without the extra yields 0, which matches neither action and is ignored.
		int action = LogIntent.getAction(intent);
		performAction(context, action);
	}
	
	private void performAction(Context context, int action) {
		if(action == LogIntent.ACTION_WAIT) {
			Log.i(LOG_TAG, "waiting...");
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent each time, so
			// setting the alarm again replaces one still pending rather than adding another; RTC
			// alarms do not wake a sleeping device.
			alarmManager.set(
					AlarmManager.RTC,
					System.currentTimeMillis() + WAIT_TIME, 
					PendingIntent.getBroadcast(
							context, 
							0, 
							new LogReceiver.LogIntent(context, LogReceiver.LogIntent.ACTION_LOG), 
							PendingIntent.FLAG_UPDATE_CURRENT));
		} else if(action == LogIntent.ACTION_LOG) {
			Log.i(LOG_TAG, "checking session state...");
			VerticalApplication application = (VerticalApplication) context.getApplicationContext();
			// Once a LogTask starts, no further alarm is set here, so the loop stops until another
			// wait intent arrives.
			if(application.getSessionManager().hasSessionExpired()) {
				Log.i(LOG_TAG, "logging session expiry");
				LogTask task = new LogTask(application);
				task.execute();
			} else {
				Log.i(LOG_TAG, "waiting again...");
				performAction(context, LogIntent.ACTION_WAIT);
			}
		}
	}
	
	public static class LogIntent extends Intent {
		
		private static final String EXTRA_ACTION = "action";
		
		/**
		 * Action codes carried in the extra; any other value does nothing.
		 */
		public static final int ACTION_WAIT = 2;
		
		public static final int ACTION_LOG = 4;
		
		public LogIntent(Context context, int action) {
			super(context, LogReceiver.class);
			putExtra(EXTRA_ACTION, action);
		}
		
		public static int getAction(Intent intent) {
			return intent.getIntExtra(EXTRA_ACTION, 0);
		}
		
	}

}
