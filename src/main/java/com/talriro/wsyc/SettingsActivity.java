/*
 * Runs a settings screen whose rows each open a dialog or another screen: the auto play row writes
 * "on" or "off" to the "auto_play" preference, the battery radio group writes the paired
 * "on_radio"/"off_radio" booleans and mirrors them in Globals.checkWakeLock and the window
 * keep-screen-on flag, the clear row empties the favorites database, and the notification row
 * opens NotificationSettings. Preferences are read once in onCreate, and every change is committed
 * at once through one shared editor. The quit menu item sets Globals.menu_quit, stops whichever
 * playback service is running and finishes, while onResume finishes the screen whenever that flag
 * is already set.
 */
package com.talriro.wsyc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.talriro.wsycservice.MyService;
import com.spoledge.aacplayer.MyAACService;

/**
 * Settings screen for stream auto play, the battery saver choice (On lets the screen turn off),
 * notification settings and clearing favorites. Choices are saved in the default shared
 * preferences.
 */
public class SettingsActivity extends Activity {

	/**
	 * Holds this activity so the anonymous listeners can pass it as a Context; cleared in
	 * onDestroy.
	 */
	Context ctx;
	RelativeLayout clear,notification,battery,autoPlay;
	View clear_line;
	CheckBox autoPlay_check;
	private DbAdapter Db;
	public RadioGroup radioGroup=null;
	public RadioButton radioButton1=null;
	public RadioButton radioButton2=null;

	SharedPreferences settings;
	/**
	 * One editor is made in onCreate and shared by every listener; each listener commits its
	 * change right away.
	 */
	SharedPreferences.Editor settings_editor;
		
    
    GoogleAnalyticsTracker tracker;
    public NotificationManager mNotificationManager;
    /**
     * Id of the playback notification that onTerminate cancels when it stops a service; set to 0
     * in onDestroy.
     */
    private int HELLO_ID = 1;
    
    /**
     * Builds or returns the analytics tracker, so the notification row can reuse a tracker that
     * already exists.
     */
    GoogleTracker gtracker;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ctx=this;
        
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        
        gtracker=new GoogleTracker(ctx);
        
        setContentView(R.layout.settings);
		// Preferences are read before any row is set up, because the auto play checkbox and the
		// battery radio buttons below are initialised from them.
		settings=PreferenceManager.getDefaultSharedPreferences(ctx);
	    settings_editor = settings.edit();
        
	    clear=(RelativeLayout)findViewById(R.id.clear_fav);
        notification=(RelativeLayout)findViewById(R.id.notification);
        battery=(RelativeLayout)findViewById(R.id.battery);
        autoPlay=(RelativeLayout)findViewById(R.id.auto_play);
        clear_line=findViewById(R.id.clear_fav_line);
        autoPlay_check=(CheckBox)findViewById(R.id.autoplay_check);
        
        //check whether to show clear favorites or not if its checked then clear favorites is shown otherwise not
        if(Globals.metadata){
        	// The clear favorites row and its divider are shown only when Globals.metadata is true.
        	clear.setVisibility(View.VISIBLE);
        	clear_line.setVisibility(View.VISIBLE);
        }else{
        	clear.setVisibility(View.GONE);
        	clear_line.setVisibility(View.GONE);
        }
        
        //check whether auto play is set true or not
        if(settings.getString("auto_play", "off").equals("on"))
        	autoPlay_check.setChecked(true);
        else
        	autoPlay_check.setChecked(false);
        
        //auto play click listener
        autoPlay.setOnClickListener(new OnClickListener() {
		         @Override
		         public void onClick(View v) {
		        	 
		        	 //create dialog message
		             AlertDialog.Builder on_off = new AlertDialog.Builder(SettingsActivity.this);
		             on_off.setTitle("Notifications");
		             on_off.setMessage("Do you want to turn on/off stream auto play upon launching the app?");
		             on_off.setPositiveButton("On", new DialogInterface.OnClickListener() {
		                @Override
		               public void onClick(DialogInterface dialog, int which) {
		                // Tick the checkbox to match the choice, then store "on"; at start-up only
		                // the exact value "on" ticks the box.
		                autoPlay_check.setChecked(true);
		                
		                settings_editor.putString("auto_play","on");
						settings_editor.commit();
		                dialog.dismiss();
		                }
		                });

		             on_off.setNegativeButton("Off", new DialogInterface.OnClickListener() {
		                 @Override
		                 public void onClick(DialogInterface dialog, int whichButton) {
		             	autoPlay_check.setChecked(false);
		             	// Only "on" is tested at start-up, so a stored "off" and a missing key
		             	// both leave auto play unticked.
		             	settings_editor.putString("auto_play","off");
						settings_editor.commit();
		                 }
		             });

		             on_off.show();
		             
		         }
		     });
        
		radioGroup = (RadioGroup) findViewById(R.id.radio);
		radioButton1 = (RadioButton) findViewById(R.id.option1);
		radioButton2 = (RadioButton) findViewById(R.id.option2);
		radioButton1.setText("On");
		radioButton2.setText("Off");
    		
		// Battery state lives in two booleans; when off_radio is true the Off button is chosen and
		// the screen is kept on.
		boolean battery_off=settings.getBoolean("off_radio", false);
		if(battery_off){
    			radioButton2.setChecked(true);
    			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    			Globals.checkWakeLock=true;
		}
    		
    		boolean battery_on=settings.getBoolean("on_radio", false);
    		// Both flags missing means first launch, which defaults to On and lets the screen turn
    		// off. If both flags are true, the off block above runs first and this else-if then
    		// switches back to On, so On wins.
    		if(!battery_on && !battery_off){
    			radioButton1.setChecked(true);
    			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    			Globals.checkWakeLock=false;
    		}else if(battery_on){
        			radioButton1.setChecked(true);
        			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        			Globals.checkWakeLock=false;
    		}


