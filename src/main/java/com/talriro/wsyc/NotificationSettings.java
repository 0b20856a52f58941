/*
 * Settings screen for push notifications: it turns them on or off, marks every stored note as read
 * or as old, and picks a daily delivery time. The on/off state lives in the "chkbox" preferences
 * under checkNotify, and the chosen time lives in the default preferences under push_time;
 * onCreate reads both to build the initial view. Toggling saves the choice locally and then posts
 * it to the server through sendOnOff. Mark-read and clear both run UpdateTask, which reads the
 * static unreadCheck flag that the dialogs set just before execute. The time row launches
 * NumberPicker, and its result codes 1 and 2 either store a time or wipe it.
 */
package com.talriro.wsyc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.talriro.wsycservice.BaseVO;
import com.talriro.wsycservice.HttpResponseDelegate;
import com.talriro.wsycservice.MyService;
import com.talriro.wsycservice.PushHttpAsyncTask;
import com.talriro.wsycservice.RequestVO;
import com.talriro.wsycservice.ServiceUrls;
import com.talriro.wsycvo.PushNotesResponse;
import com.spoledge.aacplayer.MyAACService;

import java.util.HashMap;

/**
 * Implements HttpResponseDelegate so that sendOnOff can hand this activity to PushHttpAsyncTask as
 * the callback target.
 */
public class NotificationSettings extends Activity implements HttpResponseDelegate {
	RelativeLayout onOff, unread, clear_note, time;
	LinearLayout time_item;
	int requestCode;
	String note_hr, note_min, note_time, checkNotify;
	TextView notify_time_text, notify_tm;
	CheckBox note_check;

	View time_line;
	SharedPreferences chkboxprefs;
	SharedPreferences.Editor chkboxedit;
	Context ctx;
	GoogleAnalyticsTracker tracker;
	GoogleTracker gtracker;
	/**
	 * Static, so it is shared with every UpdateTask and read on its background thread; each dialog
	 * button sets it before starting the task.
	 */
	static Boolean unreadCheck = false;
	/**
	 * Notification id cancelled when the user quits while a player service is running; onDestroy
	 * resets it to 0.
	 */
	private int HELLO_ID = 1;
	public NotificationManager mNotificationManager;
	UpdateTask updatetask;

