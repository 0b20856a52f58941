/*
 * Plays the stream at Globals.Stream_Url, which must be set before the service starts. onCreate
 * prepares a MediaPlayer asynchronously, and onPrepared starts it and sounds the alarm when
 * "alarmSet" is true and the alarm screen exists. Failures from setDataSource or from the player
 * go through onError. That method either closes the alarm screen through FinishAlarmActivity or
 * tells the main screen the stream stopped, then stops the service. Globals.checkService is true
 * from onCreate until onDestroy, which also releases WlanLockService's lock and frees the player.
 */
package com.talriro.wsycservice;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.talriro.wsyc.Alarm;
import com.talriro.wsyc.Globals;
import com.talriro.wsyc.MainScreen;
import com.talriro.wsyc.WlanLockService;

/**
 * Service that plays an mp3 or wav stream, Globals.Stream_Url, through MediaPlayer.
 */
public class MyService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

	/**
	 * Set in onCreate so screens can reach the service through getInstance. It is null until the
	 * first service is created.
	 */
	private static MyService instance;
	public MediaPlayer mMediaPlayer;

	public static MyService getInstance() {
		return instance;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Globals.checkService = true;
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnErrorListener(this);
		try {
			mMediaPlayer.setDataSource(Globals.Stream_Url);
			// prepareAsync returns at once, and onPrepared or onError follows. The url is read
			// only here, so playing a different stream needs a new service.
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			// An exception from setDataSource takes the same path as a playback error, so the
			// service stops.
			onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	public void onPrepared(MediaPlayer mp) {
		mp.start();
		// The "alarmSet" flag in the default preferences decides whether this playback is an
		// alarm.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("alarmSet", false) && Alarm.getInstance() != null) {
			Alarm.getInstance().alarmAlert();
		}
	}

	/**
	 * The stream can't be played: the service stops, and the alarm screen closes as
	 * MyAACService.playerException closes it, or the main screen shows the stream stopped.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("alarmSet", false) && Alarm.getInstance() != null) {
			Globals.checkService = false;
			Globals.alarmPlayer = false;
			Globals.alarmAlertCheck = true;
			FinishAlarmActivity();
		} else if (MainScreen.getInstance() != null) {
			MainScreen.getInstance().stopStream();
		}
		// stopSelf leads to onDestroy, which releases the player and the lock.
		stopSelf();
		// Returning true marks the error as handled, so MediaPlayer does not go on to call an
		// OnCompletionListener.
		return true;
	}

	public boolean isPlaying() {
		return mMediaPlayer != null && mMediaPlayer.isPlaying();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Globals.checkService = false;
		WlanLockService.getInstance().releaseLock();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Closes the alarm screen, as MyAACService.FinishAlarmActivity does for AAC streams.
	 */
	public void FinishAlarmActivity() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (MainScreen.getInstance() != null) {
			// Removes the notification shown under MainScreen's HELLO_ID.
			MainScreen.getInstance().mNotificationManager.cancel(MainScreen.getInstance().HELLO_ID);
		}
		// When the main screen exists but "mainScreenActive" is false, the alarm preferences are
		// cleared, the alarm screen closes and the main screen reloads its data. Otherwise,
		// including when there is no main screen, the alarm screen opens MainScreen and then
		// closes. Both branches need Alarm.getInstance(), which onError checks before calling.
		if (MainScreen.getInstance() != null && !prefs.getBoolean("mainScreenActive", false)) {
			prefs.edit().putBoolean("alarmSet", false).putBoolean("alarm_set", false)
					.putString("station_id", "").putString("station_type", "").commit();
			Alarm.getInstance().finish();
			MainScreen.getInstance().GetBackgroundData();
		} else {
			Globals.alarmAlertCheck = true;
			Alarm.getInstance().startActivity(new Intent(Alarm.getInstance(), MainScreen.class));
			Alarm.getInstance().finish();
		}
	}
}
