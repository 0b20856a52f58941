package com.facebook.android;

/**
 * Stand-in for the Facebook SDK's request runner; see Facebook.
 */
public class AsyncFacebookRunner {

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}
}
