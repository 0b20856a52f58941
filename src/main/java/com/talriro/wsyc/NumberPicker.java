/*
 * Lets the user pick a time of day on three WheelViews, first set to the current time, and returns
 * it to the caller. Globals.typeRequested must be set before this screen starts: "Alarm" gives the
 * alarm title and hides Clear, and any other value gives the notification title and shows it. Set
 * returns the chosen wheel labels as strings. Clear returns result 2 with no data.
 */
package com.talriro.wsyc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.Calendar;

/**
 * Picks a time of day on three wheels: hour, minute and AM/PM. Set returns result 1 with the
 * extras hour, minute and time; Clear, offered for the notification time, returns result 2.
 */
public class NumberPicker extends Activity {

	private static final String[] HOURS = LabelWheelAdapter.numbers(1, 12);
	private static final String[] MINUTES = LabelWheelAdapter.numbers(0, 59);
	private static final String[] AM_PM = { "AM", "PM" };

	WheelView hours, minutes, amPm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.number_picker);
		// Both this title and the Clear button's visibility below depend on the same "Alarm" test.
		setTitle(Globals.typeRequested.equals("Alarm") ? "Set the alarm time" : "Set the notification time");
		hours = (WheelView) findViewById(R.id.hour_wheel);
		minutes = (WheelView) findViewById(R.id.minute_wheel);
		amPm = (WheelView) findViewById(R.id.am_pm_wheel);
		hours.setViewAdapter(new LabelWheelAdapter(this, HOURS));
		minutes.setViewAdapter(new LabelWheelAdapter(this, MINUTES));
		amPm.setViewAdapter(new LabelWheelAdapter(this, AM_PM));
		Calendar now = Calendar.getInstance();
		// With HOURS running from 1 to 12, the index is the hour minus one. Calendar.HOUR gives 0
		// at twelve o'clock, and adding 11 wraps it to the last index: 0 gives 11 ("12"), and 3
		// gives 2 ("3").
		hours.setCurrentItem((now.get(Calendar.HOUR) + 11) % 12);
		minutes.setCurrentItem(now.get(Calendar.MINUTE));
		// AM_PM is ordered so that Calendar.AM (0) and Calendar.PM (1) index it directly.
		amPm.setCurrentItem(now.get(Calendar.AM_PM));

		findViewById(R.id.set_time).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent data = new Intent();
				// The hour, minute and AM/PM extras are the wheel labels themselves, so callers
				// read them as strings, not ints.
				data.putExtra("hour", HOURS[hours.getCurrentItem()]);
				data.putExtra("minute", MINUTES[minutes.getCurrentItem()]);
				data.putExtra("time", AM_PM[amPm.getCurrentItem()]);
				// Results 1 (Set) and 2 (Clear) let the caller tell the buttons apart. Leaving
				// with Back gives Activity.RESULT_CANCELED (0).
				setResult(1, data);
				finish();
			}
		});
		View clear = findViewById(R.id.clear_time);
		clear.setVisibility(Globals.typeRequested.equals("Alarm") ? View.GONE : View.VISIBLE);
		clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(2);
				finish();
			}
		});
	}
}
