/*
 * Fetches the station's content from a web service, then either lists the streams for the user to
 * pick (premium accounts) or goes straight to MainScreen with the last stream in the reply (other
 * account types). onCreate starts the request through getSelectStreamData. responseReceived
 * handles both that reply and the later push-registration reply from sendDetails, telling them
 * apart by response class. Choosing a stream stops any player of a different stream, saves the
 * menu list, station details and list position to shared preferences and Globals, then starts
 * MainScreen. Back without an alarm, the quit menu item and a failed request all lead into
 * onDestroy, which may stop playback and kill the process.
 */
package com.talriro.wsyc;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gcm.GCMRegistrar;
import com.talriro.wsycservice.BaseVO;
import com.talriro.wsycservice.HttpAsyncTask;
import com.talriro.wsycservice.HttpResponseDelegate;
import com.talriro.wsycservice.MyService;
import com.talriro.wsycservice.RequestVO;
import com.talriro.wsycservice.ServiceUrls;
import com.talriro.wsycvo.ContentVO;
import com.talriro.wsycvo.MainMenus;
import com.talriro.wsycvo.PushNotesResponse;
import com.talriro.wsycvo.RadioContentResponse;
import com.spoledge.aacplayer.MyAACService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Activity that displays the list of available streams.
 * On selecting a stream it displays the main screen for the selected station.
 */
public class SelectStream extends Activity implements HttpResponseDelegate {

	int list_itm_pos;
	Context ctx;
	MainMenus res;
	boolean bol = true;

	boolean list_backgrnd_img = false;

	int firstVisiblePos;
	Bundle extras;

	/**
	 * Menu entries rebuilt from response.body before being serialized into PREF_NAME/my_saved_key;
	 * each rebuild replaces the list rather than appending to it.
	 */
	ArrayList<MainMenus> list = new ArrayList<MainMenus>();

	/**
	 * Last stream-list reply; the item click listener reads it, which works because the adapter,
	 * and so any click, only exists after this is assigned.
	 */
	RadioContentResponse response;
	/**
	 * Editor for the default preferences below, shared by all handlers here; every group of writes
	 * is followed by commit.
	 */
	SharedPreferences.Editor multieditor;
	SharedPreferences multistream;
	GoogleTracker gtracker;
	/**
	 * Adapter over stream_data, created only for premium replies, so list clicks happen only in
	 * that case.
	 */
	StreamAdapter ada;
	ListView listvw;

	GoogleAnalyticsTracker tracker;
	/**
	 * Set in onCreate to the newest instance; nothing in this class resets it.
	 */
	private static SelectStream _instance;

	//Notification bar icon and the  menu constatnts 
	NotificationManager mNotificationManager;
	/**
	 * Notification id cancelled whenever playback is stopped from this screen.
	 */
	final int HELLO_ID = 1;
	public ProgressDialog mProgressDialog;
	
	String serial = null;

	// Name of the last web service call issued
	public String servicechk = "";

	/**
	 * Returns null until onCreate has run at least once.
	 */
	public static SelectStream getInstance() {
		return _instance;
	}

	/** Called when the activity is first created. [Start Point] */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// GCMRegistrar checks the device and the manifest up front and throws if either cannot
		// support the GCM registration that responseReceived performs later.
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		_instance = this;
		ctx = this;		
		
		firstVisiblePos = 0;
		// sendDetails uses Globals.context as both request context and delegate, so this
		// assignment is what routes the push reply back to this activity.
		Globals.context = this;

		//Creates an instance to  notification system.
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		setContentView(R.layout.streams);
		
		listvw = (ListView) findViewById(R.id.listval);
		
		// Iniitializing the tracker class.
		gtracker = new GoogleTracker(getApplicationContext());

		multistream = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		multieditor = multistream.edit();

		//Invoking the web service call.
		extras = new Bundle();	
	
		// The fetch is asynchronous; the list is filled only when responseReceived runs.
		getSelectStreamData();
		
		
		// trackerId holds the google_id saved by an earlier reply, so on a first launch no tracker
		// is created here while the fetch is still pending.
		if (!multistream.getString("trackerId", "").equals("")) {

			if (!gtracker.isTrackerSet())
				tracker = gtracker.createTracker();
			else {
				tracker = gtracker.getTracker();
			}
		}
		
