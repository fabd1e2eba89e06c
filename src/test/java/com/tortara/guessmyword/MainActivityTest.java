/*
 * Robolectric tests that drive MainActivity through its views: the guess is typed into the input
 * field, submitted with the button, and checked in the score field and the latest AlertDialog,
 * then the round is ended with the dialog's button. Before each test the activity is built and set
 * up again, and the test reads and clicks through the shared activity field. Time is moved forward
 * by idling the main looper, which runs the activity's posted timer ticks. shownWord turns the
 * scrambled text back into a list word so that a correct guess can be typed.
 */
package com.tortara.guessmyword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Words the screen is expected to scramble. Their lengths 5, 6, 4, 3 and 7 are all different,
	 * so seeing five lengths means every word has appeared.
	 */
	private static final String[] WORDS = { "plant", "access", "tree", "egg", "account" };

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start() {
		// setup() creates, starts and resumes the activity, so the 20-second timer is already
		// running when each test starts.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@Test
	public void startShowsScrambledWordScoreAndTimer() {
		shownWord();
		assertEquals("0", text(R.id.scoreEditText));
		assertEquals("20", text(R.id.timerEditText));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("19", text(R.id.timerEditText));
		assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
	}

	@Test
	public void correctGuessEarnsPointsAndNextStartsANewRound() {
		// A correct word earns its length minus two, even after 5 seconds have passed: "plant"
		// gives a score of 3.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		String word = shownWord();
		AlertDialog dialog = submit(word);
		assertEquals(String.valueOf(word.length() - 2), text(R.id.scoreEditText));
		assertTrue(message(dialog).startsWith("Correct!"));
		press(dialog, "Next!");
		assertNewRound();
	}

	@Test
	public void correctWordWhileTheTimerFieldHoldsNoNumberIsNotInTime() {
		((EditText) activity.findViewById(R.id.timerEditText)).setText("Ran out of time!");
		// The timer field holds text that is not a number, so the correct word is scored as wrong
		// and the score falls from 0 to -1.
		AlertDialog dialog = submit(shownWord());
		assertEquals("-1", text(R.id.scoreEditText));
		assertTrue(message(dialog).startsWith("Sorry! Incorrect."));
	}

	@Test
	public void wrongGuessLosesAPointAndTryAgainStartsANewRound() {
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		AlertDialog dialog = submit("wrong");
		assertEquals("-1", text(R.id.scoreEditText));
		assertTrue(message(dialog).startsWith("Sorry! Incorrect."));
		// The timer is stopped while the dialog is open, so no point is lost for time.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals("-1", text(R.id.scoreEditText));
		// Still the same dialog, so no time-out dialog opened after the wrong guess.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		press(dialog, "Try again");
		assertNewRound();
	}

	@Test
	public void runningOutOfTimeLosesAPointAndNextStartsANewRound() {
		((EditText) activity.findViewById(R.id.inputEditText)).setText("half");
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		assertEquals("Ran out of time!", text(R.id.timerEditText));
		assertEquals("-1", text(R.id.scoreEditText));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(message(dialog).startsWith("Sorry! You ran out of time!"));
		press(dialog, "Next!");
		assertNewRound();
	}

	@Test
	public void closingTheScreenStopsTheTimer() {
		controller.pause().stop().destroy();
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		// No dialog at all means no time-out fired after the activity was destroyed.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void everyWordLengthEarnsItsPointsUntilTheLastSecond() {
		Set<Integer> lengths = new HashSet<Integer>();
		int score = 0;
		// Rounds continue until all five lengths have been seen. The 300-round cap stops the loop
		// if some word never comes up, and the check below then fails. The score adds up across
		// rounds, for example "egg" then "tree" gives 1, then 3.
		for (int round = 0; round < 300 && lengths.size() < WORDS.length; round++) {
			String word = shownWord();
			AlertDialog dialog = submit(word);
			score += word.length() - 2;
			assertEquals(String.valueOf(score), text(R.id.scoreEditText));
			assertTrue(message(dialog).contains("earn " + (word.length() - 2) + " point"));
			lengths.add(word.length());
			press(dialog, "Next!");
		}
		assertEquals(WORDS.length, lengths.size());

		// After 19 seconds the timer reads 1, and a correct guess still counts.
		ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
		assertEquals("1", text(R.id.timerEditText));
		String word = shownWord();
		assertTrue(message(submit(word)).startsWith("Correct!"));
		assertEquals(String.valueOf(score + word.length() - 2), text(R.id.scoreEditText));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The word whose letters the screen shows, each used once. */
	private String shownWord() {
		String shown = text(R.id.guessWordTextView);
		for (String word : WORDS) {
			// Anagrams sort to the same letters: "geg" and "egg" both become "egg".
			if (sorted(word).equals(sorted(shown))) {
				return word;
			}
		}
		fail("Not a scrambled word from the list: " + shown);
		// fail throws, so this return only satisfies the compiler.
		return null;
	}

	private static String sorted(String letters) {
		char[] chars = letters.toCharArray();
		Arrays.sort(chars);
		return new String(chars);
	}

	private AlertDialog submit(String guess) {
		((EditText) activity.findViewById(R.id.inputEditText)).setText(guess);
		activity.findViewById(R.id.submitButton).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private static void press(AlertDialog dialog, String label) {
		// Both result dialogs use the neutral button. Checking its label tells "Next!" apart from
		// "Try again".
		Button button = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(label, button.getText().toString());
		button.performClick();
		// Runs the work posted by the click before the next check, without moving the clock
		// forward.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * A new round shows a list word with the input cleared and the timer back at 20.
	 */
	private void assertNewRound() {
		shownWord();
		assertEquals("", text(R.id.inputEditText));
		assertEquals("20", text(R.id.timerEditText));
	}
}
