/*
 * Shows the details of one partner advertisement, with every step done in onCreate while a
 * progress dialog is up. The id extra picks the XML document to fetch. Image URLs found in it
 * become PartnerImage pages in a ViewPager slider with a circle indicator. The title, description,
 * map URL and coupon image are read from the parsed advertisements, and the map and coupon click
 * handlers use the last two. The quit menu sets Globals.menu_quit, stops whichever playback
 * service is running and finishes, and onResume finishes this screen whenever that flag is already
 * set.
 */
package com.talriro.wsyc;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.viewpagerlibrary.CirclePageIndicator;
import com.example.viewpagerlibrary.PageIndicator;
import com.talriro.wsycservice.MyService;
import com.talriro.wsycservice.ServiceUrls;
import com.talriro.wsycservice.XMLParser;
import com.talriro.wsycvo.PartnerImage;
import com.spoledge.aacplayer.MyAACService;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PartnersDetail extends FragmentActivity {

	String Ad_id;
	TextView title;
	LinearLayout linear;
	RelativeLayout flip_layout;
	LinearLayout title_View;
	LinearLayout map_View;
	LinearLayout map_layout;
	LinearLayout map_link;
	TextView detail_info;
	ImageView coupon; 

	String url;
	String URL = "";

	final String KEY_ADS = "advertisement"; 
	final String KEY_ID = "id";
	final String KEY_TITLE = "title";
	final String KEY_DESC = "description";
	final String KEY_LOGO = "logo";
	final String KEY_IMAGES = "images";
	final String KEY_IMG = "image"; 
	final String KEY_COUPON = "coupon";
	final String KEY_MAP = "map";
	final String KEY_VID = "video";
	final String KEY_WEB = "website";
	final String KEY_FB = "like";
	final String KEY_TWEET = "tweet";

	String[] img_array;
	String coupon_img;
	String map_url;

	ProgressDialog mProgressDialog;

	Intent intent;
	private ArrayList<PartnerImage> mPartnerImage;

	private PageIndicator mIndicator;
	private CirclePageIndicator mCircleIndicator;
	private ViewPager mViewPager;

	private int HELLO_ID = 1;
	public NotificationManager mNotificationManager;

	/**
	 * Set to this object in onCreate, so getInstance returns the most recently created instance,
	 * or null before any onCreate.
	 */
	private static PartnersDetail instance;
	
	public PartnersDetail() {
	}
	public static PartnersDetail getInstance() {

		return instance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance=this;
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Shown before the layout is set and dismissed only at the end of onCreate, after the
		// fetch and parse have finished.
		mProgressDialog = ProgressDialog.show(this, "Working", "Getting Content...");

		// get size of screen
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Screen height and width in pixels, used below to size sections as fractions of the
		// screen.
		int ht = displaymetrics.heightPixels;
		int wt = displaymetrics.widthPixels;

		setContentView(R.layout.partner_detail);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		setmViewPager(mViewPager);
		
		flip_layout = (RelativeLayout)findViewById(R.id.flip_layout);
		// Slider area gets height / 2.5; for example, a 1920 px tall screen gives 768 px.
		flip_layout.getLayoutParams().height = (int) ((ht) / 2.5);

		title = (TextView) findViewById(R.id.dtitle);

		title_View = (LinearLayout) findViewById(R.id.title_view);
		// Title strip gets height / 10.5, cast down to an int; 1920 gives 182 px.
		title_View.getLayoutParams().height = (int) ((ht) / 10.5);

		map_View = (LinearLayout)findViewById(R.id.map_view);
		// 1920 / 9.5 is about 202.1, so the map row is 202 px tall.
		map_View.getLayoutParams().height = (int)(ht / 9.5);

		detail_info = (TextView) findViewById(R.id.detail_info);

		map_layout = (LinearLayout) findViewById(R.id.map_layout);
		// Map button width is width / 1.25; a 1080 px wide screen gives 864 px.
		map_layout.getLayoutParams().width = (int) (wt / 1.25);

		coupon = (ImageView) findViewById(R.id.partners_cpn);
		map_link = (LinearLayout) findViewById(R.id.map_link);


		map_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// map_url is filled later in onCreate from the last parsed advertisement, so it
				// stays null if the response had none.
				if (map_url != null && !map_url.equals("")) {
					intent = new Intent(PartnersDetail.this, SPWebActivity.class);
					intent.putExtra("url",map_url);
					intent.putExtra("title","MAP");
					startActivity(intent);
				} else {
					final AlertDialog.Builder alt_build = new AlertDialog.Builder(PartnersDetail.this);
					alt_build.setMessage("No data found").setPositiveButton("OK", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int arg1) {
							dialog.dismiss();
						}
					});
					AlertDialog alert = alt_build.create();
					alert.setTitle("Error");
					alert.show();

				}
			}
		});

		coupon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// coupon_img holds the text of the last coupon image element found, or null if
				// there was none.
				if (coupon_img != null && !coupon_img.equals("")) {				

					intent = new Intent(PartnersDetail.this, CouponImage.class);
					intent.putExtra("img",coupon_img);
					startActivity(intent);
				} else {
					final AlertDialog.Builder alt_build = new AlertDialog.Builder(PartnersDetail.this);
					alt_build.setMessage("No data found").setPositiveButton("OK", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int arg1) {
							dialog.dismiss();
						}
					});
					AlertDialog alert = alt_build.create();
					alert.setTitle("Error");
					alert.show();

				}
			}
		});

		Bundle extra = getIntent().getExtras();

		if (extra != null) {

			setTitle(extra.getString("title"));
			// Without extras Ad_id stays null, and string concatenation below then appends the
			// text "null" to the URL.
			Ad_id = extra.getString("id");

		}

		URL = ServiceUrls.getInstance().PARTNER_DETAILS + Ad_id;

		ArrayList<HashMap<String, String>> detailsList = new ArrayList<HashMap<String, String>>();
		ArrayList<HashMap<String, String>> imgList = new ArrayList<HashMap<String, String>>();

		ArrayList<String> img_url = new ArrayList<String>();

		XMLParser parser = new XMLParser();
		// The document is fetched and parsed synchronously here, before the slider and text views
		// are filled.
		String xml = parser.getXmlFromUrl(URL);
		Document doc = parser.getDomElement(xml);
		NodeList nl = doc.getElementsByTagName(KEY_ADS);
		NodeList nl1 = doc.getElementsByTagName(KEY_IMAGES);
		NodeList nl3 = doc.getElementsByTagName(KEY_COUPON);

		// Every image is added once, whatever the number of advertisements.
		for (int j = 0; j < nl1.getLength(); j++) {
			Element e1 = (Element) nl1.item(j);
			// getElementsByTagName on an element matches descendants at any depth, so nested image
			// tags are all collected.
			NodeList nl2 = e1.getElementsByTagName(KEY_IMG);

			for (int k = 0; k < nl2.getLength(); k++) {
				HashMap<String, String> map1 = new HashMap<String, String>();
				map1.put(KEY_IMG, nl2.item(k).getTextContent());
				imgList.add(map1);
			}
		}

		for (int i = 0; i < nl.getLength(); i++) {
			// creating new HashMap
			HashMap<String, String> map = new HashMap<String, String>();
			Element e = (Element) nl.item(i);
			// adding each child node to HashMaps key => value
			map.put(KEY_ID, parser.getValue(e, KEY_ID));
			map.put(KEY_TITLE, parser.getValue(e, KEY_TITLE));
			map.put(KEY_DESC, parser.getValue(e, KEY_DESC));
			map.put(KEY_LOGO, parser.getValue(e, KEY_LOGO));


			// This scan sits inside the advertisement loop, so it repeats once per advertisement;
			// each pass overwrites coupon_img, leaving the last coupon image in document order.
			for (int j = 0; j < nl3.getLength(); j++) {
				Element e1 = (Element) nl3.item(j);
				NodeList nl2 = e1.getElementsByTagName(KEY_IMG);

				for (int k = 0; k < nl2.getLength(); k++) {

					coupon_img = nl2.item(k).getTextContent();
					if (coupon_img.equals(null) || coupon_img.equals("")) {
						coupon.setEnabled(false);
						// ImageView.setAlpha takes 0 to 255, so 100 dims the coupon to about 39
						// percent opacity.
						coupon.setAlpha(100);
					}

				}
			}
			map.put(KEY_MAP, parser.getValue(e, KEY_MAP));
			map.put(KEY_VID, parser.getValue(e, KEY_VID));
			map.put(KEY_WEB, parser.getValue(e, KEY_WEB));
			map.put(KEY_FB, parser.getValue(e, KEY_FB));
			map.put(KEY_TWEET, parser.getValue(e, KEY_TWEET));

			// adding HashList to ArrayList
			detailsList.add(map);
		}

		// img_array and mPartnerImage are filled in the same order, one entry per collected image.
		img_array = new String[imgList.size()];
		mPartnerImage = new ArrayList<PartnerImage>();
		
		for(int j=0;j<imgList.size();j++){
			PartnerImage partnerImage=new PartnerImage();
			partnerImage.setImageUrl(imgList.get(j).get(KEY_IMG));
			mPartnerImage.add(partnerImage);
			img_array[j] = imgList.get(j).get(KEY_IMG);
		}

		// Must run after mPartnerImage is filled, since the adapter is built from that list.
		setSliderViewPager();

		// assigning new values to variables

		for (int k = 0; k < detailsList.size(); k++) {
			// Each advertisement overwrites the previous values; with two advertisements, the
			// second one's title, description and map URL remain.
			title.setText(detailsList.get(k).get(KEY_TITLE));
			detail_info.setText(detailsList.get(k).get(KEY_DESC));
			map_url = detailsList.get(k).get(KEY_MAP);

			if (map_url.equals(null) || map_url.equals("")) {
				// Only the link and its text are disabled; the map_layout click listener still
				// runs and shows "No data found" for an empty URL.
				map_link.setEnabled(false);
				TextView mapLinkText=(TextView)findViewById(R.id.map_link_text);
				mapLinkText.setTextColor(Color.GRAY);
				mapLinkText.setEnabled(false);
			}
		}
		// Dismissed only after all views are filled, so the dialog covers the whole blocking load.
		mProgressDialog.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Globals.globalActivity = this;
		// Once quit is chosen, this screen closes itself on its next resume.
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
		// Services are stopped only when both flags are set; MyService is checked first, and the
		// AAC service only if MyService is absent or not playing.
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
		// The activity finishes whether or not a service was stopped.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// All references are dropped when the activity is destroyed.
		mProgressDialog=null;
		title=null ;

		detail_info=null;

		coupon=null; 

		flip_layout=null;
		linear=null;
		title_View=null;
		map_View=null;
		map_layout=null;
		map_link=null;

		Ad_id=null ;
		url=null;
		URL = "";


		img_array=null;
		coupon_img=null;
		map_url=null;

		intent=null;

		HELLO_ID =0;
		mNotificationManager=null;
		// unbind images
		Globals.root = PartnersDetail.this.findViewById(R.id.partnerview);
		Globals.unbindDrawables(Globals.root);

		System.runFinalization();	
	}
	
	private void setSliderViewPager() {
		// Each PartnerImage in mPartnerImage becomes one page of the slider.
		SliderImageViewPartnerAdapter mPagerAdapter = new SliderImageViewPartnerAdapter(getSupportFragmentManager(), mPartnerImage);

	        getmViewPager().setAdapter(mPagerAdapter);

	        /** IMPORTANT: CirclePageIndicator should be instantiated after ViewPager **/

	        mCircleIndicator = (CirclePageIndicator)findViewById(R.id.indicator);

	        mIndicator = mCircleIndicator;

	        // The indicator is attached only after the adapter is set, so it picks up the page
	        // count.
	        mIndicator.setViewPager(getmViewPager());

	        // Keeps one page on each side of the current page alive.
	        getmViewPager().setOffscreenPageLimit(1);

	        
	}
	public ViewPager getmViewPager() {
		return mViewPager;
	}
	public void setmViewPager(ViewPager mViewPager) {
		this.mViewPager = mViewPager;
	}
}
