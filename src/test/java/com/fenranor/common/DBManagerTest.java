/*
 * Checks the rules DBManager keeps in shared preferences. Each call to initialize stands for one
 * app launch, and storeLaunches rewrites the stored launch count and first-launch time between
 * launches. Three tests cover when the review prompt is due, the five-entry high score table, and
 * the one-time tutorial with the sound and music settings, reading each back after a fresh launch.
 */
package com.fenranor.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.fenranor.GameDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored rules the menus and the game over panel rest on; each initialize is one launch. */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
	private static final long DAY = 24L * 60 * 60 * 1000;

	private static DBManager launch() {
		DBManager.initialize(RuntimeEnvironment.getApplication());
		return DBManager.getInstance();
	}

	private static void storeLaunches(final long pCount, final long pFirstLaunch) {
		// commit writes at once, so the next launch() reads pCount earlier launches and a first
		// launch at pFirstLaunch.
		GameDriver.prefs().edit().putLong("APP_LAUNCH_COUNT", pCount).putLong("APP_FIRST_LAUNCH_DATE", pFirstLaunch).commit();
	}

	@Test
	public void reviewIsDueAfterTwentyLaunchesAndThreeDaysUntilPutOffOrRefused() {
		final SharedPreferences prefs = GameDriver.prefs();
		assertFalse("the first launch starts the wait", launch().isReviewDue());
		assertEquals(1, prefs.getLong("APP_LAUNCH_COUNT", -1));

		// 18 stored plus this launch gives 19, four days after the first; the launch after it
		// gives 20.
		storeLaunches(18, System.currentTimeMillis() - 4 * DAY);
		assertFalse("19 launches are too few", launch().isReviewDue());
		assertTrue("the 20th launch after 3 days", launch().isReviewDue());

		storeLaunches(40, System.currentTimeMillis() - 2 * DAY);
		assertFalse("2 days are too few", launch().isReviewDue());

		storeLaunches(40, System.currentTimeMillis() - 4 * DAY);
		launch().setPromptReviewLater();
		assertFalse("Later starts the wait again", launch().isReviewDue());
		// After Later, the next launch stores a count of 1, as a first launch does, so the
		// twenty-launch wait starts over.
		assertEquals(1, prefs.getLong("APP_LAUNCH_COUNT", -1));

		storeLaunches(40, System.currentTimeMillis() - 4 * DAY);
		launch().setNeverPromptReview();
		assertFalse("Never stops the prompt", launch().isReviewDue());
		// The launch that calls setNeverPromptReview raises 40 to 41; the launch after it leaves
		// the count there.
		assertEquals("launches are no longer counted", 41, prefs.getLong("APP_LAUNCH_COUNT", -1));
	}

	@Test
	public void highScoresKeepTheTopFiveInOrderAcrossLaunches() {
		final DBManager db = launch();
		db.saveHighScore("A", 300);
		db.saveHighScore("B", 500);
		db.saveHighScore("C", 300);
		db.saveHighScore("D", 100);
		db.saveHighScore("E", 400);
		assertEquals(100, db.getMinimumHighScore());
		db.saveHighScore("F", 100);
		db.saveHighScore("G", 50);
		db.saveHighScore("H", 200);

		final DBManager again = launch();
		// G (50) is below the minimum, and H (200) ends up fifth, so both 100s (D and F) are out.
		// A and C, both 300, keep the order they were saved in.
		assertArrayEquals(new String[] { "B", "E", "A", "C", "H" }, again.getHighScoreNames());
		assertArrayEquals(new long[] { 500, 400, 300, 300, 200 }, again.getHighScoreValue());
		assertEquals(200, again.getMinimumHighScore());
	}

	@Test
	public void tutorialShowsOnceAndSettingsAreStored() {
		final DBManager db = launch();
		assertTrue(db.isMusicEnabled() && db.isSoundEnabled());
		assertTrue(db.showTutorial());
		// The first call returns true and records it, so every later call and launch returns
		// false.
		assertFalse(db.showTutorial());
		db.setMusicEnabled(false);
		db.setSoundEnabled(false);

		final DBManager again = launch();
		assertFalse(again.showTutorial());
		assertFalse(again.isMusicEnabled() || again.isSoundEnabled());
	}
}
