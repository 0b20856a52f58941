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

/**
 * Frame that downloads an image from a URL on a background thread, keeps it in the
 * application cache directory and shows a progress bar until the image is set.
 */
public class RadioMediaAFWebImage extends FrameLayout {
	
    /**
     * Created lazily by the first setter that shows an image; it is added after the progress bar,
     * so it draws on top of it.
     */
    ImageView mImageView;
    ProgressBar mProgressBar;
    
    String mUrl;
    Bitmap mSource;
    ImageView img;
    Animation animRighttoLeft = null;
    Animation animLefttoRight = null;
    
    /**
     * Static, so every instance shares it, and each constructor overwrites it with its context's
     * cache directory.
     */
    private static File CACHE_DIRECTORY;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; cached files older than this are downloaded
     * again.
     */
    public static long CACHE_EXPIRATION_TIME = 24 * 60 * 60 * 1000;
    
    Boolean mShouldCache;
    
    final int REQUIRED_HEIGHT = 70;
    final int REQUIRED_WIDTH = 90;
    
    public RadioMediaAFWebImage(Context context) {
        super(context);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(mProgressBar, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        CACHE_DIRECTORY = context.getCacheDir();
        mShouldCache = true;
    }
    
    public RadioMediaAFWebImage(Context context, AttributeSet set) {
        super(context, set);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        setForegroundGravity(Gravity.CENTER);
        addView(mProgressBar, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        CACHE_DIRECTORY = context.getCacheDir();
        mShouldCache = true;
    }
    
    public void setLiveImage(int resource) {
        
    	if (mImageView == null) {
            mImageView = new ImageView(getContext());
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(mImageView);
        }
        mImageView.setImageResource(resource);
        mProgressBar.setVisibility(View.GONE);
    }
    
    /**
     * Blanks the current image to one transparent pixel (ARGB 0) so the previous picture is not
     * shown while the new one loads. A null URL only blanks; it starts no download.
     */
    public void setSource(String src) {
        mUrl = src;
        int[] colors = {0};
        if(mImageView!= null){
        	mImageView.setImageBitmap(Bitmap.createBitmap(colors, 1, 1, Bitmap.Config.ARGB_8888));
        }
        if (src != null) {
            ImageLoader loader = new ImageLoader(handler);
            loader.start();
        }
    }
    
    /**
     * Bitmap does not override equals, so only the same instance as the last one shown is skipped.
     * A null bitmap blanks the image and shows the progress bar, which is how a failed download
     * appears.
     */
    public void setSource(Bitmap src) {
        if (src != null) {
        	if (!src.equals(previousBitmap)) {
	        	if (mImageView == null) {
		            mImageView = new ImageView(getContext());
		            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		            mImageView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		            addView(mImageView);
		        }
		        mImageView.setImageBitmap(src);
		        previousBitmap = src;
		        mProgressBar.setVisibility(View.GONE);
        	}
        }
        else {
        	int[] colors = {0};
        	if (mImageView != null) {
        		mImageView.setImageBitmap(Bitmap.createBitmap(colors, 1, 1, Bitmap.Config.ARGB_8888));
        	}
        	mProgressBar.setVisibility(View.VISIBLE);
        }
    }
    
    Bitmap previousBitmap;
    public void setBitmapSource(Bitmap src) {
        if (src != null) {
        	if (!src.equals(previousBitmap)) {
	        	if (mImageView == null) {
		            mImageView = new ImageView(getContext());
		            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		            mImageView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		            addView(mImageView);
		        }
		        
		        mImageView.setImageBitmap(src);
		        previousBitmap = src;
		        mProgressBar.setVisibility(View.GONE);
		        
        	}
        }
        else {
        	int[] colors = {0};
        	if (mImageView != null) {
        		mImageView.setImageBitmap(Bitmap.createBitmap(colors, 1, 1, Bitmap.Config.ARGB_8888));
        	}
        	mProgressBar.setVisibility(View.VISIBLE);
        }
    }
   
    
    /**
     * FIT_CENTER applies only when this call creates the image view; an existing view keeps its
     * scale type.
     */
    public void setDefaultSource() {
   
    	if (mImageView == null) {
        	
            mImageView = new ImageView(getContext());
            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mImageView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(mImageView);
        }
    	mImageView.setImageResource(R.drawable.list_image);
    	mProgressBar.setVisibility(View.GONE);
    }
   
    /**
     * Unlike setSource(String), this leaves the current image on screen until the download
     * finishes.
     */
    public void setNewSource(String src) {
        mUrl = src;
        int[] colors = new int[1];
        colors[0] = Color.TRANSPARENT;
        
        if (src != null) {
        	
            ImageLoader loader = new ImageLoader(handler);
            
            loader.start();
            
        }
        
    }
    
    /**
     * Created without a Looper argument, so it is bound to the thread that builds the view;
     * messages from ImageLoader therefore reach handleMessage on that thread, where views may be
     * touched.
     */
    final Handler handler = new Handler() {

        Bitmap bitmap;

        @Override
        public void handleMessage(Message msg) {
            // An empty path comes from a failed download; decodeFile then returns null and
            // setSource(null) shows the progress bar again.
            String filepath = msg.getData().getString("filepath");
            // A loader for an address this view no longer shows is ignored.
            if (!msg.getData().getString("url").equals(mUrl)) {
                return;
            }
            
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inDither=false;     //Disable Dithering mode
            opts.inPurgeable=true;   //Tell to gc that whether it needs free memory, the Bitmap can be cleared
            opts.inInputShareable=true; //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
            opts.inPreferredConfig=Bitmap.Config.ARGB_8888;
            Log.e("optwidth", ""+opts.outWidth);
            
            
	            	try{
	            		// This pass reads only the size into outWidth and outHeight.
	            		opts.inJustDecodeBounds = true;
	            		BitmapFactory.decodeFile(filepath, opts);
	            		opts.inJustDecodeBounds = false;
	            		int scale = 1;
	            		int width_tmp=opts.outWidth, height_tmp=opts.outHeight;

	            		// Halves while both halves stay at or above 90x70; for example 400x300
	            		// becomes 200x150 and then 100x75, giving scale 4.
	            		while (width_tmp / 2 >= REQUIRED_WIDTH
	            		      && height_tmp / 2 >= REQUIRED_HEIGHT) {
	            		    width_tmp /= 2;
	            		    height_tmp /= 2;
	            		    scale *= 2;
	            		}
	            		
	            		opts.inSampleSize = scale;
	            		bitmap = BitmapFactory.decodeFile(filepath, opts);
	            	}
	            	  catch(OutOfMemoryError error){
	            		      error.printStackTrace();
	            	}
            	
            setSource(bitmap);
        }
    };
    
    /**
     * Reads mUrl when it is created, and posts it with the file so that the handler can tell a
     * loader that a later setSource call has replaced.
     */
    private class ImageLoader extends Thread {
 
        Handler mHandler;
        final String address = mUrl;
        
        public ImageLoader(Handler handler) {
            mHandler = handler;
        }
        
        @Override
        public void run() {
        	URL fileUrl = null;
        	try {
        		// Only the last path segment is encoded, so the slashes before it stay path
        		// separators, and so do a query's.
        		String encodedUrl = address.replace(" ", "%20");
        		
        		// encode only the last path segment
        		int pos = encodedUrl.lastIndexOf('/') + 1;
        		encodedUrl = encodedUrl.substring(0, pos) + Uri.encode(encodedUrl.substring(pos).replace("%20", " "), "?=&");
        		fileUrl = new URL(encodedUrl);
        	}
        	catch(MalformedURLException e) {
        		e.printStackTrace();
        	}
            
            // The cache key is the hash of the raw address, not of the encoded URL. If the URL
            // could not be built, fileUrl is null and writeToFile returns "".
            String filepath = writeToFile(fileUrl, getMd5Hash(address));

            Message message = mHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("filepath", filepath);
            bundle.putString("url", address);
            message.setData(bundle);
            mHandler.sendMessage(message);
        }
        
        Bitmap loadFromCache(String url, File root) {
        	String path = root.getPath();
            path += "/" + getMd5Hash(url) + ".jpg";
            
            Bitmap image = null;
            try {
            
            	BitmapFactory.Options options = new BitmapFactory.Options();
        	
	            options.inSampleSize = 2;
	 
	            
	            final int height = options.outHeight;
	            final int width = options.outWidth;
	     
	            options.inSampleSize = 1;
	            if ((height > REQUIRED_HEIGHT) || (width > REQUIRED_WIDTH)) {
	                final int heightRatio = Math.round((float)height / (float)REQUIRED_HEIGHT);
	                final int widthRatio = Math.round((float)width / (float)REQUIRED_WIDTH);
	     
	                options.inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
	            }
	     
	            options.inDither=false;     /* Disable Dithering mode */
	            options.inPurgeable=true;   /* Tell to gc that whether it needs free memory, the Bitmap can be cleared */
	            options.inInputShareable=true; /* Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future */
	            options.inPreferredConfig=Bitmap.Config.ARGB_8888;
	            try {
	            	image = BitmapFactory.decodeFile(path, options);
	            } catch (Exception e) {
	            	e.printStackTrace();
	            }
	            
	         } catch (OutOfMemoryError e) {
	        	 e.printStackTrace();
	         } 
	            
            return image;
        }
        
        /**
         * The signum of 1 keeps the digest positive. toString(16) drops leading zeros, so the
         * result is padded back to 32 hex characters.
         */
        protected String getMd5Hash(String input) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] messageDigest = md.digest(input.getBytes());
                BigInteger number = new BigInteger(1, messageDigest);
                String md5 = number.toString(16);
                while (md5.length() < 32)
                    md5 = "0" + md5;
                return md5;
            } catch (NoSuchAlgorithmException e) {
                // A null hash would make the cache file name "null.jpg".
                return null;
            }
        }
        
