/*
 * Lists either coupons or partners for the station in one ListView, and a pair of half-width
 * buttons switches between the two. The field type holds "coupons" or "partners": onCreate sets it
 * from the "type" extra and onClick flips it. Each load calls getXML with the matching ServiceUrls
 * address plus Globals.QUU_STATION_ID, and a switch clears specialsList first. getXML parses each
 * advertisement element into a HashMap appended to specialsList and binds a new LazyAdapter. The
 * item click handler reads the map at the tapped position to open CouponImage or PartnersDetail.
 * The quit menu entry stops a running player service before finishing.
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
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talriro.wsycservice.MyService;
import com.talriro.wsycservice.ServiceUrls;
import com.talriro.wsycservice.XMLParser;
import com.spoledge.aacplayer.MyAACService;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Specials extends Activity implements View.OnClickListener {

	/**
	 * Tag name of the repeated element in the response; each such element becomes one map in
	 * specialsList.
	 */
	final String KEY_AD = "advertisement"; // parent node
	final String KEY_ID = "id";
	static final String KEY_TITLE = "title";
	static final String KEY_DESC = "description";
	static final String KEY_THUMB_URL = "logo";
	final String KEY_COUPON = "coupon";
	static final String KEY_IMAGE = "image";
	LazyAdapter adapter;
	Button btn_coupons, btn_partners;
	ListView listView;
	public String type;
	boolean list_backgrnd_img = false;
	ProgressDialog mProgressDialog;
	LinearLayout listItemLout;
	Context ctx;
	public NotificationManager mNotificationManager;
	/**
	 * Id of the notification that onTerminate cancels when it stops a player service.
	 */
	private int HELLO_ID = 1;
	ArrayList<HashMap<String, String>> specialsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 DisplayMetrics displaymetrics = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		 int heightPixels = displaymetrics.heightPixels;
		 int wt = displaymetrics.widthPixels;
		setContentView(R.layout.specials);
		// The dialog is shown here and shown again before each load. getXML cancels or dismisses
		// it once the list is bound or the error alert is raised.
		mProgressDialog = ProgressDialog.show(this, "Working",
				"Getting Content...");
		ctx = this;
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		btn_coupons = (Button) findViewById(R.id.coupons);
		 // Each button gets half the display width so both fit side by side; on a display 1080
		 // pixels wide, each button is 540 pixels.
		 btn_coupons.getLayoutParams().width=wt/2;
		 btn_partners=(Button) findViewById(R.id.partners);
		 btn_partners.getLayoutParams().width=wt/2;
		listView = (ListView) findViewById(R.id.special_list);

		btn_coupons.setBackgroundResource(R.drawable.coupons_hover);
		btn_partners.setBackgroundResource(R.drawable.partnerbtn);
		 btn_coupons.setOnClickListener(this);
		 btn_partners.setOnClickListener(this);
		 specialsList = new ArrayList<HashMap<String, String>>();
		

		// Default used when the intent carries no extras; the else branch below then loads
		// coupons.
		type = "coupons";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			type = extras.getString("type");

			// Only the exact string "Coupons" selects coupons. Any other extra value, including a
			// sub_link forwarded by openSlide, loads partners.
			if (type.equals("Coupons")) {
				type = "coupons";
				mProgressDialog.show();
				btn_coupons.setBackgroundResource(R.drawable.coupons_hover);
				btn_partners.setBackgroundResource(R.drawable.partnerbtn);
				getXML(ServiceUrls.getInstance().COUPONS + Globals.QUU_STATION_ID);
			} else {
				type = "partners";
				mProgressDialog.show();
				btn_coupons.setBackgroundResource(R.drawable.coupons);
				btn_partners.setBackgroundResource(R.drawable.partnerbtn_hovar);
				getXML(ServiceUrls.getInstance().PARTNERS + Globals.QUU_STATION_ID);
			}
		} else {
			getXML(ServiceUrls.getInstance().COUPONS + Globals.QUU_STATION_ID);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View item,
					int position, long id) {
				// position indexes specialsList directly, so the list must stay in the same order
				// it was given to the adapter.
				if (type.equals("coupons")) {
					// A coupon opens its full image only when the image element was non-empty;
					// otherwise an error dialog reports that no data was found.
					if (!specialsList.get(position).get(KEY_IMAGE).equals("")) {

						Intent intent = new Intent(Specials.this,
								CouponImage.class);
						intent.putExtra("img",
								specialsList.get(position).get(KEY_IMAGE));
						startActivity(intent);

					} else {
						AlertDialog.Builder alt_build = new AlertDialog.Builder(
								Specials.this);
						alt_build.setMessage("No data found")
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int arg1) {
												dialog.dismiss();
											}
										});
						AlertDialog alert = alt_build.create();
						alert.setTitle("Error");
						alert.show();

					}
				} else if (type.equals("partners")) {
					// Partners are identified by the advertisement's id attribute, which
					// PartnersDetail receives together with the title.
					if (!specialsList.get(position).get(KEY_ID).equals("")) {

						Intent intent = new Intent(Specials.this,
								PartnersDetail.class);
						intent.putExtra("title",
								specialsList.get(position).get(KEY_TITLE));
						intent.putExtra("id",
								specialsList.get(position).get(KEY_ID));

						startActivity(intent);
					} else {
						AlertDialog.Builder alt_build = new AlertDialog.Builder(
								Specials.this);
						alt_build.setMessage("No data found")
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int arg1) {
												dialog.dismiss();
											}
										});
						AlertDialog alert = alt_build.create();
						alert.setTitle("Error");
						alert.show();

					}
				}
			}
		});
	}

	// onclick
	@Override
	public void onClick(View v) {
		// Tapping the tab already selected does nothing, so a reload happens only when type really
		// changes. The list is cleared first because getXML appends to it, and old rows would
		// otherwise stay in front of the new ones.
		if (v.getId() == R.id.coupons) {
			if (type.equals("partners")) {
				type = "coupons";
				mProgressDialog.show();
				specialsList.clear();
				btn_coupons.setBackgroundResource(R.drawable.coupons_hover);
				btn_partners.setBackgroundResource(R.drawable.partnerbtn);
				getXML(ServiceUrls.getInstance().COUPONS + Globals.QUU_STATION_ID);
			}
		} else if (v.getId() == R.id.partners) {
			if (type.equals("coupons")) {
				type = "partners";
				mProgressDialog.show();
				specialsList.clear();
				btn_coupons.setBackgroundResource(R.drawable.coupons);
				btn_partners.setBackgroundResource(R.drawable.partnerbtn_hovar);
				getXML(ServiceUrls.getInstance().PARTNERS + Globals.QUU_STATION_ID);
			}
		}

	}

	// get XML
	public void getXML(String URL) {
		XMLParser parser = new XMLParser();
		String xml = parser.getXmlFromUrl(URL); // getting XML
		Document doc = parser.getDomElement(xml); // getting DOM element

		// A response without a root element counts as no data: the progress dialog is dismissed
		// and an error alert is shown instead of binding an adapter.
		if (doc.getDocumentElement() != null) // method for checking doc is empty
		{
			NodeList nl = doc.getElementsByTagName(KEY_AD);
			// looping through all advertisement nodes
			for (int i = 0; i < nl.getLength(); i++) {
				// creating new HashMap
				HashMap<String, String> map = new HashMap<String, String>();
				Element e = (Element) nl.item(i);
				// adding each child node to HashMap key => value
				map.put(KEY_ID, e.getAttribute("id"));
				map.put(KEY_TITLE, parser.getValue(e, KEY_TITLE));
				map.put(KEY_DESC, parser.getValue(e, KEY_DESC));
				map.put(KEY_THUMB_URL, parser.getValue(e, KEY_THUMB_URL));
				map.put(KEY_COUPON, parser.getValue(e, KEY_COUPON));
				map.put(KEY_IMAGE, parser.getValue(e, KEY_IMAGE));
				specialsList.add(map);
			}
			adapter = new LazyAdapter(this, specialsList);
			// Records which kind of list was just bound, set before the adapter is attached to the
			// list.
			Globals.Xmltype = type;
			listView.setAdapter(adapter);
			mProgressDialog.cancel();
		}

		else {
			mProgressDialog.dismiss();
			AlertDialog.Builder alt = new AlertDialog.Builder(this);
			alt.setMessage("Data Not Found!");
			AlertDialog alert = alt.create();
			alert.setTitle("Error!");
			alert.show();

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Globals.globalActivity = this;
		// Globals.menu_quit is set by the quit menu entry, so any later resume of this activity
		// finishes it at once.
		if (Globals.menu_quit) {
			finish();
		}

		// Keeps the display on while this screen is in front, but only when Globals.checkWakeLock
		// is set.
		if (Globals.checkWakeLock)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	// options menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.standard_options_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.menu_quit) {
			Globals.menu_quit = true;
			onTerminate();

		} else {
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	// onMenu quit
	void onTerminate() {
		// Services are stopped only when both flags are set. MyService is checked first, so while
		// it is playing the AAC service is not examined. finish() runs in every case.
		if (Globals.menu_quit && Globals.checkService) {
			if (MyService.getInstance() != null
					&& MyService.getInstance().isPlaying()) {
				MyService.getInstance().stopSelf();

				mNotificationManager.cancel(HELLO_ID);
			} else if (MyAACService.getInstance() != null
					&& MyAACService.playerStarted) {
				MyAACService.getInstance().stopSelf();
				mNotificationManager.cancel(HELLO_ID);
			}
		}
		finish();

	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is emptied before the adapter is notified, so a list view still attached draws
        // no rows.
        specialsList.clear();
		// adapter is only set once content was loaded
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		mProgressDialog= null;
		btn_coupons = null;
		btn_partners = null;
		listView = null;
		type = null;
		list_backgrnd_img =false;
		listItemLout = null;
		ctx = null;
		adapter = null;
		HELLO_ID = 0;
		mNotificationManager = null;
		specialsList = null;
		
		// The root view is looked up and stored in Globals.root before its drawables are unbound;
		// each screen that does this overwrites Globals.root.
		Globals.root = findViewById(R.id.splview);
		
		
        Globals.unbindDrawables(Globals.root);
        
        
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

}
