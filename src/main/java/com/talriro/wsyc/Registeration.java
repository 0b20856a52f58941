/*
 * Collects first name, last name, email and phone for a new fan registration and sends them to the
 * station's registration service. The keyboard's Next action moves focus from first name to last
 * name, email and phone, and Done on the phone field presses Register. Register checks the email
 * with isValidEmailAddress, then sendRegisterInfo starts an HttpAsyncTask with this activity as
 * delegate and shows a progress dialog. responseReceived either reports a bad email or offers to
 * go on to the Trivia screen, and both of its choices also finish the sign-in screen through
 * RegForTrivia.getInstance.
 */
package com.talriro.wsyc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.talriro.wsycvo.RegisterResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Registeration extends Activity implements HttpResponseDelegate
{

	Button registerNow;
	EditText first_name, last_name, phone, email;
	public ProgressDialog mProgressDialog;
	/**
	 * Copied from the "type" extra that the sign-in screen passes on; it is reused in the dialog
	 * text and forwarded to Trivia.
	 */
	String game_type;
	RegisterResponse response;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			game_type = extras.getString("type");
		}

		registerNow = (Button) findViewById(R.id.registerBtn);

		last_name = (EditText) findViewById(R.id.reg_lname);
		first_name = (EditText) findViewById(R.id.reg_fname);
		email = (EditText) findViewById(R.id.reg_email);
		phone = (EditText) findViewById(R.id.reg_phone);
		
		
		// Each field's Next action moves focus to the following field, giving the order first
		// name, last name, email, phone.
		first_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	        	boolean handled=false;
	            if (actionId == EditorInfo.IME_ACTION_NEXT) {
	            	last_name.requestFocus();	            		               
	                	handled=true;	                
	            }
	            return handled;
	        }
	    });
		
		last_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	        	boolean handled=false;
	            if (actionId == EditorInfo.IME_ACTION_NEXT) {
	            	email.requestFocus();	            		               
	                	handled=true;	                
	            }
	            return handled;
	        }
	    });
		
		email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	        	boolean handled=false;
	            if (actionId == EditorInfo.IME_ACTION_NEXT) {
	            	phone.requestFocus();	            		               
	                	handled=true;	                
	            }
	            return handled;
	        }
	    });
		
		
		
		// Done on the last field submits the form as if Register were tapped.
		phone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	        	boolean handled=false;
	            if (actionId == EditorInfo.IME_ACTION_DONE) {	            		               
	                	registerNow.performClick();
	                	handled=true;	                
	            }
	            return handled;
	        }
	    });

		registerNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
				// Only the email is checked here; names and phone are sent as typed, even when
				// empty.
				if (Registeration.isValidEmailAddress(email.getText().toString()))
				{
					sendRegisterInfo();
				}
				else
				{
					AlertDialog.Builder alt_build = new AlertDialog.Builder(Registeration.this);
					alt_build.setMessage("The e-mail you entered is incorrect. Please try again.")
							.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1)
								{
								}
							});

					AlertDialog alert = alt_build.create();
					// Title for AlertDialog
					alert.setTitle("Incorrect E-mail");
					alert.show();
				}
			}
		});
	}

	/**
	 * Builds a GET URL in which each of the four user fields is URL-encoded, so a name such as
	 * "Ann Lee" travels as "Ann+Lee"; the station id is appended unencoded.
	 */
	protected void sendRegisterInfo()
	{
		HttpAsyncTask task = new HttpAsyncTask();
		RequestVO vo = new RequestVO();

		vo.context = this;
		vo.delegate = this;
		vo.params = new HashMap<String, Object>();
		vo.responseClass = RegisterResponse.class;
		try {
			vo.url = ServiceUrls.getInstance().RADIO_APP_URL + "fan_registrations/add?first_name="
					+ URLEncoder.encode(first_name.getText().toString(), "UTF-8") + "&last_name="
					+ URLEncoder.encode(last_name.getText().toString(), "UTF-8")
					+ "&email=" + URLEncoder.encode(email.getText().toString(), "UTF-8") + "&phone="
					+ URLEncoder.encode(phone.getText().toString(), "UTF-8") + "&station_id=" + Globals.STATION_ID;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		task.execute(vo);
		// Both delegate callbacks dismiss this dialog, so it is stored in a field.
		mProgressDialog = Globals.createProgressDialog(this, "Working", "Getting Content...");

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

	@Override
	public void responseReceived(BaseVO result)
	{
		response = (RegisterResponse) result;
		// A missing body together with a false status is read as a rejected email; every other
		// reply is treated as a completed registration.
		if (response.body==null && !response.status)
		{
			mProgressDialog.dismiss();
			AlertDialog.Builder alt_build = new AlertDialog.Builder(Registeration.this);
			alt_build.setMessage("The e-mail you entered is incorrect. Please try again.")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1)
						{
						}
					});
			AlertDialog alert = alt_build.create();

			alert.setTitle("Incorrect E-mail");
			alert.show();
		}
		else
		{
			mProgressDialog.dismiss();
			AlertDialog.Builder alt_build = new AlertDialog.Builder(Registeration.this);
			// The game type is put into the question, e.g. "trivia" gives "Would you like to
			// continue to the trivia area?".
			alt_build.setMessage("Would you like to continue to the " + game_type + " area?");

			// The positive slot carries the Cancel label; it closes this screen and the sign-in
			// screen, so the user goes back past both.
			alt_build.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface arg0, int arg1)
				{
					finish();
					if (RegForTrivia.getInstance() != null)
					{
						RegForTrivia.getInstance().finish();
					}
				}
			});

			// The negative slot carries Continue; it opens Trivia with response.body itself as the
			// fan_reg_id extra, whereas the sign-in screen passes body.id.
			alt_build.setNegativeButton("Continue", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which)
				{
					Intent in = new Intent(Registeration.this, Trivia.class);
					in.putExtra("fan_reg_id", response.body);
					in.putExtra("type", game_type);
					startActivity(in);
					finish();
					// The sign-in screen is finished too, so Back from Trivia does not return to
					// it.
					if (RegForTrivia.getInstance() != null)
					{
						RegForTrivia.getInstance().finish();
					}
				}
			});
			AlertDialog alert = alt_build.create();
			alert.setTitle("Thank you for registration.");

			alert.show();

		}
	}

	@Override
	public void responseFailure(String failure)
	{
		// The progress dialog is closed before the error dialog; OK then closes this screen.
		mProgressDialog.dismiss();
		AlertDialog.Builder alt_build = new AlertDialog.Builder(Registeration.this);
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
		registerNow = null;
		first_name = null;
		last_name = null;
		email = null;
		phone = null;
		mProgressDialog = null;
		game_type = null;
		response = null;
		// Looks up this layout's root view after the fields are cleared and hands it to
		// Globals.unbindDrawables.
		Globals.root = findViewById(R.id.scroller);
	    Globals.unbindDrawables(Globals.root);
	    System.runFinalization();
	}
	@Override
    public void onResume() {
        super.onResume();
        // Each time it resumes, this screen is stored as the shared foreground activity.
        Globals.globalActivity = this;
        
    }
}
