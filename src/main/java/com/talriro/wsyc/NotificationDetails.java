/*
 * Shows one notification passed in through intent extras, sizes its layout from the screen
 * dimensions, and fetches share content for that notification from the service. onCreate builds
 * the views, may start an analytics session, then calls getShareData, whose asynchronous reply
 * arrives at responseReceived or responseFailure. A successful reply fills the Facebook, Twitter
 * and e-mail payloads used by the share dialog, and may replace the heading with a clickable
 * sponsor image. The quit menu item sets a global flag, stops whichever player service is running
 * and cancels its notification before finishing; onResume then finishes each activity that comes
 * back to the front.
 */
package com.talriro.wsyc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.talriro.wsycservice.BaseVO;
import com.talriro.wsycservice.HttpAsyncTask;
import com.talriro.wsycservice.HttpResponseDelegate;
import com.talriro.wsycservice.MyService;
import com.talriro.wsycservice.RequestVO;
import com.talriro.wsycservice.ServiceUrls;
import com.talriro.wsycvo.EmailContentResponse;
import com.talriro.wsycvo.FBResponse;
import com.talriro.wsycvo.ShareContentResponse;
import com.talriro.wsycvo.TemplateVo;
import com.spoledge.aacplayer.MyAACService;

import java.util.HashMap;

public class NotificationDetails extends Activity implements HttpResponseDelegate{