		listvw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View item, int position,
					long id) {

				// Marks the tapped row grey and records its position in Globals and as list_pos
				// before the adapter redraws.
				item.findViewById(R.id.streamItem).setBackgroundColor(Color.rgb(161, 161, 161));
				Globals.listVal = position;

				multieditor.putInt("list_pos", position);
				multieditor.commit();
				ada.notifyDataSetChanged();

				ContentVO localData = ada.getItem(position);
				
				// Only when a different stream is chosen while a player runs: stop the MP3/WAV
				// service or the AAC one according to the current content type, and close any open
				// MainScreen with its notification. Tapping the current stream keeps playback
				// going.
				if(!Globals.StreamID.equals(localData.id)){
					if (Globals.checkService) {
						if (Globals.contentType.equalsIgnoreCase("mp3") || Globals.contentType.equalsIgnoreCase("wav")) {
							stopService(new Intent(ctx, MyService.class));
							MyService.getInstance().stopSelf();
						} else {

							stopService(new Intent(ctx, MyAACService.class));

							MyAACService.getInstance().stopSelf();
						}
						
						if (MainScreen.getInstance() != null) {
							MainScreen.getInstance().mNotificationManager.cancel(HELLO_ID);
							MainScreen.getInstance().finish();
						}

						Globals.checkService = false;
					}
				}
				
				
				
				// Rows with a null or empty name get highlighted but do not open MainScreen.
				if (localData.name != null && !localData.name.equals("")) {

					Intent in = new Intent(ctx, MainScreen.class);

					Globals.StreamID = localData.id;
					Globals.StationName = localData.name;
					Globals.QUU_STATION_ID = localData.special_stream_id;

					// When body is null, whatever list already holds is what gets saved.
					if (response.body != null) {
						list = new ArrayList<MainMenus>();
						for (int i = 0; i < response.body.length; i++) {
							MainMenus temp = new MainMenus(response.body[i].type,
									response.body[i].rename,
									response.body[i].status,
									response.body[i].order);
							list.add(temp);
						}
					}

					JSONArray arr = getJSONArray(list);

					// Stored as a JSON string under my_saved_key in the private PREF_NAME file.
					SharedPreferences pref = getSharedPreferences("PREF_NAME",
							Activity.MODE_PRIVATE);
					SharedPreferences.Editor edit = pref.edit();
					edit.putString("my_saved_key",
							arr.toString());
					edit.commit();

					// quick_icon and quu_status are overwritten only when the reply carried
					// quu_data; otherwise earlier values remain.
					if (response.quu_data != null) {
						multieditor.putString("quick_icon", response.quu_data.quick_icon);
						multieditor.putString("quu_status", response.quu_data.quu_status);
						multieditor.commit();
					}

					// The list is shown only for premium accounts, so the type is fixed to
					// premium; onDestroy reads this value.
					Globals.StationType = "premium";
					multieditor.putString("basic_streamId", Globals.StreamID);
					multieditor.putString("basic_stationName", Globals.StationName);
					multieditor.putString("basic_stationType", Globals.StationType);
					multieditor.commit();

					startActivity(in);
				}
			}
		});
	}
	
	/**
	 * Registers the device for push with the station by putting device token, device id, API key
	 * and station id into the query string; the reply arrives in responseReceived as a
	 * PushNotesResponse.
	 */
	public void sendDetails() {

		HttpAsyncTask task = new HttpAsyncTask();
		RequestVO vo = new RequestVO();
		vo.context = Globals.context;

		vo.delegate = (HttpResponseDelegate) Globals.context;

		Map<String, Object> params = new HashMap<String, Object>();
		vo.params = params;

		vo.responseClass = PushNotesResponse.class;
		vo.url = ServiceUrls.getInstance().RADIO_DEVICE_CAPTURE
					+ Globals.device_token
					+ "&deviceId="
					+ Globals.device_id
					+ "&api_key=" + Globals.api_key + "&station_id=" + Globals.STATION_ID;	
		// Records the call in flight; responseReceived itself dispatches on the response class,
		// not on this field.
		servicechk = "PushService";
		
		task.execute(vo);

	}
	
	/**
	 * Requests the station's content with device_type=android, parsed into RadioContentResponse,
	 * and shows the progress dialog.
	 */
	private void getSelectStreamData(){
		
		HttpAsyncTask task = new HttpAsyncTask();
		RequestVO vo = new RequestVO();
		vo.context = this;

		vo.delegate = this;

		Map<String, Object> params = new HashMap<String, Object>();
		vo.params = params;

		vo.responseClass = RadioContentResponse.class;
		vo.url = ServiceUrls.getInstance().RADIO_APP_PREMIUM + Globals.STATION_ID
				+ "&device_type=android";
		servicechk = "streamService";
		
		task.execute(vo);
		
		// The dialog is dismissed in responseFailure, in the no-data branch, or after the push
		// response.
		mProgressDialog = Globals.createProgressDialog(this, "Working", "Getting Content...");
		
		
	}

	@Override
	public void onResume() {

		super.onResume();

		System.gc();
		Globals.globalActivity = this;

		// menu_quit, set by the quit menu item, closes this screen as soon as it comes back to the
		// front.
		if (Globals.menu_quit) {
			finish();
		}

		// Keeps the screen on only while the global checkWakeLock flag is set.
		if (Globals.checkWakeLock) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	
	/**
	 * To hold the phone back key
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// With an alarm pending, back asks whether to cancel it. Both answers finish the
			// activity; only yes cancels the broadcast and clears alarm_time and alarm_set.
			if (multistream.getBoolean("alarm_set", false)) {

				AlertDialog.Builder alarmAlert = new AlertDialog.Builder(this);
				alarmAlert.setTitle("Alarm Alert!");
				alarmAlert.setMessage("Do you wish to cancel the alarm set?");
				alarmAlert.setPositiveButton("yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								dialog.dismiss();
								finish();
								// AlarmManager.cancel removes only an alarm whose PendingIntent
								// matches this one: a broadcast to AlarmReceiver with request code
								// 0.
								Globals.isAlarmSet= false;
								((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(SelectStream.this, 0,
										new Intent(SelectStream.this, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
								multieditor.putString("alarm_time", "");
								multieditor.putBoolean("alarm_set", false);
								multieditor.commit();				
							}
						});
				alarmAlert.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								finish();
							}
						});
				alarmAlert.show();
				// Consuming the key stops default back handling from finishing the activity before
				// the user answers.
				return true;
			} else {
				// No alarm set: tear the activity down
				 onDestroy();
			}

		}
		// Reached for other keys, and for back without an alarm after onDestroy has run.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void responseReceived(BaseVO vo) {
		
		if(vo instanceof RadioContentResponse) {
			
			response = (RadioContentResponse) vo;
			ContentVO[] data = response.stream_data;

			// trackerId is rewritten on every stream reply, as an empty string when google_id is
			// absent, which stops onCreate from creating a tracker next time.
			if (response.google_id != null) {
				multieditor.putString("trackerId", response.google_id);
				multieditor.commit();

			} else {
				multieditor.putString("trackerId", "");
				multieditor.commit();
			}

			// A reply missing either stream_data or account_type counts as no data and ends in the
			// error dialog.
			if (data != null && (response.account_type)!= null) {

				if ((response.account_type).equalsIgnoreCase("premium")) {

					Globals.StationType = "premium";

					ada = new StreamAdapter(ctx, R.layout.select_stream, data,
							multistream);

					listvw.setAdapter(ada);

				} else {
					Intent in = new Intent(this, MainScreen.class);

					// Each pass overwrites the globals, so the last stream's id and name win; with
					// an empty array both keep their previous values.
					for (int i = 0; i < data.length; i++) {
						Globals.StreamID = data[i].id;
						Globals.StationName = data[i].name;
					}

					if (response.body != null) {
						
						list = new ArrayList<MainMenus>();
						for (int i = 0; i < response.body.length; i++) {
							MainMenus temp = new MainMenus(response.body[i].type,
									response.body[i].rename,
									response.body[i].status,
									response.body[i].order);
							list.add(temp);
						}
					}

					JSONArray arr = getJSONArray(list);

					SharedPreferences pref = getSharedPreferences("PREF_NAME",
							Activity.MODE_PRIVATE);
					SharedPreferences.Editor edit = pref.edit();
					edit.putString("my_saved_key",
							arr.toString());
					edit.commit();
					if (response.quu_data != null) {
						multieditor.putString("quick_icon",	response.quu_data.quick_icon);
						multieditor.putString("quu_status",	response.quu_data.quu_status);
						multieditor.commit();
					}


					Globals.StationType = "basic";

					multieditor.putString("basic_streamId", Globals.StreamID);
					multieditor.putString("basic_stationName", Globals.StationName);
					multieditor.putString("basic_stationType", Globals.StationType);
					multieditor.commit();

					startActivity(in);

				}
				// Only premium replies register for push. On that path the progress dialog stays
				// up until the PushNotesResponse or a failure arrives.
				if(Globals.StationType.equals("premium")){
				 	final String regId = GCMRegistrar.getRegistrationId(this);
					Log.i("TAG", "registration id =====  " + regId);
					// An empty id means no registration yet. register is asynchronous, so the
					// regId sent below can still be empty.
					if (regId.equals("")) {
						GCMRegistrar.register(getApplicationContext(), Globals.sender_id);
					}
					
					Globals.device_id = Settings.System.getString(getContentResolver(),
				            Settings.Secure.ANDROID_ID); 
					Globals.device_token = regId;
					sendDetails();
				}
				
			}else{

				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				AlertDialog alert;
				AlertDialog.Builder alt_build = new AlertDialog.Builder(this);
				alt_build
						.setMessage("No data found")
						.setPositiveButton("OK",	new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int which) {

										if (mNotificationManager != null) {

											mNotificationManager.cancel(HELLO_ID);
										}
										 onDestroy();
									}
								});

				alert = alt_build.create();
				alert.setTitle("Error");

				alert.show();
			}
		} else if(vo instanceof PushNotesResponse){
			
			
			PushNotesResponse pushresponse = (PushNotesResponse) vo;
			// Push details are stored in c2dmPref only on success; the progress dialog closes
			// either way.
			if(pushresponse.status){
				// c2dmPref keeps the notification id returned by the server, together with the
				// station id and type it was registered for.
				SharedPreferences gcmPreferences = Globals.context.getSharedPreferences("c2dmPref", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = gcmPreferences.edit();
				edit.putString("notification_id",pushresponse.body);
				edit.putString("station_id",Globals.STATION_ID);
				edit.putString("stationtype",Globals.StationType);
				edit.commit();
			}
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}	
		}
	}
	
	/**
	 * Converts each entry in order through its own getJSONObject; an empty list yields an empty
	 * array, stored as [].
	 */
	public JSONArray getJSONArray(ArrayList<MainMenus> objList) {

		JSONArray arr = new JSONArray();
		 for (int i = 0; i < objList.size(); i++) {
			arr.put(objList.get(i).getJSONObject());
		}
		 return arr;
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.standard_options_menu, menu);
		return true;
	}
	
	/* Handles item selections */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean retVal = true;

		switch (item.getItemId()) {

		// menu_quit must be set before onTerminate, which needs it to stop playback and kill the
		// process; onResume also checks it.
		case R.id.menu_quit:
			Globals.menu_quit = true;
			onTerminate();
			break;

		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}

		return retVal;
	}
	
	/**
	 * Runs when any request fails, the push registration included. OK then calls onTerminate,
	 * which without menu_quit goes straight to onDestroy.
	 */
	@Override
	public void responseFailure(String failure) {

		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}

		AlertDialog alert;
		AlertDialog.Builder alt_build = new AlertDialog.Builder(this);
		alt_build.setMessage("No internet connection available, please try again later.")
				.setPositiveButton("OK",new	DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int which) {
								onTerminate();
							}
						});

		alert = alt_build.create();
		alert.setTitle("Error");

		alert.show();
	}

	
	/**
	 * Quits the app on demand: stops the playing service and kills the process
	 * when quit was chosen from the menu.
	 */
	void onTerminate() {

		// Only the quit path with a player service stops playback, resets list_pos to -1 and kills
		// the process. The kill ends the process, so the onDestroy call below is not reached in
		// that case.
		if (Globals.menu_quit && Globals.checkService) {

			// The MP3 service is checked first; the AAC service is stopped only when the MP3 one
			// is absent or not playing.
			if (MyService.getInstance() != null && MyService.getInstance().isPlaying()) {

				MyService.getInstance().stopSelf();
				mNotificationManager.cancel(HELLO_ID);

			} else if (MyAACService.getInstance() != null && MyAACService.playerStarted) {

				MyAACService.getInstance().stopSelf();
				mNotificationManager.cancel(HELLO_ID);
			}

			finish();
			multieditor.putInt("list_pos", -1);
			multieditor.commit();
			android.os.Process.killProcess(android.os.Process.myPid());

		}
		onDestroy();
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();

		// With no player service, any active player is stopped, list_pos is reset,
		// Globals.clearCache runs and the process is killed. With a running premium player only
		// checkServiceBack is set and the process stays alive.
		if (!Globals.checkService == true ) {

			if (MyService.getInstance() != null && MyService.getInstance().isPlaying()) {
				
				MyService.getInstance().stopSelf();
				mNotificationManager.cancel(HELLO_ID);

			} else if (MyAACService.getInstance() != null && MyAACService.playerStarted) {

				MyAACService.getInstance().stopSelf();
				mNotificationManager.cancel(HELLO_ID);
			}

			multieditor.putInt("list_pos", -1);
			multieditor.commit();
			Globals.clearCache(ctx);
			android.os.Process.killProcess(android.os.Process.myPid());
		}else if (Globals.checkService == true && Globals.StationType.equalsIgnoreCase("premium")) {

			Globals.checkServiceBack = true;

		}

		// Drawables under the layout root are released before the adapter, dialog and list view
		// references are dropped.
		Globals.root = findViewById(R.id.select_stream_layout);

		Globals.unbindDrawables(Globals.root);
		ada = null;
		mProgressDialog = null;
		listvw = null;
		finish();

	}
  
}
