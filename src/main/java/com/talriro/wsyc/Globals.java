package com.talriro.wsyc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.talriro.wsycvo.EventVO;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * State shared by the screens and services, and the helpers they have in common.
 */
public class Globals {

	/** The station this app belongs to. */
	public static String STATION_ID = "1";
	public static String QUU_STATION_ID = "";
	public static String StationName = "";
	public static String StationType = "";
	public static String StreamID = "";
	public static String Stream_Url = "";
	public static String contentType = "";
	public static String api_key = "YOUR_API_KEY";
	public static String sender_id = "YOUR_GCM_SENDER_ID";
	public static String device_id;
	public static String device_token;

	public static Context context;
	public static Activity globalActivity;
	public static View root;
	public static ProgressDialog progressDialog;
	public static ProgressBar pb;
	public static SQLiteDatabase database;
	public static File CACHE_DIRECTORY;

	public static boolean menu_quit;
	public static boolean checkService;
	public static boolean checkServiceBack;
	public static boolean checkWakeLock;
	public static boolean metadata;
	public static boolean playerStop;
	public static boolean errorPlay;
	public static boolean alarmAlertCheck;
	public static boolean alarmPlayer;
	public static boolean isAlarmSet;
	public static boolean isVideoPlaying;
	public static boolean isEventDetails;
	public static boolean isTweetData;

	public static String artistName, songName;
	public static String playerArtistName, playerSongName;
	public static String Xmltype = "";
	public static String typeRequested = "";
	public static EventVO[] eventData;
	public static String[] user_chosen_options;
	public static int listVal = -1;
	public static int pos = -1;
	public static int episode_pos = -1;

	/**
	 * Creates the progress dialog and shows it.
	 */
	public static ProgressDialog createProgressDialog(Context ctx, String title, String message) {
		return ProgressDialog.show(ctx, title, message);
	}

	/**
	 * Closes each stream that was opened; one that fails to close leaves the others to close.
	 */
	public static void closeQuietly(Closeable... streams) {
		for (Closeable stream : streams) {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) { }
		}
	}

	/**
	 * Lets go of the drawables under root, which may be null.
	 */
	public static void unbindDrawables(View root) {
		if (root == null) {
			return;
		}
		if (root.getBackground() != null) {
			root.getBackground().setCallback(null);
		}
		if (root instanceof ViewGroup && !(root instanceof AdapterView)) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindDrawables(group.getChildAt(i));
			}
			group.removeAllViews();
		}
	}

	/**
	 * A "yyyy-MM-dd" date in the given pattern.
	 */
	public static String formatDate(String date, String pattern) {
		return reformat(date, "yyyy-MM-dd", pattern);
	}

	/**
	 * An "hh:mm aa" time in the given pattern.
	 */
	public static String formatTime(String time, String pattern) {
		return reformat(time, "hh:mm aa", pattern);
	}

	private static String reformat(String value, String from, String to) {
		try {
			return new SimpleDateFormat(to, Locale.US).format(new SimpleDateFormat(from, Locale.US).parse(value));
		} catch (ParseException e) {
			return value;
		}
	}

	/**
	 * The link with "http://" in front when it names no scheme, as WebViewActivity makes it.
	 */
	public static String getHttpUrl(String link) {
		return WebViewActivity.getHttpUrl(link);
	}

	/**
	 * Deletes the files cached for images.
	 */
	public static void clearCache(Context ctx) {
		File[] files = ctx.getCacheDir().listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
