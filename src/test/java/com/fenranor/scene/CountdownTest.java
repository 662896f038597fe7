/*
 * Times the pre-game countdown from "3" down to "0" and checks that each step takes about a
 * second. The birds must not move and no bomber may appear meanwhile. After "Get Ready" goes, the
 * game clock must start and tick at about one second per game second. Bird positions are compared
 * as ordered lists of x values.
 */
package com.fenranor.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenranor.GameDriver;
import com.fenranor.scene.SceneManager.SceneType;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountdownTest {
	@Test
	public void countdownRunsOneStepASecondWithTheWorldFrozenThenTheClockRuns() throws Exception {
		GameDriver.prefs().edit().putBoolean("SHOW_TUTORIAL", false).commit();
		final GameDriver game = new GameDriver();
		game.waitFor("the main menu", 5, () -> GameDriver.sceneType() == SceneType.SCENE_MENU);
		game.tap(770, 310);
		game.waitFor("the countdown", 3, () -> game.showsText("Get Ready") && game.showsText("3"));

		long last = System.nanoTime();
		// The positions are captured just after "2" shows, on the loop's first pass. They are
		// compared once "0" shows, two steps later.
		List<Float> birdsAtTwo = null;
		for (final String count : new String[] { "2", "1", "0" }) {
			game.waitFor(count, 2, () -> game.showsText(count));
			final double seconds = (System.nanoTime() - last) / 1e9;
			// Each step must take between 0.7 and 1.4 s of real time. A step of 1.0 s passes,
			// while 0.6 s or 1.5 s fails.
			assertTrue(count + " after " + seconds + " s", seconds > 0.7 && seconds < 1.4);
			last = System.nanoTime();
			if (birdsAtTwo == null) {
				birdsAtTwo = birdPositions(game);
			}
		}
		// Equal lists need the same birds, in the same find order, at the same x.
		assertEquals("the birds stand still while the world is frozen", birdsAtTwo, birdPositions(game));
		assertEquals(0, game.findAll("bomber.png").size());
		assertTrue(game.showsText("00:00:00"));

		game.waitFor("play", 3, () -> !game.showsText("Get Ready") && game.showsText("00:00:01"));
		last = System.nanoTime();
		game.waitFor("the second second", 2, () -> game.showsText("00:00:02"));
		final double seconds = (System.nanoTime() - last) / 1e9;
		assertTrue("a game second took " + seconds + " s", seconds > 0.7 && seconds < 1.4);
	}

	/**
	 * Birds are matched by simple class name. The list of their x values can then be compared
	 * later with equals.
	 */
	private static List<Float> birdPositions(final GameDriver pGame) {
		final List<Float> positions = new ArrayList<Float>();
		for (final IEntity bird : pGame.findAll(e -> e.getClass().getSimpleName().equals("Bird"))) {
			positions.add(bird.getX());
		}
		return positions;
	}
}
