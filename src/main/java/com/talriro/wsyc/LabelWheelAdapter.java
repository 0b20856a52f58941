package com.talriro.wsyc;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel of fixed labels, such as the hours, the minutes or AM and PM.
 */
public class LabelWheelAdapter implements WheelViewAdapter {

	private final Context context;
	private final String[] labels;

	public LabelWheelAdapter(Context context, String[] labels) {
		this.context = context;
		this.labels = labels;
	}

	/**
	 * The numbers from first to last, two digits each.
	 */
	public static String[] numbers(int first, int last) {
		String[] numbers = new String[last - first + 1];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = String.format("%02d", first + i);
		}
		return numbers;
	}

	public int getItemsCount() {
		return labels.length;
	}

	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = convertView != null ? (TextView) convertView : new TextView(context);
		view.setText(labels[index]);
		view.setTextSize(24);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	public View getEmptyItem(View convertView, ViewGroup parent) {
		return convertView != null ? convertView : new TextView(context);
	}

	public void registerDataSetObserver(DataSetObserver observer) {
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
