/*
 * Shows one song's details and a five-row action list, and handles the options-menu quit. onCreate
 * reads the intent extras to choose a mode. In "nowplay" mode, getNowData fetches the station feed
 * to learn the song id; in "playlist" mode the id comes in the extras. Both modes end in getData,
 * which loads the song detail XML and fills the header views and the bio, lyrics, link and share
 * fields. Row clicks then read those fields to open another screen or send feedback. The progress
 * dialog is shown before the fetch and cancelled at the end of getData, and the adapter is
 * attached only after the fetch returns.
 */
package com.talriro.wsyc;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talriro.wsycservice.MyService;
import com.talriro.wsycservice.ServiceUrls;
import com.talriro.wsycservice.XMLParser;
import com.spoledge.aacplayer.MyAACService;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NowPlaying extends ListActivity{
	/**
	 * The bio, lyrics, song_id, amazon and share fields stay null until getData finds a song
	 * element. A click on a row that needs one of them then throws a NullPointerException, which
	 * onListItemClick catches and ignores.
	 */
	String URL = "", type = "", bio, lyrics, song_id, amazon, share, title;
	ProgressDialog mProgressDialog;

	/**
	 * These are the tag names passed to XMLParser.getValue and getElementsByTagName; the thumbnail
	 * value is read from the "logo" element.
	 */
	final String KEY_SONG = "song"; // parent node
	final String KEY_ID = "id";
	final String KEY_TITLE = "title";
	final String KEY_ARTIST = "artist";
	final String KEY_DURATION = "duration";
	final String KEY_LYRICS = "lyrics";
	final String KEY_BIO = "bio";
	final String KEY_AMAZON = "amazon";
	final String KEY_SHARE = "share";
	final String KEY_THUMB_URL = "logo";

	ArrayList<HashMap<String, String>> nowplayList;
	TextView nowplay_title, nowplay_artist;
	RadioAFWebImage nowplay_img;
	NowPlayAdapter mAdapter;

	public NotificationManager mNotificationManager;

	/**
	 * Holds its own copy of the five labels, indexed by row position, so the order must match the
	 * activity's titles array that onListItemClick uses for dispatch.
	 */
	private static class NowPlayAdapter extends ArrayAdapter<String> {
		private String[] titles = { "Bio", "Lyrics", "Buy on Amazon MP3",
				"Play songs like this more", "Play songs like this less" };

		LayoutInflater mInflater;

		public NowPlayAdapter(Context context, int resource,
				int textViewResourceId, String[] objects) {
			super(context, resource, textViewResourceId, objects);
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses a recycled row when the list supplies one; otherwise it inflates a new row
			// without a parent.
			if (convertView == null)
				convertView = mInflater.inflate(R.layout.nowplay_item, null);

			TextView title = (TextView) convertView
					.findViewById(R.id.item_text);
			ImageView img = (ImageView) convertView.findViewById(R.id.thumbsup);
			if (title != null) {
				// The two feedback rows show a thumb image and get a left padding of 10. Every
				// other row hides the image so that a recycled feedback row does not keep its
				// icon.
				if ((titles[position] == "Play songs like this more")
						|| (titles[position] == "Play songs like this less")) {
					img.setVisibility(ImageView.VISIBLE);
					if (titles[position] == "Play songs like this more")
						img.setImageResource(R.drawable.thumbs_up);

					else if (position == 4)
						img.setImageResource(R.drawable.thumbs_down);
					title.setPadding(10, 0, 0, 0);
				} else
					img.setVisibility(ImageView.GONE);
				title.setText(titles[position]);
			}
			return convertView;
		}
	}

	/**
	 * Drives both the adapter rows and the click dispatch by label; onDestroy sets it to null.
	 */
	private String[] titles = { "Bio", "Lyrics", "Buy on Amazon MP3",
			"Play songs like this more", "Play songs like this less" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nowplay_list);

		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mProgressDialog = ProgressDialog.show(NowPlaying.this, "Working",
				"Getting Content...");
		nowplay_title = (TextView) findViewById(R.id.nowplaylist_title);
		nowplay_artist = (TextView) findViewById(R.id.nowplaylist_artist);
		nowplay_img = (RadioAFWebImage) findViewById(R.id.nowplaylist_image);
		// If now_play_url is true, the mode is "nowplay"; otherwise the song id comes from
		// now_play_id. Without extras the type stays "" and neither fetch runs.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			boolean now_play = extras.getBoolean("now_play_url");

			if (now_play == true) {
				type = "nowplay";
			} else {

				song_id = extras.getString("now_play_id");
				type = "playlist";
			}
			title = extras.getString("title");
		}
		setTitle(title);
		if (type.equals("nowplay"))
			getNowData();
		else if (type.equals("playlist"))
			getData();

		mAdapter = new NowPlayAdapter(this, R.layout.nowplay_item,
				R.id.item_text, titles);
		setListAdapter(mAdapter);
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position,
			long id) {
		if (titles[position].equals("Bio")) {
			try {

				// An empty value shows a "No data found" alert. A null value throws inside this
				// try, so the click does nothing.
				if (bio.equals("") == false) {
					Intent intent = new Intent(this, Bio.class);
					intent.putExtra("bio", bio);
					startActivity(intent);
				} else {
					AlertDialog.Builder alt_build = new AlertDialog.Builder(
							this);
					alt_build.setMessage("No data found")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int arg1) {
											dialog.dismiss();
										}
									});
					AlertDialog alert = alt_build.create();
					alert.setTitle("Error");
					alert.show();
				}
			} catch (NullPointerException e) {
			}

		} else if (titles[position].equals("Lyrics")) {
			try {

				if (lyrics.equals("") == false) {
					Intent intent = new Intent(this, Lyrics.class);
					// The song title and artist are read back from the header views that getData
					// filled.
					intent.putExtra("title", nowplay_title.getText().toString());
					intent.putExtra("artist", nowplay_artist.getText()
							.toString());
					intent.putExtra("lyrics", lyrics);
					startActivity(intent);
				} else {
					AlertDialog.Builder alt_build = new AlertDialog.Builder(
							this);
					alt_build.setMessage("No data found")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int arg1) {
											dialog.dismiss();
										}
									});
					AlertDialog alert = alt_build.create();
					alert.setTitle("Error");
					alert.show();
				}
			} catch (NullPointerException e) {
			}

		} else if (titles[position].equals("Buy on Amazon MP3")) {
			try {

				if (amazon.equals("") == false) {
					Intent intent = new Intent(this, SPWebActivity.class);
					intent.putExtra("url", amazon);
					intent.putExtra("title", "AMAZON");
					startActivity(intent);
				} else {
					AlertDialog.Builder alt_build = new AlertDialog.Builder(
							this);
					alt_build.setMessage("No data found")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int arg1) {
											dialog.dismiss();
										}
									});
					AlertDialog alert = alt_build.create();
					alert.setTitle("Error");
					alert.show();
				}
			} catch (NullPointerException e) {
			}

		} else if (titles[position].equals("Play songs like this more")) {
			// The feedback URL is the service base, then the song id, then the station id. For
			// example, id "42" gives LOVE_SONG + "42&stationid=" + the station id.
			getXML(ServiceUrls.getInstance().LOVE_SONG
					+ song_id + "&stationid=" + Globals.QUU_STATION_ID);

		} else if (titles[position].equals("Play songs like this less")) {
			getXML(ServiceUrls.getInstance().HATE_SONG
					+ song_id + "&stationid=" + Globals.QUU_STATION_ID);
		}
	}

	/**
	 * Sends the feedback request by fetching and parsing the given URL, then shows a thank-you
	 * alert with a button that only dismisses it.
	 */
	public void getXML(String URL) {
		XMLParser parser = new XMLParser();
		String xml = parser.getXmlFromUrl(URL); // getting XML(URL on XMLParser)
		Document doc = parser.getDomElement(xml);
		NodeList success = doc.getElementsByTagName("success");
		AlertDialog.Builder alt_build = new AlertDialog.Builder(this);
		alt_build.setMessage("We appreciate your feedback.").setPositiveButton(
				"OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {

						dialog.dismiss();
					}
				});
		AlertDialog alert = alt_build.create();
		alert.setTitle("Thank you!");
		alert.show();

	}

	/**
	 * Builds the song detail URL from song_id and parses the response. It creates one map per song
	 * element and copies the values into the views and fields used by the row clicks.
	 */
	public void getData() {

		nowplayList = new ArrayList<HashMap<String, String>>();
		XMLParser parser = new XMLParser();
		URL = ServiceUrls.getInstance().NOW_PLAYING_DETAIL + song_id;
		String xml = parser.getXmlFromUrl(URL); // getting XML(URL on XMLParser)
		Document doc = parser.getDomElement(xml);
		// The lyrics and bio lists are taken from the whole document, not from inside each song
		// element.
		NodeList nl = doc.getElementsByTagName(KEY_SONG);
		NodeList lyric = doc.getElementsByTagName(KEY_LYRICS);
		NodeList bio_nodelist = doc.getElementsByTagName(KEY_BIO);

		// looping through all song nodes <song>
		for (int i = 0; i < nl.getLength(); i++) {
			// creating new HashMap
			HashMap<String, String> map = new HashMap<String, String>();
			Element e = (Element) nl.item(i);
			// adding each child node to HashMap key => value
			map.put(KEY_ID, parser.getValue(e, KEY_ID));
			map.put(KEY_TITLE, parser.getValue(e, KEY_TITLE));
			map.put(KEY_ARTIST, parser.getValue(e, KEY_ARTIST));
			map.put(KEY_DURATION, parser.getValue(e, KEY_DURATION));

			// Each pass overwrites the same key, so every song map gets the text of the last
			// lyrics element in the document. The bio loop below works the same way.
			for (int j = 0; j < lyric.getLength(); j++) {
				Node lyrics_element = lyric.item(j);
				map.put(KEY_LYRICS, lyrics_element.getTextContent());

			}
			for (int k = 0; k < bio_nodelist.getLength(); k++) {
				Node bio = bio_nodelist.item(k);
				map.put(KEY_BIO, bio.getTextContent());

			}

			map.put(KEY_THUMB_URL, parser.getValue(e, KEY_THUMB_URL));
			map.put(KEY_AMAZON, parser.getValue(e, KEY_AMAZON));
			map.put(KEY_SHARE, parser.getValue(e, KEY_SHARE));
			// adding HashList to ArrayList
			nowplayList.add(map);
		}
		// Each pass overwrites the views and fields, so the last song wins. With three song
		// elements, the header shows the third.
		for (int j = 0; j < nowplayList.size(); j++) {
			nowplay_img.setSource(nowplayList.get(j).get(KEY_THUMB_URL));
			nowplay_artist.setText(nowplayList.get(j).get(KEY_ARTIST));
			nowplay_title.setText(nowplayList.get(j).get(KEY_TITLE));
			bio = nowplayList.get(j).get(KEY_BIO);
			lyrics = nowplayList.get(j).get(KEY_LYRICS);
			amazon = nowplayList.get(j).get(KEY_AMAZON);
			share = nowplayList.get(j).get(KEY_SHARE);

		}

		// Closes the dialog opened in onCreate; getNowData also reaches this through getData.
		mProgressDialog.cancel();
	}

	/**
	 * Fetches the station's now-playing feed and takes song_id from the id attribute of the last
	 * song element. If the feed has none, song_id stays null and the detail URL ends in the text
	 * "null".
	 */
	public void getNowData() {
		URL = ServiceUrls.getInstance().NOW_PLAYING + Globals.QUU_STATION_ID;
		XMLParser parser = new XMLParser();
		String xml = parser.getXmlFromUrl(URL); // getting XML(URL on XMLParser)
		Document doc = parser.getDomElement(xml);
		NodeList nl = doc.getElementsByTagName(KEY_SONG);

		for (int i = 0; i < nl.getLength(); i++) {

			Element e = (Element) nl.item(i);

			song_id = e.getAttribute("id");

		}
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this activity globally. If a quit was requested on another screen, it finishes
		// at once, so the quit carries back through the stack.
		Globals.globalActivity = this;
		if (Globals.menu_quit)
			this.finish();
		// Keeps the screen on while the shared wake-lock setting is enabled.
		if (Globals.checkWakeLock)
			this.getWindow().addFlags(
					android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.standard_options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.menu_quit) {
			Globals.menu_quit = true;
			onTerminate();
			return true;
		} else
			return super.onOptionsItemSelected(item);
	}

	/**
	 * If quit was chosen and the service flag is set, it stops MyService when that service is
	 * playing, otherwise MyAACService when its player has started. It cancels the notification
	 * with id HELLO_ID, then finishes in every case.
	 */
	void onTerminate() {
		if (Globals.menu_quit)
			if (Globals.checkService) {

				if ((MyService.getInstance() != null)
						&& (MyService.getInstance().isPlaying() == true)) {

					MyService.getInstance().stopSelf();
					mNotificationManager.cancel(HELLO_ID);

				} else if (MyAACService.getInstance() != null
						&& MyAACService.playerStarted == true) {

					MyAACService.getInstance().stopSelf();
					mNotificationManager.cancel(HELLO_ID);
				}
			}
		finish();
	}

	/**
	 * Notification id used when cancelling the playback notification; onDestroy resets it to 0.
	 */
	private int HELLO_ID = 1;

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Empties the list and notifies the adapter before dropping references.
		if (nowplayList != null)
			nowplayList.clear();
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
		mProgressDialog = null;
		URL = "";
		type = "";
		bio = "";
		lyrics = "";
		song_id = "";
		amazon = "";
		share = "";
		title = "";
		nowplay_title = null;
		nowplay_artist = null;
		nowplay_img = null;
		titles = null;
		HELLO_ID = 0;
		mNotificationManager = null;
		nowplayList = null;
		mAdapter = null;
		// Looks up the root view and hands it to Globals.unbindDrawables for cleanup.
		Globals.root = this.findViewById(R.id.nowplayview);
		Globals.unbindDrawables(Globals.root);
		System.runFinalization();

	}
}
