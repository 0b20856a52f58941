/*
 * Handles the alarm broadcast scheduled by Alarm. It records in default preferences that the alarm
 * has fired, then opens Alarm, which starts the saved stream.
 */
package com.talriro.wsyc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent scheduledIntent = new Intent(context, Alarm.class);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("alarmSet", true);
		editor.commit();
		// A receiver's context has no task, so NEW_TASK is required.
		scheduledIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(scheduledIntent);
		
	}
	
}
