/*
 * Robolectric tests that open the station's content screens and check what each one shows and
 * which intents its buttons start. The screens load from the test server inherited from AppTest,
 * which also supplies waitFor, alertMessage, press and leaveBeforeTheAnswer. The helpers chain the
 * screens: open builds an activity from an intent and runs it through setup, next checks the class
 * of the last started intent and opens that screen from the same intent, and loaded waits for an
 * asynchronous list before laying out its rows. Tests that need another station set
 * Globals.STATION_ID or Globals.QUU_STATION_ID before opening a screen, because the screen reads
 * them when it loads.
 */
package com.talriro.wsyc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Events, DJs, contact, specials and partners, parking and about.
 */
public class ContentScreensTest extends AppTest {

	/**
	 * Casts to TextView, so the id must name a text view in this view's tree.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Searches the activity's whole window rather than one row, so any id in its layout is found.
	 */
	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/**
	 * setup() drives the activity through its start-up callbacks, so the returned screen has its
	 * layout and has sent its first requests; tests pass null when no extras are needed.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * The started intent's class is checked before it is used, so a button that opens the wrong
	 * screen fails here instead of building that screen.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}

	/**
	 * Lists are filled after the server answers, so the adapter is awaited; populateItems then
	 * lays out the rows so item clicks and row views work.
	 */
	private static ListView loaded(Activity screen, int id) {
		ListView list = (ListView) screen.findViewById(id);
		waitFor(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		return list;
	}

	private static String chosen(Activity screen, int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		return intent.getAction() + " " + intent.getComponent();
	}

	@Test
	public void eventsListShowsEachEventsDayTimeAndDate() {
		Events events = open(Events.class, null);
		ListView list = loaded(events, R.id.list1);
		// The count and row texts are the test server's events for the station the test starts
		// with.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Spring Concert", text(row, R.id.event_name));
		assertEquals("Fri @ 7:30 PM", text(row, R.id.event_addr));
		assertEquals("MAR", text(row, R.id.eve_month));
		assertEquals("05", text(row, R.id.eve_date));
	}

	@Test
	public void stationWithoutEventsSaysSoAndCloses() {
		// Station "2" has no events on the test server, so the screen reports that with a toast
		// and finishes itself.
		Globals.STATION_ID = "2";
		Events events = open(Events.class, null);
		// The toast comes only after the asynchronous answer, so it is awaited rather than
		// asserted at once.
		waitFor(() -> "No Data Found.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(events.isFinishing());
	}

	@Test
	public void calendarMarksEventDaysThatOpenTheirEvent() {
		Events events = open(Events.class, null);
		loaded(events, R.id.list1);
		shadowOf(events).clickMenuItem(R.id.menu_calendar);
		SimpleCalendarViewActivity calendar = next(events, SimpleCalendarViewActivity.class);
		// Steps forward one month at a time from whatever month the calendar opens on, until it
		// reaches the month of the 05 March event.
		while (!text(calendar, R.id.calendar_month).equals("March 2027")) {
			calendar.findViewById(R.id.calendar_next).performClick();
		}
		GridView days = (GridView) calendar.findViewById(R.id.calendar_days);
		// Finds the grid position whose item is "5", the event's day; the cell just before it has
		// no event, so clicking it must start nothing.
		int fifth = 0;
		while (!days.getAdapter().getItem(fifth).equals("5")) {
			fifth++;
		}
		shadowOf(days).performItemClick(fifth - 1);
		assertEquals(null, shadowOf(calendar).getNextStartedActivity());
		shadowOf(days).performItemClick(fifth);
		Intent details = shadowOf(calendar).getNextStartedActivity();
		// Tapping the marked day starts the details screen with that event's id, 301.
		assertEquals(301, details.getIntExtra("event_id", 0));
	}

	@Test
	public void eventDetailsShowTheEventAndItsActions() {
		Events events = open(Events.class, null);
		shadowOf(loaded(events, R.id.list1)).performItemClick(0);
		EventDetails details = next(events, EventDetails.class);
		// The details arrive asynchronously, so the title is awaited before the other fields are
		// read.
		waitFor(() -> text(details, R.id.event_title).equals("Spring Concert"));
		assertEquals("Mar. 05, 2027 Friday @ 7:30 PM", text(details, R.id.event_subtitle));
		assertEquals("Memorial Hall", text(details, R.id.loc));
		// The address parts are joined as shown, with the leading space and the spaces before the
		// commas.
		assertEquals(" 100 Main St , Shippensburg , PA 17257.", text(details, R.id.location));
		assertEquals("Tickets", text(details, R.id.add_txt));

		details.findViewById(R.id.btn_add).performClick();
		Intent page = shadowOf(details).getNextStartedActivity();
		// The additional-link button opens the event's link as a "url" extra.
		assertEquals(server.url() + "images/slide.png", page.getStringExtra("url"));
		details.findViewById(R.id.btn_directions).performClick();
		// Directions use a geo URI whose query is place name and address joined by ", " and
		// percent-encoded, so a space becomes %20 and a comma %2C.
		assertEquals("geo:0,0?q=Memorial%20Hall%2C%20100%20Main%20St%2C%20Shippensburg%2C%20PA%2017257",
				shadowOf(details).getNextStartedActivity().getData().toString());
		details.findViewById(R.id.btn_reminder).performClick();
		Intent reminder = shadowOf(details).getNextStartedActivity();
		// The reminder button starts an ACTION_EDIT intent carrying the event title.
		assertEquals(Intent.ACTION_EDIT, reminder.getAction());
		assertEquals("Spring Concert", reminder.getStringExtra("title"));

		details.findViewById(R.id.share).performClick();
		// Share offers a list of choices; item 1 starts the in-app Twitter screen with "name:
		// description" as the post.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent tweet = shadowOf(details).getNextStartedActivity();
		assertEquals(Twitter_android.class.getName(), tweet.getComponent().getClassName());
		assertEquals("Spring Concert: Live music all evening.", tweet.getStringExtra("tweet_post"));
		details.findViewById(R.id.share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// Item 2 sends mail through a chooser, so the real mail intent is read from EXTRA_INTENT.
		Intent mail = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/html", mail.getType());
		// The HTML body is trimmed because only the title, a blank line and the description are
		// compared.
		assertEquals("Spring Concert\n\nLive music all evening.", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());
	}

	@Test
	public void eventWithoutAFullAddressShowsWhatItHas() {
		// Opened straight from extras with an empty name; event 302 has neither an address nor a
		// link, so both buttons are disabled and the label reads "ADDITIONAL".
		EventDetails details = open(EventDetails.class, new Intent().putExtra("event_id", 302).putExtra("event_name", ""));
		waitFor(() -> text(details, R.id.event_title).equals("Open Studio"));
		assertFalse(details.findViewById(R.id.btn_directions).isEnabled());
		assertFalse(details.findViewById(R.id.btn_add).isEnabled());
		assertEquals("ADDITIONAL", text(details, R.id.add_txt));

		EventDetails picnic = open(EventDetails.class, new Intent().putExtra("event_id", 303).putExtra("event_name", ""));
		waitFor(() -> text(picnic, R.id.event_title).equals("Picnic"));
		// Event 303 has only some address parts, and the screen shows just those.
		assertEquals("Campus Green, Shippensburg", text(picnic, R.id.location));
	}

	@Test
	public void djListOpensAProfileWithItsLinks() {
		DJInfo djs = open(DJInfo.class, null);
		ListView list = loaded(djs, R.id.dj_list1);
		// The name is trimmed because the row pads it.
		assertEquals("Alex Morgan", text(list.getAdapter().getView(0, null, list), R.id.dj_name).trim());
		shadowOf(list).performItemClick(0);
		DJDetails profile = next(djs, DJDetails.class);
		waitFor(() -> text(profile, R.id.dj_info).equals("Alex has hosted the morning show since 2010."));
		profile.findViewById(R.id.facebook).performClick();
		// Facebook opens in the in-app web screen through a "url" extra, while Twitter goes out as
		// the intent's data.
		assertEquals("https://facebook.com/wsyc.alex", shadowOf(profile).getNextStartedActivity().getStringExtra("url"));
		profile.findViewById(R.id.twitter).performClick();
		assertEquals("https://twitter.com/wsyc_alex", shadowOf(profile).getNextStartedActivity().getDataString());
		profile.findViewById(R.id.email).performClick();
		Intent mail = shadowOf(profile).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("alex@wsyc.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// DJ 202 has only an email address, so only the email button stays enabled.
		DJDetails other = open(DJDetails.class, new Intent().putExtra("dj_id", 202));
		waitFor(() -> text(other, R.id.dj_info).equals("Sam plays the late show."));
		assertFalse(other.findViewById(R.id.facebook).isEnabled());
		assertFalse(other.findViewById(R.id.twitter).isEnabled());
		assertTrue(other.findViewById(R.id.email).isEnabled());
		leaveBeforeTheAnswer(DJInfo.class, null);
	}

	@Test
	public void contactCallsTextsAndMailsTheStation() {
		Contact contact = open(Contact.class, null);
		// Waits until a dialog has been shown and has closed again, which happens when the contact
		// details have loaded.
		waitFor(() -> !ShadowAlertDialog.getShownDialogs().isEmpty() && !ShadowAlertDialog.getLatestDialog().isShowing());
		contact.findViewById(R.id.call).performClick();
		assertEquals("Are you sure you want to call?", alertMessage());
		// Call asks for confirmation first; only the positive button starts the tel: intent.
		press(android.content.DialogInterface.BUTTON_POSITIVE);
		assertEquals("tel:717-555-0188", shadowOf(contact).getNextStartedActivity().getDataString());
		contact.findViewById(R.id.text).performClick();
		// The text button starts an SMS intent with the station's number in the "address" extra.
		assertEquals("717-555-0199", shadowOf(contact).getNextStartedActivity().getStringExtra("address"));
		contact.findViewById(R.id.email).performClick();
		Intent mail = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("studio@wsyc.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// Station "2" has no contact details on the test server, so call shows the not-available
		// message instead.
		Globals.STATION_ID = "2";
		Contact empty = open(Contact.class, null);
		waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && !ShadowAlertDialog.getLatestDialog().isShowing());
		empty.findViewById(R.id.call).performClick();
		assertEquals("Sorry ! Information Not Available ", alertMessage());
	}

	@Test
	public void contactButtonsWaitForTheAnswerThatALeftScreenIgnores() {
		// The replacement executor runs nothing, so the contact request never gets an answer.
		ShadowPausedAsyncTask.overrideExecutor(request -> { });
		open(Contact.class, null).findViewById(R.id.call).performClick();
		// Pressing call before the answer shows a progress dialog rather than the confirmation.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		leaveBeforeTheAnswer(Contact.class, null);
	}

	@Test
	public void couponsListMarksCouponsAndOpensOneFullScreen() {
		// The coupon and partner lists are chosen by QUU_STATION_ID, not STATION_ID.
		Globals.QUU_STATION_ID = "101";
		Specials specials = open(Specials.class, new Intent().putExtra("type", "Coupons"));
		ListView list = loaded(specials, R.id.special_list);
		assertEquals(2, list.getAdapter().getCount());
		View marked = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, marked.findViewById(R.id.coupon_on_off).getVisibility());
		// Row 0's view is passed back as the convert view for row 1, so this checks that a reused
		// row clears the coupon mark.
		assertEquals(View.GONE, list.getAdapter().getView(1, marked, list).findViewById(R.id.coupon_on_off).getVisibility());

		shadowOf(list).performItemClick(0);
		CouponImage coupon = next(specials, CouponImage.class);
		// The coupon screen hides its progress bar once the image has loaded.
		waitFor(() -> coupon.findViewById(R.id.pb2).getVisibility() == View.GONE);
	}

	@Test
	public void partnerShowsEachImageOnceWithItsDetails() {
		Globals.QUU_STATION_ID = "101";
		Specials specials = open(Specials.class, new Intent().putExtra("type", "Coupons"));
		loaded(specials, R.id.special_list);
		// The partners button reloads the same list view with partners.
		specials.findViewById(R.id.partners).performClick();
		ListView list = loaded(specials, R.id.special_list);
		// The adapter is set again when the partners arrive, so its count is awaited and the rows
		// are laid out again.
		waitFor(() -> list.getAdapter().getCount() == 2);
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		PartnersDetail partner = next(specials, PartnersDetail.class);
		// The pager holds one page per partner image, and each image appears only once.
		assertEquals(2, ((ViewPager) partner.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals("Campus Cafe Deals", text(partner, R.id.dtitle));
		partner.findViewById(R.id.map_layout).performClick();
		assertEquals("https://maps.example/cafe", shadowOf(partner).getNextStartedActivity().getStringExtra("url"));
		partner.findViewById(R.id.partners_cpn).performClick();
		// The coupon button passes the partner's coupon image to the next screen as "img".
		assertEquals(server.url() + "images/coupon.png", shadowOf(partner).getNextStartedActivity().getStringExtra("img"));
	}

	@Test
	public void parkingShowsTheExtrasItIsOpenedWith() {
		// Parking shows only what its extras carry, so no server answer is awaited.
		Parking parking = open(Parking.class, new Intent().putExtra("type", "parking").putExtra("information", "Free after 6")
				.putExtra("image", server.url() + "images/photo.png").putExtra("location_title", "Lot B").putExtra("loc_address", "Main St"));
		assertEquals("Lot B", text(parking, R.id.location_title));
		assertEquals("Main St", text(parking, R.id.location_addr));
		assertEquals("Free after 6", text(parking, R.id.park_desc));
	}

	@Test
	public void aboutShowsTheAppsNameAndVersion() {
		AboutApp about = open(AboutApp.class, null);
		assertEquals("WSYC Radio", text(about, R.id.about_name));
		assertEquals("Version 1.0", text(about, R.id.about_version));
	}
}
