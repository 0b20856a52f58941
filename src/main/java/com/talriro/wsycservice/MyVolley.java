/*
 * Builds at startup one started Volley RequestQueue, with a disk cache in the app's cache folder,
 * and one ImageLoader over it that keeps decoded bitmaps in a small in-memory LRU cache. init must
 * run before getImageLoader, which returns null until then. Calling init again replaces the loader
 * with a new queue and an empty memory cache.
 */
package com.talriro.wsycservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

/**
 * The app's one Volley request queue and image loader, made when the app starts.
 */
public class MyVolley {

	private static ImageLoader imageLoader;

	public static void init(Context context) {
		// LruCache's default sizeOf counts each entry as 1, so this keeps the 20 most recently
		// used bitmaps whatever their size.
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
		RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
				new BasicNetwork(new HurlStack()));
		// Requests added to the queue only run once it has been started.
		queue.start();
		imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
			public Bitmap getBitmap(String url) {
				// A miss returns null, which makes ImageLoader fetch the image through the queue.
				return cache.get(url);
			}

			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static ImageLoader getImageLoader() {
		return imageLoader;
	}
}
