/*
 * Requests the station's podcast list through HttpAsyncTask, with this activity as the response
 * delegate, and shows a progress dialog until a callback arrives. responseReceived fills
 * StreamAdapter with the PodcastVo array, or shows a toast and finishes when the data is null;
 * responseFailure shows an error dialog that finishes the activity. Tapping a podcast first pauses
 * mp3/wav playback or stops the AAC service, recording this in Globals.isVideoPlaying and
 * isServiceStopByMe. It then opens PodcastEpisode with the row's title, image, id and description.
 * onResume undoes the pause or stop.
 */
package com.talriro.wsyc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talriro.wsycservice.BaseVO;
import com.talriro.wsycservice.HttpAsyncTask;
import com.talriro.wsycservice.HttpResponseDelegate;
import com.talriro.wsycservice.MyService;
import com.talriro.wsycservice.RequestVO;
import com.talriro.wsycservice.ServiceUrls;
import com.talriro.wsycvo.PodcastResponse;
import com.talriro.wsycvo.PodcastVo;
import com.spoledge.aacplayer.MyAACService;

import java.util.HashMap;

public class Podcast extends Activity implements HttpResponseDelegate {
	ListView listview;
	/**
	 * This is true only after this screen itself stopped the AAC service, so onResume restarts
	 * only a service it stopped.
	 */
	boolean isServiceStopByMe = false;
	Context ctx;
	Activity activity;
	PodcastVo[] data;
	ProgressDialog mProgressDialog;
	PodcastResponse response;
	StreamAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.podcast);
		listview = (ListView) findViewById(R.id.podcast_list);		
		ctx = this;
		activity = this;
		// The request starts before the click listener is set; rows exist only after the response
		// installs the adapter.
		getPodcastData();
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				// Playback is touched only when the service flag is set. For mp3/wav the media
				// player is paused if it is playing; for other content types the AAC service is
				// stopped if its player has started.
				if (Globals.checkService) {
					if(Globals.contentType.equalsIgnoreCase("mp3") || Globals.contentType.equalsIgnoreCase("wav")){
						if(MyService.getInstance().mMediaPlayer.isPlaying()){
							MyService.getInstance().mMediaPlayer.pause();
				 			Globals.isVideoPlaying = true;
						}						
						}else {
         			if(MyAACService.playerStarted){
	             			MainScreen.getInstance().StopMyAACService();
	             			Globals.checkService = false;
	             			Globals.isVideoPlaying = true;
	             			isServiceStopByMe = true;
             			}	   
					}
          		}
				 

				// adapter is set here because rows exist only after responseReceived installs it.
				PodcastVo podcast = adapter.getItem(position);
				Intent intent = new Intent(ctx, PodcastEpisode.class);
				intent.putExtra("title", podcast.title);
				intent.putExtra("image", podcast.image);
				intent.putExtra("podcast_id", podcast.id);
				intent.putExtra("desc", podcast.description);
				startActivity(intent);

			}
		});
	}

	private void getPodcastData() {
		HttpAsyncTask task = new HttpAsyncTask();
		RequestVO vo = new RequestVO();
		vo.context = this;
		vo.delegate = this;
		HashMap<String, Object> params = new HashMap<String, Object>();
		vo.params = params;
		vo.responseClass = PodcastResponse.class;

		// The station is passed as the station_id query parameter, and the params map stays empty.
		vo.url = ServiceUrls.getInstance().RADIO_APP_URL + "podcasts/view?station_id=" + Globals.STATION_ID;
		task.execute(vo);
		// The dialog is stored so that both responseReceived and responseFailure can close it.
		mProgressDialog = Globals.createProgressDialog(this, "Working",
				"Getting Content...");
	}



	@Override
	public void responseReceived(BaseVO result) {
		response = (PodcastResponse) result;
		// Null data shows a toast and finishes the activity. Otherwise the array becomes the
		// adapter's items.
		if (response.data != null) {
			data = response.data;
			adapter = new StreamAdapter(ctx, R.layout.select_stream, data);
			listview.setAdapter(adapter);
			mProgressDialog.cancel();
		} else {
			mProgressDialog.cancel();
			Toast.makeText(getApplicationContext(), "No Data Found.",
					Toast.LENGTH_SHORT).show();
			finish();

		}

	}

	@Override
	public void responseFailure(String failure) {
		mProgressDialog.dismiss();
		AlertDialog.Builder alt_build = new AlertDialog.Builder(this);
		alt_build
				.setMessage(
						"No internet connection available, please try again later.")
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();

							}
						});

		AlertDialog alert = alt_build.create();
		alert.setTitle("Error");
		alert.show();

	}

	/**
	 * The adapter is static, so it holds no reference to the activity; rows read their items
	 * through getItem.
	 */
	private static class StreamAdapter extends ArrayAdapter<PodcastVo> {
		LayoutInflater mInflater;
		ImageLoader imageLoader;
		PodcastVo[] data;

		public StreamAdapter(Context context, int resource, PodcastVo[] objects) {
			super(context, resource, objects);
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoader(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused, and a new one is inflated only when convertView is
			// null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.podcast_item, null);
			}
			PodcastVo vo = getItem(position);

			final TextView textView = (TextView) convertView
					.findViewById(R.id.text1);
			final TextView desc = (TextView) convertView
					.findViewById(R.id.desc1);
			if (textView != null) {

				// A null or empty title shows the placeholder text instead.
				if (vo.title != null && !vo.title.equals("")) {

					textView.setText(vo.title);

				} else
					textView.setText("---Not Available---");

			}
			if (desc != null) {

				// The description is set only when it is non-null and non-empty.
				if (vo.description != null && !vo.description.equals("")) {

					desc.setText(vo.description);

				}

			}

			final ImageView image = (ImageView) convertView
					.findViewById(R.id.image_stream1);
			image.setTag(vo.image);
			imageLoader.DisplayImage(vo.image, image);
			return convertView;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		Globals.globalActivity = this;
		// This runs only after a tap paused or stopped playback. For mp3/wav the media player
		// restarts. For other types the AAC service restarts only if this screen stopped it and
		// checkService is still false.
		if (Globals.isVideoPlaying) {
			if(Globals.contentType.equalsIgnoreCase("mp3") || Globals.contentType.equalsIgnoreCase("wav")){
	             			Globals.isVideoPlaying = false;
	             			MyService.getInstance().mMediaPlayer.start();
	             			}else {
	                     		 Globals.isVideoPlaying = false;
				if (isServiceStopByMe) {
					isServiceStopByMe = false;
					Globals.isVideoPlaying = false;

					if (!Globals.checkService) {

						MainScreen.getInstance().startMyAACService();
						Globals.checkService = true;

					}
				}
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter = null;
		listview.setAdapter(null);
		// The progress dialog is dismissed before the reference to it is cleared.
		mProgressDialog.dismiss();
		mProgressDialog = null;
		data = null;
		response = null;
		ctx = null;
		listview = null;
		activity = null;
		// The root view is looked up before its drawables are unbound.
		Globals.root = findViewById(R.id.podcatview);
		Globals.unbindDrawables(Globals.root);
		System.runFinalization();
		Runtime.getRuntime().gc();
		System.gc();

	}

}
