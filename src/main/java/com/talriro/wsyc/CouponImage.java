package com.talriro.wsyc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.talriro.wsycservice.MyService;
import com.talriro.wsycvo.FBResponse;
import com.spoledge.aacplayer.MyAACService;

/**
 * Full-screen view of one coupon image, whose source arrives in the "img" extra. Offers a share
 * menu; any other menu item quits and can stop playback.
 */
public class CouponImage extends Activity{
	String key;
	String imageUrl;
	LinearLayout enlarge;
	ProgressBar prgrs;
	public NotificationManager mNotificationManager;
	private int HELLO_ID = 1;
	
	/**
	 * Set in onCreate and not cleared in onDestroy, so getInstance returns null only before the
	 * first onCreate.
	 */
	private static CouponImage instance;
	    
	    public static CouponImage getInstance() {
	        return instance;
	    }
	    
		@Override
		protected void onCreate(Bundle savedInstanceState){
		    super.onCreate(savedInstanceState);
		    instance = this;
			setContentView(R.layout.coupon);
			mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			prgrs = (ProgressBar)findViewById(R.id.pb2);
		    prgrs.setVisibility(View.VISIBLE);
		    Globals.pb = prgrs;
			Bundle extras = getIntent().getExtras();       
		    if(extras != null){
		    	// Without extras imageUrl stays null and is passed to setSource as is.
		    	imageUrl = extras.getString("img");
		    }
		    
		    AFWebImage1 image = (AFWebImage1)findViewById(R.id.imageviewenlarged);
		    image.setSource( imageUrl );
		}
		
		@Override
		public boolean onCreateOptionsMenu(android.view.Menu menu) {
			MenuInflater inflater = getMenuInflater();
	         inflater.inflate(R.menu.coupon_share, menu);
	         return true;
		}
		
	    @Override
	    public boolean onMenuItemSelected(int featureId, android.view.MenuItem item) {
	        // Handle item selection
	        if(item.getItemId()==R.id.menu_share){
	        	
	        	AlertDialog.Builder alertmsg = new AlertDialog.Builder(this);
	        	alertmsg.setTitle("Share This Coupon!");
	        	final CharSequence[] items = {"Facebook", "Twitter", "E-Mail"};
	        	alertmsg.setItems(items, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int item) {
						
						if(items[item]=="Facebook" || items[item]=="Twitter")
						{
							if(items[item]=="Facebook")
							{
								FBResponse coupon = new FBResponse();
								coupon.setImage(imageUrl);
								ShareDetails share = new ShareDetails(CouponImage.this);
								share.shareFacebook_eventDetails(coupon);
								share.facebookSync();
							}
							else
							{
								Globals.isTweetData = true;
								startActivity(new Intent(CouponImage.this, Twitter_android.class).putExtra("tweet_post", imageUrl));
							}
						}
						else if(items[item]=="E-Mail")
						{
							Intent email = new Intent(Intent.ACTION_SEND);
							email.setType("text/html");
							email.putExtra(Intent.EXTRA_TEXT, imageUrl);
							startActivity(Intent.createChooser(email, "send mail.."));
						}
						
					}
				});
	        	
        	alertmsg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					
				}
			});
        	
        	alertmsg.show();
	        	
	        	
	        }
	        else{
		        	// Every item other than share counts as quit. The global flag makes each other
		        	// activity finish itself on its next onResume.
		        	Globals.menu_quit = true;
		        	onTerminate();
		        }
	        
	        return true;
	    }
	    private void onTerminate() {
	        // Playback stops only when quitting with checkService set, and only the first playing
	        // service found is stopped. finish runs in every case.
	        if (Globals.menu_quit && Globals.checkService)
	        {
	            if(MyService.getInstance() != null && MyService.getInstance().isPlaying())
	            {
	                MyService.getInstance().stopSelf();
	                // HELLO_ID is 1 while the activity is alive. onDestroy sets it to 0.
	                mNotificationManager.cancel(HELLO_ID);
	            }
	            else if(MyAACService.getInstance() != null && MyAACService.playerStarted)
	            {
	            	MyAACService.getInstance().stopSelf();
	                mNotificationManager.cancel(HELLO_ID);
	            }
	        }
	        finish();
	    }
	    @Override
	    protected void onResume() {
	        super.onResume();
	        Globals.globalActivity = this;
	        // A quit started on another screen unwinds this one as soon as it comes back to the
	        // front.
	        if(Globals.menu_quit){
	            finish();
	        }
	        // The screen stays on only when the global wake-lock option is set. The flag is never
	        // cleared here.
	        if(Globals.checkWakeLock) {
	            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);               
	        } 
	    }
		 @Override
		    public void onDestroy() {
		        super.onDestroy();
		        imageUrl = null;
		        enlarge = null;
		        key = null;
		        prgrs = null;
		        mNotificationManager = null;
		        HELLO_ID= 0;
		        // Looks up the layout root and releases its drawables through Globals.
		        Globals.root = findViewById(R.id.enlargelinerlayout);
		        Globals.unbindDrawables(Globals.root);

		    }
		
}
