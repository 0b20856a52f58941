package com.talriro.wsyc;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * Receives the push registration, which it hands on to the station server, and push messages,
 * which it posts as a notification that opens the notes.
 */
public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super(Globals.sender_id);
	}

	@Override
	protected void onRegistered(Context context, final String registrationId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Globals.device_token = registrationId;
				if (SelectStream.getInstance() != null) {
					SelectStream.getInstance().sendDetails();
				}
			}
		});
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("notification_arrived", true).commit();
		Intent notes = new Intent(context, Notify.class);
		notes.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Notification note = new Notification(R.drawable.logo, message, System.currentTimeMillis());
		note.setLatestEventInfo(context, getString(R.string.app_name), message, PendingIntent.getActivity(context, 0, notes, 0));
		note.flags |= Notification.FLAG_AUTO_CANCEL;
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(2, note);
	}
}
