/*
 * Pauses and resumes the activity through its controller while a game is running. Pausing must
 * pause the background music and stop the engine. Resuming must restart the music and bring up the
 * pause menu instead of returning straight to play.
 */
package com.fenranor.scene;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenranor.GameDriver;
import com.fenranor.common.ResourceManager;

import org.andengine.audio.music.Music;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityPauseTest {
	@Test
	public void pausingTheActivityPausesMusicAndGameAndResumeShowsThePauseMenu() throws Exception {
		GameDriver.prefs().edit().putBoolean("SHOW_TUTORIAL", false).commit();
		final GameDriver game = new GameDriver();
		game.startGame();
		// This waits for the first game second, so the pause happens while the clock is running,
		// not during the countdown.
		game.waitFor("a game second", 2, () -> game.showsText("00:00:01"));

		game.controller.pause();
		final Music music = ResourceManager.getInstance().backgroundMusic;
		assertTrue(music.isPaused());
		assertFalse("the game stands", game.engine().isRunning());

		game.controller.resume();
		assertTrue(music.isPlaying());
		game.waitFor("the pause menu", 2, () -> game.find("resume.png") != null);
		assertNotNull(game.find("restart.png"));
	}
}
