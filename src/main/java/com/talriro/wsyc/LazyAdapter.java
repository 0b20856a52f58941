package com.talriro.wsyc;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Turns a list of string maps into list rows and picks the layout and fields from Globals.Xmltype.
 * Playlist rows show a title, an artist and a logo. Coupon and partner rows show a title, a
 * description, a logo and a marker that appears when the "image" entry is non-empty. getItem and
 * getItemId both return the position itself.
 */
public class LazyAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so every instance shares one inflater and each constructor overwrites it.
	 */
	private static LayoutInflater inflater = null;
	public RadioAFWebImage imageLoader;
	TextView title, artist, duration;
	ImageView coupon_on;

	public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This loader is replaced in getView by the row's own image view.
		imageLoader = new RadioAFWebImage(activity.getApplicationContext());
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the position, not the map at that position.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row is reused without checking its layout, so the lookups below expect
		// Xmltype to match the type the row was inflated under.
		if (convertView == null) {
			if (Globals.Xmltype.equals("playlist")) {
				vi = inflater.inflate(R.layout.play_list_item, null);
			} else if ((Globals.Xmltype.equals("coupons")) || (Globals.Xmltype.equals("partners"))) {
				vi = inflater.inflate(R.layout.special_item, null);
			}
		}
		// This empty map is replaced by data.get(position) in either branch.
		HashMap<String, String> song = new HashMap<String, String>();
		if (Globals.Xmltype.equals("playlist")) {
			title = (TextView) vi.findViewById(R.id.playlist_title);
			artist = (TextView) vi.findViewById(R.id.playlist_artist);
			// The row's own RadioAFWebImage view takes over the field, and setSource loads the
			// logo into it.
			imageLoader = (RadioAFWebImage) vi.findViewById(R.id.playlist_image);
			song = data.get(position);
			title.setText(song.get("title"));
			artist.setText(song.get("artist"));
			// Used Async image loader for fetching the images
			imageLoader.setSource(song.get("logo"));						
		} else if ((Globals.Xmltype.equals("coupons")) || (Globals.Xmltype.equals("partners"))) {
			title = (TextView) vi.findViewById(R.id.spl_title);
			artist = (TextView) vi.findViewById(R.id.spl_subtitle);
			coupon_on = (ImageView) vi.findViewById(R.id.coupon_on_off);
			imageLoader = (RadioAFWebImage) vi.findViewById(R.id.spl_image);
			song = data.get(position);
			// The marker is shown only when "image" is non-empty, and hidden again on reused rows.
			if (!song.get("image").equals("")) {
				coupon_on.setVisibility(View.VISIBLE);
			} else {
				coupon_on.setVisibility(View.GONE);
			}
			title.setText(song.get("title"));
			artist.setText(song.get("description"));
			// Used Async image loader for fetching the images
			imageLoader.setSource(song.get("logo"));
		}

		return vi;
	}

}
