package com.facebook.android;

/**
 * Stand-in for the Facebook SDK's request runner; see Facebook.
 */
public class AsyncFacebookRunner {

	public AsyncFacebookRunner(Facebook facebook) {
	}
}
