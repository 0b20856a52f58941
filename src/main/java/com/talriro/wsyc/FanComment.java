/*
 * Fetches a station's contact email addresses from the comments service and lets the user send the
 * typed comment through any app that handles a send intent. onCreate records the current time in
 * seconds, then calls getData, which starts the background request and shows a progress dialog.
 * After that, onCreate sizes the text box, button and bar from the screen height. responseReceived
 * replaces the address array with the parsed list and closes the dialog; responseFailure only
 * closes it. The submit button reads address when it is tapped, so it uses whatever the response
 * has stored by then.
 */
package com.talriro.wsyc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talriro.wsycservice.BaseVO;
import com.talriro.wsycservice.HttpAsyncTask;
import com.talriro.wsycservice.HttpResponseDelegate;
import com.talriro.wsycservice.RequestVO;
import com.talriro.wsycservice.ServiceUrls;
import com.talriro.wsycvo.CommentResponse;

import java.util.HashMap;

public class FanComment extends Activity implements HttpResponseDelegate {

	Button submit;
	EditText comment_edittxt;
	ProgressDialog mProgressDialog;
	LinearLayout bar;
	/**
	 * Recipient list passed to the send intent; responseReceived replaces it when a response with
	 * data arrives.
	 */
	String[] address;
	String ts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		address = new String[1];
		// Whole seconds since the epoch; for example, 1234567890123 ms becomes "1234567890", which
		// getData appends to the request URL as the timestamp.
		Long tsLong = System.currentTimeMillis() / 1000;
		ts = tsLong.toString();
		// ts must already be set here because getData builds the request URL from it.
		getData();
		setContentView(R.layout.comment);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int ht = displaymetrics.heightPixels;
		int wt = displaymetrics.widthPixels;
		comment_edittxt = (EditText) findViewById(R.id.comment_edit);
		submit = (Button) findViewById(R.id.comment_btn);
		// Sizes are fractions of the screen height; on a 1280 px screen the text box gets 984 px
		// (1280 / 1.3), the button 85 px and the bar 160 px.
		comment_edittxt.getLayoutParams().height = (int) (ht / 1.3);
		submit.getLayoutParams().height = (int) (ht / 15);
		bar = (LinearLayout) findViewById(R.id.linear);
		bar.getLayoutParams().height = ht / 8;
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View c_view) {

				String subject = null;
				// The chooser lists apps that accept a text/html send; the subject is left null
				// and the body is the comment text.
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/html");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, address);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, comment_edittxt.getText().toString());

				startActivity(Intent.createChooser(emailIntent, "send mail.."));
			}
		});
	}

	private void getData() {
		HttpAsyncTask asyncTask = new HttpAsyncTask();
		RequestVO requestVO = new RequestVO();
		requestVO.context = this;
		requestVO.delegate = this;
		HashMap<String, Object> params = new HashMap<String, Object>();
		requestVO.params = params;
		requestVO.responseClass = CommentResponse.class;
		requestVO.url = ServiceUrls.getInstance().RADIO_APP_URL + "comments/view?station_id="  + Globals.STATION_ID
				+ "&timestamp=" + ts;
		asyncTask.execute(requestVO);
		// The dialog is created after the request starts; both callbacks below cancel it.
		mProgressDialog = Globals.createProgressDialog(this, "Working", "Getting Content...");
	}

	@Override
	public void responseReceived(BaseVO baseVO) {
		CommentResponse commentResponse = (CommentResponse) baseVO;
		// When the response has no data, address keeps its earlier value.
		if (commentResponse.data != null) {
			// A non-empty email field wins over general_email; either is split on commas, so "x,y"
			// yields two recipients with any spaces kept.
			if (!commentResponse.data.email.equals("")) {
				address = commentResponse.data.email.split(",");
			} else {
				address = commentResponse.data.general_email.split(",");
			}			
		}
		mProgressDialog.cancel();
	}

	@Override
	public void responseFailure(String failMessage) {
		mProgressDialog.cancel();
	}
}
