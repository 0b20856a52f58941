/*
 * Plays an AAC audio stream as an Android service and keeps the app's screens and shared Globals
 * flags in step with it. onCreate records the singleton, loads preferences, creates uiHandler and
 * calls start. start launches an ArrayAACPlayer on Globals.Stream_Url, builds metaHandler and
 * starts the metadata thread. Player callbacks from PlayerCallback are posted to uiHandler, where
 * they change the main screen, the alarm screen and the flags. The getMetaData poll refreshes ICY
 * metadata about every 30 seconds and signals metaHandler, which copies artist and title onto the
 * main screen while playerStarted is true.
 */
package com.spoledge.aacplayer;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import com.talriro.wsyc.Alarm;
import com.talriro.wsyc.Globals;
import com.talriro.wsyc.MainScreen;
import com.talriro.wsyc.R;
import com.talriro.wsyc.WlanLockService;
import com.talriro.wsycservice.IcyStreamMeta;

import java.net.URL;

public class MyAACService extends Service implements PlayerCallback{
	
	private AACPlayer aacPlayer;
	private AACFileChunkPlayer aacFileChunkPlayer;
	/**
	 * Set in onCreate and returned by getInstance; it stays null until the service has been
	 * created.
	 */
	private static MyAACService service_instance;
	
	public String artistName,songName;
	public String audioFeed;
	/**
	 * Static and shared with the screens. Set true by start and by the playerStarted callback,
	 * false by stop and playerException; metaHandler shows metadata only while it is true.
	 */
	public static boolean playerStarted;
	public IcyStreamMeta streamMeta;
    
    public Handler metaHandler;
    Handler uiHandler;
    
    public URL url;
    
    SharedPreferences prefs;
    boolean alarmPref;
	
	/**
	 * The metadata thread. A null value tells getMetaData not to schedule another poll, so
	 * clearing it ends the polling loop.
	 */
	public Thread task;
	      
    public Runnable getMetaData = new Runnable()
    {     
       public void run() 
       {
    	   // Polls reposted to metaHandler arrive on the main thread; the fetch runs on a thread of
    	   // its own.
    	   if (Looper.myLooper() == Looper.getMainLooper()) {
    		   new Thread(this).start();
    		   return;
    	   }
    	   // postAtTime takes an uptime in milliseconds, so the poll time is split into whole
    	   // minutes and seconds. For example, now = 125,400 gives seconds = 5 and minutes = 2,
    	   // and the next run lands at (120 + 5 + 30) * 1000 = 155,000, about 29.6 s later.
    	   long now = SystemClock.uptimeMillis();
    	   int minutes;
    	   int seconds;
       	   seconds = (int)(now / 1000);
           minutes = seconds / 60;
           seconds     = seconds % 60;
           try {

              // Built once from audioFeed and then reused, so later polls keep reading the first
              // URL even if audioFeed changes.
              if (url == null)
              	url = new URL(audioFeed);
          
              if (streamMeta == null)
              	streamMeta = new IcyStreamMeta(url);
                
              // Probe IcyStreamMeta for new meta data.
              streamMeta.refreshMeta();
              
              // The fetch always happens, but artist and title reach Globals only when metadata
              // display is enabled.
              if(Globals.metadata)
              {
	              Globals.artistName = streamMeta.getArtist();
	              Globals.songName = streamMeta.getTitle();
              }
              
     		} catch (Exception e1) {
     			// Any failure, whether a bad URL or a network error, is only printed. Polling goes
     			// on and the handler is still signalled.
     			e1.printStackTrace();
     		}
              
     		// Message 0 makes metaHandler redraw from Globals.artistName and Globals.songName.
     		metaHandler.sendEmptyMessage(0);

     		// Poll again roughly 30 seconds later, unless the player has stopped meanwhile.
     		if (task != null)
     			metaHandler.postAtTime(this, (60*minutes + seconds + 30) * 1000);
       }
    };
	
	public static MyAACService getInstance() {
        return service_instance;
    }
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Runs its UI work on uiHandler, which is bound to the main thread because it is created in
	 * onCreate. When the alarmSet preference is true and the alarm screen exists, the screen is
	 * also told to sound its alert.
	 */
	public void playerStarted() {
		uiHandler.post( new Runnable() {
			public void run() {
				playerStarted = true;
				Globals.checkService = true;
				if(MainScreen.getInstance() != null)
				{
					MainScreen.getInstance().playBtn.setId(101);
				}
				alarmPref = prefs.getBoolean( "alarmSet", false );
				if(alarmPref)
				{
					if(Alarm.getInstance() != null)
					{
					  Alarm.getInstance().alarmAlert();
					}
				}
			}
		});
	}

	/**
	 * Buffer reports are ignored; the posted runnable does nothing.
	 */
	public void playerPCMFeedBuffer( boolean isPlaying, int audioBufferSizeMs, int audioBufferCapacityMs ) {
		uiHandler.post( new Runnable() {
			public void run() {
			  
			}
		});
	}
	
