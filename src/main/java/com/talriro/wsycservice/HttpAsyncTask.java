package com.talriro.wsycservice;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Gets the request's url in the background, reads the JSON answer into the response class and
 * tells the delegate on the UI thread, after execute has returned, unless the delegate is a
 * screen that has been destroyed since.
 */
public class HttpAsyncTask extends AsyncTask<RequestVO, Void, Object> {

	private RequestVO request;

	/**
	 * The url that is fetched; subclasses add the params to it.
	 */
	protected String url(RequestVO vo) throws Exception {
		return vo.url;
	}

	@Override
	protected Object doInBackground(RequestVO... vos) {
		request = vos[0];
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url(request)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "HTTP " + conn.getResponseCode();
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					body.write(buffer, 0, read);
				}
				Object vo = new Gson().fromJson(body.toString("UTF-8"), request.responseClass);
				return vo != null ? vo : "Empty response";
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return String.valueOf(e.getMessage());
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// A screen destroyed before its answer came, by leaving or rotating it, is not told.
		if (request.delegate instanceof Activity && ((Activity) request.delegate).isDestroyed()) {
			return;
		}
		if (result instanceof BaseVO) {
			request.delegate.responseReceived((BaseVO) result);
		} else {
			request.delegate.responseFailure((String) result);
		}
	}
}
