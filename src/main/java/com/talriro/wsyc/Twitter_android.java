/*
 * Shows a checkbox for the Twitter connection state and a button that opens the posting screen,
 * keeping both in step with whether TwitterApp holds an access token. onCreate may read tweet text
 * from the intent, builds TwitterApp, installs the login listener and shows any stored connection.
 * A checkbox click either asks to delete the connection or starts authorize. The listener's
 * callbacks then update the UI. Choosing quit from the menu sets Globals.menu_quit and stops a
 * playback service. Every activity that then reaches onResume finishes itself.
 */
package com.talriro.wsyc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.talriro.wsycservice.MyService;
import com.spoledge.aacplayer.MyAACService;

/* Connects to Twitter and opens the post screen */
public class Twitter_android extends Activity {
	/**
	 * Set in onCreate so other code can reach the activity through getInstance; it is null before
	 * the first onCreate and keeps pointing at the most recently created instance.
	 */
	private static Twitter_android instance;
	private TwitterApp mTwitter;
	private CheckBox mTwitterBtn;
	/**
	 * Text passed on to TestPost; it stays "" unless Globals.isTweetData is true and the intent
	 * has extras, and becomes null if those extras lack a "tweet_post" entry.
	 */
	private String tweet_post = "";
	private static final String twitter_consumer_key = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String twitter_secret_key = "YOUR_TWITTER_CONSUMER_SECRET";
	Button goBtn;
	public NotificationManager mNotificationManager;
	/**
	 * Id of the playback notification that onTerminate cancels after stopping a service.
	 */
	private int HELLO_ID = 1;
	
	public static Twitter_android getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.tweet_layout);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Globals.isTweetData == true) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				tweet_post = extras.getString("tweet_post");
			}
		}
		mTwitterBtn = (CheckBox) findViewById(R.id.twitterCheck);
		goBtn = (Button) findViewById(R.id.button1);
		// The go button stays disabled until an access token exists, either one already stored
		// (checked below) or one obtained through mTwLoginDialogListener.
		goBtn.setEnabled(false);
		mTwitterBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onTwitterClick();
			}
		});
		mTwitter = new TwitterApp(this, twitter_consumer_key,
				twitter_secret_key);
		// The listener must be in place before onTwitterClick can call authorize, since it is what
		// reports the login result back to the UI.
		mTwitter.setListener(mTwLoginDialogListener);
		if (mTwitter.hasAccessToken()) {
			mTwitterBtn.setChecked(true);
			String username = mTwitter.getUsername();
			// An empty stored username is shown as "Unknown", e.g. the text becomes "  Twitter
			// (Unknown)".
			username = (username.equals("")) ? "Unknown" : username;
			mTwitterBtn.setText("  Twitter" + " (" + username + ")");
			mTwitterBtn.setTextColor(Color.WHITE);
			goBtn.setEnabled(true);
		}
		goBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Twitter_android.this, TestPost.class);
				i.putExtra("tweet_post", tweet_post);
				startActivity(i);
			}
		});
	}

	private void onTwitterClick() {
		// The checkbox has already toggled itself when this runs, so each branch sets the checked
		// state back explicitly: unchecked after a deletion, rechecked on "No", and unchecked
		// while authorization is pending.
		if (mTwitter.hasAccessToken()) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Delete current Twitter connection?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Clearing the token makes hasAccessToken false, so the next
									// click takes the authorize branch, and the go button is
									// disabled until a new login completes.
									mTwitter.resetAccessToken();
									mTwitterBtn.setChecked(false);
									mTwitterBtn
											.setText("  Twitter" + " (click to connect)");
									mTwitterBtn.setTextColor(Color.GRAY);
									goBtn.setEnabled(false);
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									// The click unchecked the box, so declining the deletion
									// restores it to checked.
									mTwitterBtn.setChecked(true);
								}
							});
			final AlertDialog alert = builder.create();
			alert.show();
		} else {
			// The box stays unchecked until the listener's onComplete confirms the login.
			mTwitterBtn.setChecked(false);
			mTwitter.authorize();
		}
	}

	/**
	 * Callbacks from TwitterApp after authorize. onComplete repeats the connected display from
	 * onCreate but falls back to "No Name", and onError leaves the go button as it was.
	 */
	private final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {
		public void onComplete(String value) {
			String username = mTwitter.getUsername();
			username = (username.equals("")) ? "No Name" : username;
			mTwitterBtn.setText("  Twitter " + " (" + username + ")");
			mTwitterBtn.setChecked(true);
			goBtn.setEnabled(true);
			mTwitterBtn.setTextColor(Color.WHITE);
			Toast.makeText(Twitter_android.this,
					"Connected to Twitter as " + username, Toast.LENGTH_LONG)
					.show();
		}

		public void onError(String value) {
			mTwitterBtn.setChecked(false);
			Toast.makeText(Twitter_android.this, "Twitter connection failed",
					Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Records this activity as the current one each time it comes to the front.
		Globals.globalActivity = this;
		// Once quit was chosen from the menu, each activity that resumes finishes itself, so the
		// back stack unwinds screen by screen.
		if(Globals.menu_quit){
			finish();
		}
		// When the wake-lock setting is on, the window flag keeps the display on while this screen
		// is shown.
		if (Globals.checkWakeLock == true)
		{
			/* to avoid phone going in sleep mode */
			this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The root view is looked up after super.onDestroy and handed to Globals.unbindDrawables
		// together with the content tree.
		Globals.root = findViewById(R.id.twitterview);
		Globals.unbindDrawables(Globals.root);
		System.runFinalization();
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.standard_options_menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) { 
		boolean returnVal= true;  
		int itemId = item.getItemId(); 		 
		// The flag is set before onTerminate because onTerminate only stops services when
		// Globals.menu_quit is true, and resuming activities read it to finish themselves.
		if (itemId == R.id.menu_quit) {
			Globals.menu_quit = true;
		      onTerminate(); 			 
		}			 
		else
		{ 			 
		// Any other menu item is handed to the framework, and its result is returned.
		returnVal = super.onOptionsItemSelected(item); 
		}       
		return returnVal;
	}
	
	/**
	 * Stops at most one playback service, and only when both Globals.menu_quit and
	 * Globals.checkService are true. It stops MyService if it is playing, otherwise MyAACService
	 * if its player started, and cancels notification HELLO_ID. It finishes the activity in every
	 * case.
	 */
	void onTerminate() {
		if (Globals.menu_quit && Globals.checkService) {
			if (MyService.getInstance() != null && MyService.getInstance().isPlaying()) {
				MyService.getInstance().stopSelf();
				mNotificationManager.cancel(HELLO_ID);
			}
			else if (MyAACService.getInstance() != null && MyAACService.playerStarted) {
				MyAACService.getInstance().stopSelf();
				mNotificationManager.cancel(HELLO_ID);
			}
		}
		finish();
	}
}
