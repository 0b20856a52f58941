/*
 * Robolectric tests of the video and photo screens, of the web image views behind them, and of
 * photo uploads started from the main screen's menu. MediaScreen lists videos or albums from the
 * test server, PhotoScreen shows an album's grid, and BAShowImageActivity shows one photo in a
 * flipper that responds to swipes. The image tests look at the cache files named after each
 * address and at the process's open file handles. Uploads go from the menu dialog to the camera
 * screen or the system picker, then through a name and email form, and end in server.photos.
 * MyAACService.playerStarted is static, so tests that set it reset it in finally.
 */
package com.talriro.wsyc;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.spoledge.aacplayer.MyAACService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Videos, photo albums, full-size photos and photo uploads.
 */
public class MediaTest extends AppTest {

	/**
	 * The media lists fill after the server answers, so the adapter is awaited; populateItems then
	 * lays out the rows for clicks.
	 */
	private static ListView loaded(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.ListView);
		waitFor(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void videoPlaysOutsideWhileTheLiveStreamWaits() {
		MainScreen main = mainScreen(0);
		// Pretends the live stream is playing, so starting a video must stop MyAACService and
		// clear checkService.
		Globals.checkService = true;
		MyAACService.playerStarted = true;
		try {
			ActivityController<MediaScreen> controller = Robolectric.buildActivity(MediaScreen.class, new Intent().putExtra("type", "Videos")).setup();
			MediaScreen media = controller.get();
			ListView videos = loaded(media);
			assertEquals("Studio Session", text(videos.getAdapter().getView(0, null, videos), R.id.title));
			shadowOf(videos).performItemClick(0);
			Intent video = shadowOf(media).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, video.getAction());
			assertEquals(server.url() + "videos/session.mp4", video.getDataString());
			assertEquals(MyAACService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
			assertFalse(Globals.checkService);

			started();
			// Pausing and resuming the screen after the video must restart the live stream and set
			// checkService again.
			controller.pause().resume();
			assertTrue(Globals.checkService);
			assertTrue(started().contains(MyAACService.class.getName()));

			shadowOf(videos).performItemClick(1);
			// The second video cannot be played, and the screen says so in an alert.
			assertEquals("Unable to play This Video !", alertMessage());
		} finally {
			MyAACService.playerStarted = false;
		}
	}

	@Test
	public void stationWithoutVideosSaysSo() {
		// Station "2" has no videos on the test server.
		Globals.STATION_ID = "2";
		Robolectric.buildActivity(MediaScreen.class, new Intent().putExtra("type", "Videos")).setup();
		assertEquals("Videos Are not Available !", alertMessage());
	}

	@Test
	public void albumsOpenTheirPhotosFullSize() {
		MediaScreen media = Robolectric.buildActivity(MediaScreen.class, new Intent().putExtra("type", "Videos")).setup().get();
		loaded(media);
		// The photo button switches the same list to albums, and the new answer is awaited before
		// the list is read again.
		media.findViewById(R.id.btn_photo).performClick();
		waitFor(() -> media.response != null);
		ListView albums = loaded(media);
		// The album row shows its photo count in parentheses.
		assertEquals("(3)", text(albums.getAdapter().getView(0, null, albums), R.id.detail));
		shadowOf(albums).performItemClick(0);
		PhotoScreen photos = Robolectric.buildActivity(PhotoScreen.class, shadowOf(media).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) photos.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount());

		shadowOf(grid).performItemClick(2);
		BAShowImageActivity full = Robolectric.buildActivity(BAShowImageActivity.class, shadowOf(photos).getNextStartedActivity()).setup().get();
		ViewFlipper flipper = (ViewFlipper) full.findViewById(R.id.image_flipper_view);
		// Tapping the third photo opens the flipper on child 2.
		assertEquals(2, flipper.getDisplayedChild());
		ViewGroup stagePhoto = (ViewGroup) flipper.getChildAt(2);
		// Waits until that page has both of its children before swiping.
		waitFor(() -> stagePhoto.getChildCount() == 2);
		// A drag from x 100 to x 200 is a swipe to the right, which moves back one photo, from
		// child 2 to child 1.
		full.onTouch(flipper, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		full.onTouch(flipper, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 100, 0));
		assertEquals(1, flipper.getDisplayedChild());
		leaveBeforeTheAnswer(PhotoScreen.class, new Intent().putExtra("album_id", "a1").putExtra("album_image_count", "3"));
	}

