/*
 * Lets the user set, switch on or off, edit and delete one daily radio alarm, and plays the chosen
 * station when it fires. A time picked in NumberPicker returns through onActivityResult. It is
 * saved to default shared preferences as display text plus a 24-hour hour and minute. enableAlarm
 * then schedules a daily RTC_WAKEUP broadcast to AlarmReceiver. When it fires, AlarmReceiver sets
 * "alarmSet" and opens this activity. onCreate then loads the saved stream settings into Globals
 * and starts MyService for mp3 or wav, or MyAACService for anything else. "alarm_set" records that
 * the alarm is switched on, and "alarmSet" records that it has fired.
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
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.talriro.wsycservice.MyService;
import com.talriro.wsycvo.MenuList;
import com.spoledge.aacplayer.MyAACService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Implements CustomMenu's listener, so MenuItemSelectedEvent receives taps on the Delete and Quit
 * items built by loadMenuItems.
 */
public class Alarm extends Activity implements
		CustomMenu.OnMenuItemSelectedListener {

	/**
	 * Ids given to the custom menu items. MenuItemSelectedEvent treats any id other than
	 * MENU_DELETE as Quit.
	 */
	public final int MENU_DELETE = 1;
	public final int MENU_QUIT = 2;
	public MenuList menu_details;
	/**
	 * Built by enableAlarm from the saved hour and minute. setSharePref reads it back, so
	 * enableAlarm must set it before that call.
	 */
	private AlarmTime alarmTime = null;
	String alarm_time;
	/**
	 * Set to the newest instance in onCreate. getInstance returns it to onNewIntent and to the
	 * back-key handler.
	 */
	private static Alarm alarm_instance;
	Button edit;

	Button add;

	Button delete;

	Button cancel;
	TextView noAlarm;
	TextView alarmText;
	ProgressDialog aProgressDialog;
	/**
	 * Stays at its default of 0 while the activity is alive, so NumberPicker is started with
	 * request code 0. onActivityResult does not check it.
	 */
	int requestCode;
	String updatedAlarm;
	String hr;
	String min;
	int hour;
	CheckBox setCheck;
	PhoneStateListener phoneStateListener;
	TelephonyManager mgr;

	int checkbox_count = 0;

	public RadioGroup alarmRadioGroup = null;
	public RadioButton alarmButton1 = null;
	public RadioButton alarmButton2 = null;

	SharedPreferences prefs;

	SharedPreferences.Editor editor;

	/**
	 * Holds whichever of two flags was last read: "alarm_set" (the user switched the alarm on) or
	 * "alarmSet" (the alarm has fired).
	 */
	Boolean alarmPref;

	public PendingIntent pendingIntent;
	public String streamPref;
	public String stationName;

	public String contentType;
	

	public String quick_icon;
	public String quu_status;
	GoogleAnalyticsTracker tracker;
	GoogleTracker gtracker;

	CustomMenu mMenu;
	RelativeLayout bottom_bar;
	public NotificationManager mNotificationManager;

	

	/**
	 * Notification id that onTerminate cancels when quitting stops playback.
	 */
	private int HELLO_ID = 1;

	ArrayList<CustomMenuItem> menuItems;

	public static Alarm getInstance() {
		return alarm_instance;
	}

	Context ctx;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Globals.alarmAlertCheck = false;
		ctx = this;
		gtracker = new GoogleTracker(ctx);
		alarm_instance = this;
		edit = (Button) findViewById(R.id.edit);

		add = (Button) findViewById(R.id.add);

		mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		noAlarm = (TextView) findViewById(R.id.no_alarm);
		alarmText = (TextView) findViewById(R.id.alarm_time);
		alarmRadioGroup = (RadioGroup) findViewById(R.id.alarm_radio);
		bottom_bar = (RelativeLayout) findViewById(R.id.bottom_layout);
		delete = (Button) findViewById(R.id.delete);
		cancel = (Button) findViewById(R.id.cancel);
		alarmButton1 = (RadioButton) findViewById(R.id.alarm_option1);
		alarmButton2 = (RadioButton) findViewById(R.id.alarm_option2);
		alarmButton1.setText("On");
		alarmButton2.setText("Off");
		prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		editor = prefs.edit();
		
		mMenu = new CustomMenu(this, this, getLayoutInflater());
		mMenu.setHideOnSelect(true);
		mMenu.setItemsPerLineInPortraitOrientation(4);
		mMenu.setItemsPerLineInLandscapeOrientation(8);
		loadMenuItems();
		
		// An empty saved time means no alarm exists, so only the "no alarm" text and the Add
		// button show. Otherwise the time, the Edit button and the on/off radio show, and the
		// radio reflects "alarm_set".
		String set_alarm_time = prefs.getString("alarm_time", "");
		if (set_alarm_time.equals("")) {
			noAlarm.setVisibility(View.VISIBLE);
			add.setVisibility(View.VISIBLE);
		} else {
			alarmText.setVisibility(View.VISIBLE);
			alarmText.setText(set_alarm_time);
			edit.setVisibility(View.VISIBLE);
			boolean is_alarm_set = prefs.getBoolean("alarm_set", false);
			if (!is_alarm_set) {
				alarmRadioGroup.setVisibility(View.VISIBLE);
				alarmButton2.setChecked(true);
			} else {
				alarmRadioGroup.setVisibility(View.VISIBLE);
				alarmButton1.setChecked(true);
			}
		}

		// Checking On saves "alarm_set" and shows the progress dialog that setSharePref later
		// dismisses, then schedules the alarm. Checking Off cancels the scheduled broadcast only
		// if the alarm was on, and then clears both flags.
		RadioGroup.OnCheckedChangeListener alarmRadioListener = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.alarm_option1) {
					editor.putBoolean("alarm_set", true);
					editor.commit();
					aProgressDialog = ProgressDialog.show(ctx, "Working",
							"Getting Content...");
					enableAlarm();
				} else {
				
					alarmButton2.setChecked(true);
					alarmPref = prefs.getBoolean("alarm_set", false);
					if (alarmPref) {
						Intent myintent = new Intent(Alarm.this,
								AlarmReceiver.class);
						// This matches the PendingIntent built in enableAlarm (same receiver,
						// request code 0), which is what lets AlarmManager.cancel remove the
						// scheduled alarm.
						PendingIntent sender = PendingIntent.getBroadcast(
								Alarm.this, 0, myintent,
								PendingIntent.FLAG_UPDATE_CURRENT);
						AlarmManager alarm_Manager = getAlarmManager();
						alarm_Manager.cancel(sender);
						editor.putBoolean("alarmSet", false);
						editor.putBoolean("alarm_set", false);
						editor.commit();

					}
				}
			}
		};
		// The listener is attached only after the radio state above is restored, so restoring it
		// neither schedules nor cancels anything.
		alarmRadioGroup.setOnCheckedChangeListener(alarmRadioListener);

		add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The picked time comes back in onActivityResult.
				Intent intent = new Intent(ctx, NumberPicker.class);
				Globals.typeRequested = "Alarm";
				startActivityForResult(intent, requestCode);
				String tracker_id = prefs.getString("trackerId", "");
				// Analytics are sent only when a tracker id is saved. An existing tracker is
				// reused; otherwise a new one is created.
				if (!tracker_id.equals("")) {
					if (!gtracker.isTrackerSet()) {
						tracker = gtracker.createTracker();
					} else {
						tracker = gtracker.getTracker();
					}
					tracker.startNewSession(tracker_id, ctx);
					tracker.trackPageView("/Alarm Number Picker");
					tracker.dispatch();

				}
			}
		});

		// The current alarm is cancelled first. onActivityResult schedules the time that comes back
		// from NumberPicker, or the old one again when none does.
		edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myintent = new Intent(Alarm.this, AlarmReceiver.class);
				PendingIntent sender = PendingIntent.getBroadcast(Alarm.this, 0,
						myintent, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager alarm_Manager = getAlarmManager();
				alarm_Manager.cancel(sender);
				Intent intent = new Intent(ctx, NumberPicker.class);
				Globals.typeRequested = "Alarm";
				startActivityForResult(intent, requestCode);
			}
		});


		// Confirms the delete offered through the menu's bottom bar. If the alarm is on, its
		// broadcast is cancelled and both flags and the time are cleared.
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alarmPref = prefs.getBoolean("alarm_set", false);
				if (alarmPref) {
					Intent intent = new Intent(Alarm.this, AlarmReceiver.class);
					PendingIntent sender = PendingIntent.getBroadcast(
							Alarm.this, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager alarmManager = getAlarmManager();
					alarmManager.cancel(sender);
					editor.putBoolean("alarmSet", false);
					editor.putString("alarm_time", "");
					editor.putBoolean("alarm_set", false);
					editor.commit();
				}
				// A switched-off alarm has its time cleared as well.
				editor.putString("alarm_time", "").commit();
				edit.setVisibility(View.GONE);
				alarmText.setVisibility(View.GONE);
				bottom_bar.setVisibility(View.GONE);
				// Checking Off runs the radio listener, but "alarm_set" is already false by now,
				// so nothing more is cancelled.
				alarmButton2.setChecked(true);
				alarmRadioGroup.setVisibility(View.INVISIBLE);
				noAlarm.setVisibility(View.VISIBLE);
				add.setVisibility(View.VISIBLE);

			}
		});

	
		// Hides the delete confirmation bar and leaves the alarm unchanged.
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				bottom_bar.setVisibility(View.GONE);
			}
		});

		// AlarmReceiver and onNewIntent set this flag when the alarm fires. Switching the alarm
		// off or deleting it clears the flag. While it is set, this block starts the saved
		// station's stream.
		alarmPref = prefs.getBoolean("alarmSet", false);

		if (alarmPref) {
			streamPref = prefs.getString("stream_url", "");
			contentType = prefs.getString("content_type", "");

			// Empty saved values leave the current Globals content type and stream URL in place.
			// The stream starts only if a URL was saved.
			if (!contentType.equals("")) {
				Globals.contentType = contentType;
			}
			if (!streamPref.equals("")) {
				Globals.Stream_Url = streamPref;
				// If the main screen is alive, any stream it is already playing is stopped and its
				// notification removed before the alarm's stream starts.
				if (MainScreen.getInstance() != null) {

					if (Globals.checkService) {
						// mp3 and wav go through MyService, and every other content type goes
						// through MyAACService. The same split is used wherever a service is
						// started, stopped or finished.
						if (Globals.contentType.equalsIgnoreCase("mp3")
								|| Globals.contentType.equalsIgnoreCase("wav")) {
							stopService(new Intent(Alarm.this, MyService.class));
						} else {
							stopService(new Intent(Alarm.this,
									MyAACService.class));
						}
						MainScreen.getInstance().mNotificationManager
								.cancel(MainScreen.getInstance().HELLO_ID);
						Globals.checkService = false;

					}
					// Any earlier loading dialog is cancelled first, so only one shows.
					if (Globals.progressDialog != null) {
						Globals.progressDialog.cancel();
						Globals.progressDialog = ProgressDialog.show(Alarm.this,
								"", "Loading Radio Stream!!");
					} else {

						Globals.progressDialog = ProgressDialog.show(Alarm.this,
								"", "Loading Radio Stream!!");
					}
					Globals.playerStop = false;
					if (Globals.contentType.equalsIgnoreCase("mp3")
							|| Globals.contentType.equalsIgnoreCase("wav")) {
						startService(new Intent(Alarm.this, MyService.class));
						// Pauses MyService's player while a call rings or is in progress. Playback
						// resumes when the line goes idle, unless no service is marked running or
						// a video is playing. onDestroy unregisters this listener.
						phoneStateListener = new PhoneStateListener() {
							@Override
							public void onCallStateChanged(int state,
									String incomingNumber) {
								if (state == TelephonyManager.CALL_STATE_RINGING) {
									if (MyService.getInstance().mMediaPlayer
											.isPlaying()) {
										MyService.getInstance().mMediaPlayer
												.pause();
									}
								} else if (state == TelephonyManager.CALL_STATE_IDLE) {
									// Call Resumed.
									if (Globals.checkService
											&& !Globals.isVideoPlaying) {
										if (!MyService.getInstance().mMediaPlayer
												.isPlaying()) {
											MyService.getInstance().mMediaPlayer
													.start();
										}
									}

								} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
									// Outgoing Call.
									if (MyService.getInstance().mMediaPlayer
											.isPlaying()) {
										MyService.getInstance().mMediaPlayer
												.pause();
									}
								}
								super.onCallStateChanged(state, incomingNumber);
							}
						};
						if (mgr != null) {
							mgr.listen(phoneStateListener,
									PhoneStateListener.LISTEN_CALL_STATE);
						}
					} else {
						startService(new Intent(Alarm.this,
								MyAACService.class));
					}

				} else {

					// With no main screen, the alarm's station becomes the one the main screen opens.
					Globals.Stream_Url = streamPref;
					Globals.StreamID = prefs.getString("stream_id", "");
					Globals.StationName = prefs.getString("station_name", "");
					Globals.StationType = prefs.getString("station_type", "");

					Globals.progressDialog = ProgressDialog.show(Alarm.this, "",
							"Loading Radio Stream!!");
					Globals.playerStop = false;

					if (Globals.contentType.equalsIgnoreCase("mp3")
							|| Globals.contentType.equalsIgnoreCase("wav")) {
						startService(new Intent(Alarm.this, MyService.class));
						// Same call handling as in the main-screen branch above.
						phoneStateListener = new PhoneStateListener() {
							@Override
							public void onCallStateChanged(int state,
									String incomingNumber) {
								if (state == TelephonyManager.CALL_STATE_RINGING) {
									if (MyService.getInstance().mMediaPlayer
											.isPlaying()) {
										MyService.getInstance().mMediaPlayer
												.pause();
									}
								} else if (state == TelephonyManager.CALL_STATE_IDLE) {
									// Call Resumed.
									if (Globals.checkService
											&& !Globals.isVideoPlaying) {
										if (!MyService.getInstance().mMediaPlayer
												.isPlaying()) {
											MyService.getInstance().mMediaPlayer
													.start();
										}
									}

								} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
									// Outgoing Call.
									if (MyService.getInstance().mMediaPlayer
											.isPlaying()) {
										MyService.getInstance().mMediaPlayer
												.pause();
									}
								}
								super.onCallStateChanged(state, incomingNumber);
							}
						};
						if (mgr != null) {
							mgr.listen(phoneStateListener,
									PhoneStateListener.LISTEN_CALL_STATE);
						}
					} else {
						startService(new Intent(Alarm.this,
								MyAACService.class));
					}
					// Marks the stream service as running. The back-key alert and onTerminate both
					// check this flag.
					Globals.checkService = true;
				}
			}
			// The loading dialog shown above is cancelled here, once the service start has been
			// requested.
			if (Globals.progressDialog != null) {
				Globals.progressDialog.cancel();
			}

		}

	}
	
	/**
	 * Builds the Delete item first and Quit second, because onKeyDown drops index 0 to hide
	 * Delete. The list is passed to the menu only while the menu is not showing. A failure appears
	 * in an alert showing the exception's message.
	 */
	private void loadMenuItems() {
		menuItems = new ArrayList<CustomMenuItem>();
		

		// The ids are what MenuItemSelectedEvent checks to tell Delete from Quit.
		CustomMenuItem cmi = new CustomMenuItem();
		cmi.setCaption("Delete");
		cmi.setImageResourceId(R.drawable.ic_menu_close_clear_cancel);
		cmi.setId(MENU_DELETE);
		menuItems.add(cmi);

		CustomMenuItem cmi1 = new CustomMenuItem();
		cmi1.setCaption("Quit");
		cmi1.setImageResourceId(R.drawable.ic_menu_close_clear_cancel);
		cmi1.setId(MENU_QUIT);
		menuItems.add(cmi1);

		if (!mMenu.isShowing()) {
			try {
				mMenu.setMenuItems(menuItems);
			} catch (Exception e) {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("Egads!");
				alert.setMessage(e.getMessage());
				alert.show();
			}
		}
	}

	/**
	 * Toggles the custom menu, anchoring it to the activity's outer layout.
	 */
	private void doMenu() {
		if (mMenu.isShowing())
			mMenu.hide();
		else
			mMenu.show(findViewById(R.id.alarm_outer_layout));
	}

	/**
	 * NumberPicker returns resultCode 1 with string extras "hour", "minute" and "time" (AM/PM).
	 * Any other result leaves the saved alarm as it is, scheduled again if it is on.
	 */
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == 1) {
			alarmRadioGroup.setVisibility(View.VISIBLE);
			alarmText.setVisibility(View.VISIBLE);
			edit.setVisibility(View.VISIBLE);
			noAlarm.setVisibility(View.GONE);
			add.setVisibility(View.GONE);
			// The display text is saved first. The 24-hour values below come from the same picker
			// strings.
			Bundle bundle = data.getExtras();
			hr = bundle.getString("hour");
			min = bundle.getString("minute");
			String amPm = bundle.getString("time");
			updatedAlarm = hr + ":" + min + " " + amPm;
			alarmText.setText(updatedAlarm);
			editor.putString("alarm_time", updatedAlarm);
			editor.commit();
			// Converts the picker's 12-hour text to 24-hour values: "07:30 PM" becomes 19 and 30,
			// and "12:15 AM" becomes 0 and 15. The picker's AM and PM are English in any locale.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm a", Locale.US);
			Date date = null;
			try {
				date = parseFormat.parse(hr + ":" + min + " " + amPm);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			String[] hour = sdf.format(date).split(":");
			int hr = Integer.parseInt(hour[0]);
			// HH:mm output contains no space, so the minute is the whole second part.
			int min = Integer.parseInt(hour[1].split(" ")[0]);
			if (hr != 0) {
				editor.putInt("alarm_hour", hr);
			} else {
				editor.putInt("alarm_hour", 0);
			}
			editor.putInt("alarm_min", min);
			editor.commit();
			// If On is already checked, the alarm is scheduled here directly. Otherwise, checking
			// On runs the radio listener, which saves "alarm_set", shows the dialog and calls
			// enableAlarm, so either way the new time gets scheduled.
			if (alarmButton1.isChecked()) {
				editor.putBoolean("alarm_set", true);
				editor.commit();
				aProgressDialog = ProgressDialog.show(ctx, "Working",
						"Getting Content...");
				enableAlarm();
			}else{
				
					alarmButton1.setChecked(true);
				
			}
		} else if (alarmButton1.isChecked()) {
			// Edit cancelled the alarm before opening the picker; with no new time, the saved one
			// is scheduled again.
			getAlarmManager().setRepeating(AlarmManager.RTC_WAKEUP,
					new AlarmTime(prefs.getInt("alarm_hour", 0), prefs.getInt("alarm_min", 0)).toTimestamp(),
					AlarmManager.INTERVAL_DAY, PendingIntent.getBroadcast(Alarm.this, 0,
							new Intent(Alarm.this, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
		}

	}

	/**
	 * Reads the saved hour and minute, so those must be committed first, and repeats daily from
	 * AlarmTime's timestamp. The PendingIntent matches any earlier one, so this replaces a
	 * previous schedule rather than adding a second. The progress dialog must already be showing,
	 * because setSharePref dismisses it.
	 */
	protected void enableAlarm() {
		Intent myIntent = new Intent(Alarm.this, AlarmReceiver.class);
		pendingIntent = PendingIntent.getBroadcast(Alarm.this, 0, myIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		int hour = prefs.getInt("alarm_hour", 0);
		int min = prefs.getInt("alarm_min", 0);
		alarmTime = new AlarmTime(hour, min);
		AlarmManager alarm_Manager = getAlarmManager();
		alarm_Manager.setRepeating(AlarmManager.RTC_WAKEUP,
				alarmTime.toTimestamp(), AlarmManager.INTERVAL_DAY,
				pendingIntent);
		setSharePref();
	}

	/**
	 * Shown on Back after the alarm has fired, and only while a stream service is marked running.
	 * Both answers set alarmAlertCheck, so the question is not asked again, and both call
	 * FinishAlarmActivity on the service for the content type. ON keeps the stream and marks it as
	 * the alarm player; OFF stops the service and clears both flags.
	 */
	public void alarmAlert() {
		if (Globals.checkService) {

			AlertDialog.Builder alarmAlert = new AlertDialog.Builder(this);
			Resources res = getResources();
			stationName = res.getString(R.string.app_name);
			if (!stationName.equals("")) {
				alarmAlert.setTitle("(" + stationName + ")'s Alarm");
			}
			alarmAlert.setMessage("Do want to turn off the alarm?");
			alarmAlert.setPositiveButton("ON",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Globals.checkService = true;
							Globals.alarmPlayer = true;
							Globals.alarmAlertCheck = true;
							if (Globals.contentType.equalsIgnoreCase("mp3")
									|| Globals.contentType
											.equalsIgnoreCase("wav")) {
								MyService.getInstance().FinishAlarmActivity();
							} else {
								MyAACService.getInstance()
										.FinishAlarmActivity();
							}
						}
					});

			alarmAlert.setNegativeButton("OFF",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							if (Globals.checkService) {

								if (Globals.contentType.equalsIgnoreCase("mp3")
										|| Globals.contentType
												.equalsIgnoreCase("wav")) {
									stopService(new Intent(Alarm.this,
											MyService.class));
								} else {
									stopService(new Intent(Alarm.this,
											MyAACService.class));
								}
								Globals.checkService = false;
								Globals.alarmPlayer = false;
								Globals.alarmAlertCheck = true;
								if (Globals.contentType
										.equalsIgnoreCase("mp3")
										|| Globals.contentType
												.equalsIgnoreCase("wav")) {
									MyService.getInstance()
											.FinishAlarmActivity();
								} else {
									MyAACService.getInstance()
											.FinishAlarmActivity();
								}
							}
						}
					});
			alarmAlert.show();
		}
	}

	/**
	 * Saves the current station from Globals so onCreate can restart it when the alarm fires. Also
	 * saves the alarm's text, state, hour and minute, then dismisses the dialog opened before
	 * enableAlarm.
	 */
	private void setSharePref() {
		editor.putString("stream_id", Globals.StreamID);
		editor.putString("station_type", Globals.StationType);
		editor.putString("station_name", Globals.StationName);
		editor.putString("stream_url", Globals.Stream_Url);
		editor.putString("content_type", Globals.contentType);
		editor.putString("station_id", Globals.STATION_ID);

		editor.putString("alarm_time", alarmText.getText().toString());
		editor.putBoolean("alarm_set", true);
		editor.putInt("alarm_hour", alarmTime.getHourOfDay());
		editor.putInt("alarm_min", alarmTime.getMinutes());
		editor.commit();
		aProgressDialog.dismiss();
	}

	/**
	 * Uses ctx, which onDestroy sets to null, so call this only while the activity is alive.
	 */
	public AlarmManager getAlarmManager() {
		return (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Globals.globalActivity = this;
		// A set menu_quit flag closes this screen as soon as it resumes.
		if (Globals.menu_quit) {
			finish();
		}

		// While checkWakeLock is set, the screen stays on as long as this window is visible.
		if (Globals.checkWakeLock) {
			 getWindow().addFlags(
			 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}



	public void MenuItemSelectedEvent(CustomMenuItem selection) {
		// Delete only reveals the bottom bar, whose buttons confirm or cancel. Any other item
		// quits.
		if (selection.getId() == MENU_DELETE) {
			bottom_bar.setVisibility(View.VISIBLE);
		} else {
			Globals.menu_quit = true;
			onTerminate();
		}
	}
	
	/**
	 * Marks the alarm as fired, finishes the current instance and starts the activity again with
	 * its original intent. The fresh onCreate then sees "alarmSet" and starts the stream.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("alarmSet", true);
		edit.commit();
		getInstance().finish();
		Intent in = getIntent();
		startActivity(in);
		super.onNewIntent(intent);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			alarmPref = prefs.getBoolean("alarm_set", false);
			// With the alarm on, the menu gets both items. Otherwise the first item, Delete, is
			// dropped so only Quit shows. A list emptied by repeated presses is rebuilt with both
			// items.
			if (alarmPref){
				
				loadMenuItems();
				
				
				
				try {
					mMenu.setMenuItems(menuItems);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				
				if(menuItems.size()>0){
					menuItems.remove(0);
				}
				
				try {
					
					if(menuItems.isEmpty()){
						loadMenuItems();
					}
					
					mMenu.setMenuItems(menuItems);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			doMenu();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Asks about stopping playback only if an alarm has fired, its stream is running and
			// the question has not been answered yet.
			alarmPref = PreferenceManager.getDefaultSharedPreferences(
					Alarm.getInstance()).getBoolean("alarmSet", false);
			if (!Globals.alarmAlertCheck && alarmPref && Globals.checkService) {
				alarmAlert();
			} else {
				finish();
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}
	
	/**
	 * Stops playback only when quitting while a service is marked running. It stops MyService if
	 * that is playing, otherwise MyAACService if its player has started, and removes the
	 * notification. The activity finishes in every case.
	 */
	void onTerminate() {
		if (Globals.menu_quit && Globals.checkService) {
			if ((MyService.getInstance() != null)
					&& (MyService.getInstance().isPlaying())) {
				MyService.getInstance().stopSelf();

				mNotificationManager.cancel(HELLO_ID);
			} else {
				if ((MyAACService.getInstance() != null)
						&& (MyAACService.playerStarted)) {
					MyAACService.getInstance().stopSelf();
					mNotificationManager.cancel(HELLO_ID);
				}
			}
		}
		finish();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Unregisters the call-state listener, which has to happen before mgr is set to null
		 // below.
		 if (phoneStateListener != null) {
			 mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		 }
		 mMenu = null;
		 edit=null;
		 add=null;
		 delete=null;
		 cancel=null;
		 bottom_bar=null;
		 alarmText=null; 
		 noAlarm=null;
		 alarmTime=null;
		 ctx=null;
		 requestCode=0;
		 updatedAlarm=null;
		 hr=null;
		 min=null;
		 hour=0;
		 setCheck=null;
phoneStateListener=null;
		 mgr=null;
		 checkbox_count=0;
		 alarmRadioGroup=null;
		 alarmButton1=null;
		 alarmButton2=null;
		 alarm_time=null;
		 prefs=null;
		 editor=null;
		 alarmPref=null;
		 pendingIntent=null;
		 streamPref=null;
		 stationName=null;
		 contentType=null;
		 
		 
	
		 quick_icon=null;
		 quu_status=null;
		 tracker=null;
		 gtracker=null;
		
		 menu_details=null;
		aProgressDialog=null;
		
		 mNotificationManager=null;
		 HELLO_ID=0;
		
		 menuItems=null;
		 // Unbinds drawables from the whole alarm layout through Globals after the fields above
		 // are dropped.
		 Globals.root = findViewById(R.id.alarm_outer_layout);
		Globals.unbindDrawables(Globals.root);
		System.runFinalization();
	}

}
