package com.talriro.wsycservice;

/**
 * Receives the outcome of a request on the UI thread.
 */
public interface HttpResponseDelegate {

	public void responseReceived(BaseVO result);

	public void responseFailure(String failure);
}
