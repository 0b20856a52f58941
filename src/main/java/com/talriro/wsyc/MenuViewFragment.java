/*
 * Builds one page of a menu grid of up to nine icon buttons from a MenuListVo array and sends taps
 * to other screens. newInstance puts the content and the analytics tracker into fields.
 * onSaveInstanceState writes them to a bundle, and onCreate reads them back when the page is
 * recreated. onCreateView inflates the layout, and getXmlView sizes the buttons from the screen
 * metrics. UI then binds each array entry's type to a button's icon and tag, and its rename to the
 * label. The shared click listener reads that tag to pick a target activity and logs a page view
 * when the tracker id is not empty. getXmlView must run before UI, because UI uses the view fields
 * that getXmlView fills.
 */
package com.talriro.wsyc;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.talriro.wsycservice.MyService;
import com.talriro.wsycvo.MenuListVo;
import com.spoledge.aacplayer.MyAACService;

/**
 * This is a fragment that represents a current menulist view. This fragment is attached to the main screen
 */
public class MenuViewFragment extends Fragment {  
	
    /**
     * Bundle key for the saved menu array; onCreate restores the saved fields only when this key
     * is present.
     */
    private static final String KEY_CONTENT = "TestFragment:Content";  
    public static int pageNumber=0;
    private MenuListVo[] mContent;
    /**
     * One static reference shared by every instance, set in onCreateView, so it points at
     * whichever page built its view last.
     */
    private static MenuViewFragment fragment;
    View myView;
    /**
     * The button names are fixed slots in the layout. Slot i shows whatever mContent[i] holds, not
     * the feature in its name.
     */
    public ImageView btn_contact,btn_social,btn_event,btn_notify,btn_dj_info ,btn_media,btn_alarm,btn_setting,btn_abtApp;
    public TextView contact_txt,social_txt,events_txt,notify_txt,dj_txt,media_txt,alarm_txt,setting_txt,abt_txt;
    GoogleAnalyticsTracker tracker;
   	String tracker_id;
    
   	/**
   	 * The tracker, its id and the menu array are stored straight in fields, not in the argument
   	 * bundle; a page the system recreates gets them back from its saved state. A non-null
   	 * tracker id is required, because the click handler calls equals on it.
   	 */
   	public static MenuViewFragment newInstance(MenuListVo[] content, GoogleAnalyticsTracker _tracker, String _tracker_id) {
   		// This local variable hides the static field of the same name, which is set only in
   		// onCreateView.
   		MenuViewFragment fragment = new MenuViewFragment();
   		fragment.tracker = _tracker;
   		fragment.tracker_id = _tracker_id;

   		fragment.mContent = content;  
   		return fragment;
	}

    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
  
