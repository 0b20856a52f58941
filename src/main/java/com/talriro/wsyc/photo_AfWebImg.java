/*
 * A FrameLayout that shows a small progress bar until an image is set; the ImageView is created
 * the first time one is needed. Setting a string source records mUrl and starts an ImageLoader
 * thread. The thread stores the download in a cache file named by the MD5 of the address, reused
 * until older than CACHE_EXPIRATION_TIME. It posts the file path and address to handler on the UI
 * thread. The handler ignores replies for an address other than mUrl, decodes the file and hands
 * it to setSource(Bitmap). Passing null there shows a blank pixel and the progress bar.
 */
package com.talriro.wsyc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

/* load image at run time */
public class photo_AfWebImg extends FrameLayout {
	Animation animRighttoLeft = null;
	Animation animLefttoRight = null;
	ImageView img;
	Bitmap previousBitmap;
	/**
	 * 1000 × 60 × 60 × 24 = 86,400,000 ms, so a cached file is reused for 24 hours after it was
	 * last written.
	 */
	static public long CACHE_EXPIRATION_TIME =  1000L * 60L * 60L * 24L ;

    /**
     * Static and reassigned by every constructor, so all instances write to the cache directory of
     * the context that built the last view.
     */
    private static File CACHE_DIRECTORY;

