/*
 * Lets the game's own schedule run, with the military left active. It checks that a bomber enters
 * from the right, flies left and drops a bomb over the castle. updateTimer is then called for
 * later game seconds, and the test follows the fighter, its missile, the copter, a soldier and a
 * parachute that come next. The copter must stop at about x 960 and stay there while the rest
 * arrive.
 */
package com.fenranor.military;

import static org.junit.Assert.assertTrue;

import com.fenranor.GameDriver;

import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnemyScheduleTest {
	@Test
	public void enemiesComeByTheClockFromTheRightAndAttackTheCastle() throws Exception {
		GameDriver.prefs().edit().putBoolean("SHOW_TUTORIAL", false).commit();
		final GameDriver game = new GameDriver();
		game.startGame();

		game.waitFor("a bomber after 1 s", 3.5, () -> game.find("bomber.png") != null);
		final IEntity bomber = game.find("bomber.png");
		final float firstX = bomber.getX();
		// A first x above 1000 is taken as arrival from the right edge.
		assertTrue("from the right: " + firstX, firstX > 1000);
		game.waitFor("the bomber flying left", 1, () -> bomber.getX() < firstX - 50);
		game.waitFor("a bomb", 4, () -> game.find("bomber_bomb.png") != null);
		final float bombX = game.find("bomber_bomb.png").getX();
		// The bomb must leave the bomber between x 100 and 360, the range the test treats as over
		// the castle.
		assertTrue("dropped over the castle: " + bombX, bombX > 100 && bombX < 360);

		// What the game clock does at 10, 30, 45 and 60 seconds.
		for (final int second : new int[] { 10, 30, 45, 60 }) {
			// Each second is passed in turn from the update thread. This brings on everything that
			// is timed for those seconds without waiting a minute of real time.
			game.onUpdateThread(() -> Military.getInstance().updateTimer(second));
		}
		game.waitFor("a fighter", 4, () -> game.find("fighter.png") != null);
		game.waitFor("its missile", 3, () -> game.find("enemy_missile.png") != null);
		final IEntity missile = game.find("enemy_missile.png");
		final float missileX = missile.getX();
		game.waitFor("the missile flying to the castle", 1, () -> missile.getX() < missileX - 50);

		game.waitFor("a copter", 8, () -> game.find("copter.png") != null);
		final IEntity copter = game.find("copter.png");
		// The copter must come to x 960 or less. The final check, within 20 of 960, then shows
		// that it has stopped there rather than passing through.
		game.waitFor("the copter hovering", 2, () -> copter.getX() <= 960);
		// This finds only soldiers right of x 1100, so a newly arrived soldier is told apart from
		// one already walking in.
		game.waitFor("a soldier from the right", 8, () -> !game.findAll(e -> e instanceof Soldier && e.getX() > 1100).isEmpty());
		game.waitFor("a parachute", 20, () -> game.find("parachute.png") != null);
		assertTrue("the copter stays", Math.abs(copter.getX() - 960) < 20 && copter.isVisible());
	}
}