	/**
	 * The perf value is ignored; this only updates the main screen's play button.
	 */
	public void playerStopped( int perf ) {
		uiHandler.post( new Runnable() {
			public void run() {
				if(MainScreen.getInstance() != null)
				{
					MainScreen.getInstance().playBtn.setId(101);
				}
			}
		});
	}
	
	/**
	 * Without an alarm set and its screen, this reports the failure, resets the UI and shuts the
	 * service down. With an alarm set, it clears the alarm flags, closes the alarm screen and
	 * shuts the service down.
	 */
	public void playerException(final Throwable t) {
		try{
		uiHandler.post( new Runnable() {
			public void run() {
				if(Globals.progressDialog != null){
					Globals.progressDialog.cancel();
				}
			
				alarmPref = prefs.getBoolean( "alarmSet", false );
				// Takes the reporting branch when no alarm is set or the alarm screen has already
				// gone. FinishAlarmActivity is reached only when an Alarm instance exists.
				if(!alarmPref || Alarm.getInstance() == null)
				{
					
					if(MainScreen.getInstance() != null)
					{
					 new AlertDialog.Builder(MainScreen.getInstance()).setTitle("Alert!").setMessage("Our Live Audio Feed isn't working right now").setNeutralButton("Ok", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								// Runs only after the user taps Ok, which is after this runnable
								// has already asked for stopSelf.
								stop();
							
						}
					}).show();

						MainScreen.getInstance().playBtn.setImageResource( R.drawable.play_button);
					    MainScreen.getInstance().playBtn.setId(101);
					    MainScreen.getInstance().changeCode = true;	
					    Globals.playerArtistName = "";
					    Globals.playerSongName = "";
					    if(MainScreen.getInstance().upper_text == null && MainScreen.getInstance().lower_text == null){
					    	MainScreen.getInstance().artistName.setText("");
						    MainScreen.getInstance().songName.setText("");
						    MainScreen.getInstance().marquee_text.setText(MainScreen.getInstance().scrolltext);
					    }else{
					    	MainScreen.getInstance().artistName.setText(MainScreen.getInstance().upper_text);
						    MainScreen.getInstance().songName.setText(MainScreen.getInstance().lower_text);
					    }
					}  
				
					Globals.errorPlay = true;
					Globals.playerStop = true;
					Globals.checkService = false;
					playerStarted = false;
					if(MainScreen.getInstance() != null)
					{
						MainScreen.getInstance().mNotificationManager.cancel(MainScreen.getInstance().HELLO_ID);
					}
					playerStopped(0);
					// Clears task before interrupting it, so a poll that is running sees null and
					// does not post itself again. removeCallbacks then drops any poll that is
					// already queued.
					Thread moribund = task;
					task = null;
					if(moribund != null){
						moribund.interrupt();
					}
					metaHandler.removeCallbacks(getMetaData);
					MyAACService.this.stopSelf();
				}else{
						Globals.checkService = false;
						Globals.alarmPlayer = false;
						Globals.alarmAlertCheck = true;
						playerStarted = false;
					
						FinishAlarmActivity();
						MyAACService.this.stopSelf();
				}
				
			}
		});
		}catch(Exception e){
			
		}  
	}
	
	/**
	 * Stops any existing players before creating a new one, so only one player runs at a time. The
	 * decoder code goes to ArrayDecoder.create; onCreate passes 1. A failure while setting up the
	 * player is only printed, and checkService and playerStarted are still set to true.
	 */
	private void start(int decoder) {
		
	    if (aacFileChunkPlayer != null) {
	      aacFileChunkPlayer.stop();
	      aacFileChunkPlayer = null;
	    }
	    
		if (aacPlayer != null) {
			aacPlayer.stop();
			aacPlayer = null; 
		}
		
		audioFeed = Globals.Stream_Url;
		  
		try {
			aacPlayer = new ArrayAACPlayer( ArrayDecoder.create( decoder ), this );
		    
		    aacPlayer.playAsync( audioFeed );
		} catch (Exception e) {
			e.printStackTrace();
		}
		Globals.checkService = true;
		playerStarted = true;
		
		// Created on the calling thread's looper, which is the main thread when start is called
		// from onCreate. getMetaData's later runs are posted here, so they arrive on that thread.
		metaHandler = new Handler() {
         	
         	 @Override
             public void handleMessage(Message msg) {
         		 try{
	            		 // MainScreen.getInstance() is not null-checked here; if the screen is
	            		 // gone, the exception is caught and printed below.
	            		 if (playerStarted == true) {
	            			 MainScreen.getInstance().marquee_text.setText("");
	                         if(Globals.metadata){
	                        	 MainScreen.getInstance().artistName.setText(Globals.artistName);
		                         MainScreen.getInstance().songName.setText(Globals.songName);
		                         
		                         Globals.playerArtistName = Globals.artistName;
		                         Globals.playerSongName = Globals.songName;
	                         }else{
	                        	 // With metadata off, shows the scrolling text when both fixed
	                        	 // lines are null, and otherwise shows the upper and lower lines.
	                        	 if(MainScreen.getInstance().upper_text == null && MainScreen.getInstance().lower_text == null){
	                        		  MainScreen.getInstance().marquee_text.setText(MainScreen.getInstance().scrolltext);
	                        	 }else{
	                        		 MainScreen.getInstance().artistName.setText(MainScreen.getInstance().upper_text);
	 		                         MainScreen.getInstance().songName.setText(MainScreen.getInstance().lower_text);
	                        	 }
	                        	
	                         }
	            		 }
         		   }catch(Exception e){
         			  e.printStackTrace();
         		   }
             }
         };
         
         // Must come after metaHandler is assigned, because the poll sends its message to
         // metaHandler.
         threadStart();

	}
	
	/**
	 * Stops both players, clears the started flags and puts the main screen back to the play icon
	 * and its default text. It leaves the metadata thread running; handleMessage ignores that
	 * thread's signals while playerStarted is false.
	 */
	public void stop() { 
	    if (aacFileChunkPlayer != null) {
	      aacFileChunkPlayer.stop();
	      aacFileChunkPlayer = null;
	    }
		playerStarted = false;
		Globals.checkService = false; 
		if (aacPlayer != null) {
			aacPlayer.stop();
			aacPlayer = null; 
		}
		
		if(MainScreen.getInstance() != null)
		{
			MainScreen.getInstance().playBtn.setImageResource( R.drawable.play_button);
		    MainScreen.getInstance().changeCode = true;	
		    Globals.playerArtistName = "";
			Globals.playerSongName = "";
		    if(MainScreen.getInstance().upper_text == null && MainScreen.getInstance().lower_text == null){
		    	MainScreen.getInstance().artistName.setText("");
			    MainScreen.getInstance().songName.setText("");
			    MainScreen.getInstance().marquee_text.setText(MainScreen.getInstance().scrolltext);
		    }else{
		    	MainScreen.getInstance().artistName.setText(MainScreen.getInstance().upper_text);
			    MainScreen.getInstance().songName.setText(MainScreen.getInstance().lower_text); 
		    }
		}
	} 
	
	@Override
	public void onCreate() {
	  super.onCreate();
	  service_instance = this;
	  // Uses the instance assigned on the line above as the Context.
	  prefs = PreferenceManager.getDefaultSharedPreferences( getInstance() );
	  // Player callbacks post to uiHandler, so it must exist before start launches the player.
	  uiHandler = new Handler();
	  start( 1);
	}

	public void onDestroy() {
	  super.onDestroy();
	  stop();
	  task = null;
	  // Cleared task plus removeCallbacks ends the polling loop. metaHandler exists here because
	  // onCreate always calls start.
	  metaHandler.removeCallbacks(getMetaData);
	  WlanLockService.getInstance().releaseLock();
	}
	
	/**
	 * Runs only when Alarm.getInstance() is non-null. If the main screen exists and is not active,
	 * it clears the alarm and station preferences, closes the alarm screen and reloads main screen
	 * data. Otherwise it sets alarmAlertCheck, opens the main screen from the alarm screen and
	 * finishes the alarm screen.
	 */
	public void FinishAlarmActivity(){
		if(MainScreen.getInstance() != null)
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getInstance());
		
			Boolean mainscreenActive =  prefs.getBoolean( "mainScreenActive", false );
			if(!mainscreenActive)
			{
				SharedPreferences.Editor edit = prefs.edit(); 
				edit.putBoolean("alarmSet", false);
				edit.putBoolean("alarm_set", false);
				edit.putString("station_id", "");
				edit.putString("station_type", "");
				edit.commit();
				if(MainScreen.getInstance().mNotificationManager != null)
				{
					MainScreen.getInstance().mNotificationManager.cancel(MainScreen.getInstance().HELLO_ID);
				}
				
				Alarm.getInstance().finish();
				MainScreen.getInstance().GetBackgroundData();
                
			}else{
				Globals.alarmAlertCheck = true;
				if(MainScreen.getInstance().mNotificationManager != null)
				{
					MainScreen.getInstance().mNotificationManager.cancel(MainScreen.getInstance().HELLO_ID);
				}
				Intent intent = new Intent(Alarm.getInstance(), MainScreen.class);
				Alarm.getInstance().startActivity(intent);
				Alarm.getInstance().finish();
			}
		}else{
			Globals.alarmAlertCheck = true;
			Intent intent = new Intent(Alarm.getInstance(), MainScreen.class);
			Alarm.getInstance().startActivity(intent);
			Alarm.getInstance().finish();
		}
	}
	
	
	/**
	 * Reuses an existing task; starting a Thread that has already started throws
	 * IllegalThreadStateException, so task must be null before a second call.
	 */
	public void threadStart() {
		if (task == null) {
			task = new Thread(getMetaData);
		}
		Log.i("thread id metadata--", String.valueOf(task.getId()));

		task.start();
	}

}
