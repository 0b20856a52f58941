package com.talriro.wsyc;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import com.talriro.wsycservice.MyService;
import com.spoledge.aacplayer.MyAACService;

/**
 * Shows the artist, title and lyrics passed in the intent extras. The lyrics are rendered as HTML
 * with clickable links. The quit menu and onResume follow the same menu_quit pattern as the other
 * screens: quitting stops a playing service, and any screen resumed afterward finishes. onDestroy
 * clears the fields and unbinds drawables under the lyrics view.
 */
public class Lyrics extends Activity {
	TextView lyricsArtist;
	TextView lyricsText;
	TextView lyricsTitle;
	String description;
	public NotificationManager mNotificationManager;
	private int HELLO_ID = 1;
	ProgressDialog mProgressDialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lyrics);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		lyricsArtist = (TextView) findViewById(R.id.lyrics_artist);
		lyricsText = (TextView) findViewById(R.id.lyrics_info);
		lyricsTitle = (TextView) findViewById(R.id.lyrics_title);
		// The dialog is shown and cancelled within this same onCreate call.
		mProgressDialog = ProgressDialog.show(this, "Working", "Getting Content...");
		Bundle extras = getIntent().getExtras();
		
		// The views and description are filled only when the intent carries extras.
		if(extras != null){
			lyricsArtist.setText(extras.getString("artist"));
			lyricsTitle.setText(extras.getString("title"));
			description = extras.getString("lyrics");
		}
		
		// Html.fromHtml turns the markup into styled spans, and LinkMovementMethod makes the links
		// in them respond to taps.
		Spanned final_desc = Html.fromHtml(description);
		lyricsText.setMovementMethod(LinkMovementMethod.getInstance());
		lyricsText.setText(final_desc);
		mProgressDialog.cancel();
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
		// The first service is checked first, and its notification is cancelled along with it; the
		// second is stopped only when the first is absent or not playing.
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

	protected void onResume() {
		super.onResume();
		Globals.globalActivity = this;
		if(Globals.menu_quit) {
			finish();
		}
		if(Globals.checkWakeLock) {
			// When checkWakeLock is set, the screen stays on while this activity is visible.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// class Lyrics variables
		this.mProgressDialog = null;
		this.lyricsText = null;
		this.lyricsArtist = null;
		this.lyricsTitle = null;
		this.description = null;
		this.HELLO_ID = 0;
		this.mNotificationManager=null;		
		// Unbinds drawables from the view tree under lyricsview after the fields above are
		// cleared.
		Globals.root = findViewById(R.id.lyricsview);
		Globals.unbindDrawables(Globals.root);
		System.runFinalization();
	}

}
