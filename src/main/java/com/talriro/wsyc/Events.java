/*
 * Lists the events of the station in Globals.STATION_ID. onCreate registers a row click handler
 * and starts an HTTP request with this activity as delegate. responseReceived stores the array
 * globally and binds it to EventsAdapter, which draws each row from its date and time strings. A
 * tapped row opens EventDetails with that event's id and name. The menu opens a calendar view or
 * quits the app through the shared quit flag.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talriro.wsycservice.BaseVO;
import com.talriro.wsycservice.HttpAsyncTask;
import com.talriro.wsycservice.HttpResponseDelegate;
import com.talriro.wsycservice.MyService;
import com.talriro.wsycservice.RequestVO;
import com.talriro.wsycservice.ServiceUrls;
import com.talriro.wsycvo.EventVO;
import com.talriro.wsycvo.EventsContentResponse;
import com.spoledge.aacplayer.MyAACService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class Events extends Activity implements HttpResponseDelegate {

	Context ctx;
	ListView events_list;
	EventsContentResponse response;
	ProgressDialog mProgressDialog;
	BaseVO eventsVO;
	EventsAdapter adapter;
	/**
	 * Position of the last tapped row; it is stored on each click.
	 */
	int event_list_pos;
	boolean list_select_check = false;
	int firstVisiblePos;
	public NotificationManager mNotificationManager;

	/**
	 * Set to the current instance in onCreate and returned by getInstance.
	 */
	private static Events events_instance;
	public static Events getInstance() {
		return events_instance;
	}
	private int HELLO_ID = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events_list);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        
		ctx = this;
		firstVisiblePos=0;
		events_instance = this;
		events_list = (ListView) findViewById(R.id.list1);
		// The id and name extras are what EventDetails reads in its onCreate.
		events_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View item, int position, long id) {
					
				event_list_pos = position;
			EventVO eventData = adapter.getItem(position);
			Intent intent = new Intent(ctx, EventDetails.class);
			intent.putExtra("event_id", eventData.id);
			intent.putExtra("event_name", eventData.event_name);
			startActivity(intent);
				
			}

		});

		getEvents();

	}
	
	private void getEvents() {
		HttpAsyncTask task = new HttpAsyncTask();
		RequestVO vo = new RequestVO();

		vo.context = this;
		vo.delegate = this;
		HashMap<String, Object> params = new HashMap<String, Object>();
		vo.params = params;
		vo.responseClass = EventsContentResponse.class;

		// The URL is the events base URL, the station id and "&device_type=android"; the progress
		// dialog stays up until a response or failure arrives.
		vo.url = ServiceUrls.getInstance().RADIO_APP_EVENTS + Globals.STATION_ID + "&device_type=android";
		task.execute(vo);
		mProgressDialog = Globals.createProgressDialog(this, "Working",	"Getting Content...");

	}

	@Override
	protected void onResume() {
		super.onResume();
		Globals.globalActivity = this;
		// Closes this screen on resume while a quit from another screen is in progress.
		if (Globals.menu_quit){
			finish();
		}
		if (Globals.checkWakeLock){
			getWindow().addFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void responseReceived(BaseVO result) {
		eventsVO = result;
		response = (EventsContentResponse) result;
		EventVO[] data = response.body;
		// The array is stored globally before status is checked, so Globals.eventData holds the
		// body even when status is false.
		Globals.eventData = data;
		if (response.status){
		adapter = new EventsAdapter(this, R.layout.events, data);
		events_list.setAdapter(adapter);
		mProgressDialog.dismiss();
		}
		else {
			mProgressDialog.dismiss();
			Toast.makeText(getApplicationContext(), "No Data Found.", Toast.LENGTH_SHORT).show();
			// A false status closes the list.
			finish();
		}

	}

	@Override
	public void responseFailure(String failure) {
		mProgressDialog.dismiss();
		final AlertDialog.Builder alt_build = new AlertDialog.Builder(this);
		alt_build.setMessage("No internet connection available, please try again later.").setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {
				onTerminate();
			}
		});
		
		AlertDialog alert = alt_build.create();
		alert.setTitle("Error");
		alert.show();
	}
	/**
	 * Stops the active player service and its notification only during a menu quit with
	 * checkService set, then always finishes.
	 */
	private void onTerminate() {
		if (Globals.menu_quit && Globals.checkService) {
     		if (MyService.getInstance() != null && MyService.getInstance().isPlaying() ) {
 				MyService.getInstance().stopSelf();
 				mNotificationManager.cancel(HELLO_ID) ;
 			}
     		else if (MyAACService.getInstance() != null && MyAACService.playerStarted) {
     			MyAACService.getInstance().stopSelf();
     			mNotificationManager.cancel(HELLO_ID) ;
     		}
		}
		finish();
	}
	/**
	 * Clears the fields and list views, then unbinds drawables from both the row root and the list
	 * root.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter = null;
		events_list.removeAllViewsInLayout();
		mProgressDialog = null;
		eventsVO = null;
		response = null;
		events_list = null;
		event_list_pos = 0;
		list_select_check = false;
		ctx = null;
		firstVisiblePos = 0;
		mNotificationManager=null;
		HELLO_ID=0;
		Globals.root = findViewById(R.id.event);
		Globals.unbindDrawables(Globals.root);
		Globals.root = findViewById(R.id.eventsview);
		Globals.unbindDrawables(Globals.root);
		System.runFinalization();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.calendar, menu);
		return true;
	}
	/**
	 * Returns true for every item, including ones it does not handle.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (item.getItemId() == R.id.menu_calendar) {
			Intent i = new Intent(this, SimpleCalendarViewActivity.class);
	        startActivity(i);
		}
		else if (item.getItemId() == R.id.menu_quit) {
     		Globals.menu_quit = true;
     		onTerminate();
     	}
		return true;
	}

	/**
	 * Reuses a recycled row view when one is given, otherwise inflates the row layout. It fills
	 * only the text views that layout contains.
	 */
	private static class EventsAdapter extends ArrayAdapter<EventVO> {

		LayoutInflater mInflater;
		/**
		 * Indexed by month number minus one, so month 1 maps to JAN and 12 to DEC.
		 */
		String[] monthName = {"JAN", "FEB",  "MAR", "APR", "MAY", 
		        "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

		public EventsAdapter(Context context, int resource, EventVO[] objects) {
			super(context, resource, objects);
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.events, null);
			}

			EventVO vo = getItem(position);

			TextView event_name = (TextView) convertView.findViewById(R.id.event_name);
			TextView event_address = (TextView) convertView.findViewById(R.id.event_addr);
			TextView event_month = (TextView) convertView.findViewById(R.id.eve_month);
			TextView event_date = (TextView) convertView.findViewById(R.id.eve_date);
			// event_date is "yyyy-MM-dd"
			String[] date_substring = vo.event_date.split("-");
			int month_val = Integer.parseInt(date_substring[1]);
			
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date d = null;
			try {
				d = formatter.parse(vo.event_date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar thatDay = Calendar.getInstance();        
			thatDay.setTime(d); 
			
			if (event_name != null)
				event_name.setText(vo.event_name);
			if (event_address != null){
				// The second line shows the weekday from pattern EEE, then "@", then the time in
				// h:mm aa.
				String event_day = Globals.formatDate(vo.event_date,"EEE");
				String full_time = Globals.formatTime(vo.event_time,"h:mm aa");
				event_address.setText(event_day +" "+ "@ "+full_time);
			}
			if (event_month != null)
				event_month.setText(monthName[month_val - 1]);
			
			if (event_date != null)
				event_date.setText(date_substring[2]);

			return convertView;
		}
	}

}
