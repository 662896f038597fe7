/*
 * Starts from a fresh main menu with no tutorial preference set, so the first play goes through
 * both tutorial pages into the countdown. Pressing back there must return to the menu and cancel
 * that countdown. The next play must skip the tutorial and go straight to a new countdown.
 */
package com.fenranor.scene;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.fenranor.GameDriver;
import com.fenranor.scene.SceneManager.SceneType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackDuringCountdownTest {
	@Test
	public void backDuringTheFirstCountdownGoesToTheMenuAndTheNextGameSkipsTheTutorial() throws Exception {
		final GameDriver game = new GameDriver();
		game.waitFor("the main menu", 5, () -> GameDriver.sceneType() == SceneType.SCENE_MENU);
		game.tap(770, 310);
		game.waitFor("the tutorial", 3, () -> game.find("tut1.png") != null);
		// The same tap is used on both tutorial pages. The first tap moves to the second page,
		// which has the ok button, and the second tap leaves the tutorial.
		game.tap(640, 190);
		game.waitFor("the second page", 2, () -> game.find("ok.png") != null);
		game.tap(640, 190);
		game.waitFor("the countdown", 2, () -> game.showsText("Get Ready"));

		game.back();
		game.waitFor("the main menu", 3, () -> GameDriver.sceneType() == SceneType.SCENE_MENU && game.find("play.png") != null);
		// Five seconds is longer than the countdown the test waits through elsewhere. A countdown
		// still running would have replaced the menu by then.
		game.waitSeconds(5);
		assertNotNull("the cancelled countdown starts nothing", game.find("play.png"));

		game.tap(770, 310);
		game.waitFor("a new countdown", 3, () -> game.showsText("Get Ready"));
		assertNull(game.find("tut1.png"));
	}
}
