/*
 * Tests for the recorded clips: making a clip with the recorder, listing the saved files, playing
 * one, sending one and deleting one. Every test works in the one recordings folder, which is
 * emptied beforehand, and most of them seed it with small named files through clip. clips lays out
 * the list rows so a test can tap a row, and that selected row is what the play, send and delete
 * controls act on.
 */
package com.talriro.wsyc;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recorded clips: recording, the list, playing, sending and deleting.
 */
public class ClipsTest extends AppTest {

	private File folder;

	@Before
	public void emptyRecordings() {
		// The list screen needs mounted storage to open; noStorageSaysSo sets a removed card after
		// this runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Globals are static and outlive every activity, so the position is set back to -1 before
		// each test.
		Globals.pos = -1;
		folder = new File(Util.giveMePathToStorage(app()));
		// Starting from an empty folder keeps the counts the tests check exact, such as one file
		// after one recording.
		for (File file : folder.listFiles()) {
			file.delete();
		}
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private File clip(String name) throws IOException {
		File file = new File(folder, name);
		FileOutputStream out = new FileOutputStream(file);
		// The list goes by the file name, so 64 zero bytes of content are enough.
		out.write(new byte[64]);
		out.close();
		return file;
	}

	private static ListView clips(AudioList list) {
		ListView view = list.getListView();
		// Without populating, the ListView has no child views, and getChildAt(0) would give null.
		shadowOf(view).populateItems();
		return view;
	}

	@Test
	public void recordsAClipAsAWavFileAndListsIt() throws Exception {
		AudioClip recorder = Robolectric.buildActivity(AudioClip.class).setup().get();
		recorder.findViewById(R.id.record_btn).performClick();
		assertEquals("Stop", ((TextView) recorder.findViewById(R.id.record_btn)).getText().toString());
		// Just over a second of recording, so the row below shows "1s".
		Thread.sleep(1100);
		recorder.findViewById(R.id.record_btn).performClick();
		assertEquals(AudioList.class.getName(), shadowOf(recorder).getNextStartedActivity().getComponent().getClassName());

		File[] files = folder.listFiles();
		assertEquals(1, files.length);
		// A matching name looks like "2026-12-16@7-30-PM&45.wav".
		assertTrue(files[0].getName().matches("\\d{4}-\\d{2}-\\d{2}@\\d{1,2}-\\d{2}-(AM|PM)&\\d+\\.wav"));
		DataInputStream wav = new DataInputStream(new FileInputStream(files[0]));
		byte[] header = new byte[12];
		wav.readFully(header);
		wav.close();
		assertEquals("RIFF", new String(header, 0, 4));
		assertEquals("WAVE", new String(header, 8, 4));
		// The RIFF size at offset 4 is little-endian and counts everything after the first 8
		// bytes, so a 1000-byte file must hold 992; reverseBytes turns ByteBuffer's big-endian
		// read around.
		assertEquals(files[0].length() - 8, Integer.reverseBytes(java.nio.ByteBuffer.wrap(header, 4, 4).getInt()));
		View row = clips(Robolectric.buildActivity(AudioList.class).setup().get()).getChildAt(0);
		assertEquals("1s", ((TextView) row.findViewById(R.id.chrono_time)).getText().toString());
	}

	@Test
	public void listShowsClipsNewestFirstAndSkipsOtherFiles() throws Exception {
		// Two clips out of date order and one file that isn't a wav; the list must show only the
		// two, the 16th first.
		clip("2026-12-15@9-05-AM&20.wav");
		clip("notes.txt");
		clip("2026-12-16@7-30-PM&45.wav");
		AudioList list = Robolectric.buildActivity(AudioList.class).setup().get();
		ListView rows = clips(list);
		assertEquals(2, rows.getAdapter().getCount());
		View newest = rows.getChildAt(0);
		// Both texts come from the name "2026-12-16@7-30-PM&45.wav": the date part gives the day,
		// and "7-30-PM" gives the time.
		assertEquals("Dec. 16, 2026", ((TextView) newest.findViewById(R.id.audio_name)).getText().toString());
		assertEquals("7:30 PM", ((TextView) newest.findViewById(R.id.audio_time)).getText().toString());
	}

	@Test
	public void noStorageSaysSo() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		AudioList list = Robolectric.buildActivity(AudioList.class).setup().get();
		assertTrue(list.isFinishing());
		assertEquals("No access to the storage card", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clipPlaysPausesAndResumes() throws Exception {
		File file = clip("2026-12-16@7-30-PM&45.wav");
		// The shadow player knows only the sources registered with it, so the URI is built just as
		// the list builds it, and the 5000 ms duration given here is what the seek bar's maximum
		// is checked against.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse("file:///" + folder + "//" + file.getName())),
				new ShadowMediaPlayer.MediaInfo(5000, 0));
		ActivityController<AudioList> screen = Robolectric.buildActivity(AudioList.class).setup();
		AudioList list = screen.get();
		View row = clips(list).getChildAt(0);
		// Tapping the row selects it; the play icon then toggles between playing and paused.
		row.findViewById(R.id.record1).performClick();
		row.findViewById(R.id.play_icon).performClick();
		assertTrue(list._mediaPlayer.isPlaying());
		assertEquals(5000, list.mp_seekbar.getMax());
		row.findViewById(R.id.play_icon).performClick();
		assertFalse(list._mediaPlayer.isPlaying());
		row.findViewById(R.id.play_icon).performClick();
		assertTrue(list._mediaPlayer.isPlaying());
		MediaPlayer player = list._mediaPlayer;
		// Destroying the screen must release the player, which leaves it in the END state.
		screen.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void clipIsSentToTheChosenDesk() throws Exception {
		File file = clip("2026-12-16@7-30-PM&45.wav");
		AudioList list = Robolectric.buildActivity(AudioList.class).setup().get();
		// The list also loads a body from the server; sending needs it, so the test waits for it
		// first.
		waitFor(() -> list.body != null);
		clips(list).getChildAt(0).findViewById(R.id.record1).performClick();
		list.findViewById(R.id.send).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The started activity wraps the mail intent under EXTRA_INTENT, as a chooser does.
		Intent mail = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("News Desk", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("desk@wsyc.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[1]);
		assertEquals(file.getName(), new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).getName());
		// Reopens the list and destroys it before its request is answered, and the late answer
		// must not fail.
		leaveBeforeTheAnswer(AudioList.class, null);
	}

	@Test
	public void deletingAClipAsksThenRemovesItsFile() throws Exception {
		File kept = clip("2026-12-15@9-05-AM&20.wav");
		File deleted = clip("2026-12-16@7-30-PM&45.wav");
		AudioList list = Robolectric.buildActivity(AudioList.class).setup().get();
		clips(list).getChildAt(0).findViewById(R.id.record1).performClick();
		list.findViewById(R.id.del).performClick();
		assertEquals("Are you sure you want to delete recording?", alertMessage());
		// As the asserts show, the negative button is the one that deletes.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(deleted.exists());
		assertTrue(kept.exists());
		assertEquals(1, list.getListView().getAdapter().getCount());
	}
}
