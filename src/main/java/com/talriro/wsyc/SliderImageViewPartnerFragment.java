/*
 * Shows one partner image as a full-size page. A NetworkImageView inside a FrameLayout loads the
 * PartnerImage's URL through the Volley image loader. The PartnerImage is handed in by newInstance
 * and kept in mContent. It is written to the state bundle on save and read back in onCreate, so a
 * recreated fragment still knows its image. openSlide maps an ImageVO's type and link strings onto
 * the app's screens: "web" opens WebViewActivity with the link as the url extra, and "app" picks
 * an activity by link name, passing sub_link or album_id as extras where present.
 */
package com.talriro.wsyc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.talriro.wsycservice.MyVolley;
import com.talriro.wsycvo.ImageVO;
import com.talriro.wsycvo.PartnerImage;

public class SliderImageViewPartnerFragment extends Fragment {
	/**
	 * Bundle key under which onSaveInstanceState stores mContent and under which onCreate looks
	 * for it.
	 */
	private static final String KEY_CONTENT = "SliderImageViewFragmant:Content";

	public static SliderImageViewPartnerFragment newInstance(PartnerImage content) {
		SliderImageViewPartnerFragment fragment = new SliderImageViewPartnerFragment();
		// The image goes straight into the field. The framework recreates fragments through the
		// no-argument constructor, so after recreation mContent comes back only through the bundle
		// saved in onSaveInstanceState.
		fragment.mContent = content;
		return fragment;
	}
	/**
	 * Taken from MyVolley when the fragment object is constructed, and passed to the setImageUrl
	 * call in onCreateView.
	 */
	private com.android.volley.toolbox.ImageLoader imgLoader=MyVolley.getImageLoader();
	private PartnerImage mContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a bundle holding KEY_CONTENT replaces the value given to newInstance; on first
		// creation the bundle is null and mContent stays as newInstance set it.
		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent=(PartnerImage) savedInstanceState.getSerializable(KEY_CONTENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FrameLayout frameLayout=new FrameLayout(getActivity());
		frameLayout.setLayoutParams(new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT,Gravity.FILL_VERTICAL));
		NetworkImageView imgView= new NetworkImageView(getActivity().getApplicationContext());
		// FIT_XY stretches the bitmap separately in width and height to fill the view, so the
		// picture's aspect ratio is not kept.
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);

			// A missing PartnerImage or a null or empty URL starts no request and leaves the view
			// blank; otherwise the URL is also stored as the view's tag.
			if(mContent!=null && mContent.getImageUrl()!=null && !mContent.getImageUrl().equals("")){
				imgView.setTag(mContent.getImageUrl());
				imgView.setImageUrl(mContent.getImageUrl(), imgLoader);
			}
			imgView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			}

		});
		frameLayout.addView(imgView);
		return frameLayout;
		
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(KEY_CONTENT, mContent);
	}
	/**
	 * Dispatch checks type first, then link. A null slide or type, an empty link, or a type or
	 * link value not matched below all open nothing.
	 */
	private void openSlide(ImageVO slide,Context ctx){
		if(slide!=null && slide.type!=null){
			if(slide.type.equals("web")){
				if(!slide.link.equals("")){
					Intent intent = new Intent(ctx, WebViewActivity.class);
					intent.putExtra("url", slide.link);
					startActivity(intent);
					
				}
			}
			else if(slide.type.equals("app")){
				if(!slide.link.equals("")){
					if(slide.link.equals("Settings")){
						Intent intent = new Intent(ctx, SettingsActivity.class);
						startActivity(intent);
					}
					else if(slide.link.equals("Specials")){
						 Intent intent = new Intent(ctx, Specials.class);
						 // An empty sub_link falls back to the Coupons tab. Any other value is
						 // forwarded as the type extra, which Specials compares with "Coupons" to
						 // choose between its coupon and partner lists.
						 if(slide.sub_link.equals(null) || slide.sub_link.equals("")){
						 intent.putExtra("type", "Coupons");
						 }else{
							 intent.putExtra("type", slide.sub_link);
						 }
						startActivity(intent);
					}
					
					else if(slide.link.equals("Social")){
						Intent intent = new Intent(ctx, Social.class);
						startActivity(intent);
					}
					else if(slide.link.equals("Events")){
						if(slide.sub_link.equals(null) || slide.sub_link.equals("")){
							Intent intent = new Intent(ctx, Events.class);
							startActivity(intent);
						}
						else if(!slide.sub_link.equals(null) && !slide.sub_link.equals("")){
							Intent intent = new Intent(ctx, EventDetails.class);
							// sub_link must be a decimal integer here, because Integer.parseInt
							// turns it into the event_id extra; the same holds for dj_id below.
							intent.putExtra("event_id", Integer.parseInt(slide.sub_link));
							intent.putExtra("event_name","");
							startActivity(intent);
							
						}
						
					}
					else if(slide.link.equals("Notify")){
						Intent intent = new Intent(ctx, Notify.class);
						startActivity(intent);
					
					}else if(slide.link.equals("DjInfo")){
						if(slide.sub_link.equals(null) || slide.sub_link.equals("")){
							Intent intent = new Intent(ctx, DJInfo.class);
							startActivity(intent);
						}
						else if(!slide.sub_link.equals(null) && !slide.sub_link.equals("")){
							Intent intent = new Intent(ctx, DJDetails.class); 
							intent.putExtra("dj_id", Integer.parseInt(slide.sub_link));
							startActivity(intent);
						}
					}else if(slide.link.equals("Media")){
						if(slide.sub_link.equals(null) || slide.sub_link.equals("")){
							Intent intent = new Intent(ctx, MediaScreen.class);
							intent.putExtra("type", "Videos");
							startActivity(intent);
						}
						else if(!slide.sub_link.equals(null) && !slide.sub_link.equals("")){
							// An album_id that is empty or "0" means no album, so the media screen
							// opens on the sub_link tab. Otherwise the photo screen opens that
							// album, with album_image_count fixed at "1".
							if(slide.album_id.equals(null) || slide.album_id.equals("") || slide.album_id.equals("0")){
								Intent intent = new Intent(ctx, MediaScreen.class);
								intent.putExtra("type", slide.sub_link);
								startActivity(intent);
							}
							else{
								Intent intent_photo = new Intent(ctx, PhotoScreen.class);
								intent_photo.putExtra("album_id", slide.album_id);
								intent_photo.putExtra("album_image_count", "1");
								startActivity(intent_photo);
							}
						}
					}else if(slide.link.equals("Alarm")){
						Intent intent = new Intent(ctx, Alarm.class);
						startActivity(intent);
					}else if(slide.link.equals("About")){
						Intent intent = new Intent(ctx, AboutApp.class);
						startActivity(intent);
					}else if(slide.link.equals("Contact")){
						Intent intent = new Intent(ctx, Contact.class);
						startActivity(intent);
					}
				}
			}
		}
	}

}
