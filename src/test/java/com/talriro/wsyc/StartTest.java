/*
 * Drives app start under Robolectric: the splash screen, the stream list, picking a stream, push
 * registration and quitting from the menu. Globals.STATION_ID picks which station the server
 * fixture answers for. A premium station lists its streams, while basic stations and stations "4"
 * and "5" go straight on to MainScreen. Picking a stream stores its values in Globals, the default
 * preferences and the PREF_NAME store, and registration writes the c2dmPref store and the server's
 * device record.
 */
package com.talriro.wsyc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: splash, the stream list, picking a stream, push registration and quitting.
 */
public class StartTest extends AppTest {

	@Test
	public void splashOpensTheStreamListAfterItsTimeout() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertTrue(splash.findViewById(R.id.splashview) != null);
		// peekNextStartedActivity leaves the intent queued. It is null right after setup, so
		// SelectStream is only started after the splash timeout.
		assertEquals(null, shadowOf(splash).peekNextStartedActivity());
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(SelectStream.class.getName(), next.getComponent().getClassName());
	}

	private SelectStream streamList() {
		return Robolectric.buildActivity(SelectStream.class).setup().get();
	}

	@Test
	public void premiumStationListsItsStreams() {
		SelectStream list = streamList();
		ListView streams = (ListView) list.findViewById(R.id.listval);
		waitFor(() -> streams.getAdapter() != null);
		assertEquals(2, streams.getAdapter().getCount());
		// getView with a null convertView builds row 0 directly, so no populateItems is needed to
		// read its name.
		TextView name = (TextView) streams.getAdapter().getView(0, null, streams).findViewById(R.id.text1);
		assertEquals("WSYC Live", name.getText().toString());
		assertEquals("premium", Globals.StationType);
	}

	@Test
	public void pickingAStreamSavesItAndOpensItsMainScreen() throws Exception {
		SelectStream list = streamList();
		ListView streams = (ListView) list.findViewById(R.id.listval);
		waitFor(() -> streams.getAdapter() != null);
		shadowOf(streams).populateItems();
		// Picking row 0 must set the stream id "11", name and QUU id "101" in Globals, save list
		// position 0 with quu_status "on", and store the station menu as JSON.
		shadowOf(streams).performItemClick(0);

		assertEquals(MainScreen.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertEquals("11", Globals.StreamID);
		assertEquals("WSYC Live", Globals.StationName);
		assertEquals("101", Globals.QUU_STATION_ID);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(list);
		assertEquals(0, prefs.getInt("list_pos", -1));
		assertEquals("on", prefs.getString("quu_status", ""));
		JSONArray menu = new JSONArray(list.getSharedPreferences("PREF_NAME", Context.MODE_PRIVATE).getString("my_saved_key", ""));
		assertEquals("Contact", menu.getJSONObject(0).getString("type"));
		assertEquals("Contact Us", menu.getJSONObject(0).getString("rename"));
	}

	@Test
	public void basicStationGoesStraightToItsLastStream() {
		// A basic station skips the list and opens MainScreen on its last stream, "21".
		Globals.STATION_ID = "2";
		SelectStream list = streamList();
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		assertEquals(MainScreen.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertEquals("21", Globals.StreamID);
		assertEquals("basic", Globals.StationType);
	}

	@Test
	public void stationsWithoutAMenuStillOpenTheMainScreen() {
		Globals.STATION_ID = "4";
		SelectStream basic = streamList();
		waitFor(() -> shadowOf(basic).peekNextStartedActivity() != null);
		// A station without a menu still stores "[]" as its menu.
		assertEquals("[]", basic.getSharedPreferences("PREF_NAME", Context.MODE_PRIVATE).getString("my_saved_key", ""));
		Globals.STATION_ID = "5";
		// For station "5", a stream is picked from the list, and that must still open MainScreen.
		assertEquals(MainScreen.class.getName(), pickStream(0).getComponent().getClassName());
	}

	@Test
	public void stationWithoutStreamsSaysNoDataFound() {
		// Station "3" has no streams, which is reported as "No data found".
		Globals.STATION_ID = "3";
		streamList();
		assertEquals("No data found", alertMessage());
	}

	@Test
	public void unreachableServerSaysNoInternetConnection() throws Exception {
		whileTheServerIsDown(() -> {
			streamList();
			assertEquals("No internet connection available, please try again later.", alertMessage());
		});
	}

	@Test
	public void premiumStationRegistersTheDeviceForPush() {
		// The ANDROID_ID value becomes the key of the device record the server keeps for this
		// registration.
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
		SelectStream list = streamList();
		SharedPreferences c2dm = list.getSharedPreferences("c2dmPref", Context.MODE_PRIVATE);
		waitFor(() -> !c2dm.getString("notification_id", "").equals(""));
		// Registration stores station "1", type "premium" and the notification_id, and the
		// server's device record holds the same notification_id.
		assertEquals("1", c2dm.getString("station_id", ""));
		assertEquals("premium", c2dm.getString("stationtype", ""));
		assertEquals(c2dm.getString("notification_id", ""), server.devices.get("device-7").get("notification_id").getAsString());
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Running the recorded registration service makes GCMRegistrar's registration id match the
		// device_token the server stored.
		Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
		waitFor(() -> GCMRegistrar.getRegistrationId(list).equals(server.devices.get("device-7").get("device_token").getAsString()));
	}

	@Test
	public void aRefusedPushRegistrationStillClosesTheProgressDialog() {
		// With an empty device id, registration is refused. The progress dialog must close anyway.
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "");
		SelectStream list = streamList();
		waitFor(() -> !list.mProgressDialog.isShowing());
	}

	@Test
	public void quitFromTheMenuEndsTheApp() {
		ActivityController<SelectStream> controller = Robolectric.buildActivity(SelectStream.class).setup();
		// Quit sets Globals.menu_quit, finishes the activity and kills the process, which
		// ShadowProcess records instead of ending the test JVM.
		shadowOf(controller.get()).clickMenuItem(R.id.menu_quit);
		assertTrue(Globals.menu_quit);
		assertTrue(controller.get().isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
