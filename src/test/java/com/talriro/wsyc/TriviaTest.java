/*
 * Tests for trivia and voting, run against the station server: sign-in and registration, the
 * campaign list, the game, and the result screen that posts the answers. register goes through
 * registration and gives back the intent that carries the new fan's id, which the later steps pass
 * along as an extra. The e-mail a fan signs in with is kept in shared preferences and skips
 * sign-in next time, so it is removed before each test. The answers the result screen sends can be
 * read back in server.records.
 */
package com.talriro.wsyc;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Trivia and voting: sign-in, registration, campaigns, the game and its result.
 */
public class TriviaTest extends AppTest {

	@Before
	public void forgetTheFan() {
		// A remembered e-mail makes the sign-in screen go straight on to the campaigns, as the
		// second half of registeredFanSignsInAndIsRememberedAfterwards shows.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("trivia_emailid").commit();
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Only taps sign in; the answer comes later, so callers wait through alertMessage or waitFor.
	 */
	private static RegForTrivia signIn(String email) {
		RegForTrivia signIn = Robolectric.buildActivity(RegForTrivia.class, new Intent().putExtra("type", "trivia")).setup().get();
		((EditText) signIn.findViewById(R.id.email_edittxt)).setText(email);
		signIn.findViewById(R.id.signin).performClick();
		return signIn;
	}

	/** Registers the fan and gives the intent that continues to the campaigns. */
	private static Intent register(String email) {
		Registeration register = Robolectric.buildActivity(Registeration.class, new Intent().putExtra("type", "trivia")).setup().get();
		((EditText) register.findViewById(R.id.reg_fname)).setText("Anne Marie");
		((EditText) register.findViewById(R.id.reg_lname)).setText("Lee");
		((EditText) register.findViewById(R.id.reg_email)).setText(email);
		((EditText) register.findViewById(R.id.reg_phone)).setText("5550100");
		register.findViewById(R.id.registerBtn).performClick();
		// The negative button continues to the campaigns, since the intent returned below opens
		// Trivia.
		assertEquals("Would you like to continue to the trivia area?", alertMessage());
		press(DialogInterface.BUTTON_NEGATIVE);
		return shadowOf(register).getNextStartedActivity();
	}

	@Test
	public void signInChecksTheEmailAndKnowsOnlyRegisteredFans() {
		// A malformed address is refused before anything is asked; a well-formed but unknown one
		// is refused by the server.
		signIn("not an e-mail");
		assertEquals("Login Failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals("Enter your email address.", alertMessage());
		// Clearing the earlier alert makes alertMessage wait for the new one.
		ShadowAlertDialog.reset();
		signIn("stranger@wsyc.test");
		assertEquals("You're not registered yet.Please register now!", alertMessage());
	}

	@Test
	public void registeredFanSignsInAndIsRememberedAfterwards() {
		// Signing in again with this same address must return the same fan id registration gave.
		Intent campaigns = register("ann+quiz@wsyc.test");
		assertEquals(Trivia.class.getName(), campaigns.getComponent().getClassName());
		String fan = campaigns.getStringExtra("fan_reg_id");

		RegForTrivia signIn = signIn("ann+quiz@wsyc.test");
		waitFor(() -> shadowOf(signIn).peekNextStartedActivity() != null);
		assertEquals(fan, shadowOf(signIn).getNextStartedActivity().getStringExtra("fan_reg_id"));
		// A new sign-in screen, with the e-mail now remembered, goes on to Trivia with no typing.
		RegForTrivia again = Robolectric.buildActivity(RegForTrivia.class, new Intent().putExtra("type", "trivia")).setup().get();
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(Trivia.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		// Destroying the sign-in and registration screens before their answers arrive must not
		// fail.
		leaveBeforeTheAnswer(RegForTrivia.class, new Intent().putExtra("type", "trivia"));
		leaveBeforeTheAnswer(Registeration.class, new Intent().putExtra("type", "trivia"), register -> {
			((EditText) register.findViewById(R.id.reg_fname)).setText("Sam");
			((EditText) register.findViewById(R.id.reg_lname)).setText("Lee");
			((EditText) register.findViewById(R.id.reg_email)).setText("sam@wsyc.test");
			((EditText) register.findViewById(R.id.reg_phone)).setText("5550101");
			register.findViewById(R.id.registerBtn).performClick();
		});
	}

	@Test
	public void registrationRefusesAnIncorrectEmail() {
		Registeration register = Robolectric.buildActivity(Registeration.class, new Intent().putExtra("type", "trivia")).setup().get();
		((EditText) register.findViewById(R.id.reg_email)).setText("pat@");
		register.findViewById(R.id.registerBtn).performClick();
		assertEquals("Incorrect E-mail", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void campaignsListAndComingBackFromOneLeavesTheOthers() {
		ActivityController<Trivia> controller = Robolectric.buildActivity(Trivia.class,
				new Intent().putExtra("type", "trivia").putExtra("fan_reg_id", "none")).setup();
		ListView campaigns = (ListView) controller.get().findViewById(R.id.campaign_list);
		waitFor(() -> campaigns.getAdapter() != null);
		// Station 1 has two campaigns.
		assertEquals(2, campaigns.getAdapter().getCount());
		shadowOf(campaigns).populateItems();
		shadowOf(campaigns).performItemClick(0);
		assertEquals("t1", shadowOf(controller.get()).getNextStartedActivity().getStringExtra("Trivia_id"));
		// Coming back after opening t1 reloads the list, which then leaves t1 out and keeps only
		// the other campaign.
		controller.pause().resume();
		assertEquals(1, campaigns.getAdapter().getCount());
		assertEquals("Station History", ((com.talriro.wsycvo.FeatureData) campaigns.getAdapter().getItem(0)).title);
	}

	@Test
	public void stationWithoutCampaignsSaysSo() {
		// Station 2 has no voting campaign, so the empty view is shown in place of the list.
		Globals.STATION_ID = "2";
		Trivia trivia = Robolectric.buildActivity(Trivia.class, new Intent().putExtra("type", "vote").putExtra("fan_reg_id", "none")).setup().get();
		waitFor(() -> trivia.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
		assertTrue(text(trivia, R.id.empty_text).startsWith("No voting campaign"));
	}

	private static TriviaGame game(String type, String id, String fan) {
		TriviaGame game = Robolectric.buildActivity(TriviaGame.class, new Intent().putExtra("type", type)
				.putExtra("Trivia_id", id).putExtra("title", "Music Quiz").putExtra("fan_regid", fan)).setup().get();
		// The game is ready once its first option is visible.
		waitFor(() -> game.Q1_view != null && game.Q1_view.getVisibility() == View.VISIBLE);
		return game;
	}

	@Test
	public void triviaGameMarksAnswersCountsThemAndRecordsTheResult() {
		String fan = register("quiz@wsyc.test").getStringExtra("fan_reg_id");
		TriviaGame game = game("trivia", "t1", fan);
		assertEquals("2", text(game, R.id.totalQ));
		assertEquals("Which band recorded Abbey Road?", text(game, R.id.ques));
		game.Q2_view.performClick();
		// The second tap on the same option must not count the answer again, so total_correct
		// stays at 1.
		game.Q2_view.performClick();
		assertEquals(1, game.total_correct);
		waitFor(() -> text(game, R.id.ques).equals("Is WSYC on FM?"));
		// The second question has only two options, so the third is hidden.
		assertEquals(View.GONE, game.Q3_view.getVisibility());
		game.Q1_view.performClick();
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent result = shadowOf(game).getNextStartedActivity();
		// Two questions, both answered right: the first by its second option, the second by its
		// first.
		assertEquals(2, result.getIntExtra("total_correct", 0));
		assertEquals(2, result.getIntExtra("total_ques", 0));

		ResultWindow window = Robolectric.buildActivity(ResultWindow.class, result).setup().get();
		assertEquals("Thank you for playing trivia campaign!", text(window, R.id.thanku_note));
		// The post is sent in the background; the test waits for the newest record to belong to
		// this fan, and its first answer is "B", the second option tapped above.
		waitFor(() -> server.records.size() > 0 && server.records.get(server.records.size() - 1).get("fan_registration_id").getAsString().equals(fan));
		assertEquals("B", server.records.get(server.records.size() - 1).get("question_1_chosen_option").getAsString());

		ShadowAlertDialog.reset();
		signIn("quiz@wsyc.test");
		// A second game within the hour is refused, with the time left counted down from 0:59.
		assertTrue(alertMessage().startsWith("You already played trivia campaign. Please try again in 0:59:"));
	}

	@Test
	public void voteGoesOnAtEachTap() {
		TriviaGame game = game("vote", "vt1", "none");
		// A vote has no timer, and each tap moves on to the next question.
		assertEquals(View.GONE, game.findViewById(R.id.time_left_lin).getVisibility());
		game.Q3_view.performClick();
		assertEquals("Best DJ?", text(game, R.id.ques));
		game.Q1_view.performClick();
		Intent result = shadowOf(game).getNextStartedActivity();
		assertEquals(ResultWindow.class.getName(), result.getComponent().getClassName());
		ResultWindow window = Robolectric.buildActivity(ResultWindow.class, result).setup().get();
		assertEquals("Thank you for voting!", text(window, R.id.thanku_note));
		// The result screen reads the shared chosen options, which the screen opened above has
		// already used, so they are set back to five empty slots.
		Globals.user_chosen_options = new String[5];
		leaveBeforeTheAnswer(ResultWindow.class, result);

		TriviaGame six = game("vote", "vt2", "none");
		// vt2 has six questions, and one tap each brings the result screen.
		for (int i = 0; i < 6; i++) {
			six.Q1_view.performClick();
		}
		assertEquals(ResultWindow.class.getName(), shadowOf(six).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aResultThatCannotBeSentSaysSo() throws Exception {
		// The result screen reads the chosen options as it opens, so they are set first.
		Globals.user_chosen_options = new String[5];
		whileTheServerIsDown(() -> {
			Robolectric.buildActivity(ResultWindow.class, new Intent().putExtra("type", "vote").putExtra("trivia_id", "vt1")).setup();
			assertEquals("No internet connection available, please try again later.", alertMessage());
		});
	}

	@Test
	public void aTriviaGameQuitOrClosedMidQuestionStopsItsTimer() {
		List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// The timer runs on its own thread, so a failure there would not reach the test; this
		// handler collects any such failure.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			TriviaGame quit = game("trivia", "t1", "none");
			waitFor(() -> text(quit, R.id.time_left).equals("15 sec"));
			// With no time left, a tick that came after quitting would act on a game that is
			// already over.
			quit.timer_time = 0;
			quit.findViewById(R.id.trivia_quit).performClick();

			ActivityController<TriviaGame> closed = Robolectric.buildActivity(TriviaGame.class, new Intent().putExtra("type", "trivia")
					.putExtra("Trivia_id", "t1").putExtra("title", "Music Quiz").putExtra("fan_regid", "none")).setup();
			waitFor(() -> closed.get().time_remaining.getText().toString().equals("15 sec"));
			// Destroyed in the middle of a question; 2.5 seconds of real time then lets a tick
			// come that was still due.
			closed.destroy();
			long end = System.currentTimeMillis() + 2500;
			waitFor(() -> System.currentTimeMillis() > end);
		} finally {
			// The handler is put back before the assert, so a failed assert doesn't leave it in
			// place for later tests.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertTrue(crashes.isEmpty());
	}
}
