/*
 * Shows a grid of thumbnails for one photo album, loaded asynchronously. onCreate reads the album
 * id and count; a count of "0" shows a dialog that finishes the screen. Otherwise getGriddata
 * sends a request whose delegate is this screen, and responseReceived either fills the grid or
 * shows a dialog that finishes it, while responseFailure shows a connection error. Tapping a cell
 * opens BAShowImageActivity with the tapped position and the array of full image URLs. The quit
 * menu and onResume follow the same Globals.menu_quit handling as the app's other screens.
 */
package com.talriro.wsyc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.talriro.wsycservice.BaseVO;
import com.talriro.wsycservice.HttpAsyncTask;
import com.talriro.wsycservice.HttpResponseDelegate;
import com.talriro.wsycservice.MyService;
import com.talriro.wsycservice.RequestVO;
import com.talriro.wsycservice.ServiceUrls;
import com.talriro.wsycvo.PhotoResponse;
import com.talriro.wsycvo.photoVo;
import com.spoledge.aacplayer.MyAACService;

import java.util.HashMap;

public class PhotoScreen extends Activity implements HttpResponseDelegate {
	String album_id;
	String album_image_count;
	ProgressDialog mProgressDialog; 
	PhotoResponse response;
	photoVo[] photos;
	GridView gridview;
	String[] photos_array;
	private int HELLO_ID = 1;
	public NotificationManager mNotificationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_sreen);

		// Get a reference to the NotificationManager
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			album_id = extras.getString("album_id");
			album_image_count=extras.getString("album_image_count");
		}
		// The count is compared as the string "0".
		if(album_image_count.equals("0")){
			final AlertDialog.Builder alt_build = new AlertDialog.Builder(PhotoScreen.this);
			alt_build.setMessage("Photos Are Not Available !").setPositiveButton("OK",
					new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface arg0,
						int arg1) {
					finish();
				}
			});
			AlertDialog alert = alt_build.create();
			alert.setTitle("Photos");
			alert.show();
		}else{

			// The request starts before gridview is looked up; the response callback later uses
			// gridview to set the adapter.
			getGriddata();

			gridview = (GridView) findViewById(R.id.gridview);

			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					Intent i = new Intent(PhotoScreen.this, BAShowImageActivity.class);
					i.putExtra("INDEX", position);
					// photos_array is filled in responseReceived before the adapter is set, so
					// every tappable cell has a matching URL.
					i.putExtra("SIZE", photos_array.length);
					i.putExtra("IMAGE_URLS", photos_array);
					startActivity(i);
				}
			});
		}

	}

	private void getGriddata(){

		HttpAsyncTask task = new HttpAsyncTask();
		RequestVO vo = new RequestVO();
		vo.context = PhotoScreen.this; 
		vo.delegate = this;
		HashMap<String, Object> params = new HashMap<String, Object>();
		vo.params = params;
		vo.responseClass = PhotoResponse.class;
		// The album id is appended directly to the photos endpoint URL.
		vo.url = ServiceUrls.getInstance().RADIO_APP_PHOTOS_SCREEN + album_id;

		task.execute(vo);

		// Created after the request starts and dismissed in both responseReceived and
		// responseFailure.
		mProgressDialog=Globals.createProgressDialog(this,"Working", "Getting Content...");
	}
	@Override
	public void responseReceived(BaseVO result) {


		response= (PhotoResponse) result;
		mProgressDialog.dismiss();
		photos=response.body;
		// On a false status no grid is built, and the dialog's OK button closes the screen.
		if(response.status){

			// Full image URLs are kept at the same index as each thumbnail; for example, tapping
			// cell 3 opens photos_array[3].
			photos_array = new String[photos.length];

			for(int i=0; i<photos.length;i++){
				photos_array[i]=photos[i].image;
			}
			gridview.setAdapter(new ImageAdapter(this,photos));

		}
		else{
			final AlertDialog.Builder alt_build = new AlertDialog.Builder(PhotoScreen.this);
			alt_build.setMessage("No Data Found!").setPositiveButton("OK", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface arg0, int arg1) {
					finish();
				}
			});
			AlertDialog alert = alt_build.create();
			alert.setTitle("Message!");
			alert.show();
		}
	}

	@Override
	public void responseFailure(String failure) {

		// Every failure closes the screen once the dialog is confirmed.
		mProgressDialog.dismiss();
		final AlertDialog.Builder alt_build = new AlertDialog.Builder(PhotoScreen.this);
		alt_build.setMessage("No internet connection available, please try again later.").setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {
				finish();
			}
		});
		AlertDialog alert = alt_build.create();
		alert.setTitle("Error");
		alert.show();	
	}

	/**
	 * Backs each grid cell with photos[position]; getItem and getItemId return placeholders, and
	 * clicks rely on the position alone.
	 */
	public static class ImageAdapter extends BaseAdapter {
		private Context mContext;
		photoVo[] photos;

		public ImageAdapter(Context c, photoVo[] _photos) {
			mContext = c;
			photos = _photos;
		}

		public int getCount() {
			return photos.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			RadioAFWebImage imageView;
			if (convertView == null) {  // if it's not recycled, initialize some attributes
				imageView = new RadioAFWebImage(mContext);
				// New cells are 100 by 100 pixels with 1 pixel of padding.
				imageView.setLayoutParams(new GridView.LayoutParams(100, 100));
				imageView.setPadding(1, 1, 1, 1);
			} else {
				// A recycled cell keeps its size and padding and only gets a new image source
				// below.
				imageView = (RadioAFWebImage) convertView;
			}


			// The grid shows thumb_image, while taps open the full image URLs.
			imageView.setNewSource(photos[position].thumb_image);
			return imageView;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Globals.globalActivity = this;
		if(Globals.menu_quit) {
			finish();
		}

		if(Globals.checkWakeLock){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.standard_options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch(item.getItemId()) {
		case R.id.menu_quit:
			Globals.menu_quit = true;
			onTerminate();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}
	void onTerminate() {
		// The first running service is stopped and the notification with HELLO_ID is cancelled;
		// finish runs in every case.
		if(Globals.menu_quit && Globals.checkService){
			if(MyService.getInstance()!=null && MyService.getInstance().isPlaying() ){
				MyService.getInstance().stopSelf();
				mNotificationManager.cancel(HELLO_ID);
			}
			else if (MyAACService.getInstance()!=null && MyAACService.playerStarted ){
				MyAACService.getInstance().stopSelf();
				mNotificationManager.cancel(HELLO_ID);
			}
		}
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		album_id=null;
		mProgressDialog=null; 
		response=null;
		gridview=null;
		photos=null;
		photos_array=null;
		album_image_count=null;
		
		HELLO_ID =0;
		mNotificationManager=null;
		
		// unbind image drawables
		Globals.root = PhotoScreen.this.findViewById(R.id.photoview);
		Globals.unbindDrawables(Globals.root);

		System.runFinalization();	
	}

}
