package com.talriro.wsyc;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A menu of icons with captions that opens at the bottom of the screen.
 */
public class CustomMenu {

	public interface OnMenuItemSelectedListener {
		public void MenuItemSelectedEvent(CustomMenuItem selection);
	}

	private final Context context;
	private final OnMenuItemSelectedListener listener;
	private ArrayList<CustomMenuItem> items = new ArrayList<CustomMenuItem>();
	private PopupWindow popup;
	private boolean hideOnSelect;
	private int itemsPerLinePortrait = 3;
	private int itemsPerLineLandscape = 6;

	public CustomMenu(Context context, OnMenuItemSelectedListener listener, LayoutInflater inflater) {
		this.context = context;
		this.listener = listener;
	}

	public void setHideOnSelect(boolean hideOnSelect) {
		this.hideOnSelect = hideOnSelect;
	}

	public void setItemsPerLineInPortraitOrientation(int count) {
		itemsPerLinePortrait = count;
	}

	public void setItemsPerLineInLandscapeOrientation(int count) {
		itemsPerLineLandscape = count;
	}

	public boolean isShowing() {
		return popup != null && popup.isShowing();
	}

	public void setMenuItems(ArrayList<CustomMenuItem> items) throws Exception {
		if (isShowing()) {
			throw new Exception("The menu can't change while it is showing.");
		}
		this.items = items;
	}

	public void show(View anchor) {
		int perLine = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? itemsPerLineLandscape : itemsPerLinePortrait;
		LinearLayout menu = new LinearLayout(context);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(Color.DKGRAY);
		LinearLayout line = null;
		for (int i = 0; i < items.size(); i++) {
			if (i % perLine == 0) {
				line = new LinearLayout(context);
				menu.addView(line);
			}
			final CustomMenuItem item = items.get(i);
			TextView view = new TextView(context);
			view.setText(item.getCaption());
			view.setTextColor(Color.WHITE);
			view.setGravity(Gravity.CENTER);
			view.setCompoundDrawablesWithIntrinsicBounds(0, item.getImageResourceId(), 0, 0);
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (hideOnSelect) {
						hide();
					}
					listener.MenuItemSelectedEvent(item);
				}
			});
			line.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		popup = new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	public void hide() {
		if (popup != null) {
			popup.dismiss();
		}
	}
}
