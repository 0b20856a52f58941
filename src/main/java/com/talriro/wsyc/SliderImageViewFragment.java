/*
 * Shows one slider image and, when it is tapped, opens the screen its ImageVO points to.
 * newInstance sets the slide directly, and onSaveInstanceState and onCreate carry it through the
 * "image" key, so a fragment the framework recreates still has its slide. onCreateView builds a
 * full-size frame holding a NetworkImageView that loads through the shared Volley image loader. A
 * click passes the slide to openSlide, which maps its type, link, sub_link and album_id to an
 * activity intent.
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

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.talriro.wsycservice.MyVolley;
import com.talriro.wsycvo.ImageVO;

public class SliderImageViewFragment extends Fragment  {

    private ImageVO mContent;
    /**
     * Shared loader that NetworkImageView uses to fetch and cache the slide image.
     */
    private ImageLoader imgLoader = MyVolley.getImageLoader();
    
    /**
     * The slide is set on the field rather than in arguments, so it survives recreation only
     * through onSaveInstanceState.
     */
    public static SliderImageViewFragment newInstance(ImageVO content) {
        SliderImageViewFragment fragment = new SliderImageViewFragment();
        fragment.mContent = content;
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the slide after recreation, when the no-argument constructor has left mContent
        // null.
        if ((savedInstanceState != null) && savedInstanceState.containsKey("image")) {
        	mContent = (ImageVO)savedInstanceState.getSerializable("image");
        }
    }
   

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	
    	FrameLayout frameLayout=new FrameLayout(getActivity());
    	 
    	 android.widget.FrameLayout.LayoutParams lp= new FrameLayout.LayoutParams(
                 ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.FILL_VERTICAL);
               
         frameLayout.setLayoutParams(lp);
         NetworkImageView imgView = new NetworkImageView(getActivity().getApplicationContext());
     
        
         // FIT_XY stretches the image to fill the frame, whatever its aspect ratio.
         imgView.setScaleType(ImageView.ScaleType.FIT_XY);
         // With no slide or an empty URL the view is left without an image, but it still takes
         // clicks.
         if (mContent != null &&  mContent.image != null && !mContent.image.equals("")) {
        	 imgView.setTag(mContent.image);
        	 imgView.setImageUrl(mContent.image, imgLoader);
         }
       
       
         imgView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// MainScreen's instance serves only as the Context for building intents; the
				// fragment itself starts them.
				openSlide(mContent, MainScreen.getInstance());
				
			}
       });
       frameLayout.addView(imgView);
       return frameLayout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("image", mContent);
    }
    
    /**
     * Does nothing when the slide or its type is null, or when the type is neither "web" nor
     * "app".
     */
    private void openSlide(ImageVO slide, Context ctx){
    	
    	
    	if (slide != null && slide.type != null){
    		
    			// A "web" slide opens its link in WebViewActivity under the "url" extra; an empty
    			// link opens nothing.
    			if (slide.type.equals("web")) {
    				
    				if (! slide.link.equals("")) {
    					
    					Intent intent = new Intent(ctx, WebViewActivity.class);
    					intent.putExtra("url" , slide.link);
    					startActivity(intent);
    				}
    				
    			} else if (slide.type.equals("app")) {
    						
    					   
    							// For "app", link names the target screen and sub_link, when
    							// given, narrows it; a link matching no branch opens nothing.
    							if (! slide.link.equals("")) {
    								
    								if (slide.link.equals("Settings")) {
    									
    									Intent intent = new Intent(ctx,SettingsActivity.class);
        								startActivity(intent);
    								}
    								else if (slide.link.equals("Specials")) {
    									
    									Intent intent = new Intent(ctx,Specials.class);
    									
    									// Specials falls back to the "Coupons" type when there is
    									// no sub_link.
    									if (slide.sub_link == null || slide.sub_link.equals("")) {
    										intent.putExtra("type","Coupons");
    									}  else{
    										intent.putExtra("type",slide.sub_link);
    									}
        								startActivity(intent);
    								}
    								else if (slide.link.equals("Social")) {
    									
    									Intent intent = new Intent(ctx,Social.class);
        								startActivity(intent);
    								}
    								else if (slide.link.equals("Events")) {
    									
    									
    									if (slide.sub_link == null || slide.sub_link.equals(""))
    									{
    										Intent intent = new Intent(ctx,Events.class);
        									startActivity(intent);
    										
    									} else {
    										
    										Intent intent = new Intent(ctx,EventDetails.class);
        									// sub_link must be a decimal integer here;
        									// Integer.parseInt throws NumberFormatException
        									// otherwise.
        									intent.putExtra("event_id",Integer.parseInt(slide.sub_link));
        									intent.putExtra("event_name","");
        									startActivity(intent);
    									}
    								}
    								
    								else if (slide.link.equals("Notify")) {
    									
    									Intent intent = new Intent(ctx,Notify.class);
        								startActivity(intent);
    								}
    								
    								else if (slide.link.equals("DjInfo")) {
    									
    									if (slide.sub_link == null || slide.sub_link.equals("")){
    										Intent intent = new Intent(ctx,DJInfo.class);
        									startActivity(intent);
    										
    									} else{
    										
    										Intent intent = new Intent(ctx,DJDetails.class);
        									// The DJ id follows the same integer rule as the event
        									// id.
        									intent.putExtra("dj_id",Integer.parseInt(slide.sub_link));
        									startActivity(intent);
    										
    									}
    									
    								}
    								else if (slide.link.equals("Media")) {
    									
    									if (slide.sub_link == null || slide.sub_link.equals(""))
    									{
    										Intent intent = new Intent(ctx,MediaScreen.class);
    										intent.putExtra("type","Videos");
    										startActivity(intent);
    										
    									} else { 
    										
    											// An album_id that is null, empty or "0" means no
    											// album, so sub_link is passed on as the media type.
    											// For example, sub_link "Videos" with album_id "12"
    											// opens PhotoScreen for album "12" instead.
    											if (slide.album_id == null || slide.album_id.equals("") || slide.album_id.equals("0")) {
    												
    										 		Intent intent = new Intent(ctx,MediaScreen.class);
         											intent.putExtra("type",slide.sub_link);
         											startActivity(intent);
    											} else{
    													Intent intent_photo = new Intent(ctx,PhotoScreen.class);
    												
    													intent_photo.putExtra("album_id",slide.album_id);
    													intent_photo.putExtra("album_image_count","1");
    													startActivity(intent_photo);
    											}
    									}
    									
    								}
    									
    								else if (slide.link.equals("Alarm")) {
    									
    									Intent intent = new Intent(ctx,Alarm.class);
        								startActivity(intent);
    								}
    								
    								else if (slide.link.equals("About")) {
    									
    									Intent intent = new Intent(ctx,AboutApp.class);
        								startActivity(intent);
    								}
    								
    								else if (slide.link.equals("Contact")) {
    									
    									Intent intent = new Intent(ctx,Contact.class);
        								startActivity(intent);
    								}
    								
    								else if (slide.link.equals("Recording")) {
	
    									Intent intent = new Intent(ctx,AudioClip.class);
    									startActivity(intent);
    								}
    								
    							}
    							
    			}
    		
    		
    	}
    }
	
}
