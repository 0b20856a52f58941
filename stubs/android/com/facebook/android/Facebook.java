package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK, a sign-in service that can't be had here. Sign-in always
 * succeeds, and each dialog is answered as done and kept in published, so a run can read what
 * was shared.
 */
public class Facebook {

	/** The parameters of every dialog, in order, with its action under "action". */
	public static final List<Bundle> published = new ArrayList<Bundle>();

	private String accessToken;

	public interface DialogListener {

		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}

	public void authorize(Context context, String applicationId, String[] permissions, DialogListener listener) {
		accessToken = applicationId + "-token";
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		if (accessToken == null) {
			listener.onFacebookError(new FacebookError("Not signed in"));
			return;
		}
		Bundle post = new Bundle(parameters);
		post.putString("action", action);
		published.add(post);
		Bundle values = new Bundle();
		values.putString("post_id", String.valueOf(published.size()));
		listener.onComplete(values);
	}
}
