/*
 * Signs a fan in to a station campaign by email address and then opens the Trivia screen. onCreate
 * sizes the buttons from the screen, and it sends the login request at once if an address was
 * saved earlier; otherwise the Sign In button sends it after the address passes
 * isValidEmailAddress. sendSignupInfo starts an HttpAsyncTask with this activity as delegate and
 * shows a progress dialog, which responseReceived or responseFailure dismisses. A successful login
 * stores the address in default SharedPreferences under "trivia_emailid". The static instance lets
 * Registeration close this screen once registration is done.
 */
package com.talriro.wsyc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talriro.wsycservice.BaseVO;
import com.talriro.wsycservice.HttpAsyncTask;
import com.talriro.wsycservice.HttpResponseDelegate;
import com.talriro.wsycservice.RequestVO;
import com.talriro.wsycservice.ServiceUrls;
import com.talriro.wsycvo.SignUpResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegForTrivia extends Activity implements HttpResponseDelegate
{

	EditText email;
	Button signin, register;
	SignUpResponse response;
	String type, email_addr;
	int ht, wt;
	SharedPreferences prefs;
	public ProgressDialog mProgressDialog;
	/**
	 * Set in onCreate so Registeration can reach this activity through getInstance and finish it
	 * after a registration.
	 */
	private static RegForTrivia instance;
	
	public static RegForTrivia getInstance() {
        return instance;
    }
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		ht = displaymetrics.heightPixels;
		wt = displaymetrics.widthPixels;

		setContentView(R.layout.sign_up);
		instance = this;
		signin = (Button) findViewById(R.id.signin);

		// Button sizes are fractions of the display in pixels, e.g. a 1280x720 screen gives a
		// sign-in button 98 px high (1280/13) and 180 px wide (720/4).
		signin.getLayoutParams().height = ht / 13;
		signin.getLayoutParams().width = wt / 4;

		register = (Button) findViewById(R.id.signin_reg);
		register.getLayoutParams().height = ht / 14;

		email = (EditText) findViewById(R.id.email_edittxt);
		// Pressing Done on the keyboard runs the same validation and request as tapping Sign In.
		email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	        	boolean handled=false;
	            if (actionId == EditorInfo.IME_ACTION_DONE) {	            		               
	                	signin.performClick();
	                	handled=true;	                
	            }
	            return handled;
	        }
	    });

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			type = extras.getString("type");
		}

		// This key is written only by responseReceived after a login whose body carries an id, so
		// an empty default means no earlier successful login.
		String mailId = prefs.getString("trivia_emailid", "");

		// A previously used address signs in automatically
		if (!mailId.equals(""))
		{
			email.setText(mailId);
			// The stored address is sent without running it through isValidEmailAddress, since it
			// was already accepted by the server once.
			sendSignupInfo();
		}
		signin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);				
				// A rejected address shows a dialog and sends nothing; only an address matching
				// the pattern reaches sendSignupInfo.
				if (!isValidEmailAddress(email.getText().toString()))
				{
					AlertDialog.Builder alt_build = new AlertDialog.Builder(RegForTrivia.this);
					alt_build.setMessage("Enter your email address.").setPositiveButton(
							"Close", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1)
								{
									
								}
							});

					AlertDialog alert = alt_build.create();
					alert.setTitle("Login Failed");
					alert.show();
				}
				else
				{
					sendSignupInfo();
				}

			}
		});

		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Intent in = new Intent(RegForTrivia.this, Registeration.class);
				in.putExtra("type", type);
				startActivity(in);
			}
		});

	}

	public static boolean isValidEmailAddress(String emailAddress)
	{
		String emailRegEx;
		Pattern pattern;
		// Regex for a valid email address
		emailRegEx = "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,4}$";
		// Compare the regex with the email address
		pattern = Pattern.compile(emailRegEx);
		Matcher matcher = pattern.matcher(emailAddress);
		if (!matcher.find())
		{
			return false;
		}
		return true;
	}

	private void sendSignupInfo()
	{
		HttpAsyncTask task = new HttpAsyncTask();
		RequestVO vo = new RequestVO();

		vo.context = this;
		vo.delegate = this;
		vo.params = new HashMap<String, Object>();
		vo.responseClass = SignUpResponse.class;
		try {
			vo.url = ServiceUrls.getInstance().RADIO_APP_URL + "fan_registrations/login?station_id="
					+ Globals.STATION_ID + "&email=" + URLEncoder.encode(email.getText().toString(), "UTF-8") + "&type=" + type;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		task.execute(vo);
		// The dialog is kept in mMProgressDialog because both delegate callbacks dismiss it.
		mProgressDialog = Globals.createProgressDialog(this, "Working", "Getting Content...");

	}

	/**
	 * Three outcomes are told apart by the body: no body with a false status means an unknown
	 * address, an id with a true status means success, and hr, m and s with a true status mean the
	 * fan must wait; any other body only closes the progress dialog.
	 */
	public void responseReceived(BaseVO result)
	{
		response = (SignUpResponse) result;
		if (response.body == null && !response.status)
		{
			AlertDialog.Builder alt_build = new AlertDialog.Builder(RegForTrivia.this);
			alt_build.setMessage(
					"You're not registered yet.Please register now!").setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1)
						{

						}
					});

			AlertDialog alert = alt_build.create();

			alert.setTitle("Unknown E-mail Address");
			alert.show();
		}
		else if (response.body.id != null && response.status)
		{
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = pref.edit();
			// Saving the address here is what makes the next onCreate sign in automatically.
			editor.putString("trivia_emailid", email.getText().toString());
			editor.commit();
			Intent in = new Intent(RegForTrivia.this, Trivia.class);
			in.putExtra("fan_reg_id", response.body.id);
			in.putExtra("type", type);
			startActivity(in);
			// Finishing keeps this screen out of the back stack once the Trivia screen is open.
			finish();
		}
		else if (response.body.hr != null && response.body.m != null && response.body.s != null
				&& response.status)
		{
			AlertDialog.Builder alt_build = new AlertDialog.Builder(RegForTrivia.this);
			// The wait time is joined with colons as sent, e.g. hr "1", m "5", s "30" gives
			// "1:5:30"; OK closes this screen.
			alt_build.setMessage(
					"You already played trivia campaign. Please try again in "
							+ response.body.hr + ":" + response.body.m + ":" + response.body.s
							+ ".").setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1)
				{
					finish();
				}
			});
			AlertDialog alert = alt_build.create();
			alert.setTitle("Alert!");
			alert.show();
		}

		mProgressDialog.dismiss();
	}

	@Override
	public void responseFailure(String failure)
	{
		// Dismissed first so the error dialog is not shown under the progress dialog; OK closes
		// the screen.
		mProgressDialog.dismiss();
		AlertDialog.Builder alt_build = new AlertDialog.Builder(RegForTrivia.this);
		alt_build.setMessage("No internet connection available, please try again later.")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1)
					{
						finish();
					}
				});
		AlertDialog alert = alt_build.create();
		alert.setTitle("Error");
		alert.show();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		email = null;
		signin = null;
		register = null;
		response = null;
		type = null;
		email_addr = null;
		ht = 0;
		wt = 0;
		prefs = null;
		mProgressDialog = null;
		
		//background image clear
		Globals.root = findViewById(R.id.scroller1);
	    Globals.unbindDrawables(Globals.root);
	    System.runFinalization();
	}
	@Override
    public void onResume() {
        super.onResume();
        // Records the foreground activity in shared static state each time this screen comes back
        // to the front.
        Globals.globalActivity = this;
        
    }
}
