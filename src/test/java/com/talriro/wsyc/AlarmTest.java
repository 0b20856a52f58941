package com.talriro.wsyc;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.spoledge.aacplayer.MyAACService;
import com.talriro.wsycservice.MyService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The alarm that wakes to the radio, the time picker and the settings.
 */
public class AlarmTest extends AppTest {

	private SharedPreferences prefs;

	@Before
	public void noAlarm() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		prefs.edit().clear().commit();
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	private static boolean shown(Alarm alarm, int id) {
		return alarm.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Picks a time on the NumberPicker that the given button of the alarm opens. */
	private static void pickTime(Alarm alarm, int button, int hourIndex, int minute, int amPm) {
		alarm.findViewById(button).performClick();
		Intent picking = shadowOf(alarm).getNextStartedActivity();
		NumberPicker picker = Robolectric.buildActivity(NumberPicker.class, picking).setup().get();
		assertEquals(View.GONE, picker.findViewById(R.id.clear_time).getVisibility());
		picker.hours.setCurrentItem(hourIndex);
		picker.minutes.setCurrentItem(minute);
		picker.amPm.setCurrentItem(amPm);
		picker.findViewById(R.id.set_time).performClick();
		shadowOf(alarm).receiveResult(picking, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void alarmIsAddedScheduledSwitchedOffAndOnAndDeleted() {
		Globals.Stream_Url = server.url() + "stream/11";
		Globals.contentType = "aac";
		Alarm alarm = Robolectric.buildActivity(Alarm.class).setup().get();
		assertTrue(shown(alarm, R.id.no_alarm));
		assertTrue(shown(alarm, R.id.add));

		pickTime(alarm, R.id.add, 6, 30, 1);
		assertEquals("07:30 PM", ((TextView) alarm.findViewById(R.id.alarm_time)).getText().toString());
		assertEquals(19, prefs.getInt("alarm_hour", 0));
		assertEquals(30, prefs.getInt("alarm_min", 0));
		ShadowAlarmManager.ScheduledAlarm scheduled = alarms().getNextScheduledAlarm();
		assertEquals(new AlarmTime(19, 30).toTimestamp(), scheduled.triggerAtTime);
		assertEquals(AlarmManager.INTERVAL_DAY, scheduled.interval);
		assertEquals(server.url() + "stream/11", prefs.getString("stream_url", ""));

		alarm.alarmButton2.setChecked(true);
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		alarm.alarmButton1.setChecked(true);
		assertEquals(1, alarms().getScheduledAlarms().size());
		alarm.findViewById(R.id.edit).performClick();
		shadowOf(alarm).receiveResult(shadowOf(alarm).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals(1, alarms().getScheduledAlarms().size());

		alarm.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup items = (ViewGroup) ((ViewGroup) menu.getContentView()).getChildAt(0);
		assertEquals("Delete", ((TextView) items.getChildAt(0)).getText().toString());
		items.getChildAt(0).performClick();
		assertTrue(shown(alarm, R.id.bottom_layout));
		alarm.findViewById(R.id.delete).performClick();
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertEquals("", prefs.getString("alarm_time", "x"));
		assertTrue(shown(alarm, R.id.no_alarm));
	}

	@Test
	public void savedAlarmShowsItsTimeAndSwitchAndIsDeletedWhenOff() {
		prefs.edit().putString("alarm_time", "06:15 AM").putBoolean("alarm_set", true).commit();
		Alarm alarm = Robolectric.buildActivity(Alarm.class).setup().get();
		assertEquals("06:15 AM", ((TextView) alarm.findViewById(R.id.alarm_time)).getText().toString());
		assertTrue(shown(alarm, R.id.edit));
		assertTrue(alarm.alarmButton1.isChecked());
		alarm.alarmButton2.setChecked(true);
		alarm.findViewById(R.id.delete).performClick();
		assertEquals("", prefs.getString("alarm_time", "x"));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void aTimePickedInAnotherLanguageIsScheduled() {
		Alarm alarm = Robolectric.buildActivity(Alarm.class).setup().get();
		pickTime(alarm, R.id.add, 6, 30, 1);
		assertEquals(19, prefs.getInt("alarm_hour", 0));
		assertEquals(1, alarms().getScheduledAlarms().size());
	}

	@Test
	public void firedAlarmPlaysTheStationAndAsksToKeepIt() {
		ActivityController<MainScreen> main = Robolectric.buildActivity(MainScreen.class, pickStream(0)).setup();
		waitFor(() -> main.get().response != null);
		prefs.edit().putString("stream_url", server.url() + "stream/11").putString("content_type", "aac").commit();
		Application app = RuntimeEnvironment.getApplication();
		new AlarmReceiver().onReceive(app, new Intent());
		Intent firing = shadowOf(app).getNextStartedActivity();
		assertEquals(Alarm.class.getName(), firing.getComponent().getClassName());
		assertTrue((firing.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		main.pause();
		started();
		Alarm alarm = Robolectric.buildActivity(Alarm.class, firing).setup().get();
		assertTrue(started().contains(MyAACService.class.getName()));
		Robolectric.buildService(MyAACService.class).create();
		assertEquals("Do want to turn off the alarm?", alertMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(Globals.alarmPlayer);
		assertNull(shadowOf(alarm).getNextStartedActivity());
		assertTrue(alarm.isFinishing());

		main.resume();
		assertEquals(R.drawable.audio_pause, shadowOf(main.get().playBtn.getDrawable()).getCreatedFromResId());
		Robolectric.buildActivity(Alarm.class).setup();
		assertTrue(started().isEmpty());
	}

	@Test
	public void alarmWithNoMainScreenOpensOneOnTheAlarmsStream() {
		ActivityController<MainScreen> closed = Robolectric.buildActivity(MainScreen.class, pickStream(1)).setup();
		waitFor(() -> closed.get().response != null);
		closed.destroy();
		Globals.StreamID = "";
		prefs.edit().putBoolean("alarmSet", true).putString("stream_url", server.url() + "stream/11").putString("content_type", "aac")
				.putString("stream_id", "11").commit();
		Alarm alarm = Robolectric.buildActivity(Alarm.class).setup().get();
		Robolectric.buildService(MyAACService.class).create();
		alertMessage();
		press(DialogInterface.BUTTON_POSITIVE);
		MainScreen main = Robolectric.buildActivity(MainScreen.class, shadowOf(alarm).getNextStartedActivity()).setup().get();
		waitFor(() -> main.response != null);
		assertEquals("WSYC 88.7 FM", ((TextView) main.findViewById(R.id.artist_name)).getText().toString());
	}

	@Test
	public void aFailedMp3AlarmStreamClosesTheAlarmScreen() {
		prefs.edit().putBoolean("alarmSet", true).putString("stream_url", server.url() + "stream/99").putString("content_type", "mp3").commit();
		ActivityController<Alarm> alarm = Robolectric.buildActivity(Alarm.class).setup();
		ServiceController<MyService> player = Robolectric.buildService(MyService.class).create();
		assertTrue(alarm.get().isFinishing());
		assertTrue(shadowOf(player.get()).isStoppedBySelf());
		player.destroy();
		alarm.destroy();
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING);
	}

	@Test
	public void backLeavesAFiredAlarmThatHasNoStream() {
		prefs.edit().putBoolean("alarmSet", true).commit();
		Alarm alarm = Robolectric.buildActivity(Alarm.class).setup().get();
		alarm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(alarm.isFinishing());
	}

	@Test
	public void backOnTheStreamListOffersToCancelTheAlarm() {
		prefs.edit().putString("alarm_time", "06:15 AM").putBoolean("alarm_set", true).commit();
		SelectStream list = Robolectric.buildActivity(SelectStream.class).setup().get();
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Do you wish to cancel the alarm set?", alertMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(!prefs.getBoolean("alarm_set", true));
		assertTrue(list.isFinishing());
	}

	@Test
	public void settingsSwitchAutoPlayKeepTheScreenOnAndClearFavourites() {
		Globals.metadata = true;
		DbAdapter favourites = new DbAdapter(RuntimeEnvironment.getApplication()).open();
		favourites.createNote("The Beatles", "Here Comes the Sun");
		favourites.close();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

		settings.findViewById(R.id.auto_play).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("on", prefs.getString("auto_play", ""));
		assertTrue(((CheckBox) settings.findViewById(R.id.autoplay_check)).isChecked());

		settings.findViewById(R.id.option2).performClick();
		assertTrue(Globals.checkWakeLock);
		assertTrue((settings.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		Globals.checkWakeLock = false;

		settings.findViewById(R.id.clear_fav).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, new DbAdapter(settings).open().fetchAllNotes().getCount());

		settings.findViewById(R.id.notification).performClick();
		assertEquals(NotificationSettings.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}
}
