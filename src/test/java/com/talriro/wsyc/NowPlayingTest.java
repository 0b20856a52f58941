/*
 * Drives the song screens under Robolectric: now playing and its action rows, the playlist,
 * favourites, bio, lyrics and the two in-app browsers. Most tests start from mainScreen(0), click
 * a button, and build the next activity from the intent that click recorded, so the extras it
 * carries are what get tested. Expected texts, counts and votes come from the server fixture;
 * QUU_STATION_ID in Globals picks which playlist the server returns.
 */
package com.talriro.wsyc;

import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Now playing, the playlist, favourites, bio and lyrics and the in-app browsers.
 */
public class NowPlayingTest extends AppTest {

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * NowPlaying is built from the intent the now_playing button started, so it receives the same
	 * extras as in the app.
	 */
	private NowPlaying nowPlaying() {
		MainScreen main = mainScreen(0);
		main.findViewById(R.id.now_playing).performClick();
		return Robolectric.buildActivity(NowPlaying.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/**
	 * Returns the intent the row click started. If the click started nothing, the result is null.
	 */
	private static Intent clickRow(android.app.Activity screen, ListView list, int row) {
		shadowOf(list).performItemClick(row);
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void nowPlayingShowsTheSongOnAirAndItsRows() {
		NowPlaying now = nowPlaying();
		assertEquals("Here Comes the Sun", text(now, R.id.nowplaylist_title));
		assertEquals("The Beatles", text(now, R.id.nowplaylist_artist));
		ListView rows = now.getListView();
		// Five rows, where row 0 opens Bio, row 1 opens Lyrics, row 2 opens a store search and row
		// 3 rates the song.
		assertEquals(5, rows.getAdapter().getCount());

		Intent bio = clickRow(now, rows, 0);
		assertEquals(Bio.class.getName(), bio.getComponent().getClassName());
		Bio bioScreen = Robolectric.buildActivity(Bio.class, bio).setup().get();
		assertEquals("A band from Liverpool.", text(bioScreen, R.id.bio_info).trim());
		Intent lyrics = clickRow(now, rows, 1);
		Lyrics lyricsScreen = Robolectric.buildActivity(Lyrics.class, lyrics).setup().get();
		assertEquals("Here comes the sun", text(lyricsScreen, R.id.lyrics_info).trim());
		Intent amazon = clickRow(now, rows, 2);
		assertEquals(SPWebActivity.class.getName(), amazon.getComponent().getClassName());
		// The search URL is built from the lowercased title with spaces turned into "+", so "Here
		// Comes the Sun" becomes "here+comes+the+sun".
		assertEquals("https://www.amazon.com/s?k=here+comes+the+sun", amazon.getStringExtra("url"));
	}

	@Test
	public void nowPlayingOpensWithTheSongServiceUnreachable() throws Exception {
		MainScreen main = mainScreen(0);
		main.findViewById(R.id.now_playing).performClick();
		// The recorded intent is replayed inside the closure, so NowPlaying loads while the server
		// is down and must open with an empty title.
		whileTheServerIsDown(() -> {
			NowPlaying now = Robolectric.buildActivity(NowPlaying.class, shadowOf(main).getNextStartedActivity()).setup().get();
			assertEquals("", text(now, R.id.nowplaylist_title));
		});
	}

	@Test
	public void ratingASongIsKeptByTheStation() {
		NowPlaying now = nowPlaying();
		shadowOf(now.getListView()).performItemClick(3);
		assertEquals("Thank you!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The server's tally under "s1:love" must be exactly 1 after a single rating.
		assertEquals(Integer.valueOf(1), server.songVotes.get("s1:love"));
	}

	@Test
	public void playlistRowsOpenTheirSong() {
		MainScreen main = mainScreen(0);
		main.findViewById(R.id.playlist_btn).performClick();
		PlayList playlist = Robolectric.buildActivity(PlayList.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView songs = (ListView) playlist.findViewById(R.id.playlist);
		assertEquals(2, songs.getAdapter().getCount());
		shadowOf(songs).populateItems();
		Intent song = clickRow(playlist, songs, 1);
		assertEquals(NowPlaying.class.getName(), song.getComponent().getClassName());
		// Row 1 of the playlist passes its song id "s2" as now_play_id, which the next NowPlaying
		// uses to load "Dreams".
		assertEquals("s2", song.getStringExtra("now_play_id"));
		NowPlaying details = Robolectric.buildActivity(NowPlaying.class, song).setup().get();
		assertEquals("Dreams", text(details, R.id.nowplaylist_title));
	}

	@Test
	public void playlistWithAnEmptySongSaysNoDataFound() {
		// Station "102" returns a playlist whose song is empty, which the screen reports as "No
		// data found".
		Globals.QUU_STATION_ID = "102";
		Robolectric.buildActivity(PlayList.class).setup();
		assertEquals("No data found", alertMessage());
	}

	@Test
	public void favouritesAreAddedListedSearchedAndRemoved() {
		MainScreen main = mainScreen(0);
		// Adding a favourite on the main screen must leave exactly one row, read from the
		// adapter's cursor by its title column.
		main.findViewById(R.id.add_favourite).performClick();
		main.findViewById(R.id.favourites).performClick();
		FavouriteList favourites = Robolectric.buildActivity(FavouriteList.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = favourites.getListView();
		assertEquals(1, list.getAdapter().getCount());
		Cursor row = (Cursor) list.getAdapter().getItem(0);
		assertEquals("WSYC 88.7 FM", row.getString(row.getColumnIndex("title")));

		shadowOf(list).performItemClick(0);
		// Dialog item 1 searches for the favourite. The space in the keywords is percent-encoded
		// as %20 in the URL.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent search = shadowOf(favourites).getNextStartedActivity();
		assertTrue(search.getStringExtra("url").endsWith("field-keywords=Shippensburg%20University"));
		shadowOf(list).performItemClick(0);
		// Dialog item 0 deletes the favourite, and the list refreshes to zero rows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(0, favourites.getListView().getAdapter().getCount());
	}

	@Test
	public void browsersLoadTheirPagesAndAskForAMissingUrl() {
		Intent page = new Intent().putExtra("url", "www.wsyc.example/news");
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		assertEquals("http://www.wsyc.example/news", shadowOf((WebView) web.findViewById(R.id.social_web)).getLastLoadedUrl());

		Intent titled = new Intent().putExtra("url", "https://cafe.example").putExtra("title", "Cafe");
		SPWebActivity sp = Robolectric.buildActivity(SPWebActivity.class, titled).setup().get();
		assertEquals("https://cafe.example", shadowOf((WebView) sp.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertEquals("Cafe", sp.getTitle().toString());
		// A volume key must not close the page, unlike back.
		sp.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(sp.isFinishing());

		// Without a "url" extra, WebViewActivity shows an "Incorrect Url" dialog instead of
		// loading.
		Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("title", "none")).setup();
		assertEquals("Incorrect Url", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