	public photo_AfWebImg(Context context) {
		super(context);
		// The progress bar is visible from construction until a bitmap or resource is shown.
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		addView(mProgressBar, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        CACHE_DIRECTORY = context.getCacheDir();
		mShouldCache = true;
	}

	public photo_AfWebImg(Context context, AttributeSet attrs) {
		super(context, attrs);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		this.setForegroundGravity(Gravity.CENTER);
		addView(mProgressBar, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        CACHE_DIRECTORY = context.getCacheDir();
		mShouldCache = true;
	}

	Bitmap mSource;

	ImageView mImageView;
	String mUrl;
	ProgressBar mProgressBar;

	Boolean mShouldCache;

	/**
	 * Shows a resource and hides the progress bar without touching mUrl, so a loader still running
	 * for the current mUrl will later replace this image.
	 */
	public void setLiveImage(int resourceId) {
		if (mImageView == null) {
			mImageView = new ImageView(getContext());
			mImageView.setScaleType(ScaleType.CENTER);
			mImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
			this.addView(mImageView);
		}
		mImageView.setImageResource(resourceId);
		mProgressBar.setVisibility(View.GONE);      
	}

	public void setSource(String src) {
		mUrl = src;
		int[] data = { 0 };
		if(mImageView != null) {
			// Clears the previous picture to a single transparent pixel while the new one loads;
			// the progress bar's visibility is left as it is.
			mImageView.setImageBitmap(Bitmap.createBitmap(data, 1, 1, Bitmap.Config.ARGB_8888));
		}
		if (src != null) {
			/* with caching */
			ImageLoader loader = new ImageLoader(handler);
			loader.start();
		}
	}

	public void setSource(Bitmap src) {
		if (src != null) {
			// Passing the bitmap already on screen does nothing, which also skips the repeat when
			// handler passes back its last bitmap.
			if (!src.equals(previousBitmap)) {
				if (mImageView == null) {
					mImageView = new ImageView(getContext());
					mImageView.setScaleType(ScaleType.CENTER);
					mImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
					this.addView(mImageView);
				}
				mImageView.setImageBitmap(src);
				previousBitmap = src;
				mProgressBar.setVisibility(View.GONE);
			}
		}
		else {
			int[] data = { 0 };
			if(mImageView != null) {
				mImageView.setImageBitmap(Bitmap.createBitmap(data, 1, 1, Bitmap.Config.ARGB_8888));
			}
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	public void setBitmapSource(Bitmap src) {
		if (src != null) {
			if (!src.equals(previousBitmap)) {
				if (mImageView == null) {
					mImageView = new ImageView(getContext());
					mImageView.setScaleType(ScaleType.CENTER);
					mImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
					this.addView(mImageView);
				}
				mImageView.setImageBitmap(src);
				previousBitmap = src;
				mProgressBar.setVisibility(View.GONE);
			}
		}
		else {
			int[] data = { 0 };
			if(mImageView != null) {
				mImageView.setImageBitmap(Bitmap.createBitmap(data, 1, 1, Bitmap.Config.ARGB_8888));
			}
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}
	
	/* set default source to list_image */
	public void setDefaultSource() {
		if (mImageView == null) {
			mImageView = new ImageView(getContext());
			mImageView.setScaleType(ScaleType.CENTER);
			mImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
			this.addView(mImageView);
		}
		mImageView.setImageResource(R.drawable.list_image);
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Unlike setSource(String), this keeps the current picture on screen until the new download is
	 * decoded.
	 */
	public void setNewSource(String src) {
		mUrl = src;
		int[] data = { 0 };
		if(src != null) {
			ImageLoader loader = new ImageLoader(handler);
			loader.start();
		}
	}

	/**
	 * Built on the thread that constructs the view, so handleMessage runs on that thread and may
	 * update the child views.
	 */
	final Handler handler = new Handler() {
		// Kept between messages: if a decode throws OutOfMemoryError, the previous bitmap is
		// passed on again and, being equal to previousBitmap, changes nothing. An empty filepath
		// decodes to null, which shows the blank pixel and the progress bar.
		Bitmap bitmap;
		public void handleMessage(Message msg) {
			String filepath = msg.getData().getString("filepath");
			// A loader for an address this view no longer shows is ignored.
			if (!msg.getData().getString("url").equals(mUrl)) {
				return;
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDither = false;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// This pass reads only the size into outWidth.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filepath, opts);
			opts.inJustDecodeBounds = false;
			Log.e("optwidth", opts.outWidth+"");
			// Images at least 500 pixels wide are decoded at half size, e.g. 1200 wide gives 600;
			// a 499-wide image is decoded in full.
			if(opts.outWidth<500){
				try
				{   
					bitmap = BitmapFactory.decodeFile(filepath, opts);
				}
				catch(OutOfMemoryError oom) 
				{
					oom.printStackTrace();
				}
			}
			else{
				try
				{   
					opts.inSampleSize=2;
					bitmap = BitmapFactory.decodeFile(filepath, opts);
				}
				catch(OutOfMemoryError oom) 
				{
					oom.printStackTrace();
				}
			}
			
			setSource(bitmap);
		}
	};
	/**
	 * Reads mUrl when it is created, and posts it with the file under "url".
	 */
	private class ImageLoader extends Thread {
		Handler mHandler;
		/**
		 * Copied from mUrl when the thread is constructed, so a later setSource call does not
		 * change which address this thread fetches or reports.
		 */
		final String address = mUrl;
		public ImageLoader( Handler handler ){
			super();
			mHandler = handler;
		}

		public void run() {
			// url stays null when the address is malformed. writeToFile then still returns a fresh
			// cached file, and otherwise fails opening the connection with a runtime exception and
			// returns "".
			URL url = null;
			try {
				String string = address.replace(" ", "%20");
				int slashIndex = string.lastIndexOf('/') + 1;
				String part1 = string.substring(0, slashIndex);
				String part2 = string.substring(slashIndex);
				string = part1 + Uri.encode(part2.replace("%20", " "), "?=&");
				
				url = new URL(string);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			/* open connection and read with caching */
			String filepath = writeToFile(url,this.getMd5Hash(address));

			Message message=mHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("filepath",filepath);
			bundle.putString("url", address);
			message.setData(bundle);
			// The reply carries the address the thread was built with, which the handler compares
			// with the current mUrl.
			mHandler.sendMessage(message);
		}
		/**
		 * Decodes the cached file for a name at half size and returns null on any exception or
		 * when memory runs out.
		 */
		Bitmap loadFromCache(String name, File cacheDir) {
			String path = cacheDir.getPath();
			String md5Hash = this.getMd5Hash(name);
			path = path + "/" + md5Hash + ".jpg";
			Bitmap image = null;
			try
			{
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 2;
				opts.inDither = false;
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
				try {
					image = BitmapFactory.decodeFile(path, opts);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			return image;
		}

		/**
		 * Hex MD5 of the platform-default bytes of the input, padded to 32 characters, e.g. a
		 * digest whose first byte is 0x0a prints 31 digits and gets one leading "0".
		 */
		protected String getMd5Hash(String input) {
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				byte[] messageDigest = md.digest(input.getBytes());
				BigInteger number = new BigInteger(1,messageDigest);
				String md5 = number.toString(16);
				while (md5.length() < 32) {
					md5 = "0" + md5;
				}
				return md5;
			} catch (NoSuchAlgorithmException e) {
				return null;
			}
		}

		/**
		 * Makes sure the cache file for name is present and younger than CACHE_EXPIRATION_TIME,
		 * downloading it otherwise, and returns its absolute path. It returns "" on failure.
		 */
		protected String writeToFile(URL url,String name) {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream os = null;
			File cacheFile = null;
			try {
				File cacheDir = CACHE_DIRECTORY;

				cacheFile = new File(cacheDir.getPath(), name + ".jpg");
				/* loaders of the same address share the interned path as their lock */
				synchronized (cacheFile.getPath().intern()) {
					if (cacheFile.exists()) {
						final long oneHour = CACHE_EXPIRATION_TIME;
						// For example, a file last written 25 hours ago is older than now minus 24
						// hours, so it is fetched again.
						boolean expired = cacheFile.lastModified() < (System.currentTimeMillis() - oneHour);
						if (expired) {
							/* cache expired re write cache */
							conn = (HttpURLConnection)url.openConnection();
							conn.setUseCaches(true);
							conn.setDoInput(true);
							conn.connect();
							is = conn.getInputStream();
							// Opening the output stream empties the existing file before any new
							// bytes are copied into it.
							os = new FileOutputStream(cacheFile);
							/* only copy the data if the cache directory is writable */
							if(cacheDir.canWrite()) {
								// Copies in 256 KB (262,144-byte) chunks until read returns -1 at
								// the end of the stream.
								byte byteChuck[] = new byte[1024*256];
								int byteRead = -1;
								while ((byteRead = is.read(byteChuck)) != -1) {
									os.write(byteChuck, 0, byteRead);
								}
							}
							Log.d("CACHE_EXPIRED","Rewriting file. "+cacheFile.getAbsolutePath());
						}
						else {
							/* Not expired return cache data */
							loadFromCache(name, cacheDir);
							Log.d("CACHE","Loading from cache. "+cacheFile.getAbsolutePath());
						}
					}
					else {
						/* Cache not exist write data */
						conn = (HttpURLConnection)url.openConnection();
						conn.setUseCaches(true);
						conn.connect();
						is = conn.getInputStream();
						os = new FileOutputStream(cacheFile);
						/* only copy the data if the cache directory is writable */
						if(cacheDir.canWrite()) {
							byte byteChuck[] = new byte[1024*256];
							int byteRead = -1;
							while ((byteRead = is.read(byteChuck)) != -1) {
								os.write(byteChuck, 0, byteRead);
							}
						}
					}
				}

			} catch (IOException e) {
				// Any IO or runtime failure yields "", which the handler decodes to no bitmap. A
				// file cut off midway is not kept.
				cacheFile.delete();
				// cacheFile is assigned before any network or file work, so it can be deleted
				// here.
				return "";
			} catch(RuntimeException rpe) {
				rpe.printStackTrace();
				return "";
			} finally {
				// The streams and the connection are let go on every path, a failed copy
				// included. They stay null on a fresh cache hit.
				Globals.closeQuietly(os, is);
				// conn stays null on a fresh cache hit, which never opens a connection.
				if(conn != null) {
					conn.disconnect();
				}
			}
			return cacheFile.getAbsolutePath();
		}

	}
}
