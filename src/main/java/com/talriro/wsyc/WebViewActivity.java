/*
 * Shows a WebView that loads either an HTML string or a web address taken from the starting
 * intent. configureWebView enables JavaScript and installs MyWebViewClient. It then reads "url"
 * and "weather": with weather set, the string is loaded as HTML; otherwise getHttpUrl adds a
 * scheme and the address is loaded. A missing url shows a dialog whose Ok closes the screen.
 * onStop finishes the activity, and onDestroy detaches and destroys the WebView.
 */
package com.talriro.wsyc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

/*  to open any web url */
public class WebViewActivity extends Activity{
	private WebView webView;
	private View view;
	/**
	 * Set in onCreate and returned by getInstance; it keeps pointing at the last created instance
	 * after it finishes.
	 */
	private static WebViewActivity _instance;
	public static WebViewActivity getInstance() {
		return _instance;
		
	}
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webviewlayout);
		_instance=this;
		webView = (WebView) findViewById(R.id.social_web);
		configureWebView();
	}
	
     //   use for Configure WebView
	@SuppressLint("SetJavaScriptEnabled")
	private void configureWebView() {		
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setJavaScriptEnabled(true);
		settings.setBlockNetworkImage(false);
	    settings.setLoadsImagesAutomatically(true);
		settings.setLightTouchEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		MyWebViewClient webClient = new MyWebViewClient();	
		// The client receives this activity as its context before it is attached to the WebView.
		webClient.context=this;		
		webView.setWebViewClient(webClient);
		// The starting intent must carry extras, because b is read without a check; "weather"
		// reads as false when absent.
		Bundle b = getIntent().getExtras();	
		String url = b.getString("url");	    
	    boolean weather=b.getBoolean("weather");	   
	    if (url != null) {
	    	if(weather)
	    	{	    		
	    		// With weather set, the value is HTML text, not an address; backslashes are
	    		// removed, e.g. a stored \" becomes " before loadData renders it.
	    		url=url.replace("\\","");	    		
	    		webView.loadData(url,"text/html","utf-8");
	    	}
	    	else
	    	{
	        url=getHttpUrl(url);	        
	        webView.loadUrl(url);
	    	}
	    }
	    else
	    {
	    	AlertDialog alertDialog = createalertDialogBox(this,"Incorrect Url", "Please type correct url...",this);
			 alertDialog.show();
	    }		
	}

	@Override
	protected void onStop(){
		super.onStop();	
		
		// Finishing on stop means the page is not kept once the screen leaves the foreground;
		// returning needs a new start with extras.
		finish();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 
	         // Any exception during teardown is printed and swallowed, so a failure here cannot
	         // crash the closing activity.
	         try {
	        	
	             webView.getSettings().setBuiltInZoomControls(false);
	             ViewConfiguration.getZoomControlsTimeout();
	             webView.clearCache(true);            
	             if (webView!=null)
	             {
	            	 LinearLayout layout1= (LinearLayout)findViewById(R.id.outer_view);	            	
	            	 // The WebView is taken out of its parent layout before its views, history and
	            	 // drawing cache are cleared and it is destroyed.
	            	 layout1.removeView(webView);	
	            	 	            	 
	            	 webView.removeAllViews();
	            	 webView.clearHistory();	            	 
	            	 webView.destroyDrawingCache();
	            	 webView.destroy();
	            	 webView.destroyDrawingCache();
	            	 webView=null;	            	 
	             }
	             LinearLayout layout= (LinearLayout)findViewById(R.id.outer_view);	             	              
	             Globals.unbindDrawables(layout);	            
	         }catch(Exception ex)
	         {
	        	 System.out.println(ex);
	         }
	         
		
	}
	public static String getHttpUrl(String url)
	{
		if(url!=null && !url.equals("")){
		if(url.length()>=8){
			String scheme=url.substring(0, 7);						
			if(!(scheme!=null && scheme.equalsIgnoreCase("http://")) && !url.substring(0, 8).equalsIgnoreCase("https://"))
			{
				url="http://"+url;
			}
		}else{
			url="http://"+url;
		}
			
		}
		
		return url;
	}
	/**
	 * Builds a dialog that cannot be cancelled by back or an outside touch, so Ok, which finishes
	 * the given activity, is the only way out.
	 */
	public AlertDialog createalertDialogBox(Context context,String title,String message,Activity activity)
	{
		
		AlertDialog.Builder alertDialogBuilder =
				new AlertDialog.Builder(context);
				final Activity myactivity=activity;

				alertDialogBuilder.setTitle(title);

				alertDialogBuilder.setMessage(message).setCancelable(false)

				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						myactivity.finish();
					}
				  });
				
				AlertDialog alertDialog = alertDialogBuilder.create();
				return alertDialog;
	}
}
