/*
 * Offers call, text and email buttons whose targets come from a contact record fetched over HTTP.
 * onCreate wires the buttons and calls getContactDetails, which sends the request through
 * HttpAsyncTask. responseReceived stores the record or closes the screen, and responseFailure
 * shows an error dialog whose OK runs onTerminate. onClick then opens a dial confirmation, the
 * messaging app or a mail chooser, or an alert when the field is empty. Quit, resume and destroy
 * use the same shared-flag handling as Bio, and resume also keeps the screen on when
 * Globals.checkWakeLock is set.
 */
package com.talriro.wsyc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talriro.wsycservice.BaseVO;
import com.talriro.wsycservice.HttpAsyncTask;
import com.talriro.wsycservice.HttpResponseDelegate;
import com.talriro.wsycservice.MyService;
import com.talriro.wsycservice.RequestVO;
import com.talriro.wsycservice.ServiceUrls;
import com.talriro.wsycvo.ContactInfo;
import com.talriro.wsycvo.ContactVO;
import com.spoledge.aacplayer.MyAACService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Contact extends Activity  implements HttpResponseDelegate,View.OnClickListener{

	ImageView call,text,email;
	ProgressDialog mProgressDialog;
	ContactInfo contact;
	public NotificationManager mNotificationManager;
	private int HELLO_ID = 1;
	Context ctx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		setContentView(R.layout.contact_menu);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		 call = (ImageView)findViewById(R.id.call);
		 text = (ImageView)findViewById(R.id.text);
		 email = (ImageView)findViewById(R.id.email);
		 
		 call.setOnClickListener(this);
		 email.setOnClickListener(this);
		 text.setOnClickListener(this);
		 
		 // contact stays null until a successful response, and the buttons do nothing before it.
		 getContactDetails();
	}
	
	
	/**
	 * Builds a request with no parameters for the contact endpoint of station Globals.STATION_ID
	 * and runs it on a new HttpAsyncTask; the answer arrives in responseReceived or
	 * responseFailure, and each of them dismisses the progress dialog created here.
	 */
	private void getContactDetails(){
		HttpAsyncTask myAsync = new HttpAsyncTask();
		RequestVO vo 	= 	new RequestVO();
		vo.context	=	this;
		vo.delegate	=	this;			
		HashMap<String,Object> params	=	new HashMap<String, Object>();
		vo.params=params;
		// responseReceived casts the result to this class.
		vo.responseClass = ContactVO.class;
		// The station id is appended directly to the base address.
		vo.url = ServiceUrls.getInstance().RADIO_APP_CONTACT +Globals.STATION_ID;
		myAsync.execute(vo);
		mProgressDialog = Globals.createProgressDialog(Contact.this, "Working", "Getting Content...");
	}

	/**
	 * Each button checks its own field of contact: an empty string shows a "not available" alert
	 * instead of acting.
	 */
	@Override
	public void onClick(View v) {
		
		if(contact == null){
			return;
		}
		if(v.getId() == R.id.call){
			if(!contact.phone.equals("")){
			AlertDialog.Builder callAlert = new AlertDialog.Builder(this);          
    		callAlert.setTitle(contact.phone);
    		callAlert.setMessage("Are you sure you want to call?"); 
    		callAlert.setPositiveButton("Call", new DialogInterface.OnClickListener() {
    	
    			public void onClick(DialogInterface dialog, int which) {
    				// ACTION_DIAL only opens the dialer with the number filled in; the user still
    				// places the call.
    				Intent call = new Intent(Intent.ACTION_DIAL);
    				
					call.setData(Uri.parse("tel:"+contact.phone));
    		        startActivity(call);
    		    }
    		});
    		callAlert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
    			
    			public void onClick(DialogInterface dialog, int whichButton) {
    				dialog.dismiss();
    				return;
    			}
    		});
    		       			
    		callAlert.show();
			}else{
				AlertDialog.Builder callAlert = new AlertDialog.Builder(this);          
	    		callAlert.setTitle(contact.phone);
	    		callAlert.setMessage("Sorry ! Information Not Available "); 
	    		callAlert.setNegativeButton("OK",new DialogInterface.OnClickListener() {
	    			
	    			public void onClick(DialogInterface dialog, int whichButton) {
	    				dialog.dismiss();
	    				return;
	    			}
	    		});
	    		       			
	    		callAlert.show();
			}
		}
		else if(v.getId() == R.id.text){
			if(!contact.message.equals("")){
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				    // contact.message is passed as the recipient under the "address" extra, and
				    // the mms-sms type opens the messaging app.
				    sendIntent.putExtra("address",contact.message);
				    sendIntent.setType("vnd.android-dir/mms-sms");
				    startActivity(sendIntent);  
			}else{
				AlertDialog.Builder callAlert = new AlertDialog.Builder(this);          
	    		callAlert.setMessage("Sorry ! Information Not Available "); 
	    		callAlert.setNegativeButton("OK",new DialogInterface.OnClickListener() {
	    			
	    			public void onClick(DialogInterface dialog, int whichButton) {
	    				dialog.dismiss();
	    				return;
	    			}
	    		});
	    		       			
	    		callAlert.show();
			}
		}
		else if(v.getId() == R.id.email){
			if(!contact.email.equals("")){
				String subject = null;
				String msg = null;
				String sendToAddress = contact.email;
				// Subject and body are left null, so only the recipient is filled; the chooser
				// lets the user pick a mail app.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/html");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] {sendToAddress});
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				intent.putExtra(Intent.EXTRA_TEXT, msg);
				ctx.startActivity(Intent.createChooser(intent, "send mail.."));
			}else{
				AlertDialog.Builder callAlert = new AlertDialog.Builder(this);          
	    		callAlert.setMessage("Sorry ! Information Not Available "); 
	    		callAlert.setNegativeButton("OK",new DialogInterface.OnClickListener() {
	    			
	    			public void onClick(DialogInterface dialog, int whichButton) {
	    				dialog.dismiss();
	    				return;
	    			}
	    		});
	    		       			
	    		callAlert.show();
			}
		}
			
	}	
	

	//************************************************Resume: close when quitting, keep the screen on if requested************************************************
    @Override
    protected void onResume() {
    	super.onResume();
        Globals.globalActivity = this;
        // A quit chosen elsewhere closes this screen when it comes back to the front.
        if(Globals.menu_quit == true){
           	finish();
        }
        // The keep-screen-on flag is added on each resume while Globals.checkWakeLock is set and
        // is not cleared here.
        if(Globals.checkWakeLock == true){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		}
        
    }

	//************************************************Divide a string into parts of defined length************************************************
	private static List<String> getParts(String string, int partitionSize) {
	    // Example: ("abcdefg", 3) gives "abc", "def", "g"; an empty string gives an empty list.
	    // partitionSize must be positive.
	    List <String> parts = new ArrayList <String> ();
	    int len = string.length();
	    for (int i=0; i<len; i+=partitionSize)
	    {
	        parts.add(string.substring(i, Math.min(len, i + partitionSize)));
	    }
	    return parts;
	} 
    
	//******************************************************Response of HTTPAsynctask******************************************************
    
		    @Override
		    public void responseReceived(BaseVO result) {
		    	// Only a non-null body with status true is kept; any other answer dismisses the
		    	// dialog and closes the screen.
		    	ContactVO response = (ContactVO)result;
		        if (response.body != null && response.status == true) {
		            contact	=	response.body;	       
		            	mProgressDialog.dismiss();
		            	
		       }else {
	            	mProgressDialog.dismiss();
	            	finish();
	        }

		    }

		    /**
		     * The OK button calls onTerminate, which stops playback only when quit was already
		     * chosen; otherwise it just closes this screen.
		     */
		    @Override
		    public void responseFailure(String failureMessage) 
		    {
		    	mProgressDialog.dismiss();
		    	AlertDialog.Builder alt_build  = new AlertDialog.Builder(this);  
				//Setting message manually and performing action on button click
				alt_build.setMessage("No internet connection available, please try again later.")                
				 
				.setPositiveButton("OK", new DialogInterface.OnClickListener()
				    {
				    public void onClick(DialogInterface arg0, int arg1) 
				    {
				    	onTerminate();
				    }
				    });
				AlertDialog alert = alt_build.create();
				//Setting the title manually
				alert.setTitle("Error");                                        
				alert.show();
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

       private void onTerminate() {
    	   	// Services are stopped only when quit was chosen and Globals.checkService is true,
    	   	// with MyService checked before MyAACService; the screen finishes in every case.
    	   	if(Globals.menu_quit == true && Globals.checkService == true)  
    	   	{
    	   		if(MyService.getInstance() != null && MyService.getInstance().isPlaying())
				{
    	   			MyService.getInstance().stopSelf();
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
       /**
        * References are dropped, then the layout root is found after super.onDestroy and passed to
        * Globals.unbindDrawables.
        */
       @Override
       public void onDestroy()
       {
           super.onDestroy();
           call = null;
           text = null;
           email = null;
           ctx = null;
           contact = null;
           mProgressDialog = null;
           mNotificationManager = null;
           HELLO_ID = 0;
           Globals.root = findViewById(R.id.contact_layout);
		   Globals.unbindDrawables(Globals.root);
		   System.runFinalization();
           
       }
	
	
}