	private static Bitmap shown(ImageView image) {
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	/** The cache file of the given address, as the image views name it. */
	private static File cached(String url) throws Exception {
		// BigInteger drops leading zero digits, so the hex MD5 is padded back to 32 characters;
		// for example a digest starting with byte 0x0a prints 31 digits and gets one "0" in front.
		String hash = new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes())).toString(16);
		return new File(RuntimeEnvironment.getApplication().getCacheDir(), "0".repeat(32 - hash.length()) + hash + ".jpg");
	}

	/** Whether this process still holds the file open, deleted or not. */
	private static boolean openHere(File file) {
		// Each entry in /proc/self/fd is a symbolic link to a file this process has open, and
		// Linux appends " (deleted)" to the target of a deleted file, so the match is by prefix.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				if (java.nio.file.Files.readSymbolicLink(fd.toPath()).toString().startsWith(file.getPath())) {
					return true;
				}
			} catch (java.io.IOException closedMeanwhile) {
			}
		}
		return false;
	}

	@Test
	public void webImagesShrinkLargeImagesAndKeepNoneCutOffOrReplaced() throws Exception {
		Globals.typeRequested = "";
		RadioMediaAFWebImage thumb = new RadioMediaAFWebImage(RuntimeEnvironment.getApplication());
		photo_AfWebImg coupon = new photo_AfWebImg(RuntimeEnvironment.getApplication());
		BAWebImage full = new BAWebImage(RuntimeEnvironment.getApplication());
		// Stream addresses never finish downloading, so these loads are still running when the
		// real images replace them on the same views.
		String[] endless = { server.url() + "stream/11", server.url() + "stream/12", server.url() + "stream/21" };
		thumb.setSource(endless[0]);
		coupon.setSource(endless[1]);
		full.setSource(endless[2], null);
		thumb.setSource(server.url() + "images/poster.png");
		coupon.setSource(server.url() + "images/poster.png");
		full.setSource(server.url() + "images/stage photo.png?size=full", null);
		waitFor(() -> thumb.mProgressBar.getVisibility() == View.GONE && coupon.mProgressBar.getVisibility() == View.GONE
				&& full.mProgressBar.getVisibility() == View.GONE);
		// The large poster is scaled to 160 pixels wide in the thumbnail view and to 320 in the
		// coupon view.
		assertEquals(160, shown(thumb.mImageView).getWidth());
		assertEquals(320, shown(coupon.mImageView).getWidth());
		Bitmap thumbShown = shown(thumb.mImageView), couponShown = shown(coupon.mImageView);

		whileTheServerIsDown(() -> { });
		// Waits until no ImageLoader threads are left, then runs the main looper so any results
		// they posted are delivered.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getSimpleName().equals("ImageLoader")));
		ShadowLooper.idleMainLooper();
		for (String url : endless) {
			// The abandoned stream loads must leave no cache file behind, either on disk or still
			// open.
			assertFalse(cached(url).exists());
			assertFalse(openHere(cached(url)));
		}
		// The same bitmaps are still shown, so no late stream result has replaced them.
		assertSame(thumbShown, shown(thumb.mImageView));
		assertSame(couponShown, shown(coupon.mImageView));
	}

	@Test
	public void emptyAlbumSaysSo() {
		Robolectric.buildActivity(PhotoScreen.class, new Intent().putExtra("album_id", "a2").putExtra("album_image_count", "0")).setup();
		assertEquals("Photos Are Not Available !", alertMessage());
	}

	/**
	 * Fills the first two text fields of the upload form, name and then email, and confirms the
	 * form.
	 */
	private static void sendAs(String name, String email) {
		View form = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		EditText[] fields = editTexts(form, new java.util.ArrayList<EditText>()).toArray(new EditText[0]);
		fields[0].setText(name);
		fields[1].setText(email);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Collects EditText views depth-first, in layout order.
	 */
	private static java.util.List<EditText> editTexts(View view, java.util.List<EditText> found) {
		if (view instanceof EditText) {
			found.add((EditText) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				editTexts(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	/** The main screen, its photo-upload menu open with the given item chosen. */
	private static MainScreen uploadMenu(int item) {
		MainScreen main = mainScreen(0);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(R.id.menu_pager);
		pager.setCurrentItem(1);
		waitFor(() -> pager.findViewWithTag("PhotoUploads") != null);
		pager.findViewWithTag("PhotoUploads").performClick();
		// Item 0 of the upload menu takes a photo with the camera and item 1 picks one from
		// storage.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return main;
	}

	@Test
	public void photoTakenWithTheCameraIsSentToTheStation() {
		MainScreen main = uploadMenu(0);
		Intent camera = shadowOf(main).getNextStartedActivity();
		// The camera is the app's own MainActivity; its capture button finishes the screen with a
		// result, which is handed back to the main screen.
		assertEquals(MainActivity.class.getName(), camera.getComponent().getClassName());
		MainActivity shot = Robolectric.buildActivity(MainActivity.class, camera).setup().get();
		shot.findViewById(R.id.capture).performClick();
		assertTrue(shot.isFinishing());
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, shadowOf(shot).getResultIntent());
		sendAs("Pat", "pat@wsyc.example");
		waitFor(() -> "Photo sent".equals(ShadowToast.getTextOfLatestToast()));
		// server.photos keeps every upload received, and the last entry is this one.
		assertEquals("pat@wsyc.example", server.photos.get(server.photos.size() - 1).get("email").getAsString());
	}

	@Test
	public void chosenPhotoIsSentToTheStation() {
		MainScreen main = uploadMenu(1);
		Intent picker = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		// A real file is picked so the upload has bytes to send.
		Uri chosen = Uri.fromFile(new File("stubs/server/data/images/photo.png").getAbsoluteFile());
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(chosen));
		sendAs("Kim", "kim@wsyc.example");
		waitFor(() -> "Photo sent".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Kim", server.photos.get(server.photos.size() - 1).get("name").getAsString());
		// The server must have received the whole file, not just part of it.
		assertEquals(new File("stubs/server/data/images/photo.png").length(), server.photos.get(server.photos.size() - 1).get("bytes").getAsLong());
	}
}
