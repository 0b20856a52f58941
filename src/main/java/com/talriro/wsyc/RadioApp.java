package com.talriro.wsyc;

import android.app.Application;

import com.talriro.wsycservice.MyVolley;

/**
 * Makes the Volley image loader ready before any slider page asks for it.
 */
public class RadioApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		MyVolley.init(this);
	}
}
