package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for Google Cloud Messaging's client library, which no registry serves. Registration
 * makes up a registration id on this device, keeps it and tells the app, as GCM would; deliver
 * hands a message to the app the way GCM sends one.
 */
public final class GCMRegistrar {

	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private static final String PREFS = "com.google.android.gcm";
	private static final String REG_ID = "regId";

	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8");
		}
	}

	/**
	 * Throws unless the manifest declares the permission that guards the app's messages.
	 */
	public static void checkManifest(Context context) {
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			context.getPackageManager().getPermissionInfo(permission, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		String regId = senderIds[0] + ":" + UUID.randomUUID();
		prefs(context).edit().putString(REG_ID, regId).commit();
		send(context, new Intent(REGISTRATION).putExtra("registration_id", regId));
	}

	/**
	 * Sends the app a message with the given extras.
	 */
	public static void deliver(Context context, Bundle extras) {
		send(context, new Intent(RECEIVE).putExtras(extras));
	}

	/** Hands the intent to the app's GCMIntentService, as GCM's receiver does. */
	private static void send(Context context, Intent intent) {
		context.startService(intent.setClassName(context, context.getPackageName() + ".GCMIntentService"));
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
