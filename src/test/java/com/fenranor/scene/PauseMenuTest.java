/*
 * Pauses a running game with back and tries the pause menu's music toggle. Resume must go through
 * loading and a countdown back into the same game scene, with time and score kept. Restart must
 * build a new game scene with a zeroed clock.
 */
package com.fenranor.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenranor.GameDriver;
import com.fenranor.common.ResourceManager;
import com.fenranor.scene.SceneManager.SceneType;

import java.util.concurrent.atomic.AtomicBoolean;

import org.andengine.entity.sprite.TiledSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PauseMenuTest {
	@Test
	public void backPausesResumeKeepsScoreAndTimeRestartStartsAgain() throws Exception {
		GameDriver.prefs().edit().putBoolean("SHOW_TUTORIAL", false).commit();
		final GameDriver game = new GameDriver();
		game.startGame();
		game.waitFor("two game seconds", 3, () -> game.showsText("00:00:02"));
		// The current scene and score are kept for comparison after resume and restart.
		final GameScene played = game.gameScene();
		final String score = game.text("Score: ");

		game.back();
		game.waitFor("the pause menu", 2, () -> game.find("resume.png") != null && game.find("restart.png") != null);
		// While paused, the HUD is detached from the camera, and the clock text is absent.
		assertNull("the HUD is off the camera", game.engine().getCamera().getHUD());
		assertNull(game.text("00:"));
		// The clock must not advance during the 1.5 s on this menu. The check that follows expects
		// 00:00:02 on resume.
		game.waitSeconds(1.5);

		// the pause menu's music toggle
		final TiledSprite music = (TiledSprite) game.find("music_tile.png");
		// The first tap turns music off, which sets tile 1 and drops the music object. The second
		// tap turns it back on, which restores tile 0 and a playing track.
		game.tap(820, 180);
		game.waitFor("music off", 2, () -> music.getCurrentTileIndex() == 1);
		assertNull(ResourceManager.getInstance().backgroundMusic);
		game.tap(820, 180);
		game.waitFor("music on", 2, () -> music.getCurrentTileIndex() == 0);
		assertTrue(ResourceManager.getInstance().backgroundMusic.isPlaying());

		final AtomicBoolean loading = game.watch(() -> GameDriver.sceneType() == SceneType.SCENE_LOADING);
		// Here the resume button is tapped, as the kept clock and score that follow show.
		game.tap(770, 380);
		game.waitFor("the countdown", 2, () -> game.showsText("Get Ready"));
		assertTrue("the loading scene first", loading.get());
		assertTrue("time is kept", game.showsText("00:00:02"));
		assertEquals(score, game.text("Score: "));
		game.waitFor("play again", 6, () -> game.showsText("00:00:03"));
		// Resuming reuses the game scene object captured before the pause.
		assertEquals(played, game.gameScene());

		game.back();
		game.waitFor("the pause menu", 2, () -> game.find("restart.png") != null);
		// This tap is on restart. The wait below needs both the game scene type and a scene object
		// other than the one played before.
		game.tap(770, 280);
		game.waitFor("a new game", 3, () -> GameDriver.sceneType() == SceneType.SCENE_GAME && game.gameScene() != played);
		game.waitFor("the countdown", 2, () -> game.showsText("Get Ready"));
		assertTrue(game.showsText("00:00:00"));
		assertNotSame(played, game.gameScene());
		game.waitFor("the new game's first second", 7, () -> game.showsText("00:00:01"));
	}
}
