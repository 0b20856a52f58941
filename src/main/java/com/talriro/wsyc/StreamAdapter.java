/*
 * Builds one row per ContentVO for a stream list, filling the name, description and image of a
 * podcast_item layout. The row whose position equals the "list_pos" integer stored in the
 * multistream preferences is tinted grey. The value read is also copied into Globals.listVal.
 */
package com.talriro.wsyc;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriro.wsycvo.ContentVO;

public class StreamAdapter extends ArrayAdapter<ContentVO> {
	ContentVO data[];
	LayoutInflater mInflater;
	ImageLoader imgLoader;
	SharedPreferences multistream;

	public StreamAdapter(Context context, int resource, ContentVO[] objects,SharedPreferences multistream) {
		super(context, resource, objects);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imgLoader=new ImageLoader(context.getApplicationContext()); 
		this.multistream=multistream;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call; convertView is not reused.
		View view = mInflater.inflate(R.layout.podcast_item, null);
		TextView textView = (TextView) view.findViewById(R.id.text1);
        TextView desc = (TextView) view.findViewById(R.id.desc1);
        ImageView image = (ImageView) view.findViewById(R.id.image_stream1);
		RelativeLayout row= (RelativeLayout) view.findViewById(R.id.streamItem);
		ContentVO vo = getItem(position);
		if (textView != null) {
			// A null or empty name shows a placeholder text, while an empty description leaves the
			// layout's own text in place.
			if (vo.name != null && !vo.name.equals("")) {
				textView.setText(vo.name);
			} else {
				textView.setText("---Not Available---");
			}

		}
		if (desc != null) {
			if (vo.description != null && !vo.description.equals("")) {
				desc.setText(vo.description);
			}
		}
		// An image with a URL loads through ImageLoader; otherwise the app logo is shown.
		if (vo.image != null && !vo.image.equals("")) {
			imgLoader.DisplayImage(vo.image, image);
		} else {
			image.setImageResource(R.drawable.logo);
		}

		// The preference is read again for every row, so a changed list_pos shows once the list
		// redraws. The default -1, returned when nothing is stored, highlights no row, while a
		// list_pos of 2 greys only the third row.
		Globals.listVal = multistream
				.getInt("list_pos", -1);

		if (Globals.listVal != -1 && position == Globals.listVal) {
			row.setBackgroundColor(Color.rgb(161, 161, 161));
		} else {
			row.setBackgroundColor(Color.TRANSPARENT);
		}
		return view;

	}

}
