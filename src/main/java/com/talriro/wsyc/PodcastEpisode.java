/*
 * Lists the episodes of one podcast, fetched from a web service, and plays a tapped episode's
 * audio through one shared MediaPlayer. onCreate reads the title, id, description and image from
 * the intent extras and opens a local SQLite table of episode states. It then calls getEpisodes,
 * whose reply arrives in responseReceived or responseFailure. responseReceived filters the reply
 * against that table and fills the list. The adapter inserts rows for unseen episodes and marks
 * tapped ones as read. Playback state lives in isPlaying, isPaused and Globals.episode_pos, and
 * each tap, finished episode or return from settings refetches the list.
 */
package com.talriro.wsyc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.talriro.wsycservice.BaseVO;
import com.talriro.wsycservice.HttpAsyncTask;
import com.talriro.wsycservice.HttpResponseDelegate;
import com.talriro.wsycservice.RequestVO;
import com.talriro.wsycservice.ServiceUrls;
import com.talriro.wsycvo.EpisodeResponse;
import com.talriro.wsycvo.EpisodeVo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class PodcastEpisode extends Activity implements
		HttpResponseDelegate {
	String title;
	String podcast_id;
	String desc;
	String image;
	ProgressDialog mProgressDialog;
	EpisodeResponse response;
	EpisodeVo dataVO[];
	private ArrayList<EpisodeVo> listData = new ArrayList<EpisodeVo>();
	TextView episode_title, episode_desc;
	RadioAFWebImage episode_img;
	String[] titles;
	ListView episode_list;
	SlidingDrawer episode_slider;
	MediaPlayer _mediaPlayer = null;
	/**
	 * Static, so these flags outlive a single instance of this activity; onDestroy sets both back
	 * to false.
	 */
	static Boolean isPlaying=false,islistItemSelected=false;
	/**
	 * isPodcastSettings is set when the settings screen is opened, so that onResume reloads the
	 * list on return.
	 */
	Boolean isPaused=false,isPodcastSettings=false;
	ImageView mp_play;
	Context ctx;
	ProgressDialog progressDialog;
	private MyListAdapter mAdapter;
	ImageView listItem;
	ProgressDialog dialog;
	LinearLayout click_for_settings;
	EpisodeVo item;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.episode_list);
		ctx = PodcastEpisode.this;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			title = extras.getString("title");
			podcast_id = extras.getString("podcast_id");
			desc = extras.getString("desc");
			image = extras.getString("image");
		}
		setTitle(title);
		episode_list = (ListView) findViewById(R.id.episode_list);
		episode_title = (TextView) findViewById(R.id.episode_title);
		episode_desc = (TextView) findViewById(R.id.episode_desc);
		episode_img = (RadioAFWebImage) findViewById(R.id.episode_image);
		episode_slider = (SlidingDrawer) findViewById(R.id.podcastSlidingDrawer);
		mp_play = (ImageView) findViewById(R.id.mp_play);
		click_for_settings = (LinearLayout)findViewById(R.id.top_view);
		
		//Listener to open the Podcast Settings
		click_for_settings.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				isPodcastSettings=true;
				Intent nextScreen = new Intent(ctx,PodcastSettings.class);
				nextScreen.putExtra("title", title);
				nextScreen.putExtra("desc", desc);
				nextScreen.putExtra("image", image);
				startActivity(nextScreen);
			}
			
		});
		

		
		// When play btn on media player is clicked, stop any audio
			mp_play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Pausing leaves isPlaying true, so this also stops a paused episode. Nulling
					// the player makes the next playEpisode create a fresh one.
					if (isPlaying) {
					_mediaPlayer.stop();
					_mediaPlayer=null;
					mp_play.setImageResource(R.drawable.play_button);
					isPlaying=false;
					isPaused=false;
								
					}
				}

			});
		// The table must exist before responseReceived and the adapter query it.
		openPushNotesDataBase();
		// Clearing first keeps the reply from being appended to items from an earlier load.
		episode_list.removeAllViewsInLayout();
		listData.clear();
		getEpisodes();

	}
	
	// Open database table
		private void openPushNotesDataBase() {
			// Globals.database is shared with the list adapter and with PodcastSettings.
			Globals.database = openOrCreateDatabase("radioNotesDB",
					Context.MODE_PRIVATE, null);
			// Status and read flags are stored as the strings "new", "true" and "false".
			Globals.database.execSQL("CREATE TABLE IF NOT EXISTS "
					+ "episodeTable" + " (episodeID VARCHAR, episodeStatus VARCHAR, episodeRead VARCHAR)");

		}
 
	// WS method called to get the episodes associated with a podcast.
	private void getEpisodes() {		
		HttpAsyncTask asyncTask = new HttpAsyncTask();
		RequestVO requestVO = new RequestVO();
		requestVO.context = this;
		requestVO.delegate = this;
		HashMap<String, Object> hm = new HashMap<String, Object>();
		requestVO.params = hm;
		requestVO.responseClass = EpisodeResponse.class;
		// The podcast id from the extras becomes the only query parameter, and the params map
		// stays empty.
		requestVO.url = ServiceUrls.getInstance().RADIO_APP_URL + "episodes/view?podcast_id=" + podcast_id;
		asyncTask.execute(requestVO);
		// islistItemSelected stays true after any row tap, so later reloads show no progress
		// dialog.
		if(!islistItemSelected)
		mProgressDialog = Globals.createProgressDialog(this, "Working",
				"Getting Content...");
		
		}

	@Override
	public void responseReceived(BaseVO result) {

		response = (EpisodeResponse) result;
		if (response.data != null) {
			dataVO = response.data;
			episode_title.setText(title);
			episode_desc.setText(desc);
			episode_img.setSource(image);
			   
			Globals.database = openOrCreateDatabase("radioNotesDB",
					Context.MODE_PRIVATE, null);
			
			// Keep episodes that are not stored yet or are still marked as new.
			for (int i = 0; i < dataVO.length; i++) {
				// Stays true when the episode has no row in the table yet.
				boolean newPushNote = true;
				// The whole table is rescanned for each episode. For example, 20 episodes and 50
				// rows read up to 1000 rows.
				Cursor dateCursor = Globals.database.rawQuery("SELECT * FROM "
						+ "episodeTable", null);

				if (dateCursor != null && dateCursor.moveToFirst()) {
					do {
						if (dataVO[i].id.equalsIgnoreCase(dateCursor.getString(dateCursor.getColumnIndex("episodeID")))) {
							// A stored episode is kept only while its status is "new"; any other
							// status drops it from the list.
							if (dateCursor.getString(dateCursor.getColumnIndex("episodeStatus")).equalsIgnoreCase("new"))
								listData.add(dataVO[i]);
							newPushNote = false;
							break;
						}
					} while (dateCursor.moveToNext());
				}
				dateCursor.close();
				if (newPushNote) {							
					listData.add(dataVO[i]);
				}
			}		
			// If every episode was filtered out, the screen closes with a toast instead of showing
			// an empty list.
			if(listData.size()==0){
				Toast.makeText(this, "No Data Found.", Toast.LENGTH_SHORT).show();
				finish();
			}					
			else{
			mAdapter = new MyListAdapter(this, R.layout.episode_item,
			R.id.item_text, listData);
			episode_list.setAdapter(mAdapter);
			}
		}
		else{
			Toast.makeText(this, "No Data Found.", Toast.LENGTH_SHORT).show();
			finish();
		}
		// The dialog may never have been created, because reloads started by a tap skip it.
		if(mProgressDialog != null && mProgressDialog.isShowing())
		mProgressDialog.dismiss();
	}

	@Override
	public void responseFailure(String failure) {
		mProgressDialog.dismiss();
		// Pressing OK closes this activity.
		AlertDialog.Builder alt_build = new AlertDialog.Builder(
				this);
		alt_build
				.setMessage(
						"No internet connection available, please try again later.")
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialogInterface,
									int i) {

								finish();
							}

						});

		AlertDialog alert = alt_build.create();
		alert.setTitle("Error");
		alert.show();
	}

	// Method to play an audio episode
	private void playEpisode(final String contentUrl)
			throws IllegalArgumentException, IllegalStateException,
			IOException {
		// Does nothing while isPlaying is true; callers stop and reset the player first when
		// switching episodes.
		if (isPlaying == false) {
			isPlaying = true;
			if (_mediaPlayer == null) {
				_mediaPlayer = new MediaPlayer();
			}
			// If the first setDataSource throws, it is tried once more. If that try throws
			// IllegalStateException, the player is reset to idle before a last try. Other
			// exceptions from the retry reach the caller.
			try {
				_mediaPlayer.setDataSource(contentUrl);
			} catch (Exception e) {
				try {
					_mediaPlayer.setDataSource(contentUrl);
				} catch (IllegalStateException ise) {
					_mediaPlayer.reset();
					_mediaPlayer.setDataSource(contentUrl);
				}

			}

			_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			// prepareAsync returns at once, and playback starts in onPrepared. onPrepared also
			// cancels the loading dialog, so the caller must set dialog before calling.
			_mediaPlayer.prepareAsync();
			_mediaPlayer.setOnErrorListener(errorlistener);
			_mediaPlayer.setOnCompletionListener(completelistener);

			_mediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						public void onPrepared(MediaPlayer mp) {
							_mediaPlayer.start();
							dialog.cancel();
						}
					});
		}
	}

	// Error must have occured. Build an alert whose OK button releases the
	// mediaplayer and sets the instance to null
	private final MediaPlayer.OnErrorListener errorlistener = new MediaPlayer.OnErrorListener() {
		// The alerts are built on MainScreen.getInstance() rather than this activity. Returning
		// false lets MediaPlayer go on to call completelistener as well.
		public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
			dialog.cancel();
			if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
				AlertDialog alert = new AlertDialog.Builder(MainScreen.getInstance()).create();
				alert.setTitle("");
						alert
								.setMessage("Our Live Audio Feed isn't working right now");
						alert.setButton("OK",
								(dialog, which) -> {
									_mediaPlayer.reset();
									_mediaPlayer.release();
									_mediaPlayer = null;
									isPlaying=false;
								});
						alert.show();

			} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
				AlertDialog alert = new AlertDialog.Builder(MainScreen
						.getInstance()).create();
				alert.setTitle("");
				alert
						.setMessage("Our Live Audio Feed isn't working right now");
				alert.setButton("OK",
						(dialog, which) -> {
							_mediaPlayer.stop();
							_mediaPlayer = null;	
							isPlaying=false;						
						});
				alert.show();

			}
			return false;
		}
	};

	// OnCompleteListener used for MediaPlayer to stop the finished episode
	// and reload the episode list.
	private final MediaPlayer.OnCompletionListener completelistener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			// isPlaying is false if the mp_play button already stopped playback.
			if(isPlaying){
				_mediaPlayer.stop();
				isPlaying=false;
				// Reloading redraws the rows, so the finished episode loses its pause icon.
				episode_list.removeAllViewsInLayout();
				listData.clear();
				getEpisodes();
			}
		}
	};
	
	
	
	@Override
	protected void onResume(){
		super.onResume();
		// Globals.globalActivity tracks the activity that is currently in front.
		Globals.globalActivity=this;
		if(Globals.menu_quit)
			finish();
		// Refetches after returning from PodcastSettings, whose updates may change the read flags.
		if(isPodcastSettings){
			episode_list.removeAllViewsInLayout();
			listData.clear();
			getEpisodes();
			isPodcastSettings=false;
		}
		if (Globals.checkWakeLock)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	/**
	 * Each row looks itself up in episodeTable while it is drawn, which sets the unplayed mark and
	 * records unseen episodes.
	 */
	private class MyListAdapter extends ArrayAdapter<EpisodeVo> {
		LayoutInflater mInflater;

		public MyListAdapter(Context context, int resource, int textViewResourceId,
		ArrayList<EpisodeVo> listData) {
			super(context, resource, textViewResourceId, listData);
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.episode_item,null);
			}

			final EpisodeVo epi_item = getItem(position);
			TextView title = (TextView) convertView.findViewById(R.id.epi_item_text);			
			if (title != null) {
				title.setText(epi_item.title);
			}
			final ImageView greenTriangle = (ImageView) convertView.findViewById(R.id.unplayed_mark);
			// Shown by default because a recycled row may carry a hidden mark from another
			// episode.
			greenTriangle.setVisibility(View.VISIBLE);
			
			// Check to see if item has been read or not
			boolean newPushNote = true;
			Cursor dateCursor = Globals.database.rawQuery("SELECT * FROM "
					+ "episodeTable", null);

			if (dateCursor != null && dateCursor.moveToFirst()) {
				do {
					if (epi_item.id.equalsIgnoreCase(dateCursor.getString(dateCursor.getColumnIndex("episodeID")))){
						if(dateCursor.getString(dateCursor.getColumnIndex("episodeRead")).equalsIgnoreCase("true"))
							greenTriangle.setVisibility(View.GONE);
						newPushNote = false;
						break;
					}
				} while (dateCursor.moveToNext());
			}
			dateCursor.close();
			// The first time an episode is drawn, it gets a row with status "new" and read
			// "false". From then on, responseReceived treats it as stored.
			if (newPushNote) {		
				ContentValues values = new ContentValues();
				values.put("episodeID", epi_item.id);
				values.put("episodeStatus", "new");
				values.put("episodeRead", "false");
				Globals.database.insert("episodeTable", null, values);
			}
			
			listItem = (ImageView) convertView.findViewById(R.id.episode_play_icon);
			listItem.setTag(epi_item);
			// Show the pause icon on the episode that is currently playing
			if (Globals.episode_pos != -1 && position==Globals.episode_pos && isPlaying)
				listItem.setImageResource(R.drawable.audio_pause);
			else				
				listItem.setImageResource(R.drawable.audio_play);
			listItem.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					// Story playback 
					final RelativeLayout rl = (RelativeLayout)v.getParent();	
					// Child 1 of the row's RelativeLayout is taken to be the play icon that gets
					// swapped.
					final ImageView play= (ImageView) rl.getChildAt(1);
					islistItemSelected = true;
					item = (EpisodeVo)v.getTag();					
					ContentValues values = new ContentValues();
					values.put("episodeRead", "true");
					// The episode is marked read and the list refetched before playback is
					// handled, so its green mark disappears after the reload.
					Globals.database.update("episodeTable", values, "episodeID=?",new String[] {item.id});					
					episode_list.removeAllViewsInLayout();
					listData.clear();
					getEpisodes();
					// An episode without an mp3 file is only marked read.
					if (item.mp3_file.equals("")){						
					}
					
					else {
						try {
							// Same row as before: playing and not paused leads to pause; stopped
							// leads to a new load; paused leads to resume. For example, three taps
							// on one row load, pause, then resume.
							if(Globals.episode_pos== position){// episode clicked is same as current playing		
								if(isPlaying == true && isPaused==false){
								_mediaPlayer.pause();
								isPaused=true;
								play.setImageResource(R.drawable.audio_play);
								}
								else if(isPlaying==false && isPaused==false){									
									dialog = ProgressDialog.show(v.getContext(),"Please wait..",	"Loading data", true);
									dialog.show();
									playEpisode(item.mp3_file);
								}
								else if(isPlaying==true && isPaused==true){
									_mediaPlayer.start();
									isPaused=false;
									play.setImageResource(R.drawable.audio_pause);
								}
							}else{								
								// Another row: the current player is stopped and reset but kept.
								// With isPlaying now false, playEpisode gives it the new source.
								Globals.episode_pos=position;
								if(isPlaying==true||isPaused==true){
									_mediaPlayer.stop();
									_mediaPlayer.reset();
									isPaused=false;
									isPlaying=false;
								}								
								dialog = ProgressDialog.show(v.getContext(),"Please wait..","Loading data", true);
								dialog.show();
								playEpisode(item.mp3_file);
							}							

						} catch (IllegalArgumentException e) {
							// The link could not be loaded, so the loading dialog closes and a
							// later tap may try again.
							e.printStackTrace();
							// The link could not be loaded: the dialog closes, and a tap may try
							// again.
							dialog.cancel();
							isPlaying=false;
						} catch (IllegalStateException e) {
							// An IllegalStateException leaves the dialog and isPlaying as they
							// were.
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
							dialog.cancel();
							isPlaying=false;
						}
					}
				}
			});
			return convertView;
		}
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(_mediaPlayer != null)
		{
			// The player is stopped only if it is actually playing.
			if(_mediaPlayer.isPlaying())
				_mediaPlayer.stop();
		}
		listData.clear();
		if(mAdapter != null)
			mAdapter.notifyDataSetChanged();
		// Drops every reference the activity holds, including the shared static flags.
		title=null;
		podcast_id=null;
		desc=null;
		image=null;
		mProgressDialog=null;
		response=null;
		dataVO=null;
		listData=null;
		episode_title=null;
		episode_desc=null;
		episode_img=null;
		titles=null;
		episode_slider=null;
		_mediaPlayer=null;
		mp_play=null;
		isPlaying=false;
		isPaused=false;
		ctx=null;
		progressDialog=null;
		episode_list=null;
		mAdapter=null;
		listItem=null;
		islistItemSelected=false;
		isPodcastSettings=false;
		dialog=null;
		click_for_settings=null;
		item=null;
		// Frees the drawables in the view tree under episodeview through Globals.unbindDrawables.
		Globals.root=findViewById(R.id.episodeview);
		Globals.unbindDrawables(Globals.root);
		System.runFinalization();
	}
}
