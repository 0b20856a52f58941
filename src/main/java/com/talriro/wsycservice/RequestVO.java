package com.talriro.wsycservice;

import android.content.Context;

import java.util.Map;

/**
 * One request: the url to get, the class its JSON answer is read into and the delegate told of
 * the outcome.
 */
public class RequestVO {
	public Context context;
	public HttpResponseDelegate delegate;
	public Map<String, Object> params;
	public Class<?> responseClass;
	public String url;
}
