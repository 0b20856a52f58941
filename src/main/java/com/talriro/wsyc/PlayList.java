/*
 * Fetches a station's playlist as XML from the network inside onCreate, turns each song element
 * into a string map keyed by the KEY_ constants, and shows the maps through LazyAdapter. Tapping a
 * row that has a non-empty id opens NowPlaying for that song. Choosing quit from the options menu
 * sets a global quit flag, stops whichever player service is running, cancels notification
 * HELLO_ID and finishes. onResume also finishes when that flag is already set, so a quit chosen on
 * another screen closes this one too. onDestroy empties the list and drops its references.
 */
package com.talriro.wsyc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.talriro.wsycservice.MyService;
import com.talriro.wsycservice.ServiceUrls;
import com.talriro.wsycservice.XMLParser;
import com.spoledge.aacplayer.MyAACService;

import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PlayList extends Activity {
	ListView mListView;
	LazyAdapter adapter;
	public SAXParser sp;
	public SAXParserFactory spf;
	final String KEY_SONG = "song"; // parent node
	final String KEY_ID = "id";
	static final String KEY_TITLE = "title";
	static final String KEY_ARTIST = "artist";
	/**
	 * The map key for this value is "start", and the value is read from the song's start child
	 * element.
	 */
	final String KEY_DURATION = "start";
	static final String KEY_THUMB_URL = "logo";
	final String KEY_LYRICS = "lyrics";
	final String KEY_BIO = "bio";
	public NotificationManager mNotificationManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playlist);
		
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		mListView = (ListView) findViewById(R.id.playlist);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent in = new Intent(PlayList.this, NowPlaying.class);
				// DOM getAttribute returns "" when the id attribute is absent, so songs without an
				// id stay on this screen instead of opening NowPlaying.
				if (!songsList.get(position).get(KEY_ID).equals("")) {
					in.putExtra("title", "NOW PLAYING");
					in.putExtra("now_play_id", songsList.get(position).get(KEY_ID));
					startActivity(in);
				}
			}
		});

		// songsList is assigned before any tap can reach the click listener, which reads it by row
		// position.
		songsList = new ArrayList<HashMap<String, String>>();
		XMLParser parser = new XMLParser();

		// The station id is appended directly to the PLAYLIST base URL, and the download runs on
		// the thread that calls onCreate.
		String xml = parser.getXmlFromUrl(ServiceUrls.getInstance().PLAYLIST + Globals.QUU_STATION_ID); // getting XML from URL
		Document doc = parser.getDomElement(xml); // getting DOM element

		NodeList nl = doc.getElementsByTagName(KEY_SONG);
		// looping through all song nodes <song>
		for (int i = 0; i < nl.getLength(); i++) {
			// creating new HashMap
			HashMap<String, String> map = new HashMap<String, String>();
			Element e = (Element) nl.item(i);
			// adding each child node to HashMap key => value

			map.put(KEY_ID, e.getAttribute("id"));
			map.put(KEY_TITLE, parser.getValue(e, KEY_TITLE));
			map.put(KEY_ARTIST, parser.getValue(e, KEY_ARTIST));
			map.put(KEY_DURATION, parser.getValue(e, KEY_DURATION));
			map.put(KEY_LYRICS, parser.getValue(e, KEY_LYRICS));
			map.put(KEY_BIO, parser.getValue(e, KEY_BIO));
			map.put(KEY_THUMB_URL, parser.getValue(e, KEY_THUMB_URL));

			// adding HashList to ArrayList
			songsList.add(map);
		}

		// Each song with an empty title, artist and logo opens an error dialog whose OK button
		// finishes the activity; any other song rebuilds the adapter over the whole list. For
		// example, with two songs where only the first is empty, the dialog shows and the second
		// song still installs the adapter. An empty list runs neither branch, so the list view
		// gets no adapter.
		for (int i = 0; i < songsList.size(); i++) {
			if (songsList.get(i).get(KEY_TITLE).equals("")
					&& songsList.get(i).get(KEY_ARTIST).equals("")
					&& songsList.get(i).get(KEY_THUMB_URL).equals(""))
				 {
				AlertDialog.Builder alt_build = new AlertDialog.Builder(this);
				alt_build
						.setMessage("No data found")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										finish();
 
									}
								});
 
				AlertDialog alert = alt_build.create();
				alert.setTitle("Error");
				alert.show();
 
			} else {

				adapter = new LazyAdapter(this, songsList);
				Globals.Xmltype = "playlist";
				mListView.setAdapter(adapter);

			}

		}

	}

	ArrayList<HashMap<String, String>> songsList;

	@Override
	protected void onResume() {
		super.onResume();
		// This screen registers itself as the current global activity on every resume.
		Globals.globalActivity = this;
		if(Globals.menu_quit){
			finish();
		}
		// The screen is kept awake only while the global wake-lock flag is set.
		if (Globals.checkWakeLock) { 
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		}
	}

	// Create the Options Menu
	@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.standard_options_menu, menu);
			return true;
		}
		
		// Handle Options Menu selections
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			int itemId = item.getItemId();
			// Only the quit item is handled here and returns true; every other item goes to the
			// superclass.
			if (itemId == R.id.menu_quit) {
				Globals.menu_quit = true;
				onTerminate();
			}
			else return super.onOptionsItemSelected(item);
			
			return true;
			}
		
		/**
		 * Playback is stopped only when both the quit flag and checkService are set. MyService is
		 * stopped when it is playing; otherwise MyAACService is stopped if its player has started.
		 * The activity finishes in every case.
		 */
		void onTerminate() {
			if(Globals.menu_quit && Globals.checkService){
				if(MyService.getInstance() != null && MyService.getInstance().isPlaying()){
	       				MyService.getInstance().stopSelf();	
	       				mNotificationManager.cancel(HELLO_ID);
	       			}else if(MyAACService.getInstance() != null && MyAACService.playerStarted){
	       				MyAACService.getInstance().stopSelf();	
	       				mNotificationManager.cancel(HELLO_ID);
	       			}
			}
				finish();
		}

	static String URL = "";
	/**
	 * The notification id is 1 while the screen is alive; onDestroy sets it to 0.
	 */
	private int HELLO_ID = 1;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The list is cleared and the adapter notified, so the list view sees no rows before the
		// references are dropped.
		songsList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		spf = null;
		sp = null;
		mListView = null;
		adapter = null;
		URL = "";
		HELLO_ID = 0;
		mNotificationManager = null;
		// The root view is looked up before its drawables are unbound.
		Globals.root = findViewById(R.id.playlistview);
	Globals.unbindDrawables(Globals.root);
	System.runFinalization();
	}

}
