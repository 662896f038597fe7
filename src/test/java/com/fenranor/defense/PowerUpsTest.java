/*
 * Turns on each of the four power-ups in turn and checks that each one defends against the enemy
 * it is meant for. The choose helper opens the menu, taps an option and returns only when its icon
 * shows and the menu has closed. The enemies are created by the test itself while the military is
 * paused. The waits at the end check the order in which the power-ups expire: the SAM first, then
 * the interceptor, while the gun is still active.
 */
package com.fenranor.defense;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenranor.GameDriver;
import com.fenranor.military.Bomb;
import com.fenranor.military.Fighter;
import com.fenranor.military.Military;
import com.fenranor.military.Soldier;
import com.fenranor.scene.GameScene;

import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shield's end, and the greyed button of a used power-up, are seen in PowerUpMenuTest. */
@RunWith(RobolectricTestRunner.class)
public class PowerUpsTest {
	/**
	 * The tap at pX picks the option. The wait needs the icon to be present and the child scene to
	 * be gone, so the power-up is active and the game is running again before the caller goes on.
	 */
	private static void choose(final GameDriver pGame, final float pX, final String pIcon) throws Exception {
		pGame.tap(60, 180);
		pGame.waitFor("the power-up menu", 2, () -> pGame.find("gun_btn.png") != null);
		pGame.tap(pX, 180);
		pGame.waitFor(pIcon, 2, () -> pGame.find(pIcon) != null && !pGame.gameScene().hasChildScene());
	}

	@Test
	public void eachPowerUpDefendsForItsTimeThenRemovesItselfAndItsIcon() throws Exception {
		GameDriver.prefs().edit().putBoolean("SHOW_TUTORIAL", false).commit();
		final GameDriver game = new GameDriver();
		game.startGame();
		// Each find below takes the first match for a texture. It therefore relies on the paused
		// military adding no enemies of its own.
		game.onUpdateThread(() -> Military.getInstance().pause());
		final GameScene scene = game.gameScene();

		choose(game, 155, "bombshield_icon.png");
		final IEntity shield = game.find("bomb_shield.png");
		game.onUpdateThread(() -> Bomb.createBomb(230, 600, scene));
		final IEntity bomb = game.find("bomber_bomb.png");
		game.waitFor("the bomb to hit the shield", 3, () -> !bomb.isVisible());
		assertTrue("stopped above the castle", bomb.getY() > shield.getY());
		// Castle health still reading 100% shows that the stopped bomb did no damage.
		assertTrue(game.showsText("100%"));

		choose(game, 250, "sam_icon.png");
		assertNotNull(game.find("sam_base.png"));
		game.onUpdateThread(() -> Fighter.createFighter(900, 560, scene));
		final IEntity fighter = game.find("fighter.png");
		// A missile from the SAM must appear before the fighter falls. The score of 100 then
		// credits the kill to it.
		game.waitFor("a guided missile", 2, () -> game.find("autoSAM_missile.png") != null);
		game.waitFor("the fighter shot down", 4, () -> !fighter.isVisible() && game.showsText("Score: 100"));

		choose(game, 345, "interceptor_icon.png");
		assertNotNull(game.find("interceptor_base.png"));
		game.onUpdateThread(() -> com.fenranor.military.Missile.createMissile(900, 400, 400, scene));
		game.waitFor("an interceptor missile", 2, () -> game.find("interceptor_missile.png") != null);
		// Both conditions must hold together: no enemy missile remains, and the score text is at
		// or past "Score: 300" in string order.
		game.waitFor("the enemy missiles shot down", 6,
				() -> game.find("enemy_missile.png") == null && game.text("Score: ").compareTo("Score: 300") >= 0);

		choose(game, 440, "gun_icon.png");
		assertNotNull(game.find("gun.png"));
		// The score is read before the soldier is made, so any later change can only come from the
		// gun shooting it.
		final String score = game.text("Score: ");
		game.onUpdateThread(() -> Soldier.createSoldier(600, scene.getGroundHeight(), scene));
		final IEntity soldier = game.find("soldier.png");
		game.waitFor("the soldier shot", 3, () -> !soldier.isVisible() && !score.equals(game.text("Score: ")));

		// These waits run one after another, so their limits add up. The SAM must end within 32 s,
		// then the interceptor within 5 s more. The gun must still be there at that point and end
		// within another 40 s.
		game.waitFor("the SAM's end", 32, () -> game.find("sam_icon.png") == null && game.find("sam_base.png") == null);
		game.waitFor("the interceptor's end", 5,
				() -> game.find("interceptor_icon.png") == null && game.find("interceptor_base.png") == null);
		assertNotNull("the gun lasts 60 s", game.find("gun_icon.png"));
		game.waitFor("the gun's end", 40, () -> game.find("gun_icon.png") == null && game.find("gun.png") == null);
	}
}
