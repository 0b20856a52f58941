/*
 * Activity that lists either videos or photo albums for one station and switches between the two
 * with a pair of tab images. getVideoData or getPhotoData highlights a tab, shows a progress
 * dialog and starts an HttpAsyncTask with this activity as delegate; responseReceived then binds
 * one of the two nested adapters, or responseFailure reports the error. Tapping a video hands its
 * URL to an external viewer and pauses or stops the running audio service, and onResume restarts
 * that audio when Globals.isVideoPlaying is set. The type field must match the request in flight,
 * because responseReceived picks its cast from it.
 */
package com.talriro.wsyc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.talriro.wsycservice.BaseVO;
import com.talriro.wsycservice.HttpAsyncTask;
import com.talriro.wsycservice.HttpResponseDelegate;
import com.talriro.wsycservice.MyService;
import com.talriro.wsycservice.RequestVO;
import com.talriro.wsycservice.ServiceUrls;
import com.talriro.wsycvo.AlbumResponse;
import com.talriro.wsycvo.AlbumVo;
import com.talriro.wsycvo.VideoResponse;
import com.talriro.wsycvo.VideoVo;
import com.spoledge.aacplayer.MyAACService;

import java.util.HashMap;

public class MediaScreen extends Activity implements View.OnClickListener,HttpResponseDelegate {


	ImageView	btn_video;
	ImageView	btn_photo;
	ListView listView;
	AlbumResponse response;
	VideoResponse videoResponse;
	customAdapterVideo adapterVdo;
	customAdapter		adapter;
	ProgressDialog mProgressDialog;
	/**
	 * Holds "video" or "photos" once onCreate ends; it decides which response array a list tap
	 * indexes and which class responseReceived casts the reply to.
	 */
	public String type;
	boolean list_backgrnd_img = false;
	int list_itm_pos;
	int firstVisiblePos;
	GoogleAnalyticsTracker tracker;
	LinearLayout listItemLout;
	// shared preference from main activity to get google analytics tracker Id
	Context ctx;
	GoogleTracker gtracker;
	SharedPreferences prefs;
	/**
	 * Notification id that onTerminate cancels when it stops an audio service; onDestroy resets it
	 * to 0.
	 */
	private int HELLO_ID = 1;
	public NotificationManager mNotificationManager;
	/**
	 * Set only when a video tap stopped the AAC service, so onResume restarts a service that this
	 * screen stopped and not one stopped elsewhere.
	 */
	boolean isServiceStopByMe;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels; 
		setContentView(R.layout.media);
		// Clearing the flag here means the first onResume of a new screen does not try to resume
		// audio.
		Globals.isVideoPlaying = false;
		ctx = this;
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(ctx) ;
		
		gtracker = new GoogleTracker(ctx);
		
		btn_video = (ImageView)findViewById(R.id.btn_video);
		// Each tab image gets half the display width so the two fill one row; a 720-pixel wide
		// display gives 360 pixels each.
		btn_video.getLayoutParams().width = width/2;
		btn_photo = (ImageView)findViewById(R.id.btn_photo);
		btn_photo.getLayoutParams().width = width/2; 
	