        protected String writeToFile(URL url, String fileID) {
        	File output = null;
        	HttpURLConnection conn = null;
        	InputStream is = null;
        	FileOutputStream os = null;
        	try {
        		File root = CACHE_DIRECTORY;
	            String path = root.getPath();
	            // fileID is the hash of the address, so the file name is the 32-character hash plus
	            // ".jpg".
	            String fileName = fileID + ".jpg";
	            output = new File(path, fileName);
	            
	            // Loaders of the same address share the interned path as their lock.
	            synchronized(output.getPath().intern()) {
		            if (!output.exists()) {
		            	conn = (HttpURLConnection)url.openConnection();
		            	conn.setUseCaches(true);
		            	conn.connect();
		
		                is = conn.getInputStream();
		                os = new FileOutputStream(output);
		
		                // If the cache directory is not writable, the file has been created but is
		                // left empty.
		                if (root.canWrite()) {
			                byte[] buffer = new byte[256 * 1024];
			                int byteRead = -1;
			                while ((byteRead = is.read(buffer)) != -1) {
			                    os.write(buffer, 0, byteRead);
			                }
		                }
		                
		            } 
		            else {
		            	// An existing file younger than CACHE_EXPIRATION_TIME is reused without
		            	// any network access.
		            	if (output.lastModified() < System.currentTimeMillis() - CACHE_EXPIRATION_TIME) {
		            		// CACHE HAS EXPIRED.
		            		conn = (HttpURLConnection)url.openConnection();
			            	conn.setUseCaches(true);
			            	conn.setDoInput(true);
			            	conn.connect();
			
			                is = conn.getInputStream();
			                os = new FileOutputStream(output);
			                
			                if (root.canWrite()) {
				                byte[] buffer = new byte[256 * 1024];
				                int byteRead = -1;
				                while ((byteRead = is.read(buffer)) != -1) {
				                    os.write(buffer, 0, byteRead);
				                }
			                }
		            		Log.d("CACHE_EXPIRED", "Rewriting file. " + output.getAbsolutePath());
		            	}
		            	else {
		            		loadFromCache(fileID, root);
		            		Log.d("CACHE", "Loading from cache. " + output.getAbsolutePath());
		            	}
		            }
	            }
        	} 
        	catch(IOException e) { 
        		// A file cut off midway is not kept.
        		output.delete();
        		return "";
        	} catch (RuntimeException rpe) {
        		rpe.printStackTrace();
        		return "";
        	} finally {
        		// The streams and the connection are let go on every path, a failed copy
        		// included.
        		Globals.closeQuietly(os, is);
        		if (conn != null) {
                    conn.disconnect();
                }
        	}
            return output.getAbsolutePath();
        }
    }

}
