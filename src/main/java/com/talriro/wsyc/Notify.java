/*
 * Shows the push notes for the current station. onResume clears the list and calls getNotes, which
 * sends an asynchronous request, and responseReceived builds the list from the reply. A SQLite
 * table, pushNotesTable in radioNotesDB, stores a status and a read flag for each note id, and the
 * reply is filtered against it. MyListAdapter inserts an unread "new" row the first time a note is
 * drawn and hides the green dot of read notes; a tap marks the note read and opens
 * NotificationDetails. The handle lives in the shared Globals.database, opened in onCreate and
 * responseReceived and closed in onDestroy.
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
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talriro.wsycservice.BaseVO;
import com.talriro.wsycservice.HttpAsyncTask;
import com.talriro.wsycservice.HttpResponseDelegate;
import com.talriro.wsycservice.MyService;
import com.talriro.wsycservice.RequestVO;
import com.talriro.wsycservice.ServiceUrls;
import com.talriro.wsycvo.NotesContentResponse;
import com.talriro.wsycvo.NotesVO;
import com.talriro.wsycvo.NotificationResponse;
import com.spoledge.aacplayer.MyAACService;

import java.util.ArrayList;
import java.util.HashMap;

public class Notify extends Activity  implements HttpResponseDelegate{
	
	/**
	 * Holds the activity last stored by onCreate, so other code can reach this screen through
	 * getInstance.
	 */
	private static Notify note_instance = null;
	
	Context ctx;
	private MyListAdapter mAdapter;
	
	/**
	 * Notes array from the last successful reply; resetList rebuilds the list from it.
	 */
	private NotesVO[] data ;
	
	private boolean firstLoad = true;
	// notes shown in the list
	private ArrayList<NotesVO> listData = new ArrayList<NotesVO>();
	public int IsVisibleListItemCount = 0;
	
	public boolean isSettingMenu = false;
	
	RelativeLayout listItem;
	
	ListView notes_list;
	TextView list_empty;
	View line;
	ProgressDialog mProgressDialog;
	
	int note_list_pos = 0;
	boolean note_select_check = false;
	NotesAdapter  adapter2;
	
	/**
	 * Default shared preferences; the back key reads their notification_arrived flag and clears it
	 * through notify_edit.
	 */
	SharedPreferences notify;
	SharedPreferences.Editor notify_edit;
	
	BaseVO noteVO;
	NotesContentResponse response;
	NotificationResponse resp;
	ArrayList<NotificationResponse> notification, sortedNotification;
	
	String pdot = null;
	String pclear = null;
	
	String c = "true";
	String v = "false";
	
	int firstVisiblePos = 0;
	/**
	 * Id of the status bar notification that onTerminate cancels after stopping a playing service.
	 */
	private int HELLO_ID = 1;
	
	public NotificationManager mNotificationManager;
	
	/**
	 * Returns the instance stored by onCreate, or null if no Notify has been created yet.
	 */
	public static Notify getInstance() {
		return note_instance;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_list);
		
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		ctx = this;
		note_instance = this;
		
		notify = PreferenceManager.getDefaultSharedPreferences(ctx);
		notify_edit = notify.edit();
		
		notes_list = (ListView) findViewById(R.id.list2);
		list_empty = (TextView) findViewById(R.id.empty);
		line = findViewById(R.id.list_line);
		
		// The list is shown and the empty text hidden from the start; an empty result ends the
		// activity with a toast instead of showing the empty text.
		notes_list.setVisibility(ListView.VISIBLE);
    	line.setVisibility(View.VISIBLE);	
    	list_empty.setVisibility(TextView.GONE);
    	
    	// The table must exist before a reply arrives, because responseReceived and the adapter
    	// query it without creating it.
    	openPushNotesDataBase();    	
	}
	//---- creates and opens the push notes database
	private void openPushNotesDataBase() {

		// Each row ties one pushNoteID to a noteStatus and a noteRead value, all stored as text;
		// IF NOT EXISTS keeps rows from earlier runs.
		Globals.database = openOrCreateDatabase("radioNotesDB",
				SQLiteDatabase.OPEN_READWRITE, null);
		Globals.database
				.execSQL("CREATE TABLE IF NOT EXISTS pushNotesTable "
						+ "(pushNoteID VARCHAR, noteStatus VARCHAR, noteRead VARCHAR)");

		
	}
	
	private void getNotes(){
		
		// The outcome comes back through responseReceived or responseFailure, and both dismiss the
		// progress dialog created at the end of this method.
		HttpAsyncTask task = new HttpAsyncTask();
		
		RequestVO vo = new RequestVO();
		
		vo.context = this; 
		vo.delegate = this; 
		HashMap<String, Object> params = new HashMap<String, Object>();
		SharedPreferences pushprefs = this.getSharedPreferences("c2dmPref",MODE_PRIVATE);
		String notification_id = pushprefs.getString("notification_id", "");
		// Until a push registration stored them, the station and its type stay as they are.
		Globals.STATION_ID = pushprefs.getString("station_id", Globals.STATION_ID);
		Globals.StationType = pushprefs.getString("stationtype", Globals.StationType);
		// The params map stays empty, so everything the request carries is in the URL.
		vo.params = params; 
		vo.responseClass = NotesContentResponse.class ; 
		// An empty stored id asks for the station's notes alone; otherwise the id is appended, so
		// station "12" and id "7" give RADIO_APP_NOTES + "12&id=7".
		if(notification_id.equals("")) 
			vo.url = ServiceUrls.getInstance().RADIO_APP_NOTES+Globals.STATION_ID;
		else vo.url = ServiceUrls.getInstance().RADIO_APP_NOTES+Globals.STATION_ID+"&id="+notification_id;
		task.execute(vo); 
		mProgressDialog = Globals.createProgressDialog(this, "Working", "Getting Content..."); 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// The flag is cleared on both paths; the basic path also forces StationType to "basic".
			Boolean notificationArrived = notify.getBoolean("notification_arrived", false);
			
			if(notificationArrived){
				
				// A premium station returns to SelectStream, any other goes to MainScreen;
				// returning true consumes the key.
				if(Globals.StationType.equals("premium")){
				Intent intent = new Intent(this, SelectStream.class);
				startActivity(intent);
				finish();
				
				notify_edit.putBoolean("notification_arrived", false);
				notify_edit.commit();
				return true;
			}
			else
			{
				Intent intent = new Intent(this, MainScreen.class);
				Globals.StationType = "basic";
				startActivity(intent);
				finish();
				
				notify_edit.putBoolean("notification_arrived", false);
				notify_edit.commit();
				return true;
			}
			}
			else
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Unlike responseReceived, this keeps only notes that already have a row with status "new", so
	 * ids missing from the table are dropped, and it sets no item click listener.
	 */
	private void resetList() {
		// remove all views
		notes_list.removeAllViewsInLayout();
		// remove all from list
		listData.clear();
		// add the notes whose stored status is new
		for (int i = 0; i < data.length; i++) {
			
				Cursor dateCursor = Globals.database.rawQuery(
						"SELECT * FROM pushNotesTable", null);
				if (dateCursor != null && dateCursor.moveToFirst()) {

					do {

						// The first row whose id matches, ignoring case, decides the note; break
						// stops the scan so any later row with the same id is ignored.
						if (data[i].id.equalsIgnoreCase(
								dateCursor.getString(dateCursor
										.getColumnIndex("pushNoteID"))
								)) {
							if (dateCursor.getString(dateCursor
									.getColumnIndex("noteStatus")).equalsIgnoreCase("new")) {
								listData.add(data[i]);
							}
							
							break;
								
						}

					} while (dateCursor.moveToNext());
				}
		}
		
		
		

		// create new adapter
		mAdapter = null;
		System.gc();
		// if no data found
		if (listData.size() == 0) {
			Toast.makeText(this, "No Data Found.", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			mAdapter = new MyListAdapter(this, R.layout.notification,
					R.id.note_name, listData);
			notes_list.setAdapter(mAdapter);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Globals.globalActivity points to this screen while it is in front.
		Globals.globalActivity = this;
		// When quit was chosen, the screen finishes as soon as it is resumed.
		if(Globals.menu_quit)
		{
			finish();			
		}
		
		// responseReceived appends to listData, so clearing it here before each fetch keeps a
		// return from NotificationDetails or settings from doubling the rows.
		notes_list.removeAllViewsInLayout();
		listData.clear();
		
		getNotes();
		if(isSettingMenu){
			isSettingMenu =  false;
			
		}
		// Keeps the screen on while this list is visible if the wake lock setting is on.
		if(Globals.checkWakeLock)
			getWindow().addFlags(
					android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * A false status or null data shows "No Data Found." and finishes; otherwise each note is
	 * checked against the table, the adapter is set and tap handling is installed. The progress
	 * dialog is dismissed at the end on every path.
	 */
	public void responseReceived(BaseVO result) {
		
		noteVO = result;
		response = (NotesContentResponse) result; 
		if(response.status)
		{
			if(response.data == null)
			{
				Toast.makeText(this, "No Data Found.", Toast.LENGTH_SHORT).show();
				finish(); 
			
			}
			else
			{
				data = response.data;
				
			        	// Globals.database is shared and closed in onDestroy, so the handle is
			        	// opened again before the table is read.
			        	Globals.database = openOrCreateDatabase("radioNotesDB",
			    				SQLiteDatabase.OPEN_READWRITE, null);
			        	// list notes that are unknown yet or still marked as new
			        	// A note is listed if no row has its id yet, or if the first row with its
			        	// id has status "new".
			        	for (int i = 0; i < data.length; i++) {
			
			              // Trace: with rows (a, new, false) and (b, old, true), notes a, b and c
			              // list a and c; a matches with status new, b matches with another
			              // status, and c matches no row so it stays true here.
			              boolean newPushNote = true;
			        			Cursor dateCursor = Globals.database.rawQuery(
			        					"SELECT * FROM pushNotesTable", null);
			        			if (dateCursor != null && dateCursor.moveToFirst()) {
			
			        				do {
			        					
			        					if (data[i].id.equalsIgnoreCase(
			        							dateCursor.getString(dateCursor
			        									.getColumnIndex("pushNoteID"))
			        							)) {
			        						newPushNote = false;
			        						
			        						if (dateCursor.getString(dateCursor
			        								.getColumnIndex("noteStatus")).equalsIgnoreCase("new")) {
			        						    
			        							listData.add(data[i]);
			        						}	
			        							break;
			        					}
			        				} while (dateCursor.moveToNext());
			        			}
			        			// Every note runs its own full-table query, so each cursor is
			        			// closed before the next note.
			        			dateCursor.close();
			        			
			        			// Ids unknown to the table are listed; MyListAdapter inserts their
			        			// row when it first draws them.
			        			if(newPushNote){
			        				
			        				listData.add(data[i]);
			        			}
			          }
						
					if (listData.size() == 0) {
						Toast.makeText(this, "No Data Found.",
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						mAdapter = new MyListAdapter(this, R.layout.notification,
								R.id.note_name, listData);
						notes_list.setAdapter(mAdapter);
						notes_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								// The note is marked read before its details open; on return
								// onResume fetches again and the redrawn row hides its dot. This
								// update matches the id exactly, while the lookups above ignore
								// case.
								NotesVO item = (NotesVO) parent.getItemAtPosition(position);
								ContentValues initialValues = new ContentValues();
					            initialValues.put("noteRead","true");
					            Globals.database.update("pushNotesTable", initialValues, "pushNoteID=?", new String[]{item.id});

								// The details screen gets everything it shows through these
								// extras.
								Intent details = new Intent(ctx,
										NotificationDetails.class);
								details.putExtra("note_title", item.title);
								details.putExtra("note_time", item.time);
								details.putExtra("note_date", item.date);
								details.putExtra("note_desc", item.message);
								details.putExtra("note_id", item.id);
								startActivity(details);
							}

						});

					}
			        
			        

			} 
		}
		else {
			Toast.makeText(this, "No Data Found.", Toast.LENGTH_SHORT).show();
			finish(); 
		}
		
		mProgressDialog.dismiss(); 
		}
			
	@Override
	public void responseFailure(String failure) {
		mProgressDialog.dismiss(); 
		AlertDialog.Builder alt_build =  new AlertDialog.Builder(this); 
		alt_build.setMessage("No internet connection available, please try again later.") 
		 .setPositiveButton("OK", new DialogInterface.OnClickListener() { 		 
	        public void onClick(DialogInterface arg0, int arg1) { 
	        	onTerminate();
	           } 
	       }); 
		  AlertDialog alert=alt_build.create(); 
		  alert.setTitle("Error");
		  alert.show();	
	}
	
	@Override
	protected void onDestroy() {
		// Closes the shared handle and drops this screen's references, setting fields back to
		// their starting values.
		super.onDestroy();
		
		if(Globals.database != null){
			if(Globals.database.isOpen()) Globals.database.close();
		}
		
		ctx = null;
		listItem = null;
		mAdapter = null;
		firstLoad = true;
		listData = null;
		data = null;
		IsVisibleListItemCount = 0;
		isSettingMenu = false;
		notes_list = null;
		list_empty = null;
		line = null;
		mProgressDialog = null;
		note_list_pos = 0;
		note_select_check = false;
		adapter2 = null;
		noteVO = null;
		response = null;
		resp = null;
		notification = null;
		sortedNotification = null;
		notify = null;
		notify_edit = null;
		pdot = null;
		pclear = null;
		c = "true";
		v = "false";
		firstVisiblePos = 0;
		HELLO_ID = 1;
		
		mNotificationManager = null;
		
		// Both view trees go to Globals.unbindDrawables so their drawables are released.
		Globals.root = findViewById(R.id.notification);
		Globals.unbindDrawables(Globals.root);
		
		Globals.root = findViewById(R.id.note_outer);
		Globals.unbindDrawables(Globals.root);
		
		System.runFinalization();
		
	}
	
	/**
	 * When quit was requested and Globals.checkService is set, it stops whichever player service
	 * is active (MyService while playing, otherwise MyAACService once started), cancels
	 * notification HELLO_ID, then finishes. Without quit it calls the superclass onDestroy
	 * directly.
	 */
	void onTerminate()
	{
		
		if(Globals.menu_quit)
		{
			if(Globals.checkService)
			{
				if (MyService.getInstance() != null && MyService.getInstance().isPlaying() ) {
					MyService.getInstance().stopSelf();
					mNotificationManager.cancel(HELLO_ID);
				} else if (MyAACService.getInstance() != null && MyAACService.playerStarted) {
					MyAACService.getInstance().stopSelf();
					mNotificationManager.cancel(HELLO_ID);
				}				 
			}
			finish();			
		}
		else
			super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.settings, menu);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		
		if (item.getItemId() == R.id.menu_setting) {
			
			Intent settings = new Intent(this, NotificationSettings.class);
			// onResume clears this flag again when the screen comes back from settings.
			isSettingMenu = true;
			startActivity(settings);
			
		} else if (item.getItemId() == R.id.menu_quit) {
			// Globals.menu_quit stays set, so onResume finishes this screen if it is shown again.
			Globals.menu_quit = true;
			onTerminate();
			
		}
		return true;
	}
	/**
	 * Static adapter for NotesVO rows; with no activity reference it reads and writes the table
	 * through Globals.database.
	 */
	private static class MyListAdapter extends ArrayAdapter<NotesVO> {

		LayoutInflater mInflater;

		public MyListAdapter(Context context, int resource,
				int textViewResourceId, ArrayList<NotesVO> listData) {
			super(context, resource, textViewResourceId, listData);
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row is reused; only a missing one is inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.notification, null);
			}
			NotesVO item = getItem(position);

			TextView titleText = (TextView) convertView.findViewById(R.id.note_name);
			titleText.setText(item.title != null ? item.title : "No Title");

			TextView dateText = (TextView) convertView
					.findViewById(R.id.note_time);
			// Date and time are joined by " @ " after formatting by the Globals helpers with the
			// given patterns.
			dateText.setText(Globals.formatDate(item.date, "EEEEE, MMM. dd, yyyy")+" @ "+ Globals.formatTime(item.time, "h:mm aa"));
			ImageView green_dot = (ImageView) convertView.findViewById(R.id.green_dot);
			// Visibility is reset each time because a recycled row may still be INVISIBLE from a
			// read note.
			green_dot.setVisibility(ImageView.VISIBLE);
			// hide the dot for read notes; remember notes seen for the first time
			boolean newPushNote = true;
			Cursor dateCursor = Globals.database.rawQuery(
					"SELECT * FROM pushNotesTable", null);
			if (dateCursor != null && dateCursor.moveToFirst()) {

				do {

					if (item.id.equalsIgnoreCase(
							dateCursor.getString(dateCursor
									.getColumnIndex("pushNoteID"))
							)) {
						newPushNote = false;
						
						if (dateCursor.getString(dateCursor
								.getColumnIndex("noteRead")).equalsIgnoreCase("true")) {
							
							green_dot.setVisibility(ImageView.INVISIBLE);
						}
						break;
							
					}

				} while (dateCursor.moveToNext());
			}
			dateCursor.close();
			
			
			// The first time an id is drawn it is stored with status "new" and noteRead "false",
			// so later fetches keep listing it; nothing here changes noteStatus afterwards.
			if(newPushNote){
				ContentValues initialValues = new ContentValues();
				initialValues.put("pushNoteID",item.id);
				initialValues.put("noteStatus","new");
				initialValues.put("noteRead","false");
				Globals.database.insert("pushNotesTable", null, initialValues);
			}
			
			return convertView;
			
		}

	}
	
	/**
	 * Draws NotificationResponse items in the same row layout, taking the dot state from each
	 * item's push_green_dot text rather than from the table.
	 */
	public class NotesAdapter extends ArrayAdapter<NotificationResponse>{
		
		private Context context;

		private ArrayList<NotificationResponse> items;

		public NotesAdapter(Context context, int textViewResourceId,
				ArrayList<NotificationResponse> items) {
			super(context, textViewResourceId, items);
			    this.context = context;
				this.items = items;	
			 
		}
		
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
			
		    
			View v = convertView;
			
			if (v == null) {
                LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.notification, null);
            }
			
			
			NotificationResponse resp = items.get(position);
			
            if (resp != null) {
            	
                    TextView note_name = (TextView) v.findViewById(R.id.note_name);
                    TextView note_time = (TextView) v.findViewById(R.id.note_time);
                    ImageView green_dot = (ImageView)v.findViewById(R.id.green_dot);
                    
                    // Only the exact text "true" shows the dot; any other value removes it from
                    // the layout with GONE.
                    if (resp.push_green_dot.equals("true")) {
                        green_dot.setVisibility(ImageView.VISIBLE);
                    }else{
                        green_dot.setVisibility(ImageView.GONE);
                    }
                    
                    // The texts are set only when the inflated layout holds these views.
                    if(note_name != null){
                            note_name.setText(resp.push_title);
                    }
                    if(note_time != null){
                            note_time.setText(resp.push_time);
                    }
            }
            return v;
			
		}
	}

}
