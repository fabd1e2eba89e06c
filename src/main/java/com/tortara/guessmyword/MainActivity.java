/*
 * Runs a word-unscramble game: it picks a random word from a fixed list, shows its letters
 * shuffled, and gives the player 20 seconds to type it back. The score field is shared by the
 * timer's finish handler and the Submit handler. A correct, in-time answer adds points based on
 * word length, while a wrong answer, a late answer or a timeout subtracts one. Each outcome shows
 * a dialog whose button picks and shuffles a new word, clears the input and restarts the same
 * timer, so the next round begins only once that dialog is answered.
 */
package com.tortara.guessmyword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

	private Button button;
	private EditText scoreEditText;
	private EditText timerEditText;
	private EditText inputEditText; 
	private String[] words;
	/**
	 * Index into words of the current answer; the Submit check reads it, and each dialog button
	 * overwrites it before shuffling the next word.
	 */
	private int randomNum;
	/**
	 * Owner for the dialogs, needed inside the anonymous listeners, where this refers to the
	 * listener rather than the activity.
	 */
	final Context context = this;
	/**
	 * A single countdown reused for every round: it is cancelled on Submit and restarted from the
	 * full 20 seconds by each dialog button.
	 */
	private CountDownTimer timer;
	/**
	 * Has no floor, so repeated misses drive it below zero, e.g. 0 then -1 then -2.
	 */
	private int score = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		final EditText scoreEditText = findViewById(R.id.scoreEditText);
		final EditText timerEditText = findViewById(R.id.timerEditText);

		// Runs 20000 ms in total and ticks every 1000 ms; it is started before words is assigned,
		// and words is first read only from a dialog button after it finishes.
		timer = new CountDownTimer(20000, 1000) { 
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounded up, so the first tick shows 20 and the last second left shows 1, not 0.
				timerEditText.setText(String.valueOf((millisUntilFinished + 999)/1000));
			}

			@Override
			public void onFinish() {
				timer.cancel();
				timerEditText.setText("Ran out of time!");
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				// Only its button closes the dialog, so Back cannot leave the round stalled.
				alertDialogBuilder.setCancelable(false);
				alertDialogBuilder
						.setMessage("Sorry! You ran out of time! 1 point deducted from your score.");
				// Timeout penalty, shown at once in the score field.
				score--;
				scoreEditText.setText(Integer.toString(score));
				alertDialogBuilder.setNeutralButton("Next!",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Math.random() is in [0,1), so multiplying by 5 and truncating
								// gives 0 to 4, which is always a valid index.
								randomNum = (int) (Math.random() * words.length);
								TextView guessWordTextView = findViewById(R.id.guessWordTextView);
								
								// Each pass removes one random remaining letter and appends it, so
								// every letter is used exactly once; "egg" can come out as "geg",
								// "gge" or even "egg" unchanged.
								List<Character> characters = new ArrayList<Character>();
								for (char c : words[randomNum].toCharArray()) {
								    characters.add(c);
								}
								StringBuilder output = new StringBuilder(words[randomNum].length());
								while (characters.size() != 0) {
								    int randPicker = (int)(Math.random()*characters.size());
								    output.append(characters.remove(randPicker));
								}
								
								guessWordTextView.setText(output);
								dialog.dismiss();
	                            inputEditText.setText("");
	                            // start() begins a full new 20-second countdown, which refills the
	                            // timer field for the new round.
	                            timer.start();	
							}
						});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}	
		}.start();

		// Word lengths are 5, 6, 4, 3 and 7, all covered by the scoring branches below.
		words = new String[] { "plant", "access",
				"tree", "egg", "account" };
		
		// Sets up the first round the same way each dialog button sets up later rounds, but does
		// not restart the timer, which is already running.
		randomNum = (int) (Math.random() * words.length);
		final TextView guessWordTextView = findViewById(R.id.guessWordTextView);
		
		List<Character> characters = new ArrayList<Character>();
		for (char c : words[randomNum].toCharArray()) {
		    characters.add(c);
		}
		StringBuilder output = new StringBuilder(words[randomNum].length());
		while (characters.size() != 0) {
		    int randPicker = (int)(Math.random()*characters.size());
		    output.append(characters.remove(randPicker));
		}
		
		guessWordTextView.setText(output);
   
		// Kept in a field so the dialog buttons can clear the previous guess.
		inputEditText = findViewById(R.id.inputEditText);
		button = findViewById(R.id.submitButton);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stopped first so the timer text stays fixed while it is checked and the
				// countdown cannot finish over the result dialog.
				timer.cancel(); 
				// The match is exact and case-sensitive with no trimming, and it needs the timer
				// text to be a whole number above 0, so "Ran out of time!" or an edited field is late.
				if(words[randomNum].equals(inputEditText.getText().toString()) && timerEditText.getText().toString().matches("0*[1-9]\\d*")) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
					alertDialogBuilder.setCancelable(false);
					// Points equal the length minus two: "egg" earns 1 and "account" (7 letters)
					// earns 5.
					if(words[randomNum].length() == 3) {
						score++;
						alertDialogBuilder.setMessage("Correct! You earn 1 point for a three letter word!");
					}
					else if(words[randomNum].length() == 4) {
						score += 2;
						alertDialogBuilder.setMessage("Correct! You earn 2 points for a four letter word!");
					}
					else if(words[randomNum].length() == 5) {
						score += 3;						
						alertDialogBuilder.setMessage("Correct! You earn 3 points for a five letter word!");
					}
					else if(words[randomNum].length() == 6) {
						score += 4;						
						alertDialogBuilder.setMessage("Correct! You earn 4 points for a six letter word!");
					}
					else if(words[randomNum].length() == 7) {
						score += 5;						
						alertDialogBuilder.setMessage("Correct! You earn 5 points for a seven letter word!");
					}
					// Updates the score before the dialog shows, so the new total is already
					// visible behind it.
					scoreEditText.setText(Integer.toString(score));
					alertDialogBuilder.setNeutralButton("Next!",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									randomNum = (int) (Math.random() * words.length);
									TextView guessWordTextView = findViewById(R.id.guessWordTextView);
									
									List<Character> characters = new ArrayList<Character>();
									for (char c : words[randomNum].toCharArray()) {
									    characters.add(c);
									}
									StringBuilder output = new StringBuilder(words[randomNum].length());
									while (characters.size() != 0) {
									    int randPicker = (int)(Math.random()*characters.size());
									    output.append(characters.remove(randPicker));
									}
									
									guessWordTextView.setText(output);
									dialog.dismiss();
		                            inputEditText.setText("");
		                            timer.start();									
								}
							});

					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				} 
				else {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
					alertDialogBuilder.setCancelable(false);
					alertDialogBuilder
							.setMessage("Sorry! Incorrect. Deducted 1 point from your score.");
					// A wrong guess costs one point, the same as a timeout.
					score--;
					scoreEditText.setText(Integer.toString(score));
					alertDialogBuilder.setNeutralButton("Try again",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Despite the "Try again" label, a new random word is drawn,
									// and it may or may not be the same one.
									randomNum = (int) (Math.random() * words.length);
									TextView guessWordTextView = findViewById(R.id.guessWordTextView);
									
									List<Character> characters = new ArrayList<Character>();
									for (char c : words[randomNum].toCharArray()) {
									    characters.add(c);
									}
									StringBuilder output = new StringBuilder(words[randomNum].length());
									while (characters.size() != 0) {
									    int randPicker = (int)(Math.random()*characters.size());
									    output.append(characters.remove(randPicker));
									}
									
									guessWordTextView.setText(output);
									dialog.dismiss();
		                            inputEditText.setText("");
		                            timer.start();
								}
							});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so onFinish cannot show a dialog for a closed screen.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}
}
