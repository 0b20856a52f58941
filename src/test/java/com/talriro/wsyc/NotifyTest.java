/*
 * Drives push notes end to end under Robolectric. A delivered push runs GCMIntentService, which
 * posts a notification and sets the notification_arrived preference. The Notify list,
 * NotificationDetails and NotificationSettings screens are then worked through clicks, dialog
 * buttons and intents replayed into newly built activities. The @Before step resets the arrival
 * flag and the c2dmPref store, so each test starts with no push seen and no stored registration.
 * Tests share state through Globals (station id and type, the open database) and the inherited
 * server fixture.
 */
package com.talriro.wsyc;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push notes: receiving a push, the notes list, a note's details and the notification settings.
 */
public class NotifyTest extends AppTest {

	/**
	 * Every preference and system service in these tests is read from the one application
	 * Robolectric set up for the current test.
	 */
	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@Before
	public void noPushYet() {
		// commit() writes synchronously, so the flag is already false when the activity under test
		// first reads it.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("notification_arrived", false).commit();
		// Clearing c2dmPref drops any stored notification_id, so the settings test waits for a
		// fresh one written during that test.
		app().getSharedPreferences("c2dmPref", Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** Hands the started GCMIntentService its intent, as the system would. */
	private static void runPushService() {
		// Robolectric only records started services, so the queue is popped until the
		// GCMIntentService start turns up. If the queue runs out, getNextStartedService returns
		// null and the loop throws, failing the test.
		Intent intent = shadowOf(app()).getNextStartedService();
		while (!intent.getComponent().getClassName().equals(GCMIntentService.class.getName())) {
			intent = shadowOf(app()).getNextStartedService();
		}
		// The recorded intent is handed to a real service instance. startCommand(0, 1) calls
		// onStartCommand with flags 0 and start id 1, as the system would.
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	/**
	 * Returns the notes list once its adapter is set. populateItems is needed because a
	 * Robolectric ListView has no child rows until it is laid out, and getChildAt would return
	 * null without it.
	 */
	private static ListView notes(Notify notify) {
		ListView list = (ListView) notify.findViewById(R.id.list2);
		waitFor(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		return list;
	}

	@Test
	public void aPushPostsANotificationThatOpensTheNotes() {
		// Only the "message" key is filled. The test then checks what the service does with it,
		// not the text itself.
		Bundle message = new Bundle();
		message.putString("message", "Live at 9");
		GCMRegistrar.deliver(app(), message);
		runPushService();
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up under id 2. waitFor covers it being posted after
		// startCommand has returned.
		waitFor(() -> shadowOf(manager).getNotification(2) != null);
		Notification note = shadowOf(manager).getNotification(2);
		// The contentIntent's saved intent must name Notify, so that tapping the notification
		// opens the notes list.
		assertEquals(Notify.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("notification_arrived", false));

		Notify notify = Robolectric.buildActivity(Notify.class).setup().get();
		ListView list = notes(notify);
		boolean listed = false;
		// Every populated row is scanned, because this test checks only that "Welcome" is listed,
		// not where it appears.
		for (int i = 0; i < list.getChildCount(); i++) {
			listed |= ((TextView) list.getChildAt(i).findViewById(R.id.note_name)).getText().toString().equals("Welcome");
		}
		assertTrue(listed);
	}

	@Test
	public void notesListShowsNewNotesThatOpenTheirDetails() {
		Notify notify = Robolectric.buildActivity(Notify.class).setup().get();
		ListView list = notes(notify);
		View first = list.getChildAt(0);
		assertEquals("Welcome", ((TextView) first.findViewById(R.id.note_name)).getText().toString());
		assertEquals("Tuesday, Dec. 01, 2026 @ 9:00 AM", ((TextView) first.findViewById(R.id.note_time)).getText().toString());
		// A green dot on the first row marks a note that has not been opened yet.
		assertEquals(View.VISIBLE, first.findViewById(R.id.green_dot).getVisibility());

		shadowOf(list).performItemClick(1);
		// The click only records an intent, so NotificationDetails is built from it to see the
		// extras it actually receives.
		NotificationDetails details = Robolectric.buildActivity(NotificationDetails.class, shadowOf(notify).getNextStartedActivity()).setup().get();
		assertEquals("Tickets on sale now.", ((TextView) details.findViewById(R.id.notes_info)).getText().toString());
		assertEquals("Dec. 10, 2026", details.getTitle().toString());
		// The photo view is hidden until the image has loaded, so the click waits for it to become
		// visible.
		waitFor(() -> details.findViewById(R.id.note_photo).getVisibility() == View.VISIBLE);
		details.findViewById(R.id.note_photo).performClick();
		assertEquals(server.url() + "images/slide.png", shadowOf(details).getNextStartedActivity().getStringExtra("url"));
		details.findViewById(R.id.note_share).performClick();
		// Share item 2 starts a chooser. Its EXTRA_INTENT holds the mail intent, whose text is the
		// subject, a blank line, then the note body.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Intent mail = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Concert tickets\n\nTickets on sale now.", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());
	}

	@Test
	public void basicStationWithoutNotesKeepsItsStationId() {
		// Station "2" has no notes, so Notify shows a "No Data Found." toast and finishes.
		// STATION_ID must still be "2" afterwards.
		Globals.STATION_ID = "2";
		Notify notify = Robolectric.buildActivity(Notify.class).setup().get();
		waitFor(() -> "No Data Found.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(notify.isFinishing());
		assertEquals("2", Globals.STATION_ID);
	}

	@Test
	public void backFromANoteOpenedByAPushGoesToTheStation() {
		// Setting the flag makes Notify act as if it was opened from a notification. Back then
		// leads to SelectStream for a premium station and to MainScreen for a basic one.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("notification_arrived", true).commit();
		Globals.StationType = "premium";
		Notify premium = Robolectric.buildActivity(Notify.class).setup().get();
		premium.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(SelectStream.class.getName(), shadowOf(premium).getNextStartedActivity().getComponent().getClassName());

		// The flag is set again so the basic case also starts from an arrived push, whatever the
		// first back press did to it.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("notification_arrived", true).commit();
		Globals.StationType = "basic";
		Notify basic = Robolectric.buildActivity(Notify.class).setup().get();
		basic.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainScreen.class.getName(), shadowOf(basic).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsTurnPushOffSetTheTimeAndClearTheNotes() {
		// Opening the stream list triggers push registration. The test waits until the
		// notification_id it needs for the server check has been stored.
		SelectStream list = Robolectric.buildActivity(SelectStream.class).setup().get();
		waitFor(() -> !list.getSharedPreferences("c2dmPref", Context.MODE_PRIVATE).getString("notification_id", "").equals(""));
		String notificationId = list.getSharedPreferences("c2dmPref", Context.MODE_PRIVATE).getString("notification_id", "");
		NotificationSettings settings = Robolectric.buildActivity(NotificationSettings.class).setup().get();

		settings.findViewById(R.id.on_off).performClick();
		// Toggling on_off and pressing the negative button stores "off" locally. The server record
		// holding this notification_id must also end up "off".
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("off", app().getSharedPreferences("chkbox", Context.MODE_PRIVATE).getString("checkNotify", ""));
		waitFor(() -> server.devices.values().stream().anyMatch(d -> d.get("notification_id").getAsString().equals(notificationId)
				&& d.get("on_off").getAsString().equals("off")));

		settings.findViewById(R.id.note_time).performClick();
		Intent picker = shadowOf(settings).getNextStartedActivity();
		NumberPicker time = Robolectric.buildActivity(NumberPicker.class, picker).setup().get();
		time.findViewById(R.id.set_time).performClick();
		// The picker's result is fed back to the settings screen by hand. For example, hour "9",
		// minute "30" and time "AM" would be stored as push_time "9:30 AM".
		shadowOf(settings).receiveResult(picker, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
		Intent chosen = shadowOf(time).getResultIntent();
		assertEquals(chosen.getStringExtra("hour") + ":" + chosen.getStringExtra("minute") + " " + chosen.getStringExtra("time"),
				PreferenceManager.getDefaultSharedPreferences(app()).getString("push_time", ""));
		// Result code 2 with no data clears push_time to an empty string. The "x" default proves
		// the key is stored as empty rather than removed.
		shadowOf(settings).receiveResult(picker, 2, null);
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(app()).getString("push_time", "x"));

		Notify notify = Robolectric.buildActivity(Notify.class).setup().get();
		notes(notify);
		// Notify is opened first so pushNotesTable is filled before its row count is taken.
		long rows = DatabaseUtils.queryNumEntries(Globals.database, "pushNotesTable");
		settings.findViewById(R.id.clear_note).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		// Clearing marks notes instead of deleting them: no row may stay 'new', while the row
		// count must not change. The isOpen guard covers the database being closed while the clear
		// is still running.
		waitFor(() -> {
			android.database.Cursor old = Globals.database.isOpen()
					? Globals.database.rawQuery("SELECT * FROM pushNotesTable WHERE noteStatus='new'", null) : null;
			return old != null && old.getCount() == 0;
		});
		// The progress dialog is read through reflection from the activity's "dialog" field, and
		// the count is checked only after it has closed.
		waitFor(() -> !((ProgressDialog) ReflectionHelpers.getField(settings, "dialog")).isShowing());
		assertEquals(rows, DatabaseUtils.queryNumEntries(Globals.database, "pushNotesTable"));
		Robolectric.buildActivity(Notify.class).setup();
		// With every note cleared, a new Notify finds nothing to show and reports "No Data
		// Found.".
		waitFor(() -> "No Data Found.".equals(ShadowToast.getTextOfLatestToast()));
	}
}
