/*
 * Builds a screen of up to nine social and web link tiles for the current station and opens a
 * tile's link when it is tapped. onCreate sizes the fixed grid from the screen's pixel dimensions
 * and then calls getSocialData, which sends an asynchronous request. The result returns through
 * responseReceived or responseFailure, because the activity is its own HttpResponseDelegate.
 * responseReceived filters the returned links into list and fills the grid slots in list order.
 * Each filled view carries its SocialMenuVo as a tag, and the shared click listener reads that tag
 * to choose which activity to start. onTerminate closes the screen and, when the user has asked to
 * quit, also stops a running player service.
 */
package com.talriro.wsyc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriro.wsycservice.BaseVO;
import com.talriro.wsycservice.HttpAsyncTask;
import com.talriro.wsycservice.HttpResponseDelegate;
import com.talriro.wsycservice.MyService;
import com.talriro.wsycservice.RequestVO;
import com.talriro.wsycservice.ServiceUrls;
import com.talriro.wsycvo.RadioContentLinks;
import com.talriro.wsycvo.SocialMenuVo;
import com.talriro.wsycvo.SocialVO;
import com.spoledge.aacplayer.MyAACService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as its own request delegate, so getSocialData must pass this activity as both context and
 * delegate for the callbacks below to run.
 */
public class Social extends Activity implements HttpResponseDelegate {

	ImageView twitter;
	ImageView facebook;
	ImageView googleplus;
	ImageView instagram;
	ImageView pintrest;
	ImageView blog;
	ImageView prayer;
	ImageView website;
	ImageView extra_icon;

	Intent intent;
	Context ctx;
	ProgressDialog mProgressDialog;
	/**
	 * Raw entries from the last successful response, before filtering; only responseReceived reads
	 * them.
	 */
	RadioContentLinks[] links;	
	SocialMenuVo socialMenu;
	/**
	 * Entries that passed the filter in responseReceived, in server order; index j of this list
	 * fills grid slot j.
	 */
	ArrayList<SocialMenuVo> list;
	LinearLayout lin1,lin2,lin3,linear1,linear2,linear3,linear4,linear5,linear6,linear7,linear8,linear9;
	/**
	 * Screen height and width in pixels, read once in onCreate; all tile sizes are fractions of
	 * these.
	 */
	int ht,wt;
	/**
	 * Notification id cancelled by onTerminate when a player service is stopped.
	 */
	private int HELLO_ID = 1;
	public NotificationManager mNotificationManager;
	/**
	 * Reassigned for every extra entry; each created image stays alive through the container it
	 * was added to, so this field only ends up holding the last one.
	 */
	BAWebImage img_extra;

	LinearLayout.LayoutParams relativeParams;
	TextView lbl;

	/**
	 * Shared by every tile. It reads the SocialMenuVo tag that responseReceived attached and
	 * dispatches on its type string; a null type or an unmatched type does nothing.
	 */
	private View.OnClickListener socialButtonHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SocialMenuVo item=(SocialMenuVo)v.getTag();
			String type=item.getType();
			String link=item.getLink();

