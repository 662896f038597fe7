/*
 * Walks a first game through the tutorial: a tap on the main menu opens page one (tut1 and a next
 * button, no "Get Ready" yet), a tap shows page two (tut2 and an ok button, with page one's images
 * gone), and a further tap reaches the countdown.
 */
package com.fenranor.scene;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.fenranor.GameDriver;
import com.fenranor.scene.SceneManager.SceneType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A later game without the tutorial is seen in BackDuringCountdownTest. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
	@Test
	public void firstGameShowsBothTutorialPagesThenTheCountdown() throws Exception {
		final GameDriver game = new GameDriver();
		game.waitFor("the main menu", 5, () -> GameDriver.sceneType() == SceneType.SCENE_MENU);
		game.tap(770, 310);
		game.waitFor("the tutorial", 3, () -> game.find("tut1.png") != null);
		assertNotNull(game.find("next.png"));
		assertFalse(game.showsText("Get Ready"));

		// The same point is tapped on both pages, and each tap must move the tutorial on by one
		// step.
		game.tap(640, 190);
		game.waitFor("the second page", 2, () -> game.find("tut2.png") != null && game.find("ok.png") != null);
		assertNull(game.find("tut1.png"));
		assertNull(game.find("next.png"));

		game.tap(640, 190);
		game.waitFor("the countdown", 2, () -> game.showsText("Get Ready"));
		assertNull(game.find("tut2.png"));
	}
}
