/*
 * Ends a game by destroying the castle and checks the game-over panel: the enemy counts, the game
 * time and a total derived from that time. It then enters a high score through the name dialog and
 * opens the high score table. Finally it starts a new game, with both panel buttons acting only on
 * release. The military is paused so every enemy count stays at zero.
 */
package com.fenranor.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.fenranor.GameDriver;
import com.fenranor.common.DBManager;
import com.fenranor.defense.Defense;
import com.fenranor.military.Military;
import com.fenranor.scene.SceneManager.SceneType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameOverTest {
	@Test
	public void fallenCastleShowsTheCountsTimeAndTotalThenHighScoresAndPlayAgain() throws Exception {
		GameDriver.prefs().edit().putBoolean("SHOW_TUTORIAL", false).commit();
		final GameDriver game = new GameDriver();
		game.startGame();
		game.onUpdateThread(() -> Military.getInstance().pause());
		// Two game seconds give a total of at least 20, which is checked below.
		game.waitFor("two game seconds", 3, () -> game.showsText("00:00:02"));

		game.destroyCastle();
		for (final String count : new String[] { "Bombers: 0", "Fighters: 0", "Copters: 0", "Missiles: 0", "Soldiers: 0" }) {
			assertTrue(count, game.showsText(count));
		}
		final String time = game.text("GameTime: ");
		final String[] hms = time.substring("GameTime: ".length()).split(":");
		// Each second of game time is worth 10 points. "GameTime: 00:01:05" gives 10 × (0 + 60 +
		// 5) = 650, and two seconds give 20.
		final long total = 10 * (Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]));
		assertTrue(time, total >= 20);
		assertTrue(game.showsText("Total Score: " + total));
		// A null result for the score text means the HUD line is no longer on screen.
		assertTrue("the HUD is hidden", game.text("Score: ") == null);
		game.tap(60, 180);
		game.waitSeconds(0.3);
		// The tap goes where the power-up button was. "Game Over" still showing proves the tap
		// opened nothing.
		assertTrue("the hidden power-up button takes no tap", game.showsText("Game Over"));

		game.waitSeconds(0.3);
		// The name dialog comes after a short delay, so it is checked only after the wait and then
		// filled in through type and dialog.
		assertTrue(game.screen(), game.screen().contains("dialog: \"High Score\" \"Enter your name:\" [Ok]"));
		game.type("Ann");
		game.dialog("Ok");
		// The new score heads the table, with the typed name and a value equal to the computed
		// total.
		assertEquals("Ann", DBManager.getInstance().getHighScoreNames()[0]);
		assertEquals(total, DBManager.getInstance().getHighScoreValue()[0]);

		// The buttons act once, on release.
		game.touch(MotionEvent.ACTION_DOWN, 640, 295);
		game.waitSeconds(0.3);
		assertFalse("not on press", game.showsText("High Scores"));
		game.touch(MotionEvent.ACTION_UP, 640, 295);
		game.waitFor("the high score table", 2, () -> game.showsText("High Scores"));
		assertTrue(game.showsText("Ann\t-\t" + total));
		// The table also lists "Player - 0", which is the text expected for an empty entry.
		assertTrue(game.showsText("Player\t-\t0"));

		game.touch(MotionEvent.ACTION_DOWN, 640, 225);
		game.waitSeconds(0.3);
		assertTrue("not on press", game.showsText("High Scores"));
		game.touch(MotionEvent.ACTION_UP, 640, 225);
		// The release on the second button starts a new game scene with a fresh countdown, a
		// zeroed clock and the castle rebuilt.
		game.waitFor("a new game", 3, () -> GameDriver.sceneType() == SceneType.SCENE_GAME && game.showsText("Get Ready"));
		assertTrue(game.showsText("00:00:00"));
		assertNotNull(game.find("castle_main_tower.png"));
		game.waitFor("play", 6, () -> game.showsText("00:00:01"));
	}
}