	private ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_settings); 

		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		ctx = this;
		gtracker = new GoogleTracker(ctx);

		onOff = (RelativeLayout) findViewById(R.id.on_off);
		unread = (RelativeLayout) findViewById(R.id.mark_unread);
		clear_note = (RelativeLayout) findViewById(R.id.clear_note);
		time = (RelativeLayout) findViewById(R.id.note_time);
		time_item = (LinearLayout) findViewById(R.id.time_layout);
		notify_time_text = (TextView) findViewById(R.id.notify_time);
		notify_tm = (TextView) findViewById(R.id.notify_tm);
		note_check = (CheckBox) findViewById(R.id.note_check);

		time_line = findViewById(R.id.time_line);

		// Opened through Globals.context rather than this activity, so Globals.context must
		// already be set when this screen is created.
		chkboxprefs = Globals.context.getSharedPreferences("chkbox",
				Context.MODE_PRIVATE);
		chkboxedit = chkboxprefs.edit();

		// Defaults to "on", so on first launch the checkbox is ticked and the time row and its
		// divider are visible.
		String notifyPref  = chkboxprefs.getString("checkNotify", "on");

		if(notifyPref.equals("on")){
			note_check.setChecked(true);
			time.setVisibility(View.VISIBLE);
			time_line.setVisibility(View.VISIBLE);
		}
		else {
			note_check.setChecked(false);
			time.setVisibility(View.GONE);
			time_line.setVisibility(View.GONE);
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);  
		// Holds the "hour:minute time" string written by onActivityResult; an empty string means
		// no time has been chosen, and that choice hides notify_tm.
		String strtime = prefs.getString("push_time", "");

		if(strtime.equals(""))
		{
			notify_time_text.setText("No Time Has Been Set Up Yet!");
			notify_tm.setVisibility(View.GONE);
		}
		else
		{
			notify_time_text.setText("Your Notifications will arrive around");
			notify_tm.setVisibility(View.VISIBLE);
			notify_tm.setText(strtime);
		}

		onOff.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AlertDialog.Builder on_off = new AlertDialog.Builder(NotificationSettings.this);
				on_off.setTitle("Notifications");
				on_off.setMessage("Do you want to turn on/off notifications from this station?");
				on_off.setPositiveButton("On", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The field is set before sendOnOff because sendOnOff sends this field,
						// not the stored preference.
						checkNotify = "on";
						note_check.setChecked(true);
						chkboxedit.putString("checkNotify", checkNotify);
						chkboxedit.commit();
						time.setVisibility(View.VISIBLE);
						time_line.setVisibility(View.VISIBLE);
						dialog.dismiss();
						// The choice is committed locally before the request goes out, and
						// responseFailure does nothing, so a failed request leaves the local
						// setting unchanged.
						sendOnOff();
					}
				});
				on_off.setNegativeButton("Off", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						checkNotify = "off";
						note_check.setChecked(false);
						chkboxedit.putString("checkNotify", checkNotify);
						chkboxedit.commit();
						time.setVisibility(View.GONE);
						time_line.setVisibility(View.GONE);
						sendOnOff();
					}
				});
				on_off.show();
			}

		});

		unread.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AlertDialog.Builder unread = new AlertDialog.Builder(NotificationSettings.this);
				unread.setTitle("Notifications");
				unread.setMessage("Do you want to mark all notifications as read?");
				unread.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						// True makes UpdateTask write noteRead instead of noteStatus.
						unreadCheck = true;
						updatetask = new UpdateTask();
						// Passes the application context, so the database is opened without
						// holding onto this activity.
						updatetask.execute(getApplication());
					}


				});

				unread.setNegativeButton("Close", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

				unread.show();
			}

		});

		clear_note.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AlertDialog.Builder clear = new AlertDialog.Builder(NotificationSettings.this);
				clear.setTitle("Notifications");
				clear.setMessage("Do you want to delete all your notifications?");
				clear.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						// clearing marks notes as old, not as read
						unreadCheck = false;
						new UpdateTask().execute(getApplication());
					}

				});

				clear.setNegativeButton("Close", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

				clear.show();
			}

		});

		time.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent timeIntent = new Intent(NotificationSettings.this, 
						NumberPicker.class);

				// Page tracking runs only when a trackerId is stored; gtracker creates the tracker
				// once and then returns the same one.
				String tracker_id = PreferenceManager.getDefaultSharedPreferences(ctx).getString("trackerId", "");

				if(!tracker_id.equals(""))
				{
					if(!gtracker.isTrackerSet()){
						tracker = gtracker.createTracker();
					}
					else{
						tracker = gtracker.getTracker();
					}

					tracker.startNewSession(tracker_id, ctx);
					tracker.trackPageView("/Notification Number Picker");
					tracker.dispatch();
				}

				Globals.typeRequested = "Notification";
				// requestCode is never assigned, so it is the int default 0; onActivityResult
				// ignores it and branches on resultCode alone.
				startActivityForResult(timeIntent, requestCode);
			}
		});

		time_item.setOnClickListener(new View.OnClickListener() {

			

			public void onClick(View v) {
			}
		});
	}

	/**
	 * The dialog is kept in a field so that UpdateTask can dismiss it, either from its catch block
	 * or from onPostExecute.
	 */
	protected void createMyDialog() {
		dialog = new ProgressDialog(ctx);
		dialog.setMessage("Downloading file. Please wait...");
		dialog.setCancelable(true);
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {                

		// Code 1 carries the extras hour, minute and time; for example "7", "30" and "PM" become
		// "7:30 PM", which is shown and saved as push_time. data must be non-null on this path.
		if (resultCode == 1) {
			Bundle bundle = data.getExtras();
			note_hr = bundle.getString("hour");
			note_min = bundle.getString("minute");
			note_time = bundle.getString("time");

			notify_time_text.setText("Your Notifications will arrive around");
			notify_tm.setVisibility(View.VISIBLE);
			notify_tm.setText(note_hr+":"+note_min+" "+note_time);

			String strpushtime = note_hr+":"+note_min+" "+note_time;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("push_time", strpushtime);
			edit.commit();
		}

		else if(resultCode == 2){
			// Code 2 clears the time, so the empty push_time makes onCreate show the "not set up"
			// text the next time the screen opens.
			notify_time_text.setText("No Time Has Been Set Up Yet!");
			notify_tm.setVisibility(View.GONE);

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("push_time", ""); 
			edit.commit();

		}

	}

	protected void onResume()
	{
		super.onResume();
		Globals.globalActivity = this;
		// Once quit is chosen on any screen, each screen that resumes finishes itself.
		if(Globals.menu_quit == true){
			this.finish();
		}
		time_item.setBackgroundResource(R.drawable.note_time_bg);

		// Keep-screen-on is only added here and never cleared, so it lasts for this window's
		// lifetime.
		if(Globals.checkWakeLock)
		{	
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	public void sendOnOff(){
		PushHttpAsyncTask task = new PushHttpAsyncTask();
		RequestVO vo = new RequestVO();
		vo.context = this;
		vo.delegate = this;

		HashMap<String, Object> params = new HashMap<String, Object>();
		// The device id comes from the "c2dmPref" store and is an empty string if nothing was
		// saved there.
		SharedPreferences prefs = Globals.context.getSharedPreferences("c2dmPref", Context.MODE_PRIVATE);
		String notification_id = prefs.getString("notification_id", "");

		params.put("id", notification_id);
		params.put("on_off", checkNotify);
		vo.params = params;
		vo.responseClass = PushNotesResponse.class;
		// The path and its trailing "?" are appended to the base URL; PushHttpAsyncTask receives
		// the params map separately in vo.params.
		vo.url = ServiceUrls.getInstance().RADIO_APP_URL+"devices/set_on_off?";


		task.execute(vo);
	}

	/**
	 * Both callbacks are empty, so the server's reply to the on/off request is neither checked nor
	 * shown.
	 */
	public void responseReceived(BaseVO result) {
	}

	public void responseFailure(String failure) {
	}

	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getMenuInflater(); 
		inflater.inflate(R.menu.standard_options_menu, menu);

		return true; 
	} 

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean bRet = true;

		if (item.getItemId() == R.id.menu_quit) 
		{
			Globals.menu_quit = true;
			// menu_quit is set before onTerminate, because onTerminate only stops playback when
			// that flag is true.
			onTerminate();
		} 
		else 
			bRet = super.onOptionsItemSelected(item);

		return bRet;
	}


	void onTerminate()
	{
		// MyService is checked first, so at most one service is stopped per quit, and the shared
		// playback notification is cancelled only when a service is stopped.
		if(Globals.menu_quit == true && Globals.checkService == true)
		{
			if(MyService.getInstance() != null && MyService.getInstance().isPlaying())
			{
				MyService.getInstance().stopSelf();
				mNotificationManager.cancel(HELLO_ID);
			} else if (MyAACService.getInstance() != null && MyAACService.playerStarted) {
				MyAACService.getInstance().stopSelf();
				mNotificationManager.cancel(HELLO_ID);
			}
		}

		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Every view and helper reference is dropped, and the static unreadCheck is reset so a
		// later screen starts in clear mode.
		onOff = null;
		unread = null;
		clear_note = null;
		time = null;
		requestCode = 0;
		note_hr = null;
		note_min = null;
		note_time = null;
		notify_time_text = null;
		notify_tm = null;
		checkNotify = null;
		note_check = null;
		time_line = null;
		chkboxprefs = null;
		chkboxedit = null;
		time_item = null;
		ctx = null;
		tracker = null;
		gtracker = null;
		unreadCheck = false;
		HELLO_ID = 0;
		mNotificationManager = null;
		updatetask = null;
		//collect all the background resources
		Globals.root = this.findViewById(R.id.notifysettingsview);
		Globals.unbindDrawables(Globals.root);
		System.runFinalization();
	}

	class UpdateTask extends AsyncTask<Context, Void, Void>{

		private Context mContext;

		@Override
		protected void onPreExecute() {

			createMyDialog();
		}

		@Override
		protected Void doInBackground(Context... params) {

			// perform long running operation operation
			mContext = params[0];

			// The handle is stored in Globals.database, shared beyond this task, rather than kept
			// locally.
			Globals.database = mContext.openOrCreateDatabase("radioNotesDB", Context.MODE_PRIVATE, null);
			try{
				// The loop runs once per row, and each pass calls update with a null where clause,
				// which changes every row. On an empty table the do-while body still runs once and
				// updates no rows.
				Cursor c = Globals.database.rawQuery("SELECT * FROM pushNotesTable", null);
				c.moveToFirst();
				if (c != null) {

					do {
						ContentValues myVals = new ContentValues();
						if(unreadCheck == false)
							myVals.put("noteStatus", "old"); 
						else
							myVals.put("noteRead", "true");

						Globals.database.update("pushNotesTable", myVals, null, null);
					} while (c.moveToNext());
				}
				c.close();
			}
			catch(RuntimeException e){
				// On a RuntimeException the dialog is dismissed here, and onPostExecute still runs
				// afterwards.
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// The isShowing guard covers a dialog already dismissed by the catch block or
			// cancelled by the user, since createMyDialog makes it cancelable.
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}
}
