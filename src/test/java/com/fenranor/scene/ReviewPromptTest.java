/*
 * Seeds the stored launch data so that a review prompt is due, then opens the main menu. The test
 * checks that the prompt shows its three choices. Choosing Rate It! must start a view intent for
 * the store page and set the never-prompt flag.
 */
package com.fenranor.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenranor.GameDriver;
import com.fenranor.scene.SceneManager.SceneType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Later and Never are checked against the stored launches in DBManagerTest. */
@RunWith(RobolectricTestRunner.class)
public class ReviewPromptTest {
	@Test
	public void dueReviewIsAskedOnTheMainMenuAndRateItOpensTheStorePage() throws Exception {
		// A stored count of 19 and a first launch 4 × 86,400,000 ms ago, which is four days, make
		// this launch due for the prompt.
		GameDriver.prefs().edit().putLong("APP_LAUNCH_COUNT", 19)
				.putLong("APP_FIRST_LAUNCH_DATE", System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000).commit();
		final GameDriver game = new GameDriver();
		game.waitFor("the main menu", 5, () -> GameDriver.sceneType() == SceneType.SCENE_MENU);
		game.waitSeconds(0.2);
		final String screen = game.screen();
		assertTrue(screen, screen.contains("[Later] [Never] [Rate It!]"));

		game.dialog("Rate It!");
		final Intent intent = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.fenranor", intent.getDataString());
		// After a rating, NEVER_PROMPT_REVIEW is stored as true, so later launches do not ask
		// again.
		assertTrue(GameDriver.prefs().getBoolean("NEVER_PROMPT_REVIEW", false));
	}
}
