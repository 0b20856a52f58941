/*
 * Drives the social grid and sharing under Robolectric. Social loads its link list and fills grid
 * cells that open a link in the browser, in SPWebActivity or in WebViewActivity. Event and coupon
 * screens share through a dialog whose items 0, 1 and 2 pick Facebook, Twitter and e-mail. Posts
 * are checked through the static Facebook.published and TwitterService.posted lists, and the
 * Twitter connection is kept in the "twitter" preferences.
 */
package com.talriro.wsyc;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.android.Facebook;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import twitterservice.TwitterService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The social grid, and sharing through Facebook, Twitter and e-mail.
 */
public class SocialTest extends AppTest {

	/**
	 * A cell with more than one child is clicked on child 1, otherwise on child 0. linear7 holds a
	 * label at child 2, so it is clicked on child 1. Returns the intent the click started.
	 */
	private static Intent tap(Social social, int cell) {
		LinearLayout linear = (LinearLayout) social.findViewById(cell);
		linear.getChildAt(linear.getChildCount() > 1 ? 1 : 0).performClick();
		return shadowOf(social).getNextStartedActivity();
	}

	@Test
	public void socialGridOpensTheLinksSwitchedOn() {
		Social social = Robolectric.buildActivity(Social.class).setup().get();
		// The link list fills after setup returns, so its size is checked only once it is
		// non-empty.
		waitFor(() -> social.list.size() > 0);
		assertEquals(7, social.list.size());
		assertEquals("http://twitter.com/wsyc", tap(social, R.id.linear1).getDataString());
		Intent facebook = tap(social, R.id.linear2);
		assertEquals(SPWebActivity.class.getName(), facebook.getComponent().getClassName());
		assertEquals("Facebook", facebook.getStringExtra("title"));
		// Cells 1, 2 and 4 show the three ways a link opens: a URI for the browser, SPWebActivity
		// with a title, or WebViewActivity.
		assertEquals(WebViewActivity.class.getName(), tap(social, R.id.linear4).getComponent().getClassName());
		assertEquals("Shop", ((TextView) ((LinearLayout) social.findViewById(R.id.linear7)).getChildAt(2)).getText().toString());
		assertEquals("Shop", tap(social, R.id.linear7).getStringExtra("title"));
	}

	@Test
	public void stationWithoutSocialLinksSaysSo() {
		// Station "2" has no social links, so the screen shows a "No Data Available!" alert.
		Globals.STATION_ID = "2";
		Robolectric.buildActivity(Social.class).setup();
		assertEquals("No Data Available!", alertMessage());
	}

	@Test
	public void eventIsSharedOnFacebook() {
		// The published list is static, so it is cleared to make index 0 this test's post.
		Facebook.published.clear();
		EventDetails details = Robolectric.buildActivity(EventDetails.class, new Intent().putExtra("event_id", 301)).setup().get();
		// The share click waits until the event title has loaded, since the post is built from the
		// event data.
		waitFor(() -> ((TextView) details.findViewById(R.id.event_title)).getText().length() > 0);
		details.findViewById(R.id.share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Bundle post = Facebook.published.get(0);
		assertEquals("stream.publish", post.getString("action"));
		// The attachment is a JSON string, so the description and image source are matched as
		// quoted key-value text.
		assertTrue(post.getString("attachment").contains("\"description\":\"Live music all evening.\""));
		assertTrue(post.getString("attachment").contains("\"src\":\"" + server.url() + "images/photo.png\""));
	}

	@Test
	public void twitterConnectsAndPostsTheTweet() {
		Twitter_android twitter = Robolectric.buildActivity(Twitter_android.class).setup().get();
		// Clearing the stored Twitter login makes the checkbox click ask for a user name.
		twitter.getSharedPreferences("twitter", 0).edit().clear().commit();
		CheckBox connect = (CheckBox) twitter.findViewById(R.id.twitterCheck);
		connect.performClick();
		((EditText) findEdit(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())).setText("wsyc_fan");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Connected to Twitter as wsyc_fan", ShadowToast.getTextOfLatestToast());
		assertTrue(connect.isChecked());

		// The isTweetData flag and the tweet_post extra make the screen pass that text to
		// TestPost.
		Globals.isTweetData = true;
		Twitter_android sharing = Robolectric.buildActivity(Twitter_android.class, new Intent().putExtra("tweet_post", "On air now")).setup().get();
		sharing.findViewById(R.id.button1).performClick();
		TestPost post = Robolectric.buildActivity(TestPost.class, shadowOf(sharing).getNextStartedActivity()).setup().get();
		post.findViewById(R.id.post_btn).performClick();
		// The last entry of the posted list must be the tweet text.
		assertEquals("On air now", TwitterService.posted.get(TwitterService.posted.size() - 1));
	}

	/**
	 * Depth-first search returning the first EditText met in child order, or null when the tree
	 * has none.
	 */
	private static android.view.View findEdit(android.view.View view) {
		if (view instanceof EditText) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				android.view.View found = findEdit(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void couponIsSharedByFacebookTwitterAndEmail() {
		Facebook.published.clear();
		String image = server.url() + "images/coupon.png";
		CouponImage coupon = Robolectric.buildActivity(CouponImage.class, new Intent().putExtra("img", image)).setup().get();
		shadowOf(coupon).clickMenuItem(R.id.menu_share);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Each share item is picked from a freshly opened dialog. Facebook gets the coupon image
		// URL in its attachment, Twitter gets it as tweet_post, and mail gets it as the text.
		assertTrue(Facebook.published.get(0).getString("attachment").contains("\"image\":\"" + image + "\""));
		shadowOf(coupon).clickMenuItem(R.id.menu_share);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(image, shadowOf(coupon).getNextStartedActivity().getStringExtra("tweet_post"));
		shadowOf(coupon).clickMenuItem(R.id.menu_share);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Intent mail = shadowOf(coupon).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(image, mail.getStringExtra(Intent.EXTRA_TEXT));
	}
}
