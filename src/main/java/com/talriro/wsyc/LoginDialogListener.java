package com.talriro.wsyc;

import android.content.Context;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.gson.Gson;
import com.talriro.wsycservice.SessionsEvents;
import com.talriro.wsycvo.BaseDialogListener;
import com.talriro.wsycvo.FBResponse;

/**
 * Handles the result of the Facebook login dialog. On success it reports to SessionsEvents, then
 * opens a stream.publish dialog whose attachment is fbResponseBody serialized to JSON by Gson. On
 * an error or a cancel it reports a login error with the message, or "Action Canceled". The inner
 * SampleDialogListener receives the publish result and does not act on it.
 */
public final class LoginDialogListener implements Facebook.DialogListener {
	
	Facebook mFacebook;
	Context context;
	FBResponse fbResponseBody;
	
	public LoginDialogListener(Context context, Facebook mFacebook, FBResponse fbResponseBody) {
		super();
		this.mFacebook = mFacebook;
		this.context = context;
		this.fbResponseBody = fbResponseBody;
	}

	public void onComplete(Bundle values) {
		SessionsEvents.onLoginSuccess();
		Bundle parameters = new Bundle();
		// The post is sent with an empty message; its content comes from the attachment.
		parameters.putString("message", "");
		Gson attachment = new Gson();
		String attachmentString = attachment.toJson(fbResponseBody);
		parameters.putString("attachment", attachmentString);
		mFacebook.dialog(context, "stream.publish",
				parameters, new SampleDialogListener());
	}

	public void onFacebookError(FacebookError error) {
		SessionsEvents.onLoginError(error.getMessage());
	}

	public void onError(DialogError error) {
		SessionsEvents.onLoginError(error.getMessage());
	}

	public void onCancel() {
		SessionsEvents.onLoginError("Action Canceled");
	}
	
	
	
	public class SampleDialogListener extends BaseDialogListener {

		public void onComplete(Bundle values) {
			// Reads the id of the new post and discards it.
			values.getString("post_id");
		}

		public void onFacebookError(FacebookError e) {}

		public void onError(DialogError e) {}
	}

}
