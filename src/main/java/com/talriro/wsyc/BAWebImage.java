/*
 * Shows a web image inside a frame, with a small spinner until a picture is ready.
 * setSource(String, String) records the address in mUrl and starts an ImageLoader thread. That
 * thread builds an encoded URL and downloads the image into the shared cache directory under an
 * MD5-named .jpg, unless a copy younger than CACHE_EXPIRATION_TIME exists, then posts the file
 * path to handler. handler drops results for any address other than the current mUrl, decodes the
 * file with a sample size chosen from its width and hands the bitmap to setSource(Bitmap), which
 * creates the image view on first use. Bitmaps and drawable resources can also be set directly.
 */
package com.talriro.wsyc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BAWebImage extends FrameLayout {

	/**
	 * Age in milliseconds after which a cached file is downloaded again: 86400000 = 24 × 60 × 60 ×
	 * 1000. It is public and static, so a change applies to every instance and to every loader
	 * that checks it afterwards.
	 */
	public static long CACHE_EXPIRATION_TIME = 86400000; // 24 hours
	/**
	 * Static and overwritten by each constructor, so all instances and their loaders share the
	 * directory of the most recently built view.
	 */
	private static File CACHE_DIRECTORY; // the path set by context.getCacheDir()
	/**
	 * Created lazily by setLiveImage, setSource(Bitmap) or setBitmapSource; null until the first
	 * image is shown.
	 */
	ImageView mImageView;
	ProgressBar mProgressBar; 
	Bitmap mSource;
	/**
	 * Address of the latest request; handler compares each result against it so only the newest
	 * request is displayed.
	 */
	String mUrl;
	String defaultImg;
	/**
	 * Last bitmap shown through setSource(Bitmap) or setBitmapSource; an equal bitmap passed again
	 * is ignored.
	 */
	Bitmap previousBitmap;
	Animation animRighttoLeft = null;
	Animation animLefttoRight = null;
	
	Boolean mShouldCache;
	
	/**
	 * Bound at construction to the looper of the thread that builds the view, so handleMessage,
	 * and with it the file decoding, runs on that thread. On "BadUrl" nothing is shown and the
	 * spinner stays visible.
	 */
	final Handler handler = new Handler() {
		// Kept in the handler between messages, so it holds the last decoded bitmap until the next
		// one replaces it.
		Bitmap bitmap;
		public void handleMessage(Message msg) {	
			BitmapFactory.Options opt = null;
			String filepath;
			filepath=msg.getData().getString("filepath");
				// A loader for an address this view no longer shows is ignored.
				if(!msg.getData().getString("url").equals(mUrl)){
					return;
				}
				if(!filepath.equalsIgnoreCase("BadUrl")){
					try{		
						opt=new BitmapFactory.Options();
						// This first pass only fills outWidth and outHeight without allocating
						// pixels; the flag is cleared again before the real decode.
						opt.inJustDecodeBounds=true;
						opt.inDither=false;
						opt.inPurgeable=true;
						opt.inInputShareable=true;
						BitmapFactory.decodeFile(filepath, opt);
						Log.e("optwidth", ""+opt.outWidth);
						opt.inJustDecodeBounds=false;
						// Downsample large images by width
						if(opt.outWidth>500 && opt.outWidth<=800){
							opt.inSampleSize=1;
							bitmap=BitmapFactory.decodeFile(filepath, opt);
							}else if(opt.outWidth>800){
								if(opt.outWidth>2000){
								opt.inSampleSize=6;
								bitmap=BitmapFactory.decodeFile(filepath, opt);
								}else{
									opt.inSampleSize=2;
									bitmap=BitmapFactory.decodeFile(filepath, opt);
								}
							}else{
								bitmap=BitmapFactory.decodeFile(filepath, opt);
							}
							
							// A null result from a failed decode only hides the spinner in
							// setSource(Bitmap).
							setSource(bitmap);
					}
					catch(OutOfMemoryError err){
						// On running out of memory the reference is dropped, a collection is
						// requested and the decode is tried once more with the same options; a
						// second failure only prints the stack trace and leaves the spinner
						// showing.
						bitmap = null;		        
		                System.gc();
		                
		                try {
		                	bitmap=BitmapFactory.decodeFile(filepath, opt);
		                	setSource(bitmap);
		                } catch (OutOfMemoryError e) {
		                	e.printStackTrace();		                
		                }						
				}
			}
		
		}
	 };

	/**
	 * Worker that resolves mUrl to a local cache file and posts its path, or "BadUrl", under the
	 * "filepath" key, with the address under "url". mUrl is read when the thread is created.
	 */
	private class ImageLoader extends Thread {
        Handler mHandler;
        /**
         * Captured when the loader is built, so a later setSource call does not change what this
         * thread fetches, and handler can tell when its result is stale.
         */
        final String address = mUrl;
        public ImageLoader(Handler handler){
                mHandler = handler;
        }
        
        public void run() {      
            
            URL aURL = null;
            String escapedUrl;
            String prefix;
    		final String delimiter = "/";
    		String finalUrl;
            try {
            	// Encode only the last path segment of the URL, keeping a query's separators
            	escapedUrl = address.replace(" ", "%20");
            	prefix = escapedUrl.substring(0,escapedUrl.lastIndexOf(delimiter)+1);
            	int loc = escapedUrl.lastIndexOf(delimiter)+1;
            	String lastSegment = escapedUrl.substring(loc);
            	String encString = Uri.encode(lastSegment.replace("%20", " "), "?=&");
            	finalUrl = prefix+encString;
            	aURL = new URL(finalUrl);
            } catch (MalformedURLException e) {
                    e.printStackTrace();
            }
            
            // The cache key is the hash of the raw address. If the URL could not be built, aURL is
            // null: a fresh cached copy is still returned, otherwise the null dereference ends in
            // "BadUrl".
            String filepath = writeToFile(aURL,getMd5Hash(address));

            Message msg = mHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("filepath", filepath);
            b.putString("url", address);
            msg.setData(b);
            mHandler.sendMessage(msg);
        }

        // Generate an MD5 hash from the URL
        protected String getMd5Hash(String input) {
        	
        	byte[] messageDigest;
            String hash;
            
            try {
                java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
                // input.getBytes() uses the platform default charset.
                messageDigest = md.digest(input.getBytes());
                // The positive BigInteger printed in base 16 drops leading zero digits, so a
                // digest whose first byte is 0x0f yields 31 characters and the loop adds one "0"
                // to reach 32.
                hash = new BigInteger(1,messageDigest).toString(16);
                while (hash.length() < 32) hash = "0" + hash;
                return hash;
            } catch (NoSuchAlgorithmException e) { }
            // Null only when no MD5 implementation is available.
            return null;
		}

		/**
		 * Returns the absolute path of the cached copy for fileID, downloading it first when
		 * missing or expired, or "BadUrl" on any I/O or runtime failure; url is only used when a
		 * download is needed.
		 */
		protected String writeToFile(URL url, String fileID) {

                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream os = null;
                File file = null, dir;

                try {
                        // Cache dir taken from the context in the constructor
                        dir = CACHE_DIRECTORY;

                        // The same address gives the same hash and so the same file name, which is
                        // how loaders share one cached copy.
                        file = new File(dir.getPath() , fileID + ".jpg");
                        
                        // Loaders of the same address share the interned path as their lock.
                        synchronized (file.getPath().intern()) {
                                // Holding the lock across the existence check and the copy means a
                                // second loader of the same address waits, then finds the finished
                                // file and reads it from cache.
                                if (file.exists()) {
                                        // Check if the file is expired
                                        if (file.lastModified() < System.currentTimeMillis() - CACHE_EXPIRATION_TIME) {
                                                // Example: a file last written 25 hours ago is older
                                                // than now minus 86400000 ms and is fetched again;
                                                // one written an hour ago is returned as is. The
                                                // refresh turns off the connection's HTTP cache so
                                                // the copy comes from the server.
                                                conn = (HttpURLConnection) url.openConnection();
                                                conn.setUseCaches(false);
                                                conn.setDoInput(true);
                                                conn.connect();
                                                is = conn.getInputStream();                             
                                                // Opening the stream truncates the old copy, so from
                                                // here on a failure leaves no usable cache and the
                                                // IOException branch deletes the file.
                                                os = new FileOutputStream(file);

                                                if (dir.canWrite()) {
                                                // Copied in chunks of 256 KiB until read returns -1
                                                // at end of stream.
                                                byte[] b = new byte[1024*256];
                                                
                                                int byteRead;
			                                        while ((byteRead = is.read(b)) != -1) {
			                                        	os.write(b, 0, byteRead);
	                                                }	
                                                   
                                            	}
                                                Log.d("CACHE_EXPIRED","Rewriting file. " + file.getAbsolutePath());
                                        } else {
                                                Log.d("CACHE","Loading from cache. " + file.getAbsolutePath());
                                        }
                                } else {
                                        // First download for this address; here the connection may
                                        // use the HTTP cache.
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setUseCaches(true);
                                        conn.setDoInput(true);
                                        conn.connect();
                                        is = conn.getInputStream();
                                        os = new FileOutputStream(file);
                                        
                                        if (dir.canWrite()) {
                                        byte[] b = new byte[1024*256];
                                        
                                        int byteRead;
                                        while ((byteRead = is.read(b)) != -1) {
                                        	os.write(b, 0, byteRead);
                                        }	
                                     	}
                                       
                                        
                                }
                        }

                } catch (IOException e) {
                        // Also reached when the server answers with an error status and
                        // getInputStream throws. A file cut off midway is not kept.
                        file.delete();
                        // file is already set here, since IOException can only come from the calls
                        // after it; deleting an expired copy means the next request downloads from
                        // scratch.
                        return "BadUrl";
                } catch (RuntimeException e) {
                        // A missing cache dir or an invalid URL surfaces as a runtime exception
                        e.printStackTrace();
                        return "BadUrl";
                } finally {
                        // The streams and the connection are let go on every path, a failed
                        // copy included.
                        Globals.closeQuietly(os, is);
                        // conn is null when the file was served from cache, so only a real
                        // download disconnects.
                        if (conn != null) {
                                conn.disconnect();
                        }
                }

                // Reached for cache hits and finished downloads alike.
                return file.getAbsolutePath();

        }
        
        
}



	/**
	 * The spinner is added first so the image view, added later, draws over it.
	 * Globals.typeRequested must be non-null; "social" keeps the default background.
	 */
	public BAWebImage(Context context) {
		super(context);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		
		addView(mProgressBar, new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
		
		if(!Globals.typeRequested.equals("social"))
		setBackgroundColor(Color.BLACK);
		CACHE_DIRECTORY = context.getCacheDir();
		mShouldCache = true;
	}
	
	
	/**
	 * Used when inflated from layout XML; unlike the other constructor it also centres foreground
	 * content unless the type is "social".
	 */
	public BAWebImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		if(!Globals.typeRequested.equals("social"))
		setForegroundGravity(Gravity.CENTER);
		
		addView(mProgressBar, new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
		
		if(!Globals.typeRequested.equals("social"))
		setBackgroundColor(Color.BLACK);
		CACHE_DIRECTORY = context.getCacheDir();
		mShouldCache = true;
	}
	
	/**
	 * Shows a drawable resource and always hides the spinner. It leaves mUrl unchanged, so a
	 * loader still running for the current address can later replace this image.
	 */
	public void setLiveImage(int rID) {
		
		if (mImageView == null) {
			
			mImageView = new ImageView(getContext());
			
			// CENTER shows the image at its own size without scaling.
			if(!Globals.typeRequested.equals("social"))
			mImageView.setScaleType(ScaleType.CENTER);
			
			mImageView.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
			
			setBackgroundColor(Color.TRANSPARENT);
			addView(mImageView);
		}
		
		mImageView.setImageResource(rID);		
		mProgressBar.setVisibility(View.GONE);
		
	}
	
			/**
			 * Starts loading src and returns at once. mUrl is set before the loader starts, so
			 * results from earlier requests fail the check in handler. The current image is
			 * cleared to one transparent pixel and the spinner shown; with a null src no loader
			 * runs and the spinner stays visible. defImage is only stored.
			 */
			public void setSource(String src, String defImage) {
		
		defaultImg = defImage;
		
		mUrl = src;
		int[] colors={0};
		if (mImageView != null) {
			mImageView.setImageBitmap(
				Bitmap.createBitmap(colors,1,1,Bitmap.Config.ARGB_8888));
		}
		
			mProgressBar.setVisibility(View.VISIBLE);
			if (src != null) {	            			
				ImageLoader loader = new ImageLoader(handler);	            
				loader.start();
	        }
	}		 

	/**
	 * Shows src, creating the image view on first use and adding it after the spinner so it draws
	 * on top. A null src only hides the spinner; a bitmap equal to previousBitmap changes nothing,
	 * not even the spinner.
	 */
	public void setSource(Bitmap src) {
		if(src!=null){
		if(!src.equals(previousBitmap)){
		if (mImageView == null) {			
			mImageView = new ImageView(getContext());
			
			if(!Globals.typeRequested.equals("social"))
			mImageView.setScaleType(ScaleType.CENTER);
			
			mImageView.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
			
			setBackgroundColor(Color.TRANSPARENT);			
			addView(mImageView);		
			
		}
		
		mImageView.setImageBitmap(src);
		
		previousBitmap = src;
		mProgressBar.setVisibility(View.GONE);
		}
		}else{
			mProgressBar.setVisibility(View.GONE);
		}
	}	
	/**
	 * Like setSource(Bitmap), except that the first image view gets a white background and a null
	 * src clears the image to a transparent pixel and shows the spinner rather than hiding it.
	 */
	public void setBitmapSource(Bitmap src) {
		
		if(src!=null)
		{
			if(!src.equals(previousBitmap))
			{
				if (mImageView == null)
				{			
					mImageView = new ImageView(getContext());
				
					if(!Globals.typeRequested.equals("social"))
						mImageView.setScaleType(ScaleType.CENTER);
				
					mImageView.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));
			
					setBackgroundColor(Color.WHITE);
					
					addView(mImageView);		
			
				}
		
				mImageView.setImageBitmap(src);
		
				previousBitmap = src;
				mProgressBar.setVisibility(View.GONE);
			}
		}
		else
		{
			int[] colors={0};
			if (mImageView != null) 
			{
				mImageView.setImageBitmap(
					Bitmap.createBitmap(colors,1,1,Bitmap.Config.ARGB_8888));
			}
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}
}
