package com.talriro.wsyc;

/**
 * The titled in-app browser's client; it works as MyWebViewClient does.
 */
public class SPWebViewClient extends MyWebViewClient {
}
