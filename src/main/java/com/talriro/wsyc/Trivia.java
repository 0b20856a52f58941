/*
 * Lists trivia or voting campaigns fetched from a web service, with a feature image above the
 * list. onCreate reads the fan registration id and type from the launching intent, wires the row
 * click handler and starts the request. responseReceived or responseFailure then fills the screen
 * or shows an error. Tapping a row records its position and opens TriviaGame; when this activity
 * resumes afterwards, onResume removes that row and rebuilds the adapter, so the titles array is
 * state shared by the response, the click handler and onResume.
 */
package com.talriro.wsyc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talriro.wsycservice.BaseVO;
import com.talriro.wsycservice.HttpAsyncTask;
import com.talriro.wsycservice.HttpResponseDelegate;
import com.talriro.wsycservice.RequestVO;
import com.talriro.wsycservice.ServiceUrls;
import com.talriro.wsycvo.FeatureData;
import com.talriro.wsycvo.FeatureResponse;

import java.util.HashMap;

public class Trivia extends Activity implements HttpResponseDelegate {

	ProgressDialog mProgressDialog;
	FeatureResponse response;
	RadioAFWebImage feature_img;
	ListView campaign_list;
	int ht;
	int wt;
	private FeatureData[] titles;
	private String type;
	private String fan_regid;
	TriviaAdapter mAdapter;
	boolean isSelected=false;
	int selected;
	FeatureData[] titles_arr;
	LinearLayout emptyView;
	LinearLayout dataView;
	TextView emptyTxt;
	/**
	 * Static reference assigned in onCreate and returned by getInstance; it holds the most
	 * recently created Trivia.
	 */
	private static Trivia instance;
	
	public static Trivia getInstance(){
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.feature_img);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Only the height is used, to size the feature image; the width is stored but not read
		// here.
		ht = displaymetrics.heightPixels;
		wt = displaymetrics.widthPixels;

		emptyView=(LinearLayout)findViewById(R.id.empty_view);
		dataView=(LinearLayout)findViewById(R.id.default_view);
		emptyTxt=(TextView)findViewById(R.id.empty_text);
		feature_img = (RadioAFWebImage) findViewById(R.id.feature_image);
		campaign_list = (ListView) findViewById(R.id.campaign_list);
		
		instance = this;
       
