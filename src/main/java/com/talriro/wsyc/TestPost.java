/*
 * Puts the tweet_post extra into an editable field and, when the post button is tapped, posts the
 * field's current text through TwitterApp.updateStatus. On success it shows a toast and closes. On
 * any exception it stays open with a failure toast.
 */
package com.talriro.wsyc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Posts the tweet_post text, which may be edited first, to Twitter.
 */
public class TestPost extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_post);
		final EditText text = (EditText) findViewById(R.id.post_text);
		// A missing extra gives null, which setText shows as an empty field.
		text.setText(getIntent().getStringExtra("tweet_post"));
		findViewById(R.id.post_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// A new TwitterApp is made on each tap. It posts with whatever token an
					// earlier authorize stored in the shared "twitter" preferences.
					new TwitterApp(TestPost.this, "YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET")
							.updateStatus(text.getText().toString());
					Toast.makeText(TestPost.this, "Posted to Twitter", Toast.LENGTH_SHORT).show();
					finish();
				} catch (Exception e) {
					// The screen stays open with the text kept, so the user can tap post again.
					Toast.makeText(TestPost.this, "Twitter post failed", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