			if(type!=null)
			{
				if(type.equals("twitter"))
				{					
					// Only twitter leaves the app: the link is passed through Globals.getHttpUrl
					// and opened with a generic ACTION_VIEW intent instead of an in-app web
					// screen.
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(Globals.getHttpUrl(link)));			 
					startActivity(intent);	
				}
				else if(type.equals("facebook"))
				{
					Intent intent=new Intent(ctx,SPWebActivity.class);				
					intent.putExtra("url",link);
					intent.putExtra("title", "Facebook");
					startActivity(intent);
				}
				else if(type.equals("google"))
				{
					Intent intent=new Intent(ctx,SPWebActivity.class);				
					intent.putExtra("url",link);
					intent.putExtra("title", "Google+");
					startActivity(intent);
				}
				else if(type.equals("pintrest"))
				{
					Intent intent=new Intent(ctx,SPWebActivity.class);				
					intent.putExtra("url",link);
					intent.putExtra("title", "Pintrest");
					startActivity(intent);
				}
				else if(type.equals("prayer"))
				{
					// Unlike the other in-app types, prayer opens WebViewActivity rather than
					// SPWebActivity, with a lowercase title.
					Intent intent=new Intent(ctx,WebViewActivity.class);				
					intent.putExtra("url",link);
					intent.putExtra("title", "prayer");
					startActivity(intent);
				}
				else if(type.equals("web"))
				{
					Intent intent=new Intent(ctx,SPWebActivity.class);				
					intent.putExtra("url",link);
					intent.putExtra("title", "Website");
					startActivity(intent);
				}
				else if(type.equals("blog"))
				{
					Intent intent=new Intent(ctx,SPWebActivity.class);				
					intent.putExtra("url",link);
					intent.putExtra("title", "Blog");
					startActivity(intent);
				}
				else if(type.equals("instagram"))
				{
					Intent intent=new Intent(ctx,SPWebActivity.class);				
					intent.putExtra("url",link);
					intent.putExtra("title", "Instagram");
					startActivity(intent);
				}
				else if(type.equals("extra"))
				{
					Intent intent=new Intent(ctx,SPWebActivity.class);	
					intent.putExtra("url",link);
					// The title comes from the server entry for extra tiles; calling toString on
					// it throws if the entry had no title.
					intent.putExtra("title", item.getTitle().toString());
					startActivity(intent);
				}

			}
		}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Physical pixel size of the default display, used as is with no density scaling.
		ht = displaymetrics.heightPixels;
		wt = displaymetrics.widthPixels;

		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		setContentView(R.layout.social_new_menu);	
		// Marks social as the content type last requested, in shared global state that other
		// screens can read.
		Globals.typeRequested = "social";

		lin1=(LinearLayout)findViewById(R.id.social_first);
		lin1.getLayoutParams().width=wt;
		// Each of the three rows is 1/5.5 of the screen height; on a 1920-pixel-tall screen that
		// is (int)349.09 = 349 pixels.
		lin1.getLayoutParams().height=(int)(ht/5.5);

		lin2=(LinearLayout)findViewById(R.id.social_second);
		lin2.getLayoutParams().width=wt;
		lin2.getLayoutParams().height=(int)(ht/5.5);

		lin3=(LinearLayout)findViewById(R.id.social_third);
		lin3.getLayoutParams().width=wt;
		lin3.getLayoutParams().height=(int)(ht/5.5);

		linear1=(LinearLayout)findViewById(R.id.linear1);
		// Nine cell containers, each a third of the screen width (1080 / 3 = 360 on a 1080-wide
		// screen), so three fit across one row.
		linear1.getLayoutParams().width=wt/3;
		linear2=(LinearLayout)findViewById(R.id.linear2);
		linear2.getLayoutParams().width=wt/3;
		linear3=(LinearLayout)findViewById(R.id.linear3);
		linear3.getLayoutParams().width=wt/3;
		linear4=(LinearLayout)findViewById(R.id.linear4);
		linear4.getLayoutParams().width=wt/3;
		linear5=(LinearLayout)findViewById(R.id.linear5);
		linear5.getLayoutParams().width=wt/3;
		linear6=(LinearLayout)findViewById(R.id.linear6);
		linear6.getLayoutParams().width=wt/3;
		linear7=(LinearLayout)findViewById(R.id.linear7);
		linear7.getLayoutParams().width=wt/3;
		linear8=(LinearLayout)findViewById(R.id.linear8);
		linear8.getLayoutParams().width=wt/3;
		linear9=(LinearLayout)findViewById(R.id.linear9);
		linear9.getLayoutParams().width=wt/3;


		twitter=(ImageView)findViewById(R.id.twitter);
		twitter.getLayoutParams().width=wt/3;
		// Icons are a third of the width and a sixth of the height, so on 1080x1920 they are
		// 360x320, which is slightly shorter than the 349-pixel row.
		twitter.getLayoutParams().height=ht/6;

		facebook=(ImageView)findViewById(R.id.facebook);
		facebook.getLayoutParams().width=wt/3;
		facebook.getLayoutParams().height=ht/6;

		googleplus=(ImageView)findViewById(R.id.googleplus);
		googleplus.getLayoutParams().width=wt/3;
		googleplus.getLayoutParams().height=ht/6;

		instagram=(ImageView)findViewById(R.id.instagram);
		instagram.getLayoutParams().width=wt/3;
		instagram.getLayoutParams().height=ht/6;

		pintrest=(ImageView)findViewById(R.id.pintrest);
		pintrest.getLayoutParams().width=wt/3;
		pintrest.getLayoutParams().height=ht/6;

		blog=(ImageView)findViewById(R.id.blog);
		blog.getLayoutParams().width=wt/3;
		blog.getLayoutParams().height=ht/6;

		prayer=(ImageView)findViewById(R.id.prayer);
		prayer.getLayoutParams().width=wt/3;
		prayer.getLayoutParams().height=ht/6;

		website=(ImageView)findViewById(R.id.website);
		website.getLayoutParams().width=wt/3;
		website.getLayoutParams().height=ht/6;

		extra_icon=(ImageView)findViewById(R.id.extra);
		extra_icon.getLayoutParams().width=wt/3;
		extra_icon.getLayoutParams().height=ht/6;

		// Created before the request so responseReceived can append to it straight away; it is
		// never cleared, so a second response would add to the same list.
		list =new ArrayList<SocialMenuVo>();


		// Set before getSocialData because the click handler and the extra-tile views built in
		// responseReceived use ctx.
		ctx = this;		
		getSocialData();

	}


	private void getSocialData() {

		// Sends the request with no parameters and shows a progress dialog that both callbacks
		// dismiss.
		HttpAsyncTask task = new HttpAsyncTask();

		RequestVO vo = new RequestVO();
		vo.context = this;
		vo.delegate = this;

		HashMap<String, Object> params = new HashMap<String, Object>();		
		vo.params = params;
		vo.responseClass = SocialVO.class;
		// The station id is appended directly to the base social URL with no separator added here.
		vo.url = ServiceUrls.getInstance().RADIO_APP_SOCIAL+Globals.STATION_ID;
		task.execute(vo);

		// Assigned after execute; responseReceived and responseFailure call dismiss on this field,
		// so it must be set before either callback runs.
		mProgressDialog = Globals.createProgressDialog(Social.this, "Working", "Getting Content...");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records this screen as the current activity in shared global state each time it comes to
		// the front.
		Globals.globalActivity = Social.this;
		// menu_quit stays set after a quit is chosen, so this screen closes as soon as it is
		// resumed again.
		if(Globals.menu_quit){
			finish();
		}	
		// When the global wake-lock option is on, the screen is kept from dimming while this
		// activity is visible.
		if(Globals.checkWakeLock)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}


	@Override
	public void responseReceived(BaseVO result)
	{
		// The cast relies on getSocialData having set responseClass to SocialVO.
		SocialVO response = (SocialVO) result;

		// A missing body or a false status takes the else branch, which closes the screen without
		// any message.
		if(response.body!=null &&response.status)
		{
			links = response.body;
			mProgressDialog.dismiss();

			// Example: entries twitter(on), facebook(off), blog(on, empty link) and extra(on) give
			// a list of [twitter, extra], because entries that are off or have an empty link are
			// dropped.
			for(int i=0;i<links.length;i++)
			{
				// Only entries that are switched on and have a link are placed in the grid; the
				// second branch, for "extra" entries, also copies title and icon. link, status and
				// type must be non-null here, since all three are dereferenced.
				if(!links[i].link.equals("") && links[i].status.equals("on") && !links[i].type.equals("extra"))
				{

					socialMenu =   new SocialMenuVo();
					socialMenu.setId(links[i].id);
					socialMenu.setLink(links[i].link);
					socialMenu.setStatus(links[i].status);
					socialMenu.setType(links[i].type);
					list.add(socialMenu);
				}
				else if(!links[i].link.equals("") && links[i].status.equals("on"))
				{
					socialMenu =   new SocialMenuVo();
					socialMenu.setId(links[i].id);
					socialMenu.setLink(links[i].link);
					socialMenu.setStatus(links[i].status);
					socialMenu.setType(links[i].type);
					socialMenu.setTitle(links[i].title);
					socialMenu.setIcon(links[i].icon);
					list.add(socialMenu);
				}

			}



			// Slot j is hard-wired to one ImageView and container, so a tile's position comes from
			// its list index and not from its type; entries past index 8 are never shown, and
			// slots with no entry get no image or listener from this code.
			for(int j=0;j<list.size();j++)
			{	

				if(j==0)
				{

					// The drawable is looked up before the extra check, but it is applied only in
					// the non-extra branch.
					int resource = social_image(list.get(j).type);
					if(!list.get(j).type.equals("extra"))
					{
						twitter.setImageResource(resource);
						twitter.setTag(list.get(j));
						twitter.setOnClickListener(socialButtonHandler);
					}
					else
					{

						// An extra entry hides the slot's fixed ImageView and adds a web image
						// plus a label to the slot's container. In slots 0, 3 and 6 the container
						// gets left padding and the image gets matching right padding; slots 2, 5
						// and 8 pad on the right; slots 1, 4 and 7 get no padding.
						linear1.setPadding(20, 0, 0, 0);
						twitter.setVisibility(ImageView.GONE);
						img_extra = new BAWebImage(ctx);
						// The web image is half the icon height (ht/12, or 160 pixels on a
						// 1920-tall screen), which leaves room for the title label beneath it in
						// the same container.
						relativeParams = new LinearLayout.LayoutParams(wt/3,
								ht/12);
						relativeParams.setMargins(0, 5, 0, 0);
						img_extra.setLayoutParams(relativeParams);
						img_extra.setPadding(0, 0, 20, 0);
						linear1.addView(img_extra);

						lbl = new TextView(ctx);
						relativeParams = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						relativeParams.setMargins(0, 5, 0, 0);
						relativeParams.gravity=Gravity.CENTER;
						lbl.setLayoutParams(relativeParams);
						lbl.setTextColor(Color.WHITE);
						lbl.setTypeface(Typeface.DEFAULT_BOLD);
						linear1.addView(lbl);

						// The icon address from the server is loaded into the image with the
						// "Landscape" option passed to BAWebImage.
						img_extra.setSource(list.get(j).icon, "Landscape");
						lbl.setText(list.get(j).title);

						// The click listener is attached to the new image, not to the hidden
						// ImageView, so only the image opens the extra link.
						img_extra.setTag(list.get(j));
						img_extra.setOnClickListener(socialButtonHandler);


					}

				}

				if(j==1)
				{
					int resource = social_image(list.get(j).type);
					if(!list.get(j).type.equals("extra"))
					{

						facebook.setImageResource(resource);
						facebook.setTag(list.get(j));
						facebook.setOnClickListener(socialButtonHandler);
					}

					else
					{
						// A middle-slot extra uses no container or image padding, unlike the slots
						// on either side.
						facebook.setVisibility(ImageView.GONE);
						img_extra = new BAWebImage(ctx);
						relativeParams = new LinearLayout.LayoutParams(wt/3,
								ht/12);
						relativeParams.setMargins(0, 5, 0, 0);
						img_extra.setLayoutParams(relativeParams);
						img_extra.setPadding(0, 0, 0, 0);
						linear2.addView(img_extra);

						lbl = new TextView(ctx);
						relativeParams = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						relativeParams.setMargins(0, 5, 0, 0);
						relativeParams.gravity=Gravity.CENTER;
						lbl.setLayoutParams(relativeParams);
						lbl.setTextColor(Color.WHITE);
						lbl.setTypeface(Typeface.DEFAULT_BOLD);
						linear2.addView(lbl);

						img_extra.setSource(list.get(j).icon, "Landscape");
						lbl.setText(list.get(j).title);

						img_extra.setTag(list.get(j));
						img_extra.setOnClickListener(socialButtonHandler);
					}
				}

				if(j==2)
				{
					int resource = social_image(list.get(j).type);
					if(!list.get(j).type.equals("extra"))
					{	
						googleplus.setImageResource(resource);
						googleplus.setTag(list.get(j));
						googleplus.setOnClickListener(socialButtonHandler);
					}
					else
					{
						// A slot-2 extra pads the container on the right, where slots 0 and 3 pad
						// on the left.
						linear3.setPadding(0,0, 20, 0);
						googleplus.setVisibility(ImageView.GONE);

						img_extra = new BAWebImage(ctx);

						relativeParams = new LinearLayout.LayoutParams(wt/3,
								ht/12);
						relativeParams.setMargins(0, 5, 0, 0);

						img_extra.setLayoutParams(relativeParams);
						img_extra.setPadding(0, 0, 20, 0);
						linear3.addView(img_extra);


						lbl = new TextView(ctx);
						relativeParams = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						relativeParams.setMargins(0, 5, 0, 0);
						relativeParams.gravity=Gravity.CENTER;
						lbl.setLayoutParams(relativeParams);
						lbl.setTextColor(Color.WHITE);
						lbl.setTypeface(Typeface.DEFAULT_BOLD);
						linear3.addView(lbl);

						img_extra.setSource(list.get(j).icon, "Landscape");
						lbl.setText(list.get(j).title);
						img_extra.setTag(list.get(j));

						img_extra.setOnClickListener(socialButtonHandler);

					}

				}

				if(j==3)
				{

					int resource = social_image(list.get(j).type);
					if(!list.get(j).type.equals("extra"))
					{		
						instagram.setImageResource(resource);
						instagram.setTag(list.get(j));
						instagram.setOnClickListener(socialButtonHandler);
					}
					else
					{
						// Slot 3 uses 10-pixel padding, where slots 0 and 2 use 20 and slots 5, 6
						// and 8 use 15.
						linear4.setPadding(10, 0,0, 0);
						instagram.setVisibility(ImageView.GONE);

						img_extra = new BAWebImage(ctx);

						relativeParams = new LinearLayout.LayoutParams(wt/3,
								ht/12);
						relativeParams.setMargins(0, 5, 0, 0);

						img_extra.setLayoutParams(relativeParams);
						img_extra.setPadding(0, 0, 10, 0);
						linear4.addView(img_extra);

						lbl = new TextView(ctx);
						relativeParams = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						relativeParams.setMargins(0, 5, 0, 0);
						relativeParams.gravity=Gravity.CENTER;
						lbl.setLayoutParams(relativeParams);
						lbl.setTextColor(Color.WHITE);
						lbl.setTypeface(Typeface.DEFAULT_BOLD);
						linear4.addView(lbl);

						img_extra.setSource(list.get(j).icon, "Landscape");
						lbl.setText(list.get(j).title);

						img_extra.setTag(list.get(j));
						img_extra.setOnClickListener(socialButtonHandler);
					}
				}

				if(j==4)
				{
					int resource = social_image(list.get(j).type);
					if(!list.get(j).type.equals("extra"))
					{	
						pintrest.setImageResource(resource);
						pintrest.setTag(list.get(j));
						pintrest.setOnClickListener(socialButtonHandler);
					}
					else
					{
						pintrest.setVisibility(ImageView.GONE);

						img_extra = new BAWebImage(ctx);

						relativeParams = new LinearLayout.LayoutParams(wt/3,
								ht/12);
						relativeParams.setMargins(0, 5, 0, 0);

						img_extra.setLayoutParams(relativeParams);
						img_extra.setPadding(0, 0, 0, 0);
						linear5.addView(img_extra);

						lbl = new TextView(ctx);
						relativeParams = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						relativeParams.setMargins(0, 5, 0, 0);
						relativeParams.gravity=Gravity.CENTER;
						lbl.setLayoutParams(relativeParams);
						lbl.setTextColor(Color.WHITE);
						lbl.setTypeface(Typeface.DEFAULT_BOLD);
						linear5.addView(lbl);

						img_extra.setSource(list.get(j).icon, "Landscape");
						lbl.setText(list.get(j).title);

						img_extra.setTag(list.get(j));
						img_extra.setOnClickListener(socialButtonHandler);
					}
				}

				if(j==5)
				{
					int resource = social_image(list.get(j).type);
					if(!list.get(j).type.equals("extra"))
					{	
						blog.setImageResource(resource);
						blog.setTag(list.get(j));
						blog.setOnClickListener(socialButtonHandler);
					}
					else
					{
						linear6.setPadding(0, 0, 15, 0);
						blog.setVisibility(ImageView.GONE);

						img_extra = new BAWebImage(ctx);

						relativeParams = new LinearLayout.LayoutParams(wt/3,
								ht/12);
						relativeParams.setMargins(0, 5, 0, 0);

						img_extra.setLayoutParams(relativeParams);
						img_extra.setPadding(0, 0, 15, 0);
						linear6.addView(img_extra);

						lbl = new TextView(ctx);
						relativeParams = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						relativeParams.setMargins(0, 5, 0, 0);
						relativeParams.gravity=Gravity.CENTER;
						lbl.setLayoutParams(relativeParams);
						lbl.setTextColor(Color.WHITE);
						lbl.setTypeface(Typeface.DEFAULT_BOLD);
						linear6.addView(lbl);

						img_extra.setSource(list.get(j).icon, "Landscape");
						lbl.setText(list.get(j).title);

						img_extra.setTag(list.get(j));
						img_extra.setOnClickListener(socialButtonHandler);

					}
				}

				if(j==6)
				{
					int resource = social_image(list.get(j).type);
					if(!list.get(j).type.equals("extra"))
					{	
						prayer.setImageResource(resource);
						prayer.setTag(list.get(j));
						prayer.setOnClickListener(socialButtonHandler);
					}
					else
					{
						prayer.setVisibility(ImageView.GONE);
						linear7.setPadding(15, 0, 0, 0);
						img_extra = new BAWebImage(ctx);

						relativeParams = new LinearLayout.LayoutParams(wt/3,
								ht/12);
						relativeParams.setMargins(0, 5, 0, 0);

						img_extra.setLayoutParams(relativeParams);
						img_extra.setPadding(0, 0, 15, 0);
						linear7.addView(img_extra);

						lbl = new TextView(ctx);
						relativeParams = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						relativeParams.setMargins(0, 5, 0, 0);
						relativeParams.gravity=Gravity.CENTER;
						lbl.setLayoutParams(relativeParams);
						lbl.setTextColor(Color.WHITE);
						lbl.setTypeface(Typeface.DEFAULT_BOLD);
						linear7.addView(lbl);

						img_extra.setSource(list.get(j).icon, "Landscape");
						lbl.setText(list.get(j).title);

						img_extra.setTag(list.get(j));
						img_extra.setOnClickListener(socialButtonHandler);
					}
				}

				if(j==7)
				{
					int resource = social_image(list.get(j).type);
					if(!list.get(j).type.equals("extra"))
					{	
						website.setImageResource(resource);
						website.setTag(list.get(j));
						website.setOnClickListener(socialButtonHandler);
					}
					else
					{
						website.setVisibility(ImageView.GONE);

						img_extra = new BAWebImage(ctx);

						relativeParams = new LinearLayout.LayoutParams(wt/3,
								ht/12);
						relativeParams.setMargins(0, 5, 0, 0);

						img_extra.setLayoutParams(relativeParams);
						img_extra.setPadding(0, 0, 0, 0);
						linear8.addView(img_extra);

						lbl = new TextView(ctx);
						relativeParams = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						relativeParams.setMargins(0, 5, 0, 0);
						relativeParams.gravity=Gravity.CENTER;
						lbl.setLayoutParams(relativeParams);
						lbl.setTextColor(Color.WHITE);
						lbl.setTypeface(Typeface.DEFAULT_BOLD);
						linear8.addView(lbl);

						img_extra.setSource(list.get(j).icon, "Landscape");
						lbl.setText(list.get(j).title);

						img_extra.setTag(list.get(j));
						img_extra.setOnClickListener(socialButtonHandler);

					}



				} 

				if(j==8)
				{
					int resource = social_image(list.get(j).type);
					if(!list.get(j).type.equals("extra"))
					{	
						extra_icon.setImageResource(resource);
						extra_icon.setTag(list.get(j));
						extra_icon.setOnClickListener(socialButtonHandler);
					}
					else
					{
						extra_icon.setVisibility(ImageView.GONE);
						linear9.setPadding(0, 0, 15, 0);
						img_extra = new BAWebImage(ctx);

						relativeParams = new LinearLayout.LayoutParams(wt/3,
								ht/12);
						relativeParams.setMargins(0, 5, 0, 0);
						img_extra.setLayoutParams(relativeParams);
						img_extra.setPadding(0, 0, 15, 0);
						linear9.addView(img_extra);


						lbl = new TextView(ctx);

						relativeParams = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						relativeParams.setMargins(0, 5, 0, 0);
						relativeParams.gravity=Gravity.CENTER;
						lbl.setLayoutParams(relativeParams);
						lbl.setTextColor(Color.WHITE);
						lbl.setTypeface(Typeface.DEFAULT_BOLD);
						linear9.addView(lbl);

						img_extra.setSource(list.get(j).icon, "Landscape");
						lbl.setText(list.get(j).title);

						img_extra.setTag(list.get(j));
						img_extra.setOnClickListener(socialButtonHandler);

					}

				}




			}
			// This alert appears when no entry is switched on with a link.
			if(list.size()==0){
				// Shown only after a successful response; pressing OK closes the screen.
				AlertDialog.Builder callAlert = new AlertDialog.Builder(this);
				callAlert.setTitle("Alert!");
				callAlert.setMessage("No Data Available!");

				callAlert.setNegativeButton("OK", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {

						dialog.dismiss();
						finish();
					}
				});
				callAlert.show();	
			}

		}
		else
		{
			// The progress dialog is dismissed before finishing so it is not left attached to a
			// closing activity.
			mProgressDialog.dismiss();
			finish();
		}
	}

	@Override
	public void responseFailure(String failure) {
		mProgressDialog.dismiss();
		AlertDialog.Builder alt_build = new AlertDialog.Builder(Social.this);
		alt_build
		.setMessage("No internet connection available, please try again later.")
		.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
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
		// Clears the references held by fields, then releases drawables from the root view.
		twitter=null;
		facebook = null;
		googleplus = null;
		instagram = null;
		pintrest= null;
		blog = null;
		prayer = null;
		website = null;
		extra_icon = null;
		intent = null;
		ctx = null;
		mProgressDialog = null;
		links = null;
		socialMenu =null;
		list =null ;
		lin1= null;
		lin2= null;
		lin3= null;
		linear1= null;
		linear2 = null;
		linear3= null;
		linear4= null;
		linear5= null;
		linear6= null;
		linear7= null;
		linear8= null;
		linear9= null;
		ht=0;
		wt=0;
		// After this, a call to onTerminate would cancel notification id 0 instead of 1.
		HELLO_ID=0;
		mNotificationManager = null;

		img_extra = null;

		relativeParams = null;

		lbl = null;

		// The root is looked up by id and stored in a shared global before its drawables are
		// unbound.
		Globals.root =findViewById(R.id.socialview);
		Globals.unbindDrawables(Globals.root);
		System.runFinalization();

	}


	/**
	 * Maps a type string to a bundled drawable id; an unrecognised type returns 0, and a null type
	 * throws on the first equals call.
	 */
	public int social_image(String type)
	{

		int val=0;
		if(type.equals("twitter"))
			val=R.drawable.bg_twitter_icon;
		else if(type.equals("facebook"))	
			val=R.drawable.bg_facebook_icon;
		else if(type.equals("google"))	
			val=R.drawable.bg_google_plus_icon;
		else if(type.equals("instagram"))	
			val=R.drawable.bg_instagram_icon;
		else if(type.equals("pintrest"))	
			val=R.drawable.bg_pintrest_icon;
		else if(type.equals("prayer"))	
			val=R.drawable.bg_prayer_icon;
		else if(type.equals("web"))	
			val=R.drawable.bg_website_icon;
		else if(type.equals("blog"))	
			val=R.drawable.bg_blog_icon;
		else if(type.equals("extra"))	
			val=R.drawable.ic_launcher;

		return val;


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Every item in the shared standard options menu is added to this screen's menu.
		inflater.inflate(R.menu.standard_options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue=true;
		// Handle item selection

		if(item.getItemId() == R.id.menu_quit){

			// The flag is set before onTerminate so that its service-stopping branch runs and so
			// that other screens that check it in onResume also close.
			Globals.menu_quit = true;
			onTerminate();

		}else{


			returnValue = super.onOptionsItemSelected(item);
		}

		return returnValue;

	}

	void onTerminate(){

		// Services are touched only when the user quit and the global service flag is set;
		// otherwise this just finishes.
		if(Globals.menu_quit && Globals.checkService){

			// The player behind MyService is checked first, so if it is playing, the AAC service
			// is not stopped by this call.
			if(MyService.getInstance()!=null && MyService.getInstance().isPlaying()){

				MyService.getInstance().stopSelf();

				// The playback notification is removed together with the stopped service so that
				// it does not stay behind.
				mNotificationManager.cancel(HELLO_ID);

			}else if(MyAACService.getInstance() != null && MyAACService.playerStarted){

				MyAACService.getInstance().stopSelf();
				mNotificationManager.cancel(HELLO_ID);
			}

		}
		// Runs in every case, so this always closes the screen even when no service was stopped.
		finish();
	}

}
