/*
 * Posts to a Facebook feed in two steps: a share method creates a Facebook client and starts
 * authorization, and on success the LoginDialogListener opens a stream.publish dialog with a JSON
 * attachment built from fbResponse. shareFacebook_eventDetails stores an event response and sets
 * Globals.isEventDetails so that the listener builds the attachment from that event; shareFacebook
 * clears the flag. Login success, errors and cancellation are reported to SessionsEvents.
 */
package com.talriro.wsyc;

import android.content.Context;
import android.os.Bundle;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.google.gson.Gson;
import com.talriro.wsycservice.SessionsEvents;
import com.talriro.wsycvo.BaseDialogListener;
import com.talriro.wsycvo.FBMedia;
import com.talriro.wsycvo.FBResponse;

public class ShareDetails{
	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private static final String[] PERMISSIONS = new String[] {"publish_stream","read_stream", "offline_access"};    
	Context context;
	AsyncFacebookRunner fb;
	Facebook mFacebook;
	FBResponse fbResponse;
	FBResponse eventResponse;
	
	public ShareDetails(Context ctx){
		context=ctx;
	}
	
	void shareFacebook(){
		Globals.isEventDetails = false;
		LoginDialogListener listener = new LoginDialogListener();
	
		 mFacebook = new Facebook();
		 mFacebook.authorize(context, APP_ID, PERMISSIONS, listener);
	}
	
	/**
	 * Stores the event before authorizing, because the listener reads eventResponse only after
	 * login completes.
	 */
	void shareFacebook_eventDetails(FBResponse fbResponse){
		eventResponse = fbResponse;
		Globals.isEventDetails = true;
		LoginDialogListener listener = new LoginDialogListener();
	
		 mFacebook = new Facebook();
		 mFacebook.authorize(context, APP_ID, PERMISSIONS, listener);
	}
	
	/**
	 * Wraps whichever client the most recent share call created.
	 */
	public void facebookSync(){
		 fb = new AsyncFacebookRunner(mFacebook);
	}
	
	private final class LoginDialogListener implements DialogListener {
		@Override
		public void onComplete(Bundle values) {
			SessionsEvents.onLoginSuccess();
			// For an event share a new response is built: a missing image or description becomes
			// an empty string, and a missing href falls back to a fixed site address.
			if(Globals.isEventDetails){
				FBMedia []fbMedia=new FBMedia[1];
				fbResponse=new FBResponse();
				String image = "";
				if(eventResponse.image!=null)image = eventResponse.image;
				String href = "http://www.radio-app.example";
				if(eventResponse.href!=null)href = eventResponse.href;
				fbMedia[0]=new FBMedia("image",image , href);
			
				fbResponse.setName("Radio App ");
				if(eventResponse.image!=null)
				fbResponse.setImage(eventResponse.image);
				else fbResponse.setImage("");
				if(eventResponse.description!=null)
				fbResponse.setDescription(eventResponse.description);
				else fbResponse.setDescription("");
				fbResponse.setMedia(fbMedia);
				// Cleared here so that a later plain share does not take the event path.
				Globals.isEventDetails = false;
			}
			Bundle bundle=new Bundle();
			Gson gson=new Gson();
			// Gson turns the fields of fbResponse into the JSON sent as the dialog's "attachment"
			// parameter; on a plain share fbResponse is whatever the last event share left.
			String attachment=gson.toJson(fbResponse);	
			bundle.putString("attachment",attachment);
			mFacebook.dialog(context, "stream.publish", bundle,new SampleDialogListener());
		
		}
			
			
		public class SampleDialogListener extends BaseDialogListener {
		    @Override
		    public void onComplete(Bundle values) {
		        values.getString("post_id");
		    }

		 	@Override
			public void onError(DialogError e) {
			}
		
		 	@Override
			public void onFacebookError(FacebookError e) {
			}

		}

		@Override
		public void onFacebookError(FacebookError error) {
			SessionsEvents.onLoginError(error.getMessage());
		}

		@Override
		public void onError(DialogError error) {
			SessionsEvents.onLoginError(error.getMessage());
		}

		@Override
		public void onCancel() {
			// Cancel is reported as a login error with a fixed message.
			SessionsEvents.onLoginError("Action Canceled");
		}
	}
}
