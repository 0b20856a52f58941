/*
 * Shows the end-of-campaign message for a trivia game or a vote and reports the fan's choices to
 * the station's records service. onCreate fills the text from the intent extras, sizes the Back to
 * Menu button, and calls sendResult right away. sendResult rewrites the shared
 * Globals.user_chosen_options array in place into letters and sends the first five entries.
 * responseReceived then clears that shared array. The button finishes both the Trivia screen and
 * this one.
 */
package com.talriro.wsyc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talriro.wsycservice.BaseVO;
import com.talriro.wsycservice.HttpAsyncTask;
import com.talriro.wsycservice.HttpResponseDelegate;
import com.talriro.wsycservice.RequestVO;
import com.talriro.wsycservice.ServiceUrls;
import com.talriro.wsycvo.ResultResponse;

import java.util.HashMap;

public class ResultWindow extends Activity implements HttpResponseDelegate
{

	Button back2menu = null;
	TextView campaignTitle = null;
	TextView thanksNote = null;
	TextView durationNote = null;
	String user_value;

	ProgressDialog mProgressDialog;
	String triviaId;
	String type;
	String fan_reg_id;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_window);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		int ht = displaymetrics.heightPixels;
		int wt = displaymetrics.widthPixels;
		
		campaignTitle = (TextView) findViewById(R.id.campaign_title);
		thanksNote = (TextView) findViewById(R.id.thanku_note);
		durationNote = (TextView) findViewById(R.id.duration_note);
		back2menu = (Button) findViewById(R.id.backtomenu);
		
		// Button size comes from the display, e.g. 1280x720 gives 106 px high (1280/12) and 360 px
		// wide (720/2).
		back2menu.getLayoutParams().height = ht / 12;
		back2menu.getLayoutParams().width = wt / 2;

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// The "type" extra has to be present whenever extras exist, since equals is called on
			// it directly.
			if (extras.getString("type").equals("trivia"))
			{
				campaignTitle.setText(extras.getString("trivia_title"));
				thanksNote.setText("Thank you for playing trivia campaign!");

				// Builds the score text from int extras, e.g. 3 correct, 5 questions and 42
				// seconds give "You answered 3 out of 5 Correct" and then "in 42 seconds.".
				durationNote.setText("You answered " + extras.getInt("total_correct") + " out of "
						+ extras.getInt("total_ques") + " Correct\n" + "in "
						+ extras.getInt("total_time") + " seconds.");
			}
			else if (extras.getString("type").equals("vote"))
			{
				// A vote has no title or score, so only the thank-you line stays visible.
				campaignTitle.setVisibility(View.GONE);
				durationNote.setVisibility(View.GONE);
				thanksNote.setText("Thank you for voting!");
			}
			type = extras.getString("type");
			fan_reg_id = extras.getString("fan_reg_id");
			triviaId = extras.getString("trivia_id");
		}
		// Uses the type as the window title, e.g. "vote" shows "VOTE".
		setTitle(type.toUpperCase());
		back2menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				if (Trivia.getInstance() != null)
				{
					Trivia.getInstance().finish();
				}
				finish();
			}
		});

		sendResult();

	}

	private void sendResult()
	{
		HttpAsyncTask task = new HttpAsyncTask();
		RequestVO vo = new RequestVO();

		vo.context = this;
		vo.delegate = this;
		vo.params = new HashMap<String, Object>();
		vo.responseClass = ResultResponse.class;
		// Map option numbers to letters; unanswered questions are sent as "OFF"
		for (int i = 0; i < Globals.user_chosen_options.length; i++)
		{
			if (Globals.user_chosen_options[i] == null)
			{
				Globals.user_chosen_options[i] = "OFF";
			}
			else if (Globals.user_chosen_options[i].equals("1"))
			{
				Globals.user_chosen_options[i] = "A";
			}
			else if (Globals.user_chosen_options[i].equals("2"))
			{
				Globals.user_chosen_options[i] = "B";
			}
			else if (Globals.user_chosen_options[i].equals("3"))
			{
				Globals.user_chosen_options[i] = "C";
			}
			else if (Globals.user_chosen_options[i].equals("4"))
			{
				Globals.user_chosen_options[i] = "D";
			}
		}
		// Indexes 0 to 4 are read directly, so the shared array needs at least five entries; ids
		// and type are concatenated without encoding.
		vo.url = ServiceUrls.getInstance().RADIO_APP_URL + "records/add?trivia_id=" + triviaId
				+ "&type=" + type + "&fan_registration_id=" + fan_reg_id
				+ "&question_1_chosen_option=" + Globals.user_chosen_options[0]
				+ "&question_2_chosen_option=" + Globals.user_chosen_options[1]
				+ "&question_3_chosen_option=" + Globals.user_chosen_options[2]
				+ "&question_4_chosen_option=" + Globals.user_chosen_options[3]
				+ "&question_5_chosen_option=" + Globals.user_chosen_options[4];
		task.execute(vo);
		mProgressDialog = Globals.createProgressDialog(this, "Working", "Getting Content...");
	}

	@Override
	public void responseReceived(BaseVO result)
	{
		mProgressDialog.dismiss();
		// Clearing the shared answers after a reply means the next game starts with a new array;
		// on failure the converted letters remain.
		Globals.user_chosen_options = null;
	}

	@Override
	public void responseFailure(String failure)
	{
		mProgressDialog.dismiss();
		// A null button listener lets OK just close the dialog, so the screen stays open.
		new AlertDialog.Builder(this).setTitle("Error")
				.setMessage("No internet connection available, please try again later.")
				.setPositiveButton("OK", null).show();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		back2menu = null;
		campaignTitle = null;
		thanksNote = null;
		durationNote = null;
		user_value = null;
		type = null;
		fan_reg_id = null;
		triviaId = null;
		mProgressDialog = null;
		
		//background image clear
	    Globals.root = findViewById (R.id.resultwinview);
	    // Hands this layout's root view to Globals.unbindDrawables after the fields are nulled.
	    Globals.unbindDrawables(Globals.root);
	    System.runFinalization();
	}
	@Override
    public void onResume() {
        super.onResume();
        Globals.globalActivity = this;
        
    }
}
