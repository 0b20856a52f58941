/*
 * Shows the details of one event, whose id arrives as an intent extra from the events list.
 * onCreate sizes the layout, sets up the share, "Additional", directions and reminder actions,
 * then starts an HTTP request with this activity as its delegate. responseReceived stores the
 * parsed response in detailsresponse and data, fills the views and greys out actions that lack
 * data. The click handlers read those same fields, so they depend on the response having arrived
 * first. The quit menu item sets Globals.menu_quit, and onResume finishes the activity when that
 * flag is set.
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
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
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
import com.talriro.wsycvo.DetailsContentResponse;
import com.talriro.wsycvo.DetailsVO;
import com.talriro.wsycvo.EmailContentResponse;
import com.talriro.wsycvo.FBResponse;
import com.spoledge.aacplayer.MyAACService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Receives the request result through HttpResponseDelegate: the task calls responseReceived with
 * the parsed object or responseFailure with a message.
 */
public class EventDetails extends Activity implements HttpResponseDelegate {

	Context ctx;
	int event_id;
	String event_name;
	TextView eve_title, eve_subtitle, eve_desc,eve_loc, add_text, loc, dir_text;
	Button btn_add, btn_directions, btn_reminder;
	RadioAFWebImage photo;
	ImageView share;
	ProgressDialog mProgressDialog;
	/**
	 * Guards responseReceived; this class only ever assigns it true, so the guard passes on each
	 * response.
	 */
	boolean bol = true;
	BaseVO detailsVO;
	private DetailsContentResponse detailsresponse;
	com.talriro.wsycvo.DetailsVO data; 
	public FBResponse fbResponse; 
	EmailContentResponse email_response;
	String email_body;
	String  email_status ;
	Intent intent;
	ShareDetails eventShare;
	GoogleAnalyticsTracker tracker;
	GoogleTracker gtracker;
	SharedPreferences prefs;
	LinearLayout reminder,directions,additional ;
	public NotificationManager mNotificationManager;
	/**
	 * Notification id cancelled by onTerminate when it stops a playing stream.
	 */
	private int HELLO_ID = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Screen size in pixels drives the layout below: each of the three action panels gets a
		// quarter of the width and the photo gets height / 3.8, e.g. 720 x 1280 gives 180 px
		// panels and a 336 px photo after the int cast.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int ht = displaymetrics.heightPixels;
		int wt = displaymetrics.widthPixels;
		ctx = this;
		
		prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		gtracker=new GoogleTracker(ctx);
		
		setContentView(R.layout.event_details);
		
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        
        // add google-analytics
    	String tracker_id= prefs.getString("trackerId", "");
		// Analytics run only when a tracker id is stored in preferences; an existing tracker is
		// reused, otherwise one is created, then a session is started and this page view is sent.
		if (!tracker_id.equals("")) {
			if (!gtracker.isTrackerSet())
				tracker = gtracker.createTracker();
			else
				tracker = gtracker.getTracker();
			tracker.startNewSession(tracker_id, ctx);
			tracker.trackPageView("/EventDetails");
			tracker.dispatch();
		}

