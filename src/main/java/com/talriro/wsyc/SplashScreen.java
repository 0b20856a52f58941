/*
 * Shows the splash layout for one second, after which a Timer thread opens SelectStream and
 * finishes the splash. Leaving the screen earlier through onPause or onStop also finishes it.
 * onDestroy cancels the timer and unbinds the layout's drawables.
 */
package com.talriro.wsyc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends Activity {
	  /**
	   * Delay in milliseconds before SplashTimer runs: 1000 ms, one second.
	   */
	  private final int SPLASH_TIMEOUT = 1000;
	  Button btn;
	  EditText ed;
		 
	private Handler mHandler;
	private Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
    	
		mHandler = new Handler();
		timer = new Timer();
		timer.schedule(new SplashTimer(this), SPLASH_TIMEOUT);
		

	}
	@Override
	protected void onResume() {
		super.onResume();
		Globals.globalActivity=this;
	}

	@Override
	protected void onStop() {
		super.onStop();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("Destroying WYSC Activity", "Destroying the Actvitiy");
		// A splash left before its timeout opens nothing, and the timer's thread ends.
		timer.cancel();
		mHandler=null;
		btn= null;
		 ed = null;
		 Globals.root = findViewById(R.id.splashview);
	        Globals.unbindDrawables(Globals.root);
	        System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		finish();
	}

	private class SplashTimer extends TimerTask {

		Activity parentActivity;

		public SplashTimer(Activity activity) {
			parentActivity = activity;
		}

		@Override
		public void run() {
			// Runs on the Timer's background thread, not the main thread. It starts SelectStream
			// with request code 0 and then finishes the enclosing splash activity.
			parentActivity.startActivityForResult(new Intent(parentActivity,
					SelectStream.class), 0);
			finish();

		}

	}
}
