/*
 * Drops a parachute and checks that it turns into a soldier where it lands. The soldier walks
 * left, stops at the middle and fires. A bomb is then aimed at the ground far from the soldier to
 * check where its explosion sits and that the soldier survives. The military is paused, so every
 * enemy here is one the test creates.
 */
package com.fenranor.military;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenranor.GameDriver;
import com.fenranor.scene.GameScene;

import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParachuteTest {
	@Test
	public void landedParachuteBecomesASoldierThatWalksToTheMiddleAndFires() throws Exception {
		GameDriver.prefs().edit().putBoolean("SHOW_TUTORIAL", false).commit();
		final GameDriver game = new GameDriver();
		game.startGame();
		game.onUpdateThread(() -> Military.getInstance().pause());
		final GameScene scene = game.gameScene();

		game.onUpdateThread(() -> Parachute.createParachute(1000, 300, scene));
		final IEntity parachute = game.find("parachute.png");
		game.waitFor("a soldier on the ground", 5, () -> game.find("soldier.png") != null);
		final IEntity soldier = game.find("soldier.png");
		game.waitFor("the parachute gone", 1, () -> !parachute.isVisible());
		// Landing is checked against the parachute's last x, with up to 40 units allowed between
		// the two.
		assertTrue("landed where the parachute was", Math.abs(soldier.getX() - parachute.getX()) < 40);

		final float landedX = soldier.getX();
		game.waitFor("walking left", 1, () -> soldier.getX() < landedX - 20);
		// The soldier walks from about x 1000 and must reach x 640 or less within 6 s.
		game.waitFor("stopping at x 640", 6, () -> soldier.getX() <= 640);
		final float stoppedX = soldier.getX();
		game.waitFor("its missile", 2.5, () -> game.find("enemy_missile.png") != null);
		// The stopped position may drift by at most 1 while the soldier fires. This shows that it
		// fires from where it stands.
		assertEquals("it stays", stoppedX, soldier.getX(), 1);

		// The bomb falls at x 1100, far right of the soldier at about 640. This lets the later
		// visibility check show that the blast does not reach it.
		game.onUpdateThread(() -> Bomb.createBomb(1100, 200, scene));
		final IEntity bomb = game.find("bomber_bomb.png");
		game.waitFor("the bomb on the ground", 3, () -> !bomb.isVisible());
		game.waitFor("an explosion at its lower edge", 1,
				() -> !game.findAll(e -> e instanceof com.fenranor.common.Explosion && Math.abs(e.getX() - 1100) < 5).isEmpty());
		// The same filter as the wait above picks the explosion within 5 of x 1100, so unrelated
		// explosions are ignored.
		final IEntity explosion = game.findAll(e -> e instanceof com.fenranor.common.Explosion && Math.abs(e.getX() - 1100) < 5).get(0);
		// The explosion's y must be within 8 of the ground height, which places it at the bomb's
		// lower edge rather than its centre.
		assertEquals("at the bomb's lower edge, on the ground", scene.getGroundHeight(), explosion.getY(), 8);
		assertTrue(soldier.isVisible());
	}
}
