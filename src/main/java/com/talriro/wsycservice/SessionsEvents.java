package com.talriro.wsycservice;

import android.util.Log;

/**
 * Reports the outcome of a Facebook sign-in.
 */
public class SessionsEvents {

	public static void onLoginSuccess() {
		Log.i("SessionsEvents", "Facebook login succeeded");
	}

	public static void onLoginError(String error) {
		Log.e("SessionsEvents", "Facebook login failed: " + error);
	}
}
