package com.talriro.wsyc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import station.StationServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the station server, started here once on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static StationServer server;

	@Before
	public void startStation() throws IOException {
		if (server == null) {
			server = new StationServer(0);
			server.start();
			System.setProperty("station.url", server.url());
		}
		Globals.STATION_ID = "1";
		Globals.StationType = "";
		Globals.StreamID = "";
		Globals.QUU_STATION_ID = "";
		Globals.contentType = "";
		Globals.menu_quit = false;
		Globals.checkService = false;
		Globals.isAlarmSet = false;
		Globals.episode_pos = -1;
	}

	/**
	 * Opens the stream list and picks the stream in the given row, as a listener would, and gives
	 * the intent that opens its main screen.
	 */
	static Intent pickStream(int row) {
		SelectStream list = Robolectric.buildActivity(SelectStream.class).setup().get();
		ListView streams = (ListView) list.findViewById(R.id.listval);
		waitFor(() -> streams.getAdapter() != null);
		shadowOf(streams).populateItems();
		shadowOf(streams).performItemClick(row);
		return shadowOf(list).getNextStartedActivity();
	}

	/** The main screen of the stream in the given row, its content loaded. */
	static MainScreen mainScreen(int row) {
		MainScreen main = Robolectric.buildActivity(MainScreen.class, pickStream(row)).setup().get();
		waitFor(() -> main.response != null);
		return main;
	}

	/** Takes the station server down for the step, then starts it again on the same port. */
	static void whileTheServerIsDown(Runnable step) throws IOException {
		int port = Integer.parseInt(server.url().replaceAll("\\D", ""));
		server.stop();
		try {
			step.run();
		} finally {
			server = new StationServer(port);
			server.start();
		}
	}

	/** Runs the main thread until the condition holds, as the app's answers arrive. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("Timed out");
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The services started since the last look. */
	static List<String> started() {
		List<String> names = new ArrayList<String>();
		for (Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); intent != null; intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
			names.add(intent.getComponent().getClassName());
		}
		return names;
	}

	/**
	 * Opens a screen and destroys it, as leaving or rotating it does, before the answers to its
	 * requests come; then they come.
	 */
	static void leaveBeforeTheAnswer(Class<? extends Activity> screen, Intent intent) {
		leaveBeforeTheAnswer(screen, intent, opened -> { });
	}

	/** As above, for a screen that asks once the given step is taken on it. */
	static <T extends Activity> void leaveBeforeTheAnswer(Class<T> screen, Intent intent, Consumer<T> asking) {
		List<Runnable> requests = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		ActivityController<T> opened = Robolectric.buildActivity(screen, intent).setup();
		asking.accept(opened.get());
		opened.destroy();
		ShadowPausedAsyncTask.reset();
		requests.forEach(Runnable::run);
		ShadowLooper.idleMainLooper();
	}

	/** Presses a button of the alert showing. */
	static void press(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Waits for an alert, not a progress dialog, and gives its message. */
	static String alertMessage() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
