/*
 * Shows a swipeable full-screen gallery: the starting intent supplies a count, a start index and
 * an array of image URLs, one BAWebImage is loaded into a ViewFlipper for each URL, and the
 * flipper is advanced to the start index. Horizontal swipes longer than 20 px slide to the
 * previous or next image with 500 ms animations. The Quit menu sets Globals.menu_quit, stops
 * whichever playback service reports playing, cancels its notification and finishes, and onResume
 * closes any instance when that flag is set.
 */
package com.talriro.wsyc;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.talriro.wsycservice.MyService;
import com.spoledge.aacplayer.MyAACService;

public class BAShowImageActivity extends Activity implements View.OnTouchListener {
    private static BAShowImageActivity _instance;
    private ViewFlipper vf;
    private int size, index;
    private float downXValue;
    private String[] imageUrls;
    private BAWebImage[] image;
    public NotificationManager mNotificationManager;
	/**
	 * Id of the playback notification that onTerminate cancels.
	 */
	private  int HELLO_ID = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.show_image);
    Globals.typeRequested="photos";
    mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    vf = (ViewFlipper) findViewById(R.id.image_flipper_view);
    _instance = this;
    
    Bundle extras = getIntent().getExtras();
    // SIZE must not exceed the length of IMAGE_URLS, since updateUI reads imageUrls[i] for every i
    // below size.
    size = extras.getInt("SIZE");
    index = extras.getInt("INDEX");
    imageUrls = extras.getStringArray("IMAGE_URLS");
    image = new BAWebImage[size];
    updateUI();
    vf.setOnTouchListener(this);
    // No animations are set yet, so the flipper jumps to the start image without sliding; INDEX 2
    // shows the third image.
    for (int num = 0; num < index; num++) 
    	vf.showNext();
    }
    public static BAShowImageActivity getInstance(){
    if(_instance == null){
    _instance = new BAShowImageActivity();
    }
    return _instance;
    }
    private void updateUI() {
    for(int i=0; i<size; ++i){
    image[i] = new BAWebImage(this);
    image[i].setLayoutParams(new LinearLayout.LayoutParams(
    LinearLayout.LayoutParams.FILL_PARENT,
    LinearLayout.LayoutParams.FILL_PARENT));
    image[i].setSource(imageUrls[i], "Landscape");
    vf.addView(image[i]);
    }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
    downXValue = event.getX();
    break;
    case MotionEvent.ACTION_UP:
    float currentX = event.getX();
    // With a touch down at x=100, lifting at 130 shows the previous image, lifting at 75 the next,
    // and anything within 20 px does nothing; a single image never flips.
    if (downXValue + 20 < currentX && size > 1)
    showPrevious();
    if (downXValue - 20 > currentX && size > 1)
    showNext();
    break;
    }
    // Returning true for ACTION_DOWN is what makes the flipper receive the matching ACTION_UP.
    return true;
    }
    private void showPrevious() {
    vf.setInAnimation(inFromLeftAnimation());
    vf.setOutAnimation(outToRightAnimation());
    vf.showPrevious();
    }

    private void showNext() {
    vf.setInAnimation(inFromRightAnimation());
    vf.setOutAnimation(outToLeftAnimation());
    vf.showNext();
    }

    public static Animation inFromRightAnimation() {
    // Starts one parent width to the right and slides to its place; the other three builders shift
    // by one width the same way.
    Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f,
    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
    Animation.RELATIVE_TO_PARENT, 0.0f);
    inFromRight.setDuration(500);
    inFromRight.setInterpolator(new AccelerateInterpolator());
    return inFromRight;
    }
    public static Animation outToLeftAnimation() {
    Animation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
    Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
    Animation.RELATIVE_TO_PARENT, 0.0f);
    outtoLeft.setDuration(500);
    outtoLeft.setInterpolator(new AccelerateInterpolator());
    return outtoLeft;
    }
    public static Animation inFromLeftAnimation() {
    Animation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f,
    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
    Animation.RELATIVE_TO_PARENT, 0.0f);
    inFromLeft.setDuration(500);
    inFromLeft.setInterpolator(new AccelerateInterpolator());
    return inFromLeft;
    }
    public static Animation outToRightAnimation() {
    Animation outtoRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
    Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
    Animation.RELATIVE_TO_PARENT, 0.0f);
    outtoRight.setDuration(500);
    outtoRight.setInterpolator(new AccelerateInterpolator());
    return outtoRight;
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.standard_options_menu, menu);
		
		return true;
	}

	/* Handles item selections */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.menu_quit)
		{
			 Globals.menu_quit=true;
			onTerminate();
			
		}
		else 
		{
			return super.onOptionsItemSelected(item);
		}

		return true;
	}
	void onTerminate() 
	{
		if(Globals.menu_quit)
		{
		
			if(Globals.checkService)
			{
			// MyService is checked first, so at most one service is stopped per quit.
			if(MyService.getInstance()!=null && MyService.getInstance().isPlaying())
			{
				MyService.getInstance().stopSelf();
				mNotificationManager.cancel(HELLO_ID);
			}
			else if(MyAACService.getInstance()!=null && MyAACService.playerStarted)
			{
				MyAACService.getInstance().stopSelf();
				mNotificationManager.cancel(HELLO_ID);
			}
			}
		}
		finish();
	}
	@Override
	protected void onResume() {
	    super.onResume();  // Always call the superclass method first
	    // The quit flag stays set, so every activity in the stack that checks it finishes as it
	    // comes back to the front.
	    if(Globals.menu_quit)
		{
	    	finish();
		}
	}
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		vf =null ;
		size = 0; 
		index= 0;
		downXValue=0 ;
		imageUrls = null;
		image=null;
		mNotificationManager= null;
		_instance = null;
				HELLO_ID = 0;
				Globals.root = findViewById(R.id.bashowimgview);
				Globals.unbindDrawables(Globals.root);
	}
    
    }