	String note_header,note_date,note_time,note_description,note_id;
	TextView note_desc;
	TextView note_heading;
	Context ctx;
	ShareDetails notifyDetails;
	Button share,settings;
	ProgressDialog mProgressDialog;
	EmailContentResponse email_response;
	String email_body,email_status;
	FBResponse fbResponse;
	boolean isShare = false;
	ShareContentResponse response;
	TemplateVo body;
	GoogleAnalyticsTracker tracker;
	GoogleTracker gtracker;
	SharedPreferences prefs;
	LinearLayout note_layout;
	LinearLayout share_view;
	LinearLayout setting_view;
	/**
	 * Id of the notification cancelled in onTerminate when a player service is stopped; onDestroy
	 * resets it to 0.
	 */
	private int HELLO_ID = 1;
	public NotificationManager mNotificationManager;
	RadioAFWebImage nphoto;
	String full_date;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_details);
		
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		DisplayMetrics displaymetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    int ht = displaymetrics.heightPixels;
	    int wt = displaymetrics.widthPixels;
	    note_layout = (LinearLayout)findViewById(R.id.note_layout);
	    // Screens of at least 720x1280 give the header a tenth of the height and smaller screens
	    // an eighth, so a 1280-pixel-high screen gets 128 px and an 800-pixel-high screen gets 100
	    // px.
	    if(wt>=720 && ht >=1280)
	    	note_layout.getLayoutParams().height =ht/10;
	    else
	    	note_layout.getLayoutParams().height =ht/8;
	    share_view = (LinearLayout)findViewById(R.id.share_layout);
	    // The share and settings containers each take half the screen width, so they sit side by
	    // side.
	    share_view.getLayoutParams().width = wt/2;
	    setting_view = (LinearLayout)findViewById(R.id.settings_layout);
	    setting_view.getLayoutParams().width = wt/2;
	    
		note_heading = (TextView)findViewById(R.id.notes_name);
		note_desc = (TextView)findViewById(R.id.notes_info);
		share = (Button)findViewById(R.id.note_share);
		share.getLayoutParams().height =ht/12;
		share.getLayoutParams().width = wt/5;
		settings = (Button)findViewById(R.id.note_settings);
		settings.getLayoutParams().height =ht/12;
		settings.getLayoutParams().width = wt/5;
		
		 nphoto = (RadioAFWebImage)findViewById(R.id.note_photo);
		 // The photo height is a fraction of the screen height with the decimal part dropped, so
		 // 1280 / 3.8 = 336.8 becomes 336 px.
		 nphoto.getLayoutParams().height =(int) (ht/3.8);
		 
		ctx = this;
		prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		
		gtracker = new GoogleTracker(ctx);
		String tracker_id = prefs.getString("trackerId", "");

		// Tracking runs only when a non-empty trackerId preference is stored; an existing tracker
		// is reused rather than created again.
		if(!tracker_id.equals("")){
			if(!gtracker.isTrackerSet())
				tracker = gtracker.createTracker();
			else
				tracker = gtracker.getTracker();
			
			tracker.startNewSession(tracker_id, ctx);
			tracker.trackPageView("/NotificationDetails");
			tracker.dispatch();
		}
		
		notifyDetails = new ShareDetails(ctx);
		// Without extras the note fields stay null, and the title, heading, text and request id
		// are built from those nulls.
		Bundle extras = getIntent().getExtras(); 
        if (extras != null) {
        	note_header = extras.getString("note_title");
        	note_time = extras.getString("note_time");
        	note_date = extras.getString("note_date");
        	note_description = extras.getString("note_desc");
        	note_id = extras.getString("note_id");
        }
         // The formatted date becomes the window title and is later passed as the title of the
         // sponsor page.
         full_date = 	Globals.formatDate(note_date, "MMM. dd, yyyy");
        setTitle(full_date);
        note_heading.setText(note_header);
        note_desc.setText(note_description);
        
        share.setOnClickListener(new View.OnClickListener(){
              public void onClick(View v) {
            	 
            	  AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
            	     
            	     alert.setTitle("Share This Notification!");
            	    
            	    final CharSequence[] share_item = {"Facebook","Twitter", "E-Mail"};
            	    DialogInterface.OnClickListener list_listener = new DialogInterface.OnClickListener(){

            	    	public void onClick(DialogInterface dialog, int item){
            	    	
            	    		// Comparing with == works here because the labels and these literals
            	    		// are the same compile-time string constants, which Java interns.
            	    		if(share_item[item] == "Facebook")
            	    		{
            	    		 // Until the share content has arrived fbResponse is null, so choosing
            	    		 // Facebook does nothing.
            	    		 if(fbResponse != null && !fbResponse.equals("")){
            	    			 notifyDetails.shareFacebook_eventDetails(fbResponse);
            	    			notifyDetails.facebookSync();
            	    			}
            	    		}else if(share_item[item] == "Twitter")
            	    		{
            	    			Intent intent = new Intent(ctx,Twitter_android.class);
                              	// The tweet text comes from response.body, which only a successful
                              	// share-content reply sets.
                              	intent.putExtra("tweet_post", response.body.twitter); 
                              	Globals.isTweetData = true;
                              	startActivity(intent);
            	    		}else if(share_item[item] == "E-Mail")
            	    		{
            	    		
            	    			Display_email();
            	    		}
            	    	}
            	    };
            	    alert.setItems(share_item, list_listener);
            	    alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            	        public void onClick(DialogInterface dialog, int whichButton) {
            	         dialog.dismiss();
            	        }
            	        });
            	    alert.show();
            	  
              }   
        });
        
        settings.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
             Intent intent = new Intent(NotificationDetails.this,NotificationSettings.class);
     	    startActivity(intent);
          }   
    });
        
        getShareData();
        
	}
	
	private void getShareData(){
		
		// Marks that the pending reply holds share content; responseReceived ignores any result
		// while this is false.
		isShare = true;
		HttpAsyncTask task = new HttpAsyncTask();
		RequestVO vo = new RequestVO();
		vo.context = this;
		vo.delegate = this;
		HashMap<String, Object> params = new HashMap<String, Object>();
		vo.params = params;
		vo.responseClass = ShareContentResponse.class;
		vo.url = ServiceUrls.getInstance().RADIO_APP_NOTIFICATION_TEMPLATE+note_id;
		task.execute(vo);
		// The progress dialog is created after the request starts, and both responseReceived and
		// responseFailure dismiss it.
		mProgressDialog= Globals.createProgressDialog(this, "Working", "Getting Content...");
		
	}
	
	@Override
	protected void onResume() {
	super.onResume();
	Globals.globalActivity = this;
	// After quit is chosen anywhere, every activity that resumes finishes itself, so the back
	// stack closes one screen at a time.
	if(Globals.menu_quit){
    	finish();
    }
	// Keeps the screen on while this activity is visible whenever the global wake-lock flag is
	// set.
	if(Globals.checkWakeLock)
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	
	}
	
	public void responseReceived(BaseVO result) {
		
		 if(isShare)
	  {
		   response = (ShareContentResponse) result;
		  // A false status or missing body shows a toast and closes the screen, since there is
		  // nothing to share.
		  if(response.status && response.body != null ){
		  
		  body = response.body;
		  fbResponse = body.facebook;
		  email_body = body.email;
		  // The sponsor image replaces the heading only when both the image and its link are
		  // non-empty, so a tap always has a link to open.
		  if(!body.sponsor_image.equals("") && !body.sponsor_link.equals(""))
		  {
			  note_heading.setVisibility(View.GONE);
			  nphoto.setVisibility(View.VISIBLE);
			  nphoto.setSource(body.sponsor_image);
			  nphoto.setOnClickListener(imageHandler);
		  }
		 
			  
		  }else{
			  Toast.makeText(getApplicationContext(), "No Data Found.", Toast.LENGTH_SHORT).show();
			  finish();
		  }
		  // Runs on both the success and the failure branch, so the dialog never stays up after a
		  // share reply.
		  mProgressDialog.dismiss();
	  }
	}
	/**
	 * Opens the sponsor link in the in-app web screen, titled with the formatted notification
	 * date.
	 */
	private View.OnClickListener imageHandler = new View.OnClickListener()
	{

		public void onClick(View v)
		{
					Intent intent = new Intent(ctx,SPWebActivity.class);
					intent.putExtra("url",body.sponsor_link);
					intent.putExtra("title", full_date);
					startActivity(intent);
		}
		
	};
	
    /**
     * Recipient and subject are left null, so the user fills them in the chosen mail app; the HTML
     * body from the server is turned into styled text by Html.fromHtml.
     */
    private void Display_email(){
    	
    	String subject = null, sendToAddress = null;
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		emailIntent.putExtra(Intent.EXTRA_EMAIL,sendToAddress);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,subject);
		Globals.CACHE_DIRECTORY = ctx.getCacheDir();
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(email_body));
		ctx.startActivity(Intent.createChooser(emailIntent, "send mail.."));
    	
    }

	/**
	 * Any request failure is reported as a lost connection; OK calls onTerminate, which only
	 * finishes this screen unless quit was already chosen.
	 */
	public void responseFailure(String failure) {
		
		mProgressDialog.dismiss();
	 AlertDialog.Builder alt_build = 
         new AlertDialog.Builder(this);
     alt_build
         .setMessage("No internet connection available, please try again later.")
         .setPositiveButton("OK",
             new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface arg0, int arg1) {
           onTerminate();
             }
         });
     AlertDialog alert = alt_build.create();
					alert.setTitle("Error");
					alert.show();
		
	}
	 /**
	  * Drops the references held by this activity, then unbinds the drawables under the root view
	  * so the bitmaps can be freed sooner.
	  */
	 @Override
	 protected void onDestroy(){
		 
		   super.onDestroy();
		   note_heading = null;
			note_desc = null;
			note_time = null;
			note_date = null;
			note_header = null;
			note_description = null;
			note_id = null;
			share = null;
			settings = null;
			ctx = null;
			notifyDetails = null;
			mProgressDialog= null;
		    email_response = null;
		    email_body = null;
		    email_status = null;
		    fbResponse = null;
			isShare = false;
			response = null;
			body = null;
			tracker = null;
			gtracker = null;
			prefs = null;
			note_layout = null;
			share_view = null;
			setting_view = null;
			HELLO_ID = 0;
			mNotificationManager  = null;
			nphoto = null;
			full_date = null;
			// findViewById still finds the root here because the content view is still attached
			// even though the fields above are now null.
			Globals.root = findViewById(R.id.notifyview);
			Globals.unbindDrawables(Globals.root);
			System.runFinalization();
	  }
	 
	 @Override
		public boolean onCreateOptionsMenu(Menu menu) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.standard_options_menu, menu);
			return true;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			boolean handled = true;
			// The flag is set before onTerminate so that its player-stopping branch runs and
			// onResume closes the other open screens.
			if (item.getItemId() == R.id.menu_quit) {
				Globals.menu_quit = true;
				onTerminate();
			}
			else
				handled = super.onOptionsItemSelected(item); 
			return handled;
		}
		
		/**
		 * Stops a player only when quitting with the global service flag set. MyService is checked
		 * first and MyAACService only when MyService is not playing. Each stop also cancels
		 * notification HELLO_ID, and the activity finishes in every case.
		 */
		void onTerminate(){
			if(Globals.menu_quit && Globals.checkService){
				if(MyService.getInstance()!= null && MyService.getInstance().isPlaying()){
					MyService.getInstance().stopSelf();
					mNotificationManager.cancel(HELLO_ID);
					
				}
				else if(MyAACService.getInstance() != null && MyAACService.playerStarted){
					MyAACService.getInstance().stopSelf();
					mNotificationManager.cancel(HELLO_ID);
				}
				}
					finish();
				}
				
}
