package com.talriro.wsyc;

import java.util.Calendar;

/**
 * A time of day at which the alarm goes off.
 */
public class AlarmTime {

	private final int hourOfDay;
	private final int minutes;

	public AlarmTime(int hourOfDay, int minutes) {
		this.hourOfDay = hourOfDay;
		this.minutes = minutes;
	}

	/**
	 * The next moment, in epoch milliseconds, at which this time of day comes: today, or tomorrow
	 * when today's has passed.
	 */
	public long toTimestamp() {
		Calendar now = Calendar.getInstance();
		Calendar next = (Calendar) now.clone();
		next.set(Calendar.HOUR_OF_DAY, hourOfDay);
		next.set(Calendar.MINUTE, minutes);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		if (!next.after(now)) {
			next.add(Calendar.DAY_OF_MONTH, 1);
		}
		return next.getTimeInMillis();
	}

	public int getHourOfDay() {
		return hourOfDay;
	}

	public int getMinutes() {
		return minutes;
	}
}
