package com.talriro.wsyc;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A wheel of items that shows the one before, the current one and the one after. A drag turns it
 * by as many items as it moves; a tap above or below the current item turns it by one.
 */
public class WheelView extends LinearLayout {

	private WheelViewAdapter adapter;
	private int currentItem;
	private float downY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		show();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter.getItemsCount();
		currentItem = ((index % count) + count) % count;
		show();
	}

	private void show() {
		removeAllViews();
		int count = adapter.getItemsCount();
		for (int offset = -1; offset <= 1; offset++) {
			View item = adapter.getItem((currentItem + offset + count) % count, null, this);
			item.setBackgroundColor(offset == 0 ? Color.LTGRAY : Color.TRANSPARENT);
			addView(item);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			int itemHeight = Math.max(1, getHeight() / 3);
			int moved = Math.round((downY - event.getY()) / itemHeight);
			if (moved == 0) {
				moved = event.getY() < itemHeight ? -1 : event.getY() > 2 * itemHeight ? 1 : 0;
			}
			setCurrentItem(currentItem + moved);
		}
		return true;
	}
}
