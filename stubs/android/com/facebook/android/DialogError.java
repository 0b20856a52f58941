package com.facebook.android;

/**
 * Stand-in for the Facebook SDK's dialog error; see Facebook.
 */
public class DialogError extends Exception {
}
