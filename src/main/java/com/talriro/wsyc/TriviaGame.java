/*
 * Runs a timed multiple-choice quiz, or an untimed vote, as an Android screen: it downloads a
 * question set by id, keeps the questions marked "on", and shows them one at a time with up to
 * four answer rows. In trivia mode a java.util.Timer ticks on a background thread and reaches the
 * UI only through the handler, where message 1 redraws the seconds left, 0 ends a question, and 2
 * moves on after a two-second pause that shows right and wrong marks. Taps and timeouts both reach
 * getClickedData, which adds the seconds used to total_time, sets currentVal and marks the rows.
 * After the last question both modes open ResultWindow and close this screen.
 */
package com.talriro.wsyc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriro.wsycservice.BaseVO;
import com.talriro.wsycservice.HttpAsyncTask;
import com.talriro.wsycservice.HttpResponseDelegate;
import com.talriro.wsycservice.RequestVO;
import com.talriro.wsycservice.ServiceUrls;
import com.talriro.wsycvo.TriviaQResponse;
import com.talriro.wsycvo.TriviaQues;
import com.talriro.wsycvo.TriviaResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives the download through HttpResponseDelegate: once getTriviaData starts the request,
 * responseReceived or responseFailure is called back.
 */
public class TriviaGame extends Activity implements
		HttpResponseDelegate {
	Button quit;
	String triviaId;
	String type;
	String campaign_title,fan_regid;
	TriviaQResponse triviaQ;
	/**
	 * Holds only the questions switched "on", so positions and the numbering shown to the user
	 * count active questions only.
	 */
	ArrayList<TriviaQResponse> list;
	/**
	 * Per question, how many of options A–D are non-null, kept as a string "1" to "4" that
	 * loadQues matches against.
	 */
	String[] options;
	TextView title, currentQuesNo, totalQuesNo, quesNo, question, opt1, opt2,
			opt3, opt4, time_remaining, opttxt1, opttxt2, opttxt3, opttxt4;
	/**
	 * Shared by the tap handler and the message handler; both advance it by pre-increment before
	 * loading the next question.
	 */
	int currentQuesIndex = 0;
	RelativeLayout Q1_view, Q2_view, Q3_view, Q4_view;
	public ProgressDialog mProgressDialog;
	/**
	 * Milliseconds the right and wrong marks stay on screen before message 2 loads the next
	 * question.
	 */
	private final int SPLASH_TIMEOUT = 2000;
	/**
	 * Seconds left for the current question; it is reset to 15 when message 0 is handled.
	 */
	int timer_time = 15;// counts down
	LinearLayout lin_timer;
	Timer timer;
	TimerTask mTimerTask = null;
	/**
	 * While true, the tick task keeps sleeping in one-second steps instead of counting down.
	 */
	private boolean isPause = false;
	TriviaQues[] ques;
	String val = "";
	/**
	 * Seconds used across all questions; a timed-out question adds the full 15.
	 */
	int total_time = 0;
	int total_correct = 0;
	/**
	 * Row number, 1 to 4, of the current question's correct answer, set by getClickedData.
	 */
	int currentVal = 0;
	Intent in;
	TriviaResponse response;
	ImageView img1 = null, img2 = null, img3 = null, img4 = null;
	/**
	 * True once the current question is answered or timed out; loadQues clears it for the next
	 * one.
	 */
	Boolean isClicked=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setting the height and width of the button dynamically as the
		// screens are of various height and width.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int ht = displaymetrics.heightPixels;
		int wt = displaymetrics.widthPixels;
		setContentView(R.layout.trivia);
		list = new ArrayList<TriviaQResponse>();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// type is expected to be "trivia" or "vote"; later branches compare against these
			// exact strings.
			this.type = extras.getString("type");
			this.triviaId = extras.getString("Trivia_id");
			this.campaign_title = extras.getString("title");
			this.fan_regid = extras.getString("fan_regid");
			
		}

		setTitle(this.type.toUpperCase());
		// New answer slots for this game, each filled with the tapped row id, 1 to 4, as a string.
		Globals.user_chosen_options = new String[5];
		quit = (Button) findViewById(R.id.trivia_quit);
		title = (TextView) findViewById(R.id.trivia_title);
		currentQuesNo = (TextView) findViewById(R.id.currentQ);
		totalQuesNo = (TextView) findViewById(R.id.totalQ);
		quesNo = (TextView) findViewById(R.id.ques_no);
		question = (TextView) findViewById(R.id.ques);
		Q1_view = (RelativeLayout) findViewById(R.id.ques1);
		Q2_view = (RelativeLayout) findViewById(R.id.ques2);
		Q3_view = (RelativeLayout) findViewById(R.id.ques3);
		Q4_view = (RelativeLayout) findViewById(R.id.ques4);
		opt1 = (TextView) findViewById(R.id.option_no1);
		opt2 = (TextView) findViewById(R.id.option_no2);
		opt3 = (TextView) findViewById(R.id.option_no3);
		opt4 = (TextView) findViewById(R.id.option_no4);
		opttxt1 = (TextView) findViewById(R.id.option1);
		opttxt2 = (TextView) findViewById(R.id.option2);
		opttxt3 = (TextView) findViewById(R.id.option3);
		opttxt4 = (TextView) findViewById(R.id.option4);
		time_remaining = (TextView) findViewById(R.id.time_left);
		lin_timer = (LinearLayout) findViewById(R.id.time_left_lin);
		img1 = (ImageView) findViewById(R.id.correct1);
		img2 = (ImageView) findViewById(R.id.correct2);
		img3 = (ImageView) findViewById(R.id.correct3);
		img4 = (ImageView) findViewById(R.id.correct4);

		// Sized from the screen. For example, a 1920 by 1080 portrait screen gives 1920 / 13 = 147
		// px high and 1080 / 5 = 216 px wide.
		quit.getLayoutParams().height = ht / 13;
		quit.getLayoutParams().width = wt / 5;
		quit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only trivia runs a timer, so only trivia has ticks and queued messages to stop
				// before finishing.
				if (type.equals("trivia")) {
					
					if (timer != null) {
						handler.removeMessages(0);
						handler.removeMessages(1);
						handler.removeMessages(2);
						handler = null;
						timer.purge();
						timer.cancel();
						timer = null;
					}
					if (mTimerTask != null) {
						mTimerTask.cancel();
						mTimerTask = null;
					}
					if (handler != null) {
						handler.removeMessages(1);
						handler.removeMessages(0);
						handler.removeMessages(2);
					}
				}
					finish();
			}
		});
		// Called last, after every view is bound, because responseReceived writes into those
		// views.
		getTriviaData();
	}

	/**
	 * To fetch the trivia data
	 */
	private void getTriviaData() {
		HttpAsyncTask task = new HttpAsyncTask();

		RequestVO vo = new RequestVO();
		vo.context = this;
		vo.delegate = this;

		HashMap<String, Object> params = new HashMap<String, Object>();
		vo.params = params;

		vo.responseClass = TriviaResponse.class;
		// The same id goes to a different endpoint depending on the mode; both responses are
		// parsed as TriviaResponse.
		if (type.equals("trivia")) {
			vo.url = ServiceUrls.getInstance().RADIO_APP_URL
					+ "questions/getdetails?trivia_id=" + triviaId;
		} else {
			vo.url = ServiceUrls.getInstance().RADIO_APP_URL
					+ "vote_questions/getdetails?vote_id=" + triviaId;
		}

		task.execute(vo);
		// The dialog is closed by responseReceived or responseFailure.
		mProgressDialog = Globals.createProgressDialog(this, "Working",
				"Getting Content...");

	}

	@Override
	public void responseReceived(BaseVO result) {
		response = (TriviaResponse) result;
		// With no data the dialog closes and no question is loaded.
		if (response.data != null) {
			ques = response.data;
			if (ques != null) {
				for (int i = 0; i < ques.length; i++) {
					// Questions not switched "on" are skipped, so they never reach list.
					if (ques[i].on_off.equals("on")) {
						triviaQ = new TriviaQResponse();
						triviaQ.setId(ques[i].id);
						triviaQ.setQuestion(ques[i].question);
						triviaQ.setOption_A(ques[i].option_A);
						triviaQ.setOption_B(ques[i].option_B);
						triviaQ.setOption_C(ques[i].option_C);
						triviaQ.setOption_D(ques[i].option_D);
						triviaQ.setOn_off(ques[i].on_off);
						triviaQ.setAns_key(ques[i].ans_key);
						list.add(triviaQ);
					}
				}

				// Counts non-null options. For example, A, B and C set with D null gives "3", so
				// loadQues shows the first three rows.
				options = new String[list.size()];
				for (int j = 0; j < list.size(); j++) {
					int count = 0;

					if (list.get(j).option_A != null) {
						count++;
					}
					if (list.get(j).option_B != null) {
						count++;
					}
					if (list.get(j).option_C != null) {
						count++;
					}
					if (list.get(j).option_D != null) {
						count++;
					}
					options[j] = Integer.toString(count);
				}
				// Starts at index 0; the first question's timer starts inside loadQues.
				loadQues(currentQuesIndex);
				mProgressDialog.cancel();
			}
		} else {
			mProgressDialog.cancel();
		}
	}

	/**
	 * Load the question from the trivia question list
	 */
	private void loadQues(final int currentQuesIndex) {
		isClicked=false;
		totalQuesNo.setText(Integer.toString(list.size()));
		currentQuesNo.setText(Integer.toString(currentQuesIndex + 1));
		quesNo.setText("Q" + (currentQuesIndex + 1) + ".");
		question.setText(list.get(currentQuesIndex).question.toString());
		// The option rows of the question before are hidden first, so only this question's show.
		Q1_view.setVisibility(View.GONE);
		Q2_view.setVisibility(View.GONE);
		Q3_view.setVisibility(View.GONE);
		Q4_view.setVisibility(View.GONE);

		if (options[currentQuesIndex].equals("1")) {
			Q1_view.setVisibility(View.VISIBLE);
			Q1_view.setOnClickListener(viewButtonHandler);
			// Rows get ids 1 to 4 so a tapped row's getId() can be compared with the number from
			// getOptionValue and stored as the answer.
			Q1_view.setId(1);
			opt1.setText("A. ");
			opttxt1.setText(list.get(currentQuesIndex).option_A);
		} else if (options[currentQuesIndex].equals("2")) {
			Q1_view.setVisibility(View.VISIBLE);
			Q1_view.setOnClickListener(viewButtonHandler);
			Q1_view.setId(1);
			opt1.setText("A. ");
			opttxt1.setText(list.get(currentQuesIndex).option_A);
			Q2_view.setVisibility(View.VISIBLE);
			Q2_view.setOnClickListener(viewButtonHandler);
			Q2_view.setId(2);
			opt2.setText("B. ");
			opttxt2.setText(list.get(currentQuesIndex).option_B);
		} else if (options[currentQuesIndex].equals("3")) {

			Q1_view.setVisibility(View.VISIBLE);
			Q1_view.setId(1);
			Q1_view.setOnClickListener(viewButtonHandler);
			opt1.setText("A. ");
			opttxt1.setText(list.get(currentQuesIndex).option_A);
			Q2_view.setVisibility(View.VISIBLE);
			Q2_view.setOnClickListener(viewButtonHandler);
			Q2_view.setId(2);
			opt2.setText("B. ");
			opttxt2.setText(list.get(currentQuesIndex).option_B);
			Q3_view.setVisibility(View.VISIBLE);
			Q3_view.setOnClickListener(viewButtonHandler);
			Q3_view.setId(3);
			opt3.setText("C. ");
			opttxt3.setText(list.get(currentQuesIndex).option_C);
		} else if (options[currentQuesIndex].equals("4")) {
			Q1_view.setVisibility(View.VISIBLE);
			Q1_view.setOnClickListener(viewButtonHandler);
			Q1_view.setId(1);
			opt1.setText("A. ");
			opttxt1.setText(list.get(currentQuesIndex).option_A);
			Q2_view.setVisibility(View.VISIBLE);
			Q2_view.setOnClickListener(viewButtonHandler);
			Q2_view.setId(2);
			opt2.setText("B. ");
			opttxt2.setText(list.get(currentQuesIndex).option_B);
			Q3_view.setVisibility(View.VISIBLE);
			Q3_view.setOnClickListener(viewButtonHandler);
			Q3_view.setId(3);
			opt3.setText("C. ");
			opttxt3.setText(list.get(currentQuesIndex).option_C);
			Q4_view.setVisibility(View.VISIBLE);
			Q4_view.setOnClickListener(viewButtonHandler);
			Q4_view.setId(4);
			opt4.setText("D. ");
			opttxt4.setText(list.get(currentQuesIndex).option_D);
		}

		// Only trivia is timed; in vote mode a question waits for a tap.
		if (type.equals("trivia")) {
			lin_timer.setVisibility(View.VISIBLE);
			startTimer();
		}
	}

	private View.OnClickListener viewButtonHandler = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			// A question takes one answer; taps after it, or after its time ran out, do nothing.
			if(isClicked){
				return;
			}
			isClicked=true;
			// Indexed by question position into an array of length 5. Only the first five
			// questions fit, so the answers after them are not recorded.
			if (currentQuesIndex < Globals.user_chosen_options.length)
				Globals.user_chosen_options[currentQuesIndex] = Integer
						.toString(v.getId());
			// getClickedData must run first because it sets currentVal for this question. For
			// example, ans_key "C" gives 3, so only a tap on the third row adds to total_correct.
			if (type.equals("trivia")) {
				getClickedData();
				if (v.getId() == currentVal) {
					total_correct++;

				}
			} else if (type.equals("vote")) {
				// Votes have no marks or pause, so the next question loads as soon as a row is
				// tapped.
				if (currentQuesIndex < list.size() - 1) {
					loadQues(++currentQuesIndex);

				} else {
					in = new Intent(TriviaGame.this, ResultWindow.class);
					in.putExtra("fan_reg_id", fan_regid);
					in.putExtra("trivia_id", triviaId);
					in.putExtra("type", type);
					startActivity(in);
					finish();
				}
			}
		}
	};

	@Override
	public void responseFailure(String failure) {
		// Any request failure shows the same message; OK closes the screen.
		mProgressDialog.dismiss();
		AlertDialog.Builder alt_build = new AlertDialog.Builder(this);
		alt_build.setMessage(
				"No internet connection available, please try again later.")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						finish();
					}
				});
		AlertDialog alert = alt_build.create();
		alert.setTitle("Error");
		alert.show();

	}

	/**
	 * Start the timer in the trivia questions
	 */
	private void startTimer() {

		// A timer or task left from earlier is reused, and a new one is made only after a previous
		// one has been cancelled and cleared.
		if (timer == null)
			timer = new Timer();

		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// handler is null once the game is quit or destroyed.
					if (handler != null)
						handler.sendEmptyMessage(1);
					// The display message goes out before the one-second wait, so the label shows
					// the value before this tick's decrement; the first tick, one second after
					// scheduling, shows 15.
					do {
						try {
							Thread.sleep(1000);

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} while (isPause);
					// Counts 15 down to 0; the tick that finds 0 ends the question instead of
					// decrementing.
					if (timer_time > 0)
						timer_time--;

					else {
						// The task cancels itself and its timer so no further ticks arrive;
						// message 0 then ends the question on the UI thread.
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						if (mTimerTask != null) {
							mTimerTask.cancel();
							mTimerTask = null;
						}

						if (handler != null)
							handler.sendEmptyMessage(0);
					}

				}
			};
		}

		// Starts one second after scheduling and repeats about once a second.
		if ((timer != null) && (mTimerTask != null))
			timer.schedule(mTimerTask, 1000, 1000);
	}

	/**
	 * Class to handle the transaction between the questions
	 */
	private class SplashTimer extends TimerTask {
		Activity parentActivity;

		public SplashTimer(Activity activity) {
			this.parentActivity = activity;
		}

		@Override
		public void run() {
			if (handler != null)
				handler.sendEmptyMessage(2);

		}

	}

	/**
	 * The handler to handle the timer and the question transaction
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the UI thread, so the label can be changed here even though the tick task
			// runs on a timer thread.
			if (msg.what == 1) {
				time_remaining.setText(Integer.toString(timer_time)
						+ " sec");

			} else if (msg.what == 0) {
				// Restored for the next question before its timer starts.
				timer_time = 15;
				lin_timer.setVisibility(View.GONE);
				// An answered question, whether tapped or already timed out, waits SPLASH_TIMEOUT
				// for message 2. An unanswered one goes through getClickedData as a timeout, which
				// sends 0 again with isClicked now set.
				if(isClicked)
				{
				timer = new Timer();
				timer.schedule(new SplashTimer(TriviaGame.this), SPLASH_TIMEOUT);
				}else{
					getClickedData();
				}
			} else if (msg.what == 2) {
				/*
				 * Determine whether to load the next question or to load the
				 * Result window
				 */
				if (img1.getVisibility() == View.VISIBLE)
					img1.setVisibility(View.GONE);
				if (img2.getVisibility() == View.VISIBLE)
					img2.setVisibility(View.GONE);
				if (img3.getVisibility() == View.VISIBLE)
					img3.setVisibility(View.GONE);
				if (img4.getVisibility() == View.VISIBLE)
					img4.setVisibility(View.GONE);

				// Loads the next question, or after the last one passes the score and time to
				// ResultWindow.
				if (currentQuesIndex < list.size() - 1) {
					loadQues(++currentQuesIndex);
				} else {
					in = new Intent(TriviaGame.this, ResultWindow.class);

					in.putExtra("total_time", total_time);
					in.putExtra("total_correct", total_correct);
					in.putExtra("trivia_title", campaign_title);
					in.putExtra("total_ques", list.size());
					in.putExtra("fan_reg_id", fan_regid);
					in.putExtra("trivia_id", triviaId);
					in.putExtra("type", type);
					startActivity(in);
					finish();
				}

			}
		}
	};

	/**
	 * Maps the answer key to a row number; any key other than "A" to "D" gives 0, which matches no
	 * row, so no tap can count as correct and no row shows the correct mark.
	 */
	protected int getOptionValue(String key)
	{
		int correct_ans=0;

		if (key.equals("A")) {
			correct_ans=1;
		} else if (key.equals("B")) {
			correct_ans=2;
		} else if (key.equals("C")) {
			correct_ans=3;
		} else if (key.equals("D")) {
			correct_ans=4;
		}
		return correct_ans;
	}
	protected void getClickedData() {


		// A tap adds the seconds elapsed. For example, tapping while timer_time is 9 adds 15 − 9 =
		// 6. A timeout adds 15 and sets isClicked so later taps are ignored.
		if(isClicked)
		{
			if (timer_time < 15)
			{
				total_time = total_time + (15 - timer_time);
			}
		}else{
			total_time = total_time + 15;
			isClicked=true;
		}
		// Looks up the key of the question on screen, so currentQuesIndex must not move until the
		// marks are shown.
		currentVal = getOptionValue(list.get(currentQuesIndex).ans_key);
		setCorrectImage(currentVal);
	}

	/**
	 * Puts a correct mark on row id and a wrong mark on every other visible row; rows hidden for
	 * this question get no mark.
	 */
	protected void setCorrectImage(int id) {
		if (id == 1) {
			if (Q1_view.getVisibility() == View.VISIBLE) {
				img1.setVisibility(View.VISIBLE);
				img1.setImageResource(R.drawable.correct);
			}
			if (Q2_view.getVisibility() == View.VISIBLE) {
				img2.setVisibility(View.VISIBLE);
				img2.setImageResource(R.drawable.wrong);
			}
			if (Q3_view.getVisibility() == View.VISIBLE) {
				img3.setVisibility(View.VISIBLE);
				img3.setImageResource(R.drawable.wrong);
			}
			if (Q4_view.getVisibility() == View.VISIBLE) {
				img4.setVisibility(View.VISIBLE);
				img4.setImageResource(R.drawable.wrong);
			}
		} else if (id == 2) {
			if (Q1_view.getVisibility() == View.VISIBLE) {
				img1.setVisibility(View.VISIBLE);
				img1.setImageResource(R.drawable.wrong);
			}
			if (Q2_view.getVisibility() == View.VISIBLE) {
				img2.setVisibility(View.VISIBLE);
				img2.setImageResource(R.drawable.correct);
			}
			if (Q3_view.getVisibility() == View.VISIBLE) {
				img3.setVisibility(View.VISIBLE);
				img3.setImageResource(R.drawable.wrong);
			}
			if (Q4_view.getVisibility() == View.VISIBLE) {
				img4.setVisibility(View.VISIBLE);
				img4.setImageResource(R.drawable.wrong);
			}
		} else if (id == 3) {
			if (Q1_view.getVisibility() == View.VISIBLE) {
				img1.setVisibility(View.VISIBLE);
				img1.setImageResource(R.drawable.wrong);
			}
			if (Q2_view.getVisibility() == View.VISIBLE) {
				img2.setVisibility(View.VISIBLE);
				img2.setImageResource(R.drawable.wrong);
			}
			if (Q3_view.getVisibility() == View.VISIBLE) {
				img3.setVisibility(View.VISIBLE);
				img3.setImageResource(R.drawable.correct);
			}
			if (Q4_view.getVisibility() == View.VISIBLE) {
				img4.setVisibility(View.VISIBLE);
				img4.setImageResource(R.drawable.wrong);
			}
		} else if (id == 4) {
			if (Q1_view.getVisibility() == View.VISIBLE) {
				img1.setVisibility(View.VISIBLE);
				img1.setImageResource(R.drawable.wrong);
			}
			if (Q2_view.getVisibility() == View.VISIBLE) {
				img2.setVisibility(View.VISIBLE);
				img2.setImageResource(R.drawable.wrong);
			}
			if (Q3_view.getVisibility() == View.VISIBLE) {
				img3.setVisibility(View.VISIBLE);
				img3.setImageResource(R.drawable.wrong);
			}
			if (Q4_view.getVisibility() == View.VISIBLE) {
				img4.setVisibility(View.VISIBLE);
				img4.setImageResource(R.drawable.correct);
			}
		}

		// Stops the countdown so it cannot end this question a second time; the message 0 sent
		// below starts the pause before the next question.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		handler.sendEmptyMessage(0);
	}

	// to destroy
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The question's timer stops, and nothing it sent is handled once the views are gone.
		if (timer != null) {
			timer.cancel();
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		quit = null;
		mProgressDialog = null;
		triviaId = null;
		this.type = null;
		this.campaign_title = null;
		this.fan_regid = null;
		triviaQ = null;
		list = null;
		options = null;
		title = null;
		currentQuesIndex = 0;
		currentQuesNo = totalQuesNo = quesNo = question = opt1 = opt2 = opt3 = opt4 = opttxt1 = opttxt2 = opttxt3 = opttxt4 = time_remaining = null;
		Q1_view = Q2_view = Q3_view = Q4_view = null;
		lin_timer = null;
		timer_time = 0;
		timer = null;
		mTimerTask = null;
		isPause = false;
		ques = null;
		val = "";
		total_time = 0;
		total_correct = 0;
		currentVal = 0;
		in = null;
		response = null;
		img1 = null;
		img2 = null;
		img3 = null;
		img4 = null;
		isClicked=false;

		// Releases drawables under the screen's root view after the fields are cleared.
		Globals.root = findViewById(R.id.triviagameview);
		Globals.unbindDrawables(Globals.root);
		System.runFinalization();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Stores this activity in Globals each time it comes to the front.
		Globals.globalActivity = this;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in trivia mode stops the timer and pending messages; the default back handling then
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && type.equals("trivia")) {
			if (timer != null) {
				handler.removeMessages(0);
				handler.removeMessages(1);
				handler.removeMessages(2);
				handler = null;
				timer.purge();
				timer.cancel();
				timer = null;
			}
			if (mTimerTask != null) {
				mTimerTask.cancel();
				mTimerTask = null;
			}
			if (handler != null) {
				handler.removeMessages(1);
				handler.removeMessages(0);
				handler.removeMessages(2);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
