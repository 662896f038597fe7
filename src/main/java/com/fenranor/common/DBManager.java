/*
 * Holds the game's saved settings in private SharedPreferences: music and sound flags, a top-five
 * high-score table with names, a one-time tutorial flag, and a launch counter that decides when a
 * review prompt is due. All values are read once, when initialize builds the single instance;
 * getInstance returns null until then. Writes go through one shared editor and are committed at
 * once.
 */
package com.fenranor.common;

import android.content.Context;
import android.content.SharedPreferences;

public class DBManager {

	private static DBManager INSTANCE = null;
	private final String PREF_NAME = "DEFEND_THE_TOWER_DATA";
	private final String MUSIC_ENABLED_KEY = "MUSIC_EANBLED";
	private final String SOUND_ENABLED_KEY = "SOUND_ENABLED";
	private final String NEVER_PROMPT_REVIEW = "NEVER_PROMPT_REVIEW";
	private final String APP_FIRST_LAUNCH_DATE = "APP_FIRST_LAUNCH_DATE";
	private final String APP_LAUNCH_COUNT = "APP_LAUNCH_COUNT";
	private final String SHOW_TUTORIAL = "SHOW_TUTORIAL";
	private final int MIN_DAYS = 3;
	private final int MIN_LAUNCHES = 20;
	
	/**
	 * Kept in descending order, with the best score at index 0. Slots that were never set load as
	 * 0 with the name "Player".
	 */
	private long[] highScore = new long[5];
	private String[] highScoreName = new String[5];
	private boolean isReviewDue = false;

	private SharedPreferences mPref;
	private SharedPreferences.Editor mEditor;

	private boolean isMusicEnabled;
	private boolean isSoundEnabled;

	
	private DBManager(Context context) {
		mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		mEditor = mPref.edit();

		isMusicEnabled = mPref.getBoolean(MUSIC_ENABLED_KEY, true);
		isSoundEnabled = mPref.getBoolean(SOUND_ENABLED_KEY, true);
		
		for(int i=0; i<5; i++) {
			highScore[i] = mPref.getLong("HIGHSCORE_VAL"+i, 0L);
			highScoreName[i] = mPref.getString("HIGHSCORE_NAME"+i, "Player");
		}
		// Runs each time initialize is called, so every call counts as one launch.
		checkReviewDue();
	}

	private void checkReviewDue() {
		boolean neverPromptReview = mPref.getBoolean(NEVER_PROMPT_REVIEW, false);
		if(!neverPromptReview) {
			// The stored count plus this launch. It is written back even when no prompt is due.
			long launchCount = mPref.getLong(APP_LAUNCH_COUNT, 0) + 1;
			mEditor.putLong(APP_LAUNCH_COUNT, launchCount);
			long firstLaunch = mPref.getLong(APP_FIRST_LAUNCH_DATE, 0);
			// A zero date means either the first launch or a reset by setPromptReviewLater, so the
			// clock starts now.
			if (firstLaunch == 0) {
				mEditor.putLong(APP_FIRST_LAUNCH_DATE, System.currentTimeMillis());
			} else {
				// A review is due once three days (259,200,000 ms) have passed since the first
				// launch and there have been at least 20 launches.
				if (System.currentTimeMillis() >= firstLaunch + MIN_DAYS*24*60*60*1000 &&
						launchCount >= MIN_LAUNCHES) {
					isReviewDue = true;
				}
			}
			mEditor.commit();
		}
	}
	
	public static void initialize(Context context) {
		INSTANCE = new DBManager(context);
	}
	
	public static DBManager getInstance() {
		return INSTANCE;
	}
	
	public boolean isMusicEnabled() {
		return isMusicEnabled;
	}
	
	public boolean isSoundEnabled() {
		return isSoundEnabled;
	}

	public void setMusicEnabled(boolean enable) {
		mEditor.putBoolean(MUSIC_ENABLED_KEY, enable);
		mEditor.commit();
	}

	public void setSoundEnabled(boolean enable) {
		mEditor.putBoolean(SOUND_ENABLED_KEY, enable);
		mEditor.commit();
	}

	public long getMinimumHighScore() {
		// The fifth score is the bar that a new score must beat to enter the table.
		return highScore[4];
	}
	
	private void saveNewScore() {
		for(int i=0; i<5; i++) {
			mEditor.putLong("HIGHSCORE_VAL"+i, highScore[i]);
			mEditor.putString("HIGHSCORE_NAME"+i, highScoreName[i]);
		}
		mEditor.commit();
	}
	
	public void saveHighScore(String pName, long pValue) {
		boolean saveNew = false;
		for(int i=0; i<highScore.length; i++) {
			// Only a strictly higher score is placed. A score equal to an entry goes below it, and
			// a score that beats none of the five is not saved.
			if(pValue > highScore[i]) {
				//shift
				for(int j=highScore.length-1; j>=i; j--) {
					if(j>0) {
						highScore[j] = highScore[j-1];
						highScoreName[j] = highScoreName[j-1];
					}
				}
				highScore[i] = pValue;
				highScoreName[i] = pName;
				saveNew = true;
				break;
			}
		}
		if(saveNew) {
			saveNewScore();
		}
	}
	
	public String[] getHighScoreNames() {
		return highScoreName;
	}
	
	public long[] getHighScoreValue() {
		return highScore;
	}

	public boolean isReviewDue() {
		return isReviewDue;
	}

	public void setNeverPromptReview() {
		mEditor.putBoolean(NEVER_PROMPT_REVIEW, true);
		mEditor.commit();
	}

	public void setPromptReviewLater() {
		// Resetting both values restarts the count, so the prompt is due again only after another
		// three days and 20 launches.
		mEditor.putLong(APP_LAUNCH_COUNT, 0);
		mEditor.putLong(APP_FIRST_LAUNCH_DATE, 0);
		mEditor.commit();
	}

	public boolean showTutorial() {
		// Returns true only on the first call ever, because the flag is cleared at once.
		boolean showTutorial = mPref.getBoolean(SHOW_TUTORIAL, true);
		if(showTutorial) {
			mEditor.putBoolean(SHOW_TUTORIAL, false);
			mEditor.commit();
			return true;
		}
		return false;
	}

}