		// Without extras, event_id keeps its default of 0, and that 0 goes into the request URL.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			event_id = extras.getInt("event_id");
		}

		event_name = extras.getString("event_name");
		
		eventShare = new ShareDetails(ctx);

		eve_title = (TextView) findViewById(R.id.event_title);
		eve_subtitle = (TextView) findViewById(R.id.event_subtitle);
		eve_desc = (TextView) findViewById(R.id.event_desc);
		eve_loc = (TextView) findViewById(R.id.location);
		loc = (TextView) findViewById(R.id.loc);
		
		additional = (LinearLayout) findViewById(R.id.additional);
		additional.getLayoutParams().width = wt / 4;
		
		reminder = (LinearLayout) findViewById(R.id.remind_me);
		reminder.getLayoutParams().width = wt / 4;
		
		
		dir_text= (TextView) findViewById(R.id.dir_txt);
		directions= (LinearLayout) findViewById(R.id.directions);
		directions.getLayoutParams().width = wt / 4;
		
		
		photo = (RadioAFWebImage) findViewById(R.id.event_photo);
		photo.getLayoutParams().height = (int) (ht / 3.8);
		share = (ImageView) findViewById(R.id.share);
		
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_directions = (Button) findViewById(R.id.btn_directions);
		btn_reminder = (Button) findViewById(R.id.btn_reminder);
		add_text = (TextView) findViewById(R.id.add_txt);

		// Darkens the share icon while the chooser dialog is open; each branch and Cancel restore
		// it, except Facebook when fbResponse is null.
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				share.setImageResource(R.drawable.event_share_dark);
				final AlertDialog.Builder alertmsg = new AlertDialog.Builder(
						EventDetails.this);
				alertmsg.setTitle("Share This Event!");
				final CharSequence[] items = { "Facebook", "Twitter","E-Mail"};

				
				alertmsg.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						
						
						if (items[item] == "Facebook") {
							
							// fbResponse is the Facebook template from the response; without it,
							// the Facebook choice does nothing.
							if (fbResponse != null && !fbResponse.equals("")) {
								share.setImageResource(R.drawable.event_share);
								eventShare.shareFacebook_eventDetails(fbResponse);
								eventShare.facebookSync();
							}
						} else if (items[item] == "Twitter") {
							
							share.setImageResource(R.drawable.event_share);
							Intent intent = new Intent(ctx,Twitter_android.class);
							// The tweet text comes from the loaded response template, so data must
							// already be set.
							intent.putExtra("tweet_post", data.template.twitter);
						
							// Sets the global flag before the Twitter screen starts.
							Globals.isTweetData = true;
							startActivity(intent);
						}
						else if(items[item]=="E-Mail") {
							
							share.setImageResource(R.drawable.event_share);
							
							Display_email();
							
						}
					}
				});
				
				alertmsg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						share.setImageResource(R.drawable.event_share);
					}
				});
					
				alertmsg.show();
					
			}
		});

		btn_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The button is disabled in responseReceived when page_link is null, so this check
				// matches that state. The web screen gets the link and the page title, or
				// "Additional" when there is no title.
				if (detailsresponse.body.page_link != null){
					intent = new Intent(ctx, SPWebActivity.class);
					intent.putExtra("url", detailsresponse.body.page_link);
					if(detailsresponse.body.page_title == null){
						intent.putExtra("title", "Additional");
					}
					else{
						intent.putExtra("title", detailsresponse.body.page_title);
					}
					startActivity(intent);
				}
				
			}
		});
		
		btn_directions.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (detailsresponse.body.address != null){
					// A geo URI with 0,0 and a q query asks any map app to search for the
					// URL-encoded address.
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q="+Uri.encode(detailsresponse.body.address)));
					startActivity(intent);
				}
				
			}
		});
		
		
		btn_reminder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(detailsresponse.body.event_date != null && detailsresponse.body.event_time != null)
				{
					
					// Date and time are joined with a space and parsed as yyyy-MM-dd plus a
					// 12-hour time with AM/PM marker. A string that does not match throws
					// ParseException, which is only logged, so no calendar screen opens.
					SimpleDateFormat sFormatter= new SimpleDateFormat("yyyy-MM-dd hh:mm aa");
		
					try{
						String str =detailsresponse.body.event_date + " "+ detailsresponse.body.event_time;
						Log.i("EventDetails", "date and time "+str);
						Date parsedDate = sFormatter.parse(str);
						
						// Opens the calendar's insert-event editor pre-filled with the event name,
						// description and venue.
						intent = new Intent(Intent.ACTION_EDIT);
		                intent.setType("vnd.android.cursor.item/event"); 

		                if (parsedDate != null) {
		                	intent.putExtra("title", detailsresponse.body.event_name);
		                	intent.putExtra("beginTime", parsedDate.getTime());
		                	// calendar entry lasts four hours
		                	intent.putExtra("endTime", parsedDate.getTime() + (1000 * 60 * 60 * 4));
		                	intent.putExtra("description", detailsresponse.body.description);
		                	intent.putExtra("eventLocation",detailsresponse.body.venue_name);
		                }
		              
		                startActivity(intent);
					}
					catch(ParseException e){
						e.printStackTrace();
					}
					
				}
			}
			
		});
		getEventDetails();
	}

	/**
	 * The request URL is the event-details base URL followed by event_id and
	 * "&device_type=android"; the params map is sent empty. The progress dialog is created after
	 * execute and dismissed in responseReceived or responseFailure.
	 */
	private void getEventDetails() {
		HttpAsyncTask task = new HttpAsyncTask();
		RequestVO vo = new RequestVO();
		vo.context = this;
		vo.delegate = this;
		HashMap<String, Object> params = new HashMap<String, Object>();
		vo.params = params;
		vo.responseClass = DetailsContentResponse.class;
		vo.url = ServiceUrls.getInstance().RADIO_APP_EVENTDETAILS + event_id + "&device_type=android";
		task.execute(vo);
		mProgressDialog = Globals.createProgressDialog(this, "Working",	"Getting Content...");
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Records this as the current activity in shared globals.
		Globals.globalActivity = this;
		// A quit started on another screen sets this flag, so each activity that resumes
		// afterwards closes itself in turn.
		if (Globals.menu_quit){
			finish();
		}
		if (Globals.checkWakeLock){
			getWindow().addFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	public void responseReceived(BaseVO result) {
		
		if (bol) {
			
			detailsVO = result;
			// The cast assumes the task parsed the reply into responseClass, set in
			// getEventDetails.
			detailsresponse = (DetailsContentResponse) result;							
			data = detailsresponse.body;
			if(data != null ){
			fbResponse = data.template.facebook;
			email_body = data.template.email;
			setTitle(data.event_name);
			eve_title.setText(data.event_name);
			// The subtitle reads as "<formatted date> @ <formatted time>".
			String full_date = Globals.formatDate(data.event_date,"MMM. dd, yyyy EEEEE");
			String full_time = Globals.formatTime(data.event_time,"h:mm aa");
			eve_subtitle.setText(full_date + " @ "+full_time);
			loc.setText(data.venue_name);
			// show the second to fourth comma-separated parts of the address, or all of a
			// shorter one
			if(data.address != null){
				// With an address of "A,B,C,D,E" this shows "B ,C ,D."; "A,B" has fewer than four
				// parts and is shown as is.
				String [] address_substring = data.address.split(",");
				eve_loc.setText(address_substring.length < 4 ? data.address : address_substring[1] + " ," + address_substring[2] +" ,"+address_substring[3] + ".");
			}
			eve_desc.setText(data.description);
			if(data.image != null){
				photo.setNewSource(data.image);
			}
			else{
				photo.setDefaultSource();
			}
			// Without a page link, the Additional button is disabled and its background faded to
			// alpha 100 of 255, with grey label text.
			if(detailsresponse.body.page_link == null){
				
				btn_add.setEnabled(false);
				Drawable d = getResources().getDrawable(R.drawable.parking_style);
				d.setAlpha(100);
				btn_add.setBackgroundDrawable(d);
				add_text.setTextColor(Color.GRAY);
				
			}
			if(detailsresponse.body.page_title == null){
				add_text.setText("ADDITIONAL");
			}
			else{
				add_text.setText(detailsresponse.body.page_title);
			}
			
			// Without an address, the directions button is disabled and faded in the same way; the
			// reminder button is never disabled here.
			if(detailsresponse.body.address == null){
				btn_directions.setEnabled(false);
				Drawable d = getResources().getDrawable(R.drawable.directions_style);
				d.setAlpha(100);
				btn_directions.setBackgroundDrawable(d);
				dir_text.setTextColor(Color.GRAY);
			}
			
			mProgressDialog.dismiss();
			}
			else {
				mProgressDialog.dismiss();
				// A reply with no body closes the screen.
				Toast.makeText(getApplicationContext(), "No Data Found.", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
	/**
	 * Called instead of responseReceived when the request fails. OK runs onTerminate, which stops
	 * playback only during a menu quit and otherwise just finishes this screen.
	 */
	public void responseFailure(String failure) {
		mProgressDialog.dismiss();
		final AlertDialog.Builder alt_build = new AlertDialog.Builder(this);
		alt_build.setMessage("No internet connection available, please try again later.").setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {
				onTerminate();
			}
		});
		
		AlertDialog alert = alt_build.create();
		alert.setTitle("Error");
		alert.show();
	}
	
	
	/**
	 * Sends the response's HTML email template as the message body through the system chooser.
	 * Recipient and subject are passed as null, so the mail app leaves them for the user. It also
	 * stores the cache directory in Globals before sending.
	 */
	private void Display_email() {
		
		String subject = null;
		String sendToAddress = null;
		
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		
		emailIntent.putExtra(Intent.EXTRA_EMAIL, sendToAddress);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		
		Globals.CACHE_DIRECTORY= ctx.getCacheDir();
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(email_body));
		
		ctx.startActivity(Intent.createChooser(emailIntent, "send mail.."));
			
	}
	/**
	 * Clears every field and resets bol and the ids. It then unbinds drawables from the root event
	 * view and requests finalization.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		btn_add=null;
		btn_directions=null;
		btn_reminder=null;
		share=null;
		photo=null;
		ctx=null;
		event_id=0;
		event_name=null;
		eve_title=null;
		eve_subtitle=null;
		eve_desc=null;
		eve_loc=null;
		add_text=null;
		loc=null;
		dir_text=null;
		mProgressDialog = null;
		bol=true;
		detailsVO=null;
		detailsresponse=null;
		fbResponse=null;
		data=null;
		email_response=null;
		email_body=null;
		email_status=null;
		intent=null;
		eventShare=null;
		tracker=null;
		gtracker=null;
		prefs=null;
		reminder=null;
		directions=null;
		additional =null;
		mNotificationManager=null;
		HELLO_ID=0;
		Globals.root = findViewById(R.id.eventdetailview);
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
     	// Sets the shared quit flag before terminating, so each activity that resumes later
     	// finishes on its own.
     	if ( item.getItemId() == R.id.menu_quit) {
     		Globals.menu_quit = true;
     		onTerminate();
     	}
     	else {
     		handled = super.onOptionsItemSelected(item);
     	}
     	return handled;
     }
     
     /**
      * Only during a menu quit with Globals.checkService set, it stops whichever player is active
      * and removes its notification. MyService is checked first, by isPlaying, then MyAACService,
      * by playerStarted. The activity finishes in every case.
      */
     void onTerminate() {
     	if (Globals.menu_quit  && Globals.checkService) {
     		if (MyService.getInstance() != null && MyService.getInstance().isPlaying() ) {
 				MyService.getInstance().stopSelf();
 				mNotificationManager.cancel(HELLO_ID) ;
 			}
     		else if (MyAACService.getInstance() != null && MyAACService.playerStarted) {
     			MyAACService.getInstance().stopSelf();
     			mNotificationManager.cancel(HELLO_ID) ;
     		}
     	}
 		finish();
     }
}