		listView = (ListView)findViewById(R.id.ListView);
		firstVisiblePos = 0;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				Intent intent;
				if(type == "video"){
					Boolean isValidVideo = true;
					// A duration of "0:00" or "0" marks the video as unplayable, so an error
					// dialog is shown instead of launching a viewer.
					if(videoResponse.body[position].duration.equals("0:00") || videoResponse.body[position].duration.equals("0")){
						isValidVideo = false;
					}
				
						if (isValidVideo != true) {
							AlertDialog.Builder alt_build = new AlertDialog.Builder(MediaScreen.this);
							alt_build.setMessage("Unable to play This Video !").setPositiveButton("OK",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
					
								}
							});
							AlertDialog alert = alt_build.create();
							alert.setTitle("Error");
							alert.show();
						} else {
							try {
								// ACTION_VIEW lets whichever installed app handles the URL play
								// it; if none does, startActivity throws and the catch shows the
								// same error dialog.
								Intent vdo_intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(videoResponse.body[position].video_url));
								startActivity(vdo_intent);	
								// Audio is touched only when the service is flagged as running. An
								// mp3 or wav stream in MyService is paused so it can resume later,
								// while any other type runs in the AAC service, which is stopped
								// outright and flagged so onResume starts it again.
								if (Globals.checkService){
									if(Globals.contentType.equalsIgnoreCase("mp3") ||Globals.contentType.equalsIgnoreCase("wav") ){	
										if (MyService.getInstance().mMediaPlayer.isPlaying()){
											MyService.getInstance().mMediaPlayer.pause();
											Globals.isVideoPlaying = true;
										}
									} else {
										if(MyAACService.playerStarted){
											MainScreen.getInstance().StopMyAACService();
											Globals.checkService = false;
											Globals.isVideoPlaying = true;
											isServiceStopByMe = true;
										}
									}
								}
								
							} catch(Exception e) {
								AlertDialog.Builder alt_build = new AlertDialog.Builder(MediaScreen.this);
								alt_build.setMessage("Unable to play This Video !").setPositiveButton("OK",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
						
									}
								});
								AlertDialog alert = alt_build.create();
								alert.setTitle("Error");
								alert.show();
							}
						}
				   } else {
					// In photo mode the tapped row's album id and image count go to PhotoScreen.
					intent = new Intent(MediaScreen.this,PhotoScreen.class);
					intent.putExtra("album_id", response.data[position].album_id);
					intent.putExtra("album_image_count", response.data[position].album_image_count);
					MediaScreen.this.startActivity(intent);
				}
			}
		});
	
		btn_photo.setOnClickListener(this);
		btn_video.setOnClickListener(this);
		
		// Video is the default; an extra "type" equal to "Videos" also selects video, and any
		// other value selects photos.
		type = "video";
		final Bundle extras = this.getIntent().getExtras();
		 if (extras != null) {
			type = extras.getString("type");
			if(type.equals("Videos")){
				type = "video";
				getVideoData();
			} else {
				type ="photos";
				getPhotoData();
			}
		}else
			getVideoData();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Publishes this screen as the current activity; a quit requested through
		// Globals.menu_quit finishes it as soon as it resumes.
		Globals.globalActivity = this;
		if(Globals.menu_quit == true){
			finish();
		}
		if (Globals.checkWakeLock ==  true){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);			
		}
		

		// Runs after returning from a video: mp3 or wav audio resumes its paused MediaPlayer,
		// while AAC audio is restarted only if this screen stopped it and the service is not
		// already flagged as running.
		if(Globals.isVideoPlaying){
			if(Globals.contentType.equalsIgnoreCase("mp3") ||Globals.contentType.equalsIgnoreCase("wav") ){	
				Globals.isVideoPlaying = false;
				MyService.getInstance().mMediaPlayer.start();
			} else {
				Globals.isVideoPlaying = false;
				if(isServiceStopByMe){
					isServiceStopByMe = false;
					Globals.isVideoPlaying = false;
					if (!Globals.checkService){
						MainScreen.getInstance().startMyAACService();
						Globals.checkService = true;
					}
					
				}
			}
		}
	
	}
	
	@Override
	public void onClick(View v) {
		// A tab tap acts only when it switches to the other type, so tapping the active tab sends
		// no second request. The type is changed before the request so responseReceived casts the
		// reply correctly.
		if (v.getId() == R.id.btn_photo) {
			if(type.equals("video")){
				type = "photos";
				// A page view is logged only when a tracker id is stored in preferences; the
				// tracker is created on first use and reused after that.
				String tracker_id = prefs.getString("trackerId", "");
				if (!tracker_id.equals("")) {
					if (!gtracker.isTrackerSet()) { 
						tracker = gtracker.createTracker();
					} else {
						tracker = gtracker.getTracker();
					}
					tracker.startNewSession(tracker_id, ctx);
					tracker.trackPageView("/Media Photos");
					tracker.dispatch();
				}
				getPhotoData();
			}
		} else if (v.getId()==R.id.btn_video) {
			if(type.equals("photos")){
				type = "video";
				getVideoData();
			}
		}
	}
	
	/**
	 * Highlights the video tab and requests the station's video list, with the station id appended
	 * to the video URL and VideoResponse as the class to parse into. The progress dialog is kept
	 * in mProgressDialog so responseReceived or responseFailure can dismiss it.
	 */
	private void getVideoData(){
      setTitle("VIDEOS");
      btn_video.setBackgroundResource(R.drawable.video_icon_hover);
      btn_photo.setBackgroundResource(R.drawable.photos_icon_def);
		HttpAsyncTask task = new HttpAsyncTask();
		RequestVO vo = new RequestVO();
		vo.context = this;
		vo.delegate = this;
		vo.params = new HashMap<String, Object>();
		vo.responseClass = VideoResponse.class;
		vo.url = ServiceUrls.getInstance().RADIO_APP_VIDEO + Globals.STATION_ID;
		task.execute(vo);
		mProgressDialog = Globals.createProgressDialog(this, "Working", "Getting Content..."); 
	}
	
	/**
	 * Same flow as getVideoData but for photo albums, with AlbumResponse as the expected class.
	 */
	private void getPhotoData() {
		  setTitle("PHOTOS");
		  btn_video.setBackgroundResource(R.drawable.video_icon_def);
		  btn_photo.setBackgroundResource(R.drawable.photos_icon_hover);
		HttpAsyncTask task = new HttpAsyncTask();
		RequestVO vo = new RequestVO();
		vo.context = this;
		vo.delegate = this;
		vo.params = new HashMap<String, Object>();
		vo.responseClass = AlbumResponse.class;
		vo.url = ServiceUrls.getInstance().RADIO_APP_PHOTOS + Globals.STATION_ID;
		task.execute(vo);
		mProgressDialog = Globals.createProgressDialog(this, "Working", "Getting Content..."); 
	}

	@Override
	public void responseReceived(BaseVO vo) {
		// The list is cleared first so an empty or failed reply leaves it blank rather than
		// showing the other type's rows.
		listView.setAdapter(null);
		// Each branch has three outcomes: a null array or a false status shows a "not available"
		// alert, and otherwise the rows are bound; every outcome dismisses the progress dialog.
		if(type.equals("video")){
		videoResponse = (VideoResponse)vo;
		VideoVo[] VideoData = videoResponse.body;
		if(VideoData!=null){
			if(videoResponse.status){		
			 adapterVdo = new customAdapterVideo(this,R.layout.media_list_view_item,VideoData);
			listView.setAdapter(adapterVdo);
			mProgressDialog.dismiss();
			}else if(!videoResponse.status) {
				mProgressDialog.dismiss();
				AlertDialog.Builder alt_build = new AlertDialog.Builder(MediaScreen.this);
				alt_build.setMessage("Videos Are not Available !").setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
					
					}
				});
				AlertDialog alert = alt_build.create();
				alert.setTitle("Videos");
				alert.show();
			}
		}else{
			mProgressDialog.dismiss();
			AlertDialog.Builder alt_build = new AlertDialog.Builder(MediaScreen.this);
			alt_build.setMessage("Videos Are Not Available !").setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					
				}
			});
			AlertDialog alert = alt_build.create();
			alert.setTitle("Videos");
			alert.show();
		}
	  }else{	
		response = (AlbumResponse)vo;
		AlbumVo[] albumData = response.data;
		if(albumData!=null){
			if(response.status){		
			 adapter = new customAdapter(this,R.layout.media_list_view_item,albumData);
			listView.setAdapter(adapter);
			mProgressDialog.dismiss();
			}else if(response.status!=true) {
				mProgressDialog.dismiss();
				AlertDialog.Builder alt_build = new AlertDialog.Builder(MediaScreen.this);
				alt_build.setMessage("Photos are not available").setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
					
					}
				});
				AlertDialog alert = alt_build.create();
				alert.setTitle("Photos");
				alert.show();
			}
		}else{
			mProgressDialog.dismiss();
			AlertDialog.Builder alt_build = new AlertDialog.Builder(MediaScreen.this);
			alt_build.setMessage("Photos are not available").setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					
				}
			});
			AlertDialog alert = alt_build.create();
			alert.setTitle("Photos");
			alert.show();
		}	
	  }
	}
	
	@Override
	public void responseFailure(String failureMessage) {
		mProgressDialog.dismiss();
		AlertDialog.Builder alt_build = new AlertDialog.Builder(MediaScreen.this);
		alt_build.setMessage("No internet connection available, please try again later.").setPositiveButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				onTerminate();
			}
		});
		AlertDialog alert = alt_build.create();
		alert.setTitle("Error");
		alert.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mProgressDialog = null;	
		btn_video = null;
		btn_photo = null;
		listView = null;
		response = null;
		videoResponse = null;
		adapterVdo = null;
		adapter = null;
		type = null;
		list_backgrnd_img = false;
		list_itm_pos = 0;
		firstVisiblePos = 0;
		tracker = null;
		listItemLout = null;
		ctx = null;
		gtracker = null;
		prefs = null;
		HELLO_ID = 0;
		mNotificationManager = null;
		Globals.root = findViewById(R.id.media_item);
		Globals.unbindDrawables(Globals.root);
		Globals.root = findViewById(R.id.mediaview);
		Globals.unbindDrawables(Globals.root);
		System.runFinalization();
	}


	   @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.standard_options_menu, menu);
	        return true;
	    }

	    /**
	     * Notification dismiss and stop Working of Service When user selects  Exit menu.
	     *
	     * @param item Selected menu option.
	     *
	     * @return Returns true if the menu item was handled here, otherwise the superclass result.
	     */
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        boolean ret = true;

	        if (item.getItemId() == R.id.menu_quit) {

	        	// Setting the flag before onTerminate is what lets it stop the audio service;
	        	// without it onTerminate would only finish this screen.
	        	Globals.menu_quit = true;
	         
	     	   onTerminate();
	          } else {
	            ret = super.onOptionsItemSelected(item);
	        }

	        return ret;
	    }
	    
	    /**
	     * Stops audio only when a quit was requested and a service is flagged as running: the
	     * MyService player if it is playing, otherwise the AAC service if its player started,
	     * cancelling the HELLO_ID notification either way. The screen is finished in every case.
	     */
	    void onTerminate()
	    {
	    	if (Globals.menu_quit == true && Globals.checkService == true)
	       	{
	    		if (MyService.getInstance()!=null && MyService.getInstance().isPlaying()) {
	    			MyService.getInstance().stopSelf();
	    			mNotificationManager.cancel(HELLO_ID);

	    		} else {
	    			if(MyAACService.getInstance()!=null && MyAACService.playerStarted) {
	    				MyAACService.getInstance().stopSelf();
	    				mNotificationManager.cancel(HELLO_ID);

	    			}

	    		}
	            
	   		   
	    	}
	    	finish();
	    }

	    
		/**
		 * Recycles convertView and inflates media_list_view_item only when none is given. The
		 * image comes from album.image or a default, and the count is wrapped in brackets, so an
		 * album with 12 images shows "(12)".
		 */
		private static class customAdapter extends ArrayAdapter<AlbumVo>{
			LayoutInflater mInflater;
			AlbumVo [] data;
		    public customAdapter(Context context, int resource, AlbumVo[] objects) {
				super(context, resource, objects);
				 mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		        View curView = convertView;
		        if (curView == null) {
		            curView = mInflater.inflate(R.layout.media_list_view_item, null);
		        }

		        AlbumVo album = getItem(position);

		        RadioMediaAFWebImage img = (RadioMediaAFWebImage)curView.findViewById(R.id.image);
		                TextView album_name =(TextView)curView.findViewById(R.id.title);
		                        TextView album_count = (TextView)curView.findViewById(R.id.detail);

		        if(album.image != null) {
		           img.setSource(album.image);
		        } else {
		        	img.setDefaultSource();
		        }
		        if(album_name != null) {
		            album_name.setText(album.name);
		        }
		        if(album_count != null) {
		            album_count.setText("("+album.album_image_count+")");
		        }
		        return curView;
		    }
		}
		
		/**
		 * Same row layout as customAdapter, but the thumbnail goes through setNewSource and the
		 * detail line shows the duration text as received.
		 */
		private static class customAdapterVideo extends ArrayAdapter<VideoVo>{
			LayoutInflater mInflater;
			
		    public customAdapterVideo(Context context, int resource, VideoVo[] objects) {
				super(context, resource, objects);
				 mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		        View curView = convertView;
		        if (curView == null) {
		            curView = mInflater.inflate(R.layout.media_list_view_item, null);
		        }
		        
		        VideoVo video = getItem(position);

		        RadioMediaAFWebImage img = (RadioMediaAFWebImage)curView.findViewById(R.id.image);
		                TextView album_name =(TextView)curView.findViewById(R.id.title);
		                        TextView album_count = (TextView)curView.findViewById(R.id.detail);

		        if(video.thumb != null) {
		        	
		        	img.setNewSource(video.thumb);
		           
		        } else {
		        	img.setDefaultSource();
		        }
		        if(album_name != null) {
		            album_name.setText(video.title);
		        }
		        if(album_count != null) {
		            album_count.setText(video.duration);
		        }
		        
		        return curView;
		    }
		}
}
