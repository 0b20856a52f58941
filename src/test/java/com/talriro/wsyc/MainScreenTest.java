/*
 * Robolectric tests of the main screen that pick a stream through AppTest's mainScreen or
 * pickStream and check its texts, menu pages, image slider and live player. Screen and services
 * share state through static fields in Globals, such as Stream_Url, contentType, checkService and
 * alarmPlayer, and through the default shared preferences. Robolectric records services the screen
 * starts but does not run them, so tests check the recorded starts with started() and then build
 * the same services with Robolectric.buildService to drive playback, metadata, locks and error
 * dialogs. Static flags that a test sets outside Globals are reset in finally blocks so they do
 * not leak into later tests.
 */
package com.talriro.wsyc;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.spoledge.aacplayer.MyAACService;
import com.talriro.wsycservice.MyService;

import org.junit.Test;

import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: the stream's content, the menu pages, the slider and the live player.
 */
public class MainScreenTest extends AppTest {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static String text(MainScreen main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void opensThePickedStreamWithItsTexts() {
		// Stream 0 is an AAC stream with metadata; picking it fills Globals from the stream's
		// entry on the test server.
		MainScreen main = mainScreen(0);
		assertEquals(server.url() + "stream/11", Globals.Stream_Url);
		assertEquals("aac", Globals.contentType);
		assertTrue(Globals.metadata);
		assertEquals("WSYC 88.7 FM", text(main, R.id.artist_name));
		assertEquals("Shippensburg University", text(main, R.id.song_name));
		// The screen records in the default preferences that it is the active main screen.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("mainScreenActive", false));
	}

	@Test
	public void autoPlayStartsAnMp3StreamAtOnce() {
		// Set before the screen opens so it starts playing by itself; stream 1 is an MP3 stream,
		// so MyService is started instead of MyAACService.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("auto_play", "on").commit();
		MainScreen main = mainScreen(1);
		assertEquals("Classic hits all day", text(main, R.id.marquee_text));
		assertTrue(started().contains(MyService.class.getName()));
	}

	@Test
	public void menuPagesOpenTheirScreensAndTrackThem() {
		// The controller is kept so the same screen can be recreated later in the test.
		ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class, pickStream(0)).setup();
		MainScreen main = controller.get();
		waitFor(() -> main.response != null);
		// The menu data is static on MainScreen: two pages holding nine and eight entries.
		assertEquals(2, MainScreen.mMenuData.size());
		assertEquals(9, MainScreen.mMenuData.get(0).length);
		assertEquals(8, MainScreen.mMenuData.get(1).length);
		ViewPager pager = (ViewPager) main.findViewById(R.id.menu_pager);
		assertEquals("Contact Us", ((TextView) pager.findViewById(R.id.contact_lbl)).getText().toString());

		// Menu buttons are found by their tags; each opens its screen and reports a page view to
		// the analytics tracker.
		pager.findViewWithTag("Contact").performClick();
		assertEquals(Contact.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(GoogleAnalyticsTracker.getInstance().pageViews.contains("/ContactDropDown"));
		pager.findViewWithTag("DjInfo").performClick();
		Intent dj = shadowOf(main).getNextStartedActivity();
		assertEquals(DJInfo.class.getName(), dj.getComponent().getClassName());
		assertEquals("Our DJs", dj.getStringExtra("title"));
		// The second page's buttons exist only after the pager shows that page, and its image
		// loads asynchronously, so both are awaited.
		pager.setCurrentItem(1);
		waitFor(() -> pager.findViewWithTag("MultiStream") != null);
		assertNotNull(((android.widget.ImageView) pager.findViewWithTag("MultiStream")).getDrawable());

		// After recreation the new instance must rebuild the menu and wire its buttons again.
		MainScreen recreated = controller.recreate().get();
		ViewPager restored = (ViewPager) recreated.findViewById(R.id.menu_pager);
		waitFor(() -> restored.findViewWithTag("Contact") != null);
		restored.findViewWithTag("Contact").performClick();
		assertEquals(Contact.class.getName(), shadowOf(recreated).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aMenuButtonOpensItsScreenAfterARotation() {
		ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class, pickStream(0)).setup();
		waitFor(() -> controller.get().response != null);
		// A copy of the current configuration with only the orientation changed, so the rotation
		// is the only change.
		Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		MainScreen main = controller.configurationChange(landscape).get();
		main.findViewById(R.id.menu_pager).findViewWithTag("Contact").performClick();
		assertEquals(Contact.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sliderShowsTheStreamsImagesAndATapOpensItsLink() {
		MainScreen main = mainScreen(0);
		ViewPager slider = (ViewPager) main.findViewById(R.id.slider_pager);
		// The slider has three pages, and each image view is tagged with its address, so the test
		// can wait for it and tap it.
		assertEquals(3, slider.getAdapter().getCount());
		waitFor(() -> slider.findViewWithTag(server.url() + "images/slide.png") != null);
		slider.findViewWithTag(server.url() + "images/slide.png").performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(server.url() + "images/slide.png", web.getStringExtra("url"));
	}

	@Test
	public void playsAnAacStreamWithItsSongAndStopsIt() {
		MainScreen main = mainScreen(0);
		// Play starts the AAC service and WlanLockService and posts the player notification under
		// HELLO_ID.
		main.playBtn.performClick();
		List<String> services = started();
		assertTrue(services.contains(MyAACService.class.getName()));
		assertTrue(services.contains(WlanLockService.class.getName()));
		NotificationManager notes = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notes).getNotification(main.HELLO_ID));

		// The lock service is run by hand so it takes its wake lock; the test keeps that lock to
		// check its release later.
		ServiceController<WlanLockService> locks = Robolectric.buildService(WlanLockService.class).create().startCommand(0, 1);
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());
		// Creating the player service starts playback of Globals.Stream_Url.
		ServiceController<MyAACService> player = Robolectric.buildService(MyAACService.class).create();
		// Waits until playBtn's id has become 101 and only then checks checkService.
		waitFor(() -> main.playBtn.getId() == 101);
		assertTrue(Globals.checkService);
		// Artist and song come from the stream's metadata and replace the station texts on the
		// screen.
		waitFor(() -> text(main, R.id.artist_name).equals("The Beatles"));
		assertEquals("Here Comes the Sun", text(main, R.id.song_name));
		// The player keeps getMetaData posted on metaHandler while it plays.
		waitFor(() -> player.get().metaHandler.hasCallbacks(player.get().getMetaData));

		// A second tap stops the service; destroying the player must remove the metadata callback,
		// clear checkService, remove the notification, release the wake lock and restore the
		// station texts.
		main.playBtn.performClick();
		assertEquals(MyAACService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		player.destroy();
		assertFalse(player.get().metaHandler.hasCallbacks(player.get().getMetaData));
		assertFalse(Globals.checkService);
		assertNull(shadowOf(notes).getNotification(main.HELLO_ID));
		assertFalse(wakeLock.isHeld());
		assertEquals("WSYC 88.7 FM", text(main, R.id.artist_name));
	}

	@Test
	public void switchingStreamsLetsTheLocksGo() {
		mainScreen(0).playBtn.performClick();
		WlanLockService locks = Robolectric.buildService(WlanLockService.class).create().startCommand(0, 1).get();
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		ServiceController<MyAACService> player = Robolectric.buildService(MyAACService.class).create();
		// Picking another stream while playing; once the player is destroyed, both the wake lock
		// and the Wi-Fi lock must be released.
		pickStream(1);
		player.destroy();
		assertFalse(wakeLock.isHeld());
		// The Wi-Fi lock is a private field of the service, so it is read by reflection.
		assertFalse(((WifiManager.WifiLock) ReflectionHelpers.getField(locks, "wifiLock")).isHeld());
	}

	@Test
	public void playsAnMp3StreamThroughMediaPlayer() {
		MainScreen main = mainScreen(1);
		// ShadowMediaPlayer needs media info for the data source before prepare can succeed: a
		// duration of 60000 ms and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Globals.Stream_Url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		main.playBtn.performClick();
		assertTrue(started().contains(MyService.class.getName()));
		MyService service = Robolectric.buildService(MyService.class).create().get();
		waitFor(() -> service.isPlaying());
		assertTrue(Globals.checkService);
	}

	@Test
	public void aBrokenStreamSaysSoAndStops() {
		mainScreen(0);
		// stream/99 is a stream the test server does not serve properly, so creating the player
		// service must raise the error dialog and clear checkService.
		Globals.Stream_Url = server.url() + "stream/99";
		Robolectric.buildService(MyAACService.class).create();
		assertEquals("Our Live Audio Feed isn't working right now", alertMessage());
		assertFalse(Globals.checkService);
	}

	@Test
	public void aBrokenStreamSaysSoWhenAnAlarmFlagOutlivesItsScreen() {
		mainScreen(0);
		// An alarm flag left set while Alarm has no instance; the error message must still appear.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("alarmSet", true).commit();
		ReflectionHelpers.setStaticField(Alarm.class, "alarm_instance", null);
		Globals.Stream_Url = server.url() + "stream/99";
		Robolectric.buildService(MyAACService.class).create();
		assertEquals("Our Live Audio Feed isn't working right now", alertMessage());
	}

	@Test
	public void commentsGoToTheStationsAddresses() {
		MainScreen main = mainScreen(0);
		((ViewPager) main.findViewById(R.id.menu_pager)).setCurrentItem(1);
		waitFor(() -> main.findViewById(R.id.menu_pager).findViewWithTag("Comments") != null);
		main.findViewById(R.id.menu_pager).findViewWithTag("Comments").performClick();
		Intent comment = shadowOf(main).getNextStartedActivity();
		assertEquals(FanComment.class.getName(), comment.getComponent().getClassName());

		FanComment screen = Robolectric.buildActivity(FanComment.class, comment).setup().get();
		// The comment screen loads the station's addresses behind a progress dialog, so the button
		// is used only after the dialog has closed.
		waitFor(() -> !screen.mProgressDialog.isShowing());
		screen.findViewById(R.id.comment_btn).performClick();
		// Mail goes out through a chooser, so the mail intent is read from EXTRA_INTENT.
		Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("comments@wsyc.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void multiStreamGoesBackToTheStreamListWithTheAlarmPlayersNotification() {
		MainScreen main = mainScreen(0);
		// Pretends that the alarm started the player; playerStarted is reset in finally because it
		// is a static flag on the service.
		Globals.alarmPlayer = true;
		MyAACService.playerStarted = true;
		try {
			((ViewPager) main.findViewById(R.id.menu_pager)).setCurrentItem(1);
			waitFor(() -> main.findViewById(R.id.menu_pager).findViewWithTag("MultiStream") != null);
			main.findViewById(R.id.menu_pager).findViewWithTag("MultiStream").performClick();
		} finally {
			MyAACService.playerStarted = false;
		}
		// Multi-stream returns to the stream list and finishes the main screen, keeping the player
		// notification and clearing alarmPlayer.
		assertEquals(SelectStream.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		NotificationManager notes = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notes).getNotification(main.HELLO_ID));
		assertFalse(Globals.alarmPlayer);
	}

	@Test
	public void quitFromTheMenuClosesTheScreen() {
		MainScreen main = mainScreen(0);
		// Quit sets the global quit flag before finishing the screen.
		shadowOf(main).clickMenuItem(R.id.menu_quit);
		assertTrue(Globals.menu_quit);
		assertTrue(main.isFinishing());
	}
}
