/*
 * Drives the podcast screens under Robolectric: the podcast list, the episode list and its player,
 * and the podcast info screen. The podcast() intent carries the extras PodcastEpisode is opened
 * with. ShadowMediaPlayer is given media info for the episode URLs, and its create listener
 * collects each player, so the tests check real play states rather than icons. The static
 * PodcastEpisode.isPlaying, together with the statics in Globals and MyAACService, is shared state
 * the tests set and reset.
 */
package com.talriro.wsyc;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.spoledge.aacplayer.MyAACService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Podcasts: the list, episodes, playing an episode and the podcast's info.
 */
public class PodcastTest extends AppTest {

	@Before
	public void nothingPlays() {
		// isPlaying is static, so it is reset before every test instead of relying on a newly
		// built activity.
		PodcastEpisode.isPlaying = false;
	}

	/**
	 * Waits for a non-empty adapter, then populates the rows so getChildAt can return them.
	 */
	private static ListView loaded(android.app.Activity screen, int id) {
		ListView list = (ListView) screen.findViewById(id);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		shadowOf(list).populateItems();
		return list;
	}

	/**
	 * Title, description, image and podcast_id "501" are the extras the episode and info screens
	 * are opened with.
	 */
	private static Intent podcast() {
		return new Intent().putExtra("title", "Morning Talk").putExtra("desc", "Talk from the morning show")
				.putExtra("image", server.url() + "images/station.png").putExtra("podcast_id", "501");
	}

	private static PodcastEpisode episodes() {
		return Robolectric.buildActivity(PodcastEpisode.class, podcast()).setup().get();
	}

	/** Taps the play icon of an episode's row, once the list has come back. */
	private static void tapEpisode(PodcastEpisode screen, int row) {
		ListView list = loaded(screen, R.id.episode_list);
		list.getChildAt(row).findViewById(R.id.episode_play_icon).performClick();
	}

	/**
	 * Episode 1 maps to tone.wav and any other number to missing.wav. Media info is keyed by the
	 * exact URL, so these must match what the app plays.
	 */
	private static String episode(int n) {
		return server.url() + "audio/" + (n == 1 ? "tone.wav" : "missing.wav");
	}

	@Test
	public void podcastListShowsEachPodcastAndOpensItsEpisodesWhileTheLiveStreamWaits() {
		MainScreen main = mainScreen(0);
		ActivityController<Podcast> controller = Robolectric.buildActivity(Podcast.class).setup();
		ListView podcasts = loaded(controller.get(), R.id.podcast_list);
		assertEquals("Morning Talk", ((TextView) podcasts.getChildAt(0).findViewById(R.id.text1)).getText().toString());
		assertEquals("---Not Available---", ((TextView) podcasts.getChildAt(1).findViewById(R.id.text1)).getText().toString());

		// These flags make the live stream look as if it is running, so opening a podcast must
		// stop MyAACService. The finally block resets playerStarted even if the click throws.
		Globals.checkService = true;
		MyAACService.playerStarted = true;
		try {
			shadowOf(podcasts).performItemClick(0);
		} finally {
			MyAACService.playerStarted = false;
		}
		assertEquals(MyAACService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
		// The podcast's id "501" is passed on to the episode screen.
		assertEquals("501", shadowOf(controller.get()).getNextStartedActivity().getStringExtra("podcast_id"));
		started();
		controller.pause().resume();
		// started() is read once before pause and resume and again after them; MyAACService must
		// be among the services started by the resume.
		assertTrue(started().contains(MyAACService.class.getName()));
	}

	@Test
	public void stationWithoutPodcastsSaysSo() {
		// Station "2" has no podcasts, so the screen toasts "No Data Found." and finishes.
		Globals.STATION_ID = "2";
		Podcast podcast = Robolectric.buildActivity(Podcast.class).setup().get();
		waitFor(() -> "No Data Found.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(podcast.isFinishing());
	}

	@Test
	public void episodesAreMarkedPlayedAndPlayPauseResumeAndStop() {
		// Episode 1 gets a 60000 ms duration and a preparation delay of 0, so it can start
		// playing.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(episode(1)), new ShadowMediaPlayer.MediaInfo(60000, 0));
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		PodcastEpisode screen = episodes();
		ListView list = loaded(screen, R.id.episode_list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.unplayed_mark).getVisibility());

		tapEpisode(screen, 0);
		waitFor(() -> !players.isEmpty() && players.get(0).isPlaying());
		// The first tap marks episode e1 as played by storing the text "true" in episodeRead.
		Cursor read = Globals.database.rawQuery("SELECT episodeRead FROM episodeTable WHERE episodeID='e1'", null);
		read.moveToFirst();
		assertEquals("true", read.getString(0));
		// Further taps on the same row pause, resume, then pause again; mp_play then leaves the
		// first player stopped.
		tapEpisode(screen, 0);
		assertFalse(players.get(0).isPlaying());
		tapEpisode(screen, 0);
		assertTrue(players.get(0).isPlaying());
		tapEpisode(screen, 0);
		screen.findViewById(R.id.mp_play).performClick();
		assertFalse(players.get(0).isPlaying());

		tapEpisode(screen, 1);
		// Tapping another episode creates a second MediaPlayer instead of reusing the first one.
		assertEquals(2, players.size());
		leaveBeforeTheAnswer(PodcastEpisode.class, podcast());
	}

	@Test
	public void aFailedEpisodeSaysSo() {
		mainScreen(0);
		// A preparation delay of -1 keeps the player from preparing, so the error is raised by
		// hand through the error listener.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(episode(2)), new ShadowMediaPlayer.MediaInfo(60000, -1));
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		PodcastEpisode screen = episodes();
		tapEpisode(screen, 1);
		waitFor(() -> !players.isEmpty());
		players.get(0).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals("Our Live Audio Feed isn't working right now", alertMessage());
		// After the error alert, no progress dialog may still be showing.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d instanceof android.app.ProgressDialog));
	}

	@Test
	public void anEpisodeThatCannotBeLoadedCanBeTappedAgain() {
		// No media info is registered in this test. The progress dialog must be gone and isPlaying
		// false, so the row can be tapped again.
		PodcastEpisode screen = episodes();
		tapEpisode(screen, 1);
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d instanceof android.app.ProgressDialog));
		assertFalse(PodcastEpisode.isPlaying);
	}

	@Test
	public void podcastInfoSharesThePodcast() {
		PodcastEpisode screen = episodes();
		loaded(screen, R.id.episode_list);
		screen.findViewById(R.id.top_view).performClick();
		PodcastSettings info = Robolectric.buildActivity(PodcastSettings.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals("Morning Talk", ((TextView) info.findViewById(R.id.setting_title)).getText().toString());
		// Row 0 of the info list starts a chooser whose EXTRA_INTENT is an ACTION_SEND carrying
		// the podcast's title as subject and its description as text.
		shadowOf(info.getListView()).performItemClick(0);
		Intent share = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Morning Talk", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Talk from the morning show", share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