		android.view.ViewGroup.LayoutParams params = feature_img
				.getLayoutParams();
		// The image takes half the display height, e.g. a 1920 pixel tall screen gives a 960 pixel
		// image.
		params.height = ht / 2;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			fan_regid = extras.getString("fan_reg_id");
			type = extras.getString("type");
		}

		// The launching intent must carry a "type" extra; if there are no extras, type stays null
		// and toUpperCase throws.
		setTitle(type.toUpperCase());

		campaign_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View item,
					int position, long id) {
				// onResume reads these two fields when this activity returns to the foreground
				// after TriviaGame finishes.
				isSelected = true;
				selected = position;
				Intent intent = new Intent(Trivia.this, TriviaGame.class);
				// position indexes titles, which is the same array the current adapter was built
				// from, since both are always replaced together.
				intent.putExtra("title", titles[position].title);
				intent.putExtra("Trivia_id", titles[position].id);
				intent.putExtra("type", type);
				intent.putExtra("fan_regid", fan_regid);
				startActivity(intent);
			}
		});

		getFeatureData();
	}
	
	private void getFeatureData() {

		HttpAsyncTask mHttpAsyncTask = new HttpAsyncTask();

		RequestVO mRequestVO = new RequestVO();
		mRequestVO.context = this;
		mRequestVO.delegate = this;
		HashMap<String, Object> params = new HashMap<String, Object>();
		mRequestVO.params = params;
		mRequestVO.responseClass = FeatureResponse.class;
		// Any type other than "trivia" goes to the votes endpoint; both URLs pass the station id
		// and fan registration id as query parameters.
		if(type.equals("trivia"))
		mRequestVO.url = ServiceUrls.getInstance().RADIO_APP_URL
				+ "trivias/getdata?station_id=" + Globals.STATION_ID
				+ "&fan_registration_id=" + fan_regid;
		else
		mRequestVO.url = ServiceUrls.getInstance().RADIO_APP_URL
				+ "votes/getdata?station_id=" + Globals.STATION_ID
				+ "&fan_registration_id=" + fan_regid;
		mHttpAsyncTask.execute(mRequestVO);

		// The dialog stays up while the request runs; both response callbacks dismiss it.
		mProgressDialog = Globals.createProgressDialog(this, "Working",
				"Getting Content...");

	}
	
	@Override
	public void responseReceived(BaseVO result) {
		mProgressDialog.dismiss();
		response = (FeatureResponse) result;
		// titles is assigned before the null check, so it is null whenever the empty view is shown
		// for missing data.
		titles = response.data;
		// A missing image or missing data both switch to the empty view. "trivia" gets a message
		// built from type, "vote" its own wording, and any other type leaves the text as it is.
		if(response.image==null||response.data==null)
		{	
			dataView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			if(type.equals("trivia"))
			emptyTxt.setText("No " + type + " campaign " + "\nhas been added. " + "\nPlease check back again soon.");
			else if(type.equals("vote"))
				emptyTxt.setText("No voting campaign " + "\nhas been added. " + "\nPlease check back again soon.");
		}
		else
		{
		feature_img.setSource(response.image.image);
		mAdapter = new TriviaAdapter(this, R.layout.nowplay_item,
				R.id.item_text, titles);
		campaign_list.setAdapter(mAdapter);
		}
		
	}

	@Override
	public void responseFailure(String failureMessage) {

		mProgressDialog.dismiss();
		// Every failure is shown as a connection message, and pressing OK closes the activity.
		AlertDialog.Builder alt_build = new AlertDialog.Builder(this);
		alt_build
				.setMessage(
						"No internet connection available, please try again later.")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				});
		AlertDialog alert = alt_build.create();
		alert.setTitle("Error");
		alert.show();
	}
	
	/**
	 * Keeps its own reference to the array so getView reads titles by position directly.
	 */
	private static class TriviaAdapter extends ArrayAdapter<FeatureData> {

		LayoutInflater mInflater;
		FeatureData[] titles;

		public TriviaAdapter(Context context, int resource,
				int textViewResourceId, FeatureData[] objects) {
			super(context, resource, textViewResourceId, objects);

			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.titles = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view;

			// Reuses a recycled row view when the list offers one; otherwise inflates a new row.
			if (convertView == null) {
				view = mInflater.inflate(R.layout.nowplay_item, null);
			} else {

				view = convertView;
			}

			TextView title = (TextView) view.findViewById(R.id.item_text);

			if (title != null) {
				title.setText(titles[position].title);
			}

			return view;
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Globals.globalActivity = this;
		// Returning from a game: rebuild the list from the entries not played
	    if(isSelected==true)
	    {
	    	isSelected = false;
	    	// Clears the existing row views before the rebuilt adapter is attached.
	    	campaign_list.removeAllViewsInLayout();
	    	// With 4 entries and selected = 1, a 3-slot array receives entries 0, 2 and 3 at j =
	    	// 0, 1, 2. Entries with a null id or title are skipped as well, leaving null slots at
	    	// the end.
	    	titles_arr = new FeatureData[titles.length-1];
	    	
	    	for(int i=0, j=0;i<titles.length;i++)
	    	{
	    		if(i!=selected&&titles[i].id!=null&&titles[i].title!=null)
	    			titles_arr[j++]=titles[i];
	    	}
	    	
	    	titles=titles_arr;
	    	mAdapter = new TriviaAdapter(this, R.layout.nowplay_item,
					R.id.item_text, titles);
			campaign_list.setAdapter(mAdapter);
	    }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mProgressDialog = null;
		response = null;
		feature_img = null;
		campaign_list = null;
		ht = 0;
		wt = 0;
		titles = null;
		type = null;
		fan_regid = null;
		mAdapter = null;
		isSelected=false;
		titles_arr = null;
		emptyView=null;
		dataView=null;
		emptyTxt=null;
		// Looks up the root view, releases its drawables through Globals, then asks the runtime to
		// run pending finalizers.
		Globals.root = findViewById(R.id.triviaview);
		Globals.unbindDrawables(Globals.root);
		System.runFinalization();

	}

}
