package com.talriro.wsyc;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/*
 * This class holds the GoogleAnalyticsTracker in the static tracker variable and
 * fetches the tracker instance into it when createTracker is called.
 */
public class GoogleTracker {

	/**
	 * Shared by all instances, so isTrackerSet stays false until some instance calls
	 * createTracker.
	 */
	private static GoogleAnalyticsTracker tracker;
	Context context;
	
	
	public GoogleTracker(Context context){
		this.context = context;		
	}
	
	GoogleAnalyticsTracker getTracker(){		
		return tracker;
	}
	
	GoogleAnalyticsTracker createTracker(){
		// Stores the library's single instance in the shared field.
		tracker = GoogleAnalyticsTracker.getInstance();
		return tracker;
	}

	boolean isTrackerSet(){
		return (tracker != null);
	}
}