		// Registered only after the initial state is applied, so the setChecked calls above write
		// no preferences.
		OnCheckedChangeListener radioListener = new OnCheckedChangeListener() {
		@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.option1){
					// Acts only when the screen is currently kept on, so selecting On while
					// already On writes nothing.
					if(Globals.checkWakeLock){
	    				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    				Globals.checkWakeLock=false;
	    				settings_editor.putBoolean("on_radio", true);
						settings_editor.putBoolean("off_radio", false);
	    				settings_editor.commit();
	    			}
				}else {
	    			// Any other id, meaning option2, keeps the screen on and stores off_radio true
	    			// and on_radio false.
	    			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    			Globals.checkWakeLock=true;
	    			settings_editor.putBoolean("off_radio", true);
					settings_editor.putBoolean("on_radio", false);
	    			settings_editor.commit();
				}
			}
		};
		radioGroup.setOnCheckedChangeListener(radioListener);

    		
		//set the battery setting screen
		if(Globals.checkWakeLock){
			// Globals.checkWakeLock was just set by the block above, so this selects the button
			// that is already checked.
			radioButton2.setChecked(true);
		}else{
			radioButton1.setChecked(true);
		}

		//battery setting click listener
		battery.setOnClickListener(new OnClickListener() {       
	         @Override
	         public void onClick(View v) {
	         }
	     });
		
		
		
		
		//clear favorites click listener
		clear.setOnClickListener(new OnClickListener() {
	         @Override
	         public void onClick(View v) {
		        	
		        	//create dialog message
		             AlertDialog.Builder favAlert = new AlertDialog.Builder(SettingsActivity.this);
		             favAlert.setTitle("Clear Favorites");
		             favAlert.setMessage("Do you want to delete your favorites list?");
		             favAlert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		                @Override
		                 public void onClick(DialogInterface dialog, int which) {
		         		// A new adapter is opened and closed for each confirmation, so no database
		         		// connection stays open between clicks.
		         		Db = new DbAdapter(SettingsActivity.this);
		        		Db.open();
		        		Db.deleteAll();
		        		Db.close();
		                }
		                });

		             favAlert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
		                 @Override
		                 public void onClick(DialogInterface dialog, int whichButton) {
		                     dialog.dismiss();
		                 }
		             });

		             favAlert.show();
	         }
	     });
		
		//Notification setting click listener
		notification.setOnClickListener(new OnClickListener() {
	         @Override
	         public void onClick(View v) {
        	 	Intent settingIntent = new Intent(SettingsActivity.this, NotificationSettings.class);
        	 	//starteing Google Analytic
				String tracker_id = settings.getString("trackerId","");
				// Analytics runs only when a non-empty trackerId is stored; the notification
				// settings screen opens either way.
				if(!tracker_id.equals("")){
					// Reuses the tracker GoogleTracker already holds, and creates one only the
					// first time.
					if(!gtracker.isTrackerSet()){
						tracker=gtracker.createTracker();
					}else{
						tracker=gtracker.getTracker();
					}
					tracker.startNewSession(tracker_id, ctx);
					tracker.trackPageView("/Notification Settings");
					tracker.dispatch();
				}
	        	 startActivity(settingIntent);
	         }
	     });
		
		
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Registers this screen in Globals as the current activity each time it comes to the
    	// front.
    	Globals.globalActivity=this;
    	// Once quit has been chosen, this screen closes as soon as it resumes instead of staying
    	// on the back stack.
    	if(Globals.menu_quit){
    		finish();
    	}
    	// Reapplies keep-screen-on whenever the Off battery choice is active.
    	if(Globals.checkWakeLock){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
    }
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.standard_options_menu, menu);
        return true;
    }
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
       // Quit is handled here and returns true after onTerminate; every other item goes to the
       // default handling.
       if (item.getItemId() == R.id.menu_quit) {
    	   Globals.menu_quit=true;
    	   onTerminate();
       }
       else
       {
              return super.onOptionsItemSelected(item);
       }

       return true;
    }
    
    void onTerminate() {
        
    		// Stops playback only on quit and when Globals.checkService is set. At most one
    		// service is stopped: MyService if it is playing, otherwise MyAACService if its player
    		// started. The notification with id HELLO_ID is cancelled along with it.
    		if(Globals.menu_quit && Globals.checkService){
            	if(MyService.getInstance() != null && MyService.getInstance().isPlaying()){
                	MyService.getInstance().stopSelf();
                	mNotificationManager.cancel(HELLO_ID);
            	}else if(MyAACService.getInstance() != null && MyAACService.playerStarted){
            		MyAACService.getInstance().stopSelf();
                	mNotificationManager.cancel(HELLO_ID);
            	}
            }
        // finish runs whether or not a service was stopped.
        finish();
        
    }
    
    @Override
	public void onDestroy()
	{
		super.onDestroy();
		// Drops the references to views, database, preferences and trackers after the superclass
		// has done its teardown.
		ctx=null;
		clear=null;
		notification=null;
		battery=null;
		clear_line=null;
		Db=null;
		radioGroup=null;
		radioButton1=null;
		radioButton2=null;
		settings=null;
		settings_editor=null;
		tracker=null;
		gtracker=null;
		HELLO_ID=0;
		mNotificationManager=null;
		// Looks up the root view and hands it to Globals.unbindDrawables to release the drawables
		// of the view tree.
		Globals.root = findViewById(R.id.settingsview);
		Globals.unbindDrawables(Globals.root);
		System.runFinalization();
	}
}
