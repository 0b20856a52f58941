/*
 * Shows the HTML text passed in the "bio" intent extra, with tappable links. Quitting from the
 * menu sets Globals.menu_quit, stops whichever playback service is running and finishes. onResume
 * finishes whenever that flag is set, so screens that check it close in turn as they come back.
 * onDestroy drops references and hands the layout root to Globals.unbindDrawables.
 */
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
import android.widget.TextView;

import com.talriro.wsycservice.MyService;
import com.spoledge.aacplayer.MyAACService;

public class Bio  extends Activity
{
	ProgressDialog mProgressDialog;
	TextView bioText;
	String description;
	public NotificationManager mNotificationManager;
	private int HELLO_ID = 1;
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bio);
         mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
         // The dialog is shown and cancelled within this same call.
         mProgressDialog = ProgressDialog.show(Bio.this, "Working", "Getting Content...");
         bioText = (TextView)findViewById(R.id.bio_info);
         Bundle extras = getIntent().getExtras();
         if (extras != null) 
         {
        	 // description stays null when the intent carries no extras.
        	 description = extras.getString("bio");	        	 
         }
         Spanned final_desc = Html.fromHtml(description);
         // LinkMovementMethod lets taps on links in the HTML open them.
         bioText.setMovementMethod(LinkMovementMethod.getInstance());         
         bioText.setText(final_desc);
         
         mProgressDialog.cancel();
    }
    
   //* ***********************************************Menu options********************************************
  	   
  	   @Override
  	    public boolean onCreateOptionsMenu(Menu menu)
  	    {
  		   	// Inflate the menu items for use in the action bar
  	        MenuInflater inflater = getMenuInflater();
  	        inflater.inflate(R.menu.standard_options_menu, menu);
  	        return true;
  	    }
  	
	   // ***************************************************Selecting option menu by id number****************************************************************
	   @Override
	   public boolean onOptionsItemSelected(MenuItem item) 
	   {	        
	        switch (item.getItemId()) 
	        {           
	            
	            case R.id.menu_quit:
	            	// The shared flag is set first so onTerminate stops playback and other screens
	            	// finish on resume.
	            	Globals.menu_quit = true;
	            	onTerminate();
	                return true;	                	                
	            default:
	                return super.onOptionsItemSelected(item);
	        }
	   }
  	 
   //******************************************************Quit: stop the playing service and close********************************************************

       void onTerminate() {
    	   	// Services are stopped only when quit was chosen and Globals.checkService is true;
    	   	// MyService is checked first, so at most one of the two is stopped. The screen
    	   	// finishes in every case.
    	   	if(Globals.menu_quit == true && Globals.checkService == true)  
    	   	{
    	   		if(MyService.getInstance() != null && MyService.getInstance().isPlaying())
				{
    	   			MyService.getInstance().stopSelf();
					// Cancels the notification with id HELLO_ID, which is 1 here.
					mNotificationManager.cancel(HELLO_ID);
				}
				else if(MyAACService.getInstance() != null && MyAACService.playerStarted )
				{
					MyAACService.getInstance().stopSelf();
					mNotificationManager.cancel(HELLO_ID);
				}
    	   	}
			finish();	
    	
     
   }
       
       //************************************************Resume: close the activity when quitting************************************************
       @Override
       protected void onResume() {
       	super.onResume();
           Globals.globalActivity = this;
           // A quit chosen on another screen closes this one as soon as it returns to the front.
           if(Globals.menu_quit == true){
              	finish();
           }
           
       }

       
       @Override
       public void onDestroy()
       {
           super.onDestroy();
           mProgressDialog = null;
           bioText = null;
           description = null;
           mNotificationManager = null;
           HELLO_ID = 0;
           // The root is looked up after super.onDestroy and passed to Globals.unbindDrawables.
           Globals.root = findViewById(R.id.bioview);
		   Globals.unbindDrawables(Globals.root);
		   System.runFinalization();
           
       }
}
