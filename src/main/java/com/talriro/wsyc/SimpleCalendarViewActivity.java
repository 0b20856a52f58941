/*
 * Shows one month as a grid of day labels, colouring a day red when Globals.eventData holds an
 * event dated on it. showMonth rebuilds the shared days list for the month held in month, with
 * blank cells first so day 1 falls under its weekday. Both the cell colouring and the click
 * handler look days up through eventOn against that same month field. The previous and next
 * buttons move month by one and rebuild. Tapping a day that has an event opens EventDetails with
 * that event's id and name.
 */
package com.talriro.wsyc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.talriro.wsycvo.EventVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A month of days in which the days of the events list, Globals.eventData, are marked. A marked
 * day opens that day's event.
 */
public class SimpleCalendarViewActivity extends Activity {

	/**
	 * Always holds day 1 of the month on screen. showMonth reads its weekday, and eventOn reads
	 * its year and month.
	 */
	private final Calendar month = Calendar.getInstance();
	private final List<String> days = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private TextView title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_view);
		// Pinning day 1 makes DAY_OF_WEEK in showMonth the weekday on which the month begins.
		month.set(Calendar.DAY_OF_MONTH, 1);
		title = (TextView) findViewById(R.id.calendar_month);
		GridView grid = (GridView) findViewById(R.id.calendar_days);
		adapter = new ArrayAdapter<String>(this, R.layout.calendar_day, days) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// Blank padding cells hold "", which eventOn answers with null, so they stay
				// transparent.
				view.setBackgroundColor(eventOn(getItem(position)) != null ? Color.rgb(200, 30, 40) : Color.TRANSPARENT);
				return view;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Blank cells and days without an event ignore the tap.
				EventVO event = eventOn(days.get(position));
				if (event != null) {
					Intent intent = new Intent(SimpleCalendarViewActivity.this, EventDetails.class);
					intent.putExtra("event_id", event.id);
					intent.putExtra("event_name", event.event_name);
					startActivity(intent);
				}
			}
		});
		findViewById(R.id.calendar_previous).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				month.add(Calendar.MONTH, -1);
				showMonth();
			}
		});
		findViewById(R.id.calendar_next).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				month.add(Calendar.MONTH, 1);
				showMonth();
			}
		});
		showMonth();
	}

	private void showMonth() {
		// Locale.US keeps the month name in English whatever the device language is.
		title.setText(new SimpleDateFormat("MMMM yyyy", Locale.US).format(month.getTime()));
		days.clear();
		// Calendar.SUNDAY is 1. A month whose first day is a Wednesday (4) gets three blank cells,
		// for Sunday through Tuesday, before day 1.
		for (int i = Calendar.SUNDAY; i < month.get(Calendar.DAY_OF_WEEK); i++) {
			days.add("");
		}
		// getActualMaximum gives this month's real length, from 28 to 31, e.g. 29 for February in
		// a leap year.
		for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
			days.add(String.valueOf(day));
		}
		// The adapter wraps the days list itself, so this notification is enough to redraw the
		// grid.
		adapter.notifyDataSetChanged();
	}

	/**
	 * The first event on the given day of the month showing, or null.
	 */
	private EventVO eventOn(String day) {
		if (day.equals("") || Globals.eventData == null) {
			return null;
		}
		// Builds the four-digit year, the two-digit month and the day padded to two digits ("7"
		// becomes "07"), joined by dashes. An event's event_date must match this text exactly.
		String date = String.format(Locale.US, "%1$tY-%1$tm-%2$02d", month, Integer.parseInt(day));
		// The scan is linear. When several events share a day, the one listed first is shown and
		// opened.
		for (EventVO event : Globals.eventData) {
			if (date.equals(event.event_date)) {
				return event;
			}
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the front records this screen in Globals.globalActivity. If
		// Globals.menu_quit is set, the screen then closes itself.
		Globals.globalActivity = this;
		if (Globals.menu_quit) {
			finish();
		}
	}
}
