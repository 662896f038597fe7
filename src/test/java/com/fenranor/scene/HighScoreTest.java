/*
 * Seeds a full top-five table and scores a game whose total falls in the middle of it. The name
 * entered is blank. The test checks that the entry is stored as "Player" in its ranked place, that
 * the lowest score drops out and that the minimum moves up. It ends by checking that a press on
 * PLAY AGAIN released elsewhere does nothing.
 */
package com.fenranor.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import android.view.MotionEvent;

import com.fenranor.GameDriver;
import com.fenranor.common.DBManager;
import com.fenranor.military.Military;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HighScoreTest {
	@Test
	public void aBlankNameIsStoredAsPlayerInItsPlaceAmongTheTopFive() throws Exception {
		final SharedPreferences.Editor stored = GameDriver.prefs().edit().putBoolean("SHOW_TUTORIAL", false);
		// The seeded scores are in descending order, stored under HIGHSCORE_VAL0 to
		// HIGHSCORE_VAL4, with names P0 to P4.
		final long[] scores = { 50, 40, 30, 15, 5 };
		for (int i = 0; i < 5; i++) {
			stored.putLong("HIGHSCORE_VAL" + i, scores[i]).putString("HIGHSCORE_NAME" + i, "P" + i);
		}
		stored.commit();
		final GameDriver game = new GameDriver();
		game.startGame();
		game.onUpdateThread(() -> Military.getInstance().pause());
		game.waitFor("two game seconds", 3, () -> game.showsText("00:00:02"));

		game.destroyCastle();
		final long total = Long.parseLong(game.text("Total Score: ").substring("Total Score: ".length()));
		game.waitSeconds(0.3);
		// The name consists only of spaces. The assertion below expects it to be stored as
		// "Player".
		game.type("  ");
		game.dialog("Ok");

		// A total of 20 ranks below 30 and above 15, so it takes index 3. P3 moves down and P4,
		// with 5, leaves the table, which makes 15 the new minimum.
		assertArrayEquals(new String[] { "P0", "P1", "P2", "Player", "P3" }, DBManager.getInstance().getHighScoreNames());
		assertEquals(total, DBManager.getInstance().getHighScoreValue()[3]);
		assertEquals(15, DBManager.getInstance().getMinimumHighScore());

		// PLAY AGAIN on the game over panel acts on release on it, not on the press.
		game.touch(MotionEvent.ACTION_DOWN, 640, 225);
		game.waitSeconds(0.3);
		// The release at y 100 is away from the button pressed at y 225.
		game.touch(MotionEvent.ACTION_UP, 640, 100);
		game.waitSeconds(0.3);
		assertTrue("still over", game.showsText("Game Over"));
	}
}
