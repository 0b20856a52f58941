/*
 * Lists saved favourites from DbAdapter and offers each row a remove action or an in-app web
 * search for the song. onCreate opens the database before fillData, which binds each row's title
 * and body columns to the artist and song views. Tapping a row stores its database id and shows an
 * options dialog. Removing deletes that row and rebuilds the list, while the search option reads
 * the row's body and opens SPWebActivity on a search URL. The quit menu item sets
 * Globals.menu_quit, stops a playing service and finishes; onResume finishes any screen resumed
 * while that flag is set.
 */
package com.talriro.wsyc;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.talriro.wsycservice.MyService;
import com.spoledge.aacplayer.MyAACService;

public class FavouriteList extends ListActivity {

	public NotificationManager mNotificationManager;
	/**
	 * Id of the playback notification that onTerminate cancels.
	 */
	private int HELLO_ID = 1;
	private DbAdapter mDbHelp; 
	/**
	 * Both hold the tapped row's database id so the dialog callbacks can use it after
	 * onListItemClick returns.
	 */
	long del_id, pos;

	public void onCreate(Bundle savedInstanceState) {
		// The helper is created here and opened below, before fillData needs the open database.
		mDbHelp = new DbAdapter(this);
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.favourite_list);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mDbHelp.open();
		fillData();
	}	

	protected void onListItemClick(ListView l, View v, int position, long id) {
		// With a cursor adapter, id is the row's database id rather than its position in the list.
		pos = id;
		del_id = id;
		super.onListItemClick(l, v, position, id); 
		AlertDialog.Builder alertmsg = new AlertDialog.Builder(this);
		alertmsg.setTitle("Favorites Options");
		final CharSequence[] items = {"Remove from List", "Buy in Amazon MP3"};
		alertmsg.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (items[item] == "Remove from List") {
					mDbHelp.deleteNote(del_id);
					// Refilling swaps in a fresh cursor so the deleted row disappears from the
					// list.
					fillData();									
				} else if (items[item] == "Buy in Amazon MP3") {
					Intent intent = new Intent(FavouriteList.this, SPWebActivity.class);												
					// The row is looked up by database id and the cursor is closed once the title
					// is read.
					Cursor cursor = mDbHelp.fetchNote(pos);
					// The song title comes from the "body" column and is appended, encoded, to the
					// search URL.
					String song_title = cursor.getString(cursor.getColumnIndex("body"));
					cursor.close();
					intent.putExtra("title","Amazon");
					// Uri.encode escapes the title, so "Hey Jude" becomes "Hey%20Jude" in the
					// query.
					intent.putExtra("url","http://www.amazon.com/s/ref=nb_sb_noss?url=search-alias%3Ddigital-music&field-keywords="+Uri.encode(song_title));										
					startActivity(intent);
				}
			}
		});
		alertmsg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		alertmsg.show();  
	}


	private void fillData() {
		Cursor notesCursor = mDbHelp.fetchAllNotes();
		// The activity then deactivates and requeries this cursor along its own lifecycle.
		startManagingCursor(notesCursor);

		// Create an array to specify the fields we want to display in the list (title and body)
		String[] from = new String[]{"title", "body"};
		// from and to pair up by index: title goes to R.id.artist and body to R.id.songName.
		int[] to = new int[]{R.id.artist, R.id.songName};

		// Now create a simple cursor adapter and set it to display
		SimpleCursorAdapter notes = 
			new SimpleCursorAdapter(this, R.layout.notes_row, notesCursor, from, to);
		setListAdapter(notes);
	} 

	protected void onDestroy() {
		super.onDestroy();
		mNotificationManager=null;
		// The database is closed only when the screen is destroyed, so it stays open across the
		// dialogs above.
		mDbHelp.close();
		mDbHelp = null;
		del_id=0;
		pos=0;
		HELLO_ID=0;		
		Globals.root = findViewById(R.id.favview);
		Globals.unbindDrawables(Globals.root);
		System.runFinalization();
	}

	protected void onResume() {
		super.onResume();
		Globals.globalActivity = this;
		// Once another screen sets menu_quit, each activity resumed after it finishes in turn.
		if(Globals.menu_quit) {
			finish();
		}
		if(Globals.checkWakeLock) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	//Used for Menu Functions 
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.standard_options_menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case R.id.menu_quit:
			Globals.menu_quit=true;
			onTerminate();			
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}
	
	void onTerminate(){
		// The first service is checked first; the second is stopped only when the first is absent
		// or not playing.
		if(Globals.menu_quit & Globals.checkService) {						
			if(MyService.getInstance()!=null && MyService.getInstance().isPlaying()) {				
				MyService.getInstance().stopSelf();
				mNotificationManager.cancel(HELLO_ID);
			} else if(MyAACService.getInstance()!= null && MyAACService.playerStarted){				 
				MyAACService.getInstance().stopSelf();
				mNotificationManager.cancel(HELLO_ID);
			}		
		}
		finish();
	}

}
