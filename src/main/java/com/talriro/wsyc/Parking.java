/*
 * Shows one parking location, with its title, address, description and photo taken from the intent
 * extras. The photo's height is scaled to the screen height, and a default image is used when no
 * image extra is given.
 */
package com.talriro.wsyc;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.TextView;

public class Parking extends Activity {
	String parking_type, parking_info, park_image, loc_title, loc_addr;
	TextView loc_address, parking_desc, location_title;
	RadioAFWebImage parking_image;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int ht = displaymetrics.heightPixels;
		int wt = displaymetrics.widthPixels;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			parking_type = extras.getString("type");
			parking_info = extras.getString("information");
			park_image = extras.getString("image");
			loc_title = extras.getString("location_title");
			loc_addr = extras.getString("loc_address");

		}
		setContentView(R.layout.parking);

		parking_image = (RadioAFWebImage) findViewById(R.id.parking_photo);
		// The photo takes about a quarter of the screen height. For example, 1920 px gives 1920 /
		// 3.8 = 505.26, which is cast down to 505.
		parking_image.getLayoutParams().height =(int) (ht / 3.8);

		loc_address = (TextView) findViewById(R.id.location_addr);
		location_title = (TextView) findViewById(R.id.location_title);
		parking_desc = (TextView) findViewById(R.id.park_desc);

		location_title.setText(loc_title);
		loc_address.setText(loc_addr);
		parking_desc.setText(parking_info);
		// A missing image extra falls back to the default picture.
		if (park_image == null)
			parking_image.setDefaultSource();
		else
			parking_image.setNewSource(park_image);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the screen on while the shared wake-lock setting is enabled.
		if (Globals.checkWakeLock)
			this.getWindow().addFlags(
					android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}
}
