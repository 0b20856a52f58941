/*
 * Shows a podcast's title, description and image, taken from the intent extras, above a one-item
 * option list. Tapping "Share this station" opens a chooser for a plain-text share, with the title
 * as subject and the description as body. UpdateTask, an AsyncTask, writes "true" or "false" into
 * episodeRead for the shared episode table according to unplayedCheck. It runs behind a progress
 * dialog that cannot be cancelled. PodcastEpisode reloads its list when it resumes after this
 * screen.
 */
package com.talriro.wsyc;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PodcastSettings extends ListActivity {
	
	String setting_title;
	String setting_desc;
	String setting_image;
	TextView title, desc;
	RadioAFWebImage img;
	/**
	 * The adapter and the click handler index this same array by position.
	 */
	private String[] options={"Share this station"};
	NowPlayAdapter mAdapter;
	Boolean unplayedCheck=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.podcast_settings);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			setting_title = extras.getString("title");
			setting_desc = extras.getString("desc");
			setting_image = extras.getString("image");
			
		}
		
		title = (TextView) findViewById(R.id.setting_title);
		desc = (TextView) findViewById(R.id.setting_desc);
		img = (RadioAFWebImage) findViewById(R.id.setting_image);
		title.setText(setting_title);
		desc.setText(setting_desc);
		img.setSource(setting_image);
		
		mAdapter = new NowPlayAdapter(this, R.layout.nowplay_item, R.id.item_text, options);
		setListAdapter(mAdapter);
		
		
	}
	
	/**
	 * Handles clicks on the settings list items.
	 */
	@Override
	protected void onListItemClick(ListView parent, View v, int position, long id)
	{	
		// Options are matched by their label text, so renaming an entry here needs the same text
		// in both places.
		if (options[position].equals("Share this station")) {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, setting_title);
			share.putExtra(Intent.EXTRA_TEXT, setting_desc);
			startActivity(Intent.createChooser(share, "Share this station"));
		}
	}
	// Adapter for the settings options
		private static class NowPlayAdapter extends ArrayAdapter<String> {
			LayoutInflater mInflater;
			/**
			 * Kept so that getView can read labels by position.
			 */
			String options[];

			public NowPlayAdapter(Context context, int resource, int textViewResourceId, String [] objects) {
				super(context, resource, textViewResourceId, objects);
				mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				options = objects;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.nowplay_item, null);
				}
				
				TextView title = (TextView) convertView.findViewById(R.id.item_text);
				if (title != null) {
					title.setText(options[position]);
				}
				return convertView;
			}
		}
		
		@Override
		protected void onDestroy()
		{
			super.onDestroy();
			setting_title=null;
			setting_desc=null;
			setting_image=null;
			title=null;
			desc=null;
			img=null;
			options=null;
			unplayedCheck=false;
			mAdapter=null;
			// Frees the drawables in the view tree under podcastsettingview through
			// Globals.unbindDrawables.
			Globals.root=findViewById(R.id.podcastsettingview);
			Globals.unbindDrawables(Globals.root);
			System.runFinalization();
			Runtime.getRuntime().gc();
			System.gc();
			
		}
		@Override
		public void onResume(){
			super.onResume();
			// Globals.globalActivity tracks the activity that is currently in front.
			Globals.globalActivity=this;
		}
		//Asyntask for updating database
		class UpdateTask extends AsyncTask<Void, Void, Void> {
			private final ProgressDialog dialog = new ProgressDialog(
					PodcastSettings.this);

			@Override
			protected void onPreExecute() {
				this.dialog.setMessage("Working...");
				// Cannot be cancelled, so the user waits until the database update ends.
				this.dialog.setCancelable(false);
				this.dialog.show();
			}

			@Override
			protected Void doInBackground(final Void... args) {
				Globals.database = openOrCreateDatabase("radioNotesDB",
						Context.MODE_PRIVATE, null);

				Cursor c = Globals.database.rawQuery("SELECT * FROM "
						+ "episodeTable", null);
				c.moveToFirst();
				if (c != null) {
					do {

						ContentValues myVals = new ContentValues();

						
						// unplayedCheck true writes "true", which hides the unplayed mark in
						// PodcastEpisode; false writes "false" and shows it again.
						if (unplayedCheck==true) {
							
							myVals .put("episodeRead", "true");
						}
						else{		
							myVals .put("episodeRead", "false");
						}
						// With a null where clause, each update sets episodeRead on every row, so
						// all rows end with the same value.
						Globals.database.update("episodeTable", myVals ,
								null, null);
					} while (c.moveToNext());
				}	
				c.close();
				return null;
			}

			@Override
			protected void onPostExecute(final Void unused) {
				// Dismissed only if still showing, since the activity may already have closed it.
				if (this.dialog.isShowing()) {
					this.dialog.dismiss();
				}

			}

		}
}
