/*
 * Switches the defense into testing mode and checks that the launcher turns toward aircraft and
 * fires on its own. It also checks that the firing stops once the castle is destroyed. A rotation
 * below -5 counts as aimed, and more than one missile counts as firing repeatedly.
 */
package com.fenranor.defense;

import static org.junit.Assert.assertEquals;

import com.fenranor.GameDriver;

import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestingModeTest {
	@Test
	public void testingAimsAtAircraftAndFiresByItselfUntilTheGameEnds() throws Exception {
		GameDriver.prefs().edit().putBoolean("SHOW_TUTORIAL", false).commit();
		final GameDriver game = new GameDriver();
		game.startGame();
		Defense.getInstance().setTesting();
		final IEntity barrel = game.find("missile_launcher.png");

		game.waitFor("an aimed shot", 12, () -> game.playerMissiles() > 0 && barrel.getRotation() < -5);
		game.waitFor("more shots", 3, () -> game.playerMissiles() > 1);

		game.destroyCastle();
		game.waitSeconds(0.5);
		// The count is taken half a second after the castle falls. Any shot counted during the
		// next 1.5 s then fails the equality check.
		final int fired = game.playerMissiles();
		game.waitSeconds(1.5);
		assertEquals("no shot after the game ended", fired, game.playerMissiles());
	}
}