        // A fresh instance from newInstance has no saved state and keeps the fields set there. A
        // recreated one takes them from the bundle.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {  
        	mContent = (MenuListVo[])savedInstanceState.getSerializable(KEY_CONTENT);
        	tracker_id = savedInstanceState.getString("tracker_id");
        	// The tracker itself is not put in the bundle, so a new one is created here. Only its
        	// id comes back from the saved state.
        	tracker = new GoogleTracker(getActivity()).createTracker();
        }
         
        
    }  
    
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
    	 fragment = this;
    	// Wrapping frame that fills its parent and centers the inflated menu layout.
    	FrameLayout frameLayout = new FrameLayout(getActivity()); 
		FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(  
		        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);  
		frameLayout.setLayoutParams(frameLp);	
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		// These are the pixel sizes of the whole default display, not of this fragment's
		// container.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int ht = displaymetrics.heightPixels;
		int wt = displaymetrics.widthPixels;
		// The layout is inflated through MainScreen's static instance, not the inflater passed in.
		// With a null parent, the root's XML layout params are not applied.
		LayoutInflater infla = (LayoutInflater) MainScreen.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myView = infla.inflate(R.layout.menu_view, null);
		// Must come before UI(mContent), which dereferences the button and label fields this call
		// assigns.
		getXmlView(myView,wt,ht);
		UI(mContent);
		frameLayout.addView(myView);
       	return frameLayout;
    }  
    
    /**
     * Returns null until onCreateView has run.
     */
    public View getMyView(){
    	return myView;
    }
    private void getXmlView(View mView,int wt,int ht){
		btn_contact = (ImageView) mView.findViewById(R.id.btn_contact);
		// Each button is a third of the screen wide and a 1/11.5 share of its height, truncated.
		// For example, 1080x1920 gives 360 wide and (int)(1920/11.5) = (int)166.95 = 166 tall.
		btn_contact.getLayoutParams().width = wt/3;
		btn_contact.getLayoutParams().height= (int)(ht/11.5);
		
		btn_social = (ImageView) mView.findViewById(R.id.btn_social);
		btn_social.getLayoutParams().width = wt/3;
		btn_social.getLayoutParams().height= (int)(ht/11.5);
		
		btn_event = (ImageView) mView.findViewById(R.id.btn_event);
		btn_event.getLayoutParams().width = wt/3;
		btn_event.getLayoutParams().height= (int)(ht/11.5);
		
		btn_notify = (ImageView) mView.findViewById(R.id.btn_notify);
		btn_notify.getLayoutParams().width = wt/3;
		btn_notify.getLayoutParams().height= (int)(ht/11.5);
		
		btn_dj_info = (ImageView) mView.findViewById(R.id.btn_dj_info);
		btn_dj_info.getLayoutParams().width = wt/3;
		btn_dj_info.getLayoutParams().height= (int)(ht/11.5);
		
		btn_media = (ImageView) mView.findViewById(R.id.btn_media);
		btn_media.getLayoutParams().width = wt/3;
		btn_media.getLayoutParams().height= (int)(ht/11.5);
		
		btn_alarm = (ImageView) mView.findViewById(R.id.btn_alarm);
		btn_alarm.getLayoutParams().width = wt/3;
		btn_alarm.getLayoutParams().height= (int)(ht/11.5);
		
		btn_setting = (ImageView) mView.findViewById(R.id.btn_setting);
		btn_setting.getLayoutParams().width = wt/3;
		btn_setting.getLayoutParams().height= (int)(ht/11.5);
		
		btn_abtApp = (ImageView) mView.findViewById (R.id.btn_abt_app);
		btn_abtApp.getLayoutParams().width = wt/3;
		btn_abtApp.getLayoutParams().height= (int)(ht/11.5);
		
		//text view for buttons
		contact_txt = (TextView)mView.findViewById (R.id.contact_lbl);
		social_txt = (TextView )mView.findViewById(R.id.social_lbl);
		events_txt = (TextView )mView.findViewById(R.id.event_lbl);
		notify_txt = (TextView )mView.findViewById(R.id.notify_lbl);
		dj_txt = (TextView )mView.findViewById(R.id.dj_lbl);
		media_txt = (TextView )mView.findViewById(R.id.media_lbl);
		alarm_txt = (TextView )mView.findViewById(R.id.alarm_lbl);
		setting_txt = (TextView )mView.findViewById(R.id.setting_lbl);
		abt_txt = (TextView )mView.findViewById(R.id.abt_app_lbl);
		
	}  
    @Override  
    public void onSaveInstanceState(Bundle outState) {  
        super.onSaveInstanceState(outState);  
        // Saved with putSerializable; onCreate casts it back to MenuListVo[].
        outState.putSerializable(KEY_CONTENT, mContent);
        // Read back in onCreate only when KEY_CONTENT is also in the bundle.
        outState.putString("tracker_id", tracker_id);
    }  
    
    /**
     * This method is to choose a image from the menulist array 
     * @param label label is the type of menu we currently have
     * @return returns the drawable for the image, or 0 for an unknown type
     */
    public int Menu_image(String label){
     	// Stays 0 when the label matches none of the known types.
     	int val=0;
    	 // equals is called on label, so a null label throws NullPointerException. Matching is
    	 // exact and case-sensitive.
    	 if(label.equals("DjInfo")){
     		val = R.drawable.bg_dj_info_icon;
     	 }else if(label.equals("Social")){
     		val = R.drawable.bg_social_icon;
         }else if(label.equals("Events")){
         	val = R.drawable.bg_event_icon;
        }else if(label.equals("Media")){
         	val = R.drawable.bg_media_icon;
        }else if(label.equals("Specials")){
         	val = R.drawable.bg_spl_icon;
        }else if(label.equals("Alarm")){
         	val = R.drawable.bg_alarm_icon;
        }else if(label.equals("Contact")){
         	val = R.drawable.bg_contact_icon;
        }else if(label.equals("FanZone")){
         	val = R.drawable.bg_fanzone_icon;
        }else if(label.equals("Notify")){
         	val = R.drawable.bg_notify_icon;
        }else if(label.equals("Settings")){
         	val = R.drawable.bg_setting_icon;
        }else if(label.equals("About")){
        	val = R.drawable.bg_about_app_icon;
        }else if(label.equals("Trivia")){
        	val= R.drawable.bg_trivia_icon;
        }else if(label.equals("Voting")){
        	val= R.drawable.bg_vote_icon;
        }else if(label.equals("Comments")){
        	val = R.drawable.bg_comment_icon;
        }else if(label.equals("Recording")){
        	val = R.drawable.bg_record_icon;
         
        }else if(label.equals("PhotoUploads")){
        	// PhotoUploads reuses the Media icon.
        	val = R.drawable.bg_media_icon;
        }
        else if(label.equals("Podcasts")){
        	val = R.drawable.bg_podcast_icon;
        }else if(label.equals("MultiStream")){
        	val = R.drawable.bg_multistream_icon;
        }
        
         return val;
    	 
    }
    
    private void UI(MenuListVo[] myContent){
    	// A null or empty array leaves every button with its layout defaults and no click
    	// listener.
    	if(myContent !=null){
    	if(myContent.length>0){
    		// Only indexes 0 to 8 map to buttons; later entries are skipped. A shorter array fills
    		// the leading slots only: with 4 entries, contact, social, event and notify are bound
    		// and the other five stay untouched.
    		for(int i =0;i<myContent.length;i++){
    			if(i ==0){
    				 // The icon comes from the entry's type, while the visible label uses its
    				 // rename.
    				 int resource = Menu_image(myContent[i].type);
        			 btn_contact.setImageResource(resource);
        			 // The type string stored as the tag is what the click handler switches on.
        			 btn_contact.setTag(myContent[i].type);
        			 contact_txt.setText(myContent[i].rename);
        			 btn_contact.setOnClickListener(menuButtonHandler);
    			}
    			else if(i==1){
    				 int resource = Menu_image(myContent[i].type);
    				 btn_social.setImageResource(resource);
       			 	 btn_social.setTag(myContent[i].type);
       			 	 social_txt.setText(myContent[i].rename);
       			 	 btn_social.setOnClickListener(menuButtonHandler);
    			}else if(i==2){
    				 int resource = Menu_image(myContent[i].type);
    				 btn_event.setImageResource(resource);
    				 btn_event.setTag(myContent[i].type);
    				 events_txt.setText(myContent[i].rename);
    				 btn_event.setOnClickListener(menuButtonHandler);
  			}
    			else if(i==3){
    				 int resource = Menu_image(myContent[i].type);
    				 btn_notify.setImageResource(resource);
    				 btn_notify.setTag(myContent[i].type);
    				 notify_txt.setText(myContent[i].rename);
    				 btn_notify.setOnClickListener(menuButtonHandler);
  			}
    			else if(i==4){
    				 int resource = Menu_image(myContent[i].type);
    				 btn_dj_info.setImageResource(resource);
    				 btn_dj_info.setTag(myContent[i].type);
    				 dj_txt.setText(myContent[i].rename);
    				 btn_dj_info.setOnClickListener(menuButtonHandler);
  			}
    			else if(i==5){
    				 int resource = Menu_image(myContent[i].type);
    				 btn_media.setImageResource(resource);
    				 btn_media.setTag(myContent[i].type);
    				 media_txt.setText(myContent[i].rename);
    				 btn_media.setOnClickListener(menuButtonHandler);
  			}
    			else if(i==6){
    				 int resource = Menu_image(myContent[i].type);
    				 btn_alarm.setImageResource(resource);
    				 btn_alarm.setTag(myContent[i].type);
    				 alarm_txt.setText(myContent[i].rename);
    				 btn_alarm.setOnClickListener(menuButtonHandler);
  			}
    			else if(i==7){
    				 int resource = Menu_image(myContent[i].type);
    				 btn_setting.setImageResource(resource);
    				 btn_setting.setTag(myContent[i].type);
    				 setting_txt.setText(myContent[i].rename);
    				 btn_setting.setOnClickListener(menuButtonHandler);
  			}
    				else if(i==8){
    				 int resource = Menu_image(myContent[i].type);
    				 btn_abtApp.setImageResource(resource);
    				 btn_abtApp.setTag(myContent[i].type);
    				 abt_txt.setText(myContent[i].rename);
    				 btn_abtApp.setOnClickListener(menuButtonHandler);
  			}
    		}
    			
    	}
    	}
    	
    }
    
    /**
     * Returns null for any type except "DjInfo". For that type it looks up the entry's rename in
     * mContent.
     */
    public   String getMenuLabel(String type ){
    	String value=null;
    	if(type.equals("DjInfo")){
	    	// The loop does not stop at a match, so with duplicate DjInfo entries the last one's
	    	// rename wins. mContent must be non-null here.
	    	for(int i =0;i<mContent.length;i++){
	    		if(mContent[i].type.equals(type)){
	    			value = mContent[i].rename;
	    		}else continue;
	    	}
	    	return value;
    	}
    	else{
    		return value;
    	}
    	
    }
  
    /** menuButtonHandler handles the selection of the menu screen items. It sends them to the corresponding 
     *  screens
     */
    private View.OnClickListener menuButtonHandler = new View.OnClickListener()
	{
	 
		public void onClick(View v){
			
			// The tag was set in UI. Buttons that UI never bound have no listener and never reach
			// this point.
			String menuType = (String) v.getTag();
		   	 if(menuType !=null){
		   		 if(menuType.equals("Contact")){
		   			 Intent intent = new Intent(MainScreen.getInstance(),Contact.class);
		   			
		   			 // An empty tracker id skips analytics. Otherwise each tap starts a new
		   			 // session, records one page view and dispatches it at once, before the
		   			 // activity starts.
		   			 if(!tracker_id.equals("")){
		   					tracker.startNewSession(tracker_id,MainScreen.getInstance());
		   					 tracker.trackPageView("/ContactDropDown");
		   					 tracker.dispatch();
		   			 }
		   			 
		   			 startActivity(intent);
		   		 }else if(menuType.equals("Social")){
		   			 Intent intent = new Intent(MainScreen.getInstance(),Social.class);
		   			 if(!tracker_id.equals("")){
		   					tracker.startNewSession(tracker_id,MainScreen.getInstance());
		   					 tracker.trackPageView("/Social");
		   					 tracker.dispatch();
		   			 }
		   			 
		   			 startActivity(intent);
		   			 
		   		 }else if(menuType.equals("Events")){
		   			 Intent intent = new Intent(MainScreen.getInstance(),Events.class);
		   			 if(!tracker_id.equals("")){
		   					tracker.startNewSession(tracker_id,MainScreen.getInstance());
		   					 tracker.trackPageView("/Events");
		   					 tracker.dispatch();
		   			 }
		   			 
		   			 startActivity(intent);
		   		 }else if(menuType.equals("Notify")){
		   			 Intent intent = new Intent(MainScreen.getInstance(),Notify.class);
		   			 if(!tracker_id.equals("")){
		   					tracker.startNewSession(tracker_id,MainScreen.getInstance());
		   					 tracker.trackPageView("/Notifications");
		   					 tracker.dispatch();
		   			 }
		   			 
		   			 startActivity(intent);
		   		 }else if(menuType.equals("Media")){
		   			 Intent intent = new Intent(MainScreen.getInstance(),MediaScreen.class);
		   			 if(!tracker_id.equals("")){
		   					tracker.startNewSession(tracker_id,MainScreen.getInstance());
		   					 tracker.trackPageView("/Media Videos");
		   					 tracker.dispatch();
		   			 }
		   			 
		   			 // Media opens MediaScreen with the "Videos" type extra.
		   			 intent.putExtra("type", "Videos");
		   			 startActivity(intent);
		   		 }else if(menuType.equals("DjInfo")){
		   			 Intent intent = new Intent(MainScreen.getInstance(),DJInfo.class);
		   			 if(!tracker_id.equals("")){
		   					tracker.startNewSession(tracker_id,MainScreen.getInstance());
		   					 tracker.trackPageView("/DJInfo");
		   					 tracker.dispatch();
		   			 }
		   			 
		   			 // The DJ screen gets the renamed menu label as its title, which can be null
		   			 // if no DjInfo entry exists.
		   			 intent.putExtra("title",getMenuLabel(menuType));
		   			 startActivity(intent);
		   		 }else if(menuType.equals("Alarm")){
		   			 Intent intent = new Intent(MainScreen.getInstance(),Alarm.class);
		   			 if(!tracker_id.equals("")){
		   					tracker.startNewSession(tracker_id,MainScreen.getInstance());
		   					 tracker.trackPageView("/Alarm");
		   					 tracker.dispatch();
		   			 }
		   			 
		   			 startActivity(intent);
		   		 }else if(menuType.equals("Settings")){
		   			 Intent intent = new Intent(MainScreen.getInstance(),SettingsActivity.class);
		   			 if(!tracker_id.equals("")){
		   					tracker.startNewSession(tracker_id,MainScreen.getInstance());
		   					 tracker.trackPageView("/Settings");
		   					 tracker.dispatch();
		   			 }
		   			 
		   			 startActivity(intent);
		   		 }else if(menuType.equals("About")){
		 	  		Intent intent = new Intent(MainScreen.getInstance(),AboutApp.class);
		 	  		if(!tracker_id.equals("")){
	   					tracker.startNewSession(tracker_id,MainScreen.getInstance());
	   					 tracker.trackPageView("/AboutApp");
	   					 tracker.dispatch();
		 	  		}
		 	  		
		 	  		startActivity(intent);
		   		 }else if(menuType.equals("Specials")){
		   			// Specials, Trivia and Voting open their screens without logging a page view.
		   			Intent intent = new Intent(MainScreen.getInstance(),Specials.class);
		   			intent.putExtra("type", "Coupons");
		 	  		startActivity(intent);
		 	  	}else if(menuType.equals("Trivia")){
		   			 Intent intent = new Intent(MainScreen.getInstance(),RegForTrivia.class);
		   			 intent.putExtra("type", "trivia");
		   			 startActivity(intent);
		   		 }else if(menuType.equals("Voting")){
		   			 // Trivia and Voting share RegForTrivia and differ only in the "type" extra.
		   			 Intent intent = new Intent(MainScreen.getInstance(),RegForTrivia.class);
		   			 intent.putExtra("type","vote");
		   			 startActivity(intent);
		   		 }
		   		 else if(menuType.equals("Comments")){
		   		 	//Getting timestamp
		   		 	 Long tsLong = System.currentTimeMillis()/1000;
		   	         // The timestamp is kept in whole seconds as a string on MainScreen before
		   	         // getCommentAddr is called. No activity is started from here.
		   	         MainScreen.getInstance().ts = tsLong.toString();
		   	         MainScreen.getInstance().getCommentAddr();
		   	        
		   		 }
		   		 else if(menuType.equals("Recording")){
		   			 Intent intent = new Intent(MainScreen.getInstance(),AudioClip.class);
		   			 startActivity(intent);
		   		 }else if (menuType.equals("PhotoUploads")){
		   			 // The tapped button is registered for a context menu and opened through the
		   			 // activity, so the choice happens in a popup menu, not on a new screen.
		   			 MenuViewFragment.this.registerForContextMenu(v);
		   			 MainScreen.getInstance().openContextMenu(v);
		   			 
		   		 }
		   		 else if (menuType.equals("Podcasts")){
		   			 Intent intent = new Intent(MainScreen.getInstance(),Podcast.class);
		   			 startActivity(intent);
		   		 }else if(menuType.equals("MultiStream")){
				   		
				   		//Detects if the audio is playing
				   		if(Globals.alarmPlayer){	// If the alarm player is active, post the radio notification and clear the alarm flag
				   			// mp3 and wav streams are checked through MyService. Any other content
				   			// type is checked through MyAACService.playerStarted.
				   			if(Globals.contentType.equalsIgnoreCase("mp3") || Globals.contentType.equalsIgnoreCase("wav")){
				   				
				   				// The notification is posted only if playback is running. If it is
				   				// not, Globals.alarmPlayer stays true.
				   				if(MyService.getInstance().isPlaying()==true){
				   					Notification note = new Notification(R.drawable.logo,
							 				MainScreen.getInstance().app_Name, System.currentTimeMillis());
							 		Intent i = new Intent(MainScreen.getInstance(), MainScreen.class);
				   					 i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				   					 // setFlags replaces the earlier value, so the intent carries
				   					 // only CLEAR_TOP and SINGLE_TOP.
				   					 i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							 		// Pending intent that reopens the main screen
							 		PendingIntent pi = PendingIntent.getActivity(MainScreen.getInstance(), 0, i, 0);
							 		// The title is the stream name, or "Live Audio Feed" when that
							 		// is null. MainScreen's response and its body must be
							 		// non-null.
							 		note.setLatestEventInfo(MainScreen.getInstance(), MainScreen.getInstance().response.body.stream_name != null ?  MainScreen.getInstance().response.body.stream_name : "Live Audio Feed",  MainScreen.getInstance().app_Name, pi);
							 		// FLAG_NO_CLEAR keeps the notification from being removed by
							 		// the user's clear-all action.
							 		note.flags |= Notification.FLAG_NO_CLEAR;
							 		// Using the fixed HELLO_ID replaces any notification already
							 		// posted under the same id.
							 		MainScreen.getInstance().mNotificationManager.notify(MainScreen.getInstance().HELLO_ID, note);
							 		// The alarm flag is cleared only after the notification has
							 		// been posted.
							 		Globals.alarmPlayer=false;
				   				}
				   				
				   			}
				   			else {			
				   				// The AAC path mirrors the mp3/wav path, but checks the AAC
				   				// player's started flag.
				   				if(MyAACService.playerStarted){
				   					Notification note = new Notification(R.drawable.logo,
							 				MainScreen.getInstance().app_Name, System.currentTimeMillis());
					
							 		Intent i = new Intent(MainScreen.getInstance(), MainScreen.class);
							
							 		i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		 							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							 		// Pending intent that reopens the main screen
							 		PendingIntent pi = PendingIntent.getActivity(MainScreen.getInstance(), 0, i, 0);
							 		// Same title fallback as the mp3/wav path, with the same need
							 		// for a non-null response body.
							 		note.setLatestEventInfo(MainScreen.getInstance(), MainScreen.getInstance().response.body.stream_name != null ?  MainScreen.getInstance().response.body.stream_name : "Live Audio Feed",  MainScreen.getInstance().app_Name, pi);
							 		note.flags |= Notification.FLAG_NO_CLEAR;
							 		MainScreen.getInstance().mNotificationManager.notify(MainScreen.getInstance().HELLO_ID, note);
							 		Globals.alarmPlayer=false;
				   				}
				   				
				   			}
				   	
					   		
				   		}
		   		 	// SelectStream opens whether or not a notification was posted. MainScreen is
		   		 	// then finished, so it drops out of the back stack.
		   		 	Intent intent = new Intent(MainScreen.getInstance(),SelectStream.class);
			   		startActivity(intent);
			   		MainScreen.getInstance().finish();
		   		 }
		   	  }
			
		}
		
	}; 
	/**
	 * Returns the index of the first '/' in str, or -1 if there is none. For "a/b/c" the result is
	 * 1.
	 */
	private int  mySubStringPos(String str ){
		char[] mChar = str.toCharArray();
		int pos=-1;
		for(int i=0;i<str.length();i++){
			if(mChar[i] == '/'){
				pos = i;
				break;
			}
		}
		return pos;
	}
	
}
