/*
 * Keeps a Twitter sign-in in the private "twitter" SharedPreferences. authorize asks for a user
 * name, gets a token from TwitterService.signIn, stores the token with the name, and reports to
 * the listener. updateStatus then posts with the stored token. Because the state lives in
 * preferences rather than in the object, every TwitterApp sees the same sign-in, and
 * resetAccessToken signs all of them out. setListener must be called before the dialog's sign-in
 * button is pressed, because its handler reports only through the listener.
 */
package com.talriro.wsyc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import twitterservice.TwitterService;

/**
 * The app's Twitter connection: signs in, keeps the token and the user name, and posts.
 */
public class TwitterApp {

	/**
	 * onComplete receives the new token. onError receives the exception's message, which may be
	 * null.
	 */
	public interface TwDialogListener {
		public void onComplete(String value);

		public void onError(String value);
	}

	private final Activity activity;
	private final String consumerKey, consumerSecret;
	private final SharedPreferences session;
	private TwDialogListener listener;

	public TwitterApp(Activity activity, String consumerKey, String consumerSecret) {
		this.activity = activity;
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		session = activity.getSharedPreferences("twitter", Context.MODE_PRIVATE);
	}

	public void setListener(TwDialogListener listener) {
		this.listener = listener;
	}

	public boolean hasAccessToken() {
		// Being signed in here only means that some token is stored; the token is not checked with
		// Twitter.
		return session.getString("access_token", null) != null;
	}

	public String getUsername() {
		// Returns "" before any sign-in and after a reset.
		return session.getString("username", "");
	}

	public void resetAccessToken() {
		// Clearing removes the token and the name together. commit writes to storage before
		// returning.
		session.edit().clear().commit();
	}

	/**
	 * Asks for the user's Twitter name and signs in with it.
	 */
	public void authorize() {
		final EditText name = new EditText(activity);
		new AlertDialog.Builder(activity).setTitle("Sign in to Twitter").setView(name)
				.setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String username = name.getText().toString();
						try {
							String token = TwitterService.signIn(consumerKey, consumerSecret, username);
							// The token and the name are saved in one edit, so hasAccessToken and
							// getUsername always agree.
							session.edit().putString("access_token", token).putString("username", username).commit();
							listener.onComplete(token);
						} catch (Exception e) {
							// Nothing is stored on failure, so any earlier sign-in stays in place.
							listener.onError(e.getMessage());
						}
					}
				}).show();
	}

	public void updateStatus(String status) throws Exception {
		// Before any sign-in, the token passed on is null.
		TwitterService.updateStatus(session.getString("access_token", null), status);
	}
}
