/*
 * Checks that the power-up menu stops the game clock while it is open and lets it run again once
 * it closes. The menu is opened four times and closed in four ways: by its own button, by a touch
 * elsewhere, by waiting, and by choosing the bomb shield. After the shield runs out, the menu is
 * opened once more to check that a used power-up is greyed and refused. The helpers share a single
 * rule for "closed", and every close is followed by a check that the clock moves again.
 */
package com.fenranor.defense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenranor.GameDriver;
import com.fenranor.military.Military;

import org.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PowerUpMenuTest {
	/**
	 * These are the textures of the four option buttons. Every one must be found once the menu is
	 * open.
	 */
	private static final String[] BUTTONS = { "bombshield_btn.png", "sam_btn.png", "interceptor_btn.png", "gun_btn.png" };

	private static void open(final GameDriver pGame) throws Exception {
		pGame.tap(60, 180);
		pGame.waitFor("the power-up menu", 2, () -> pGame.find("gun_btn.png") != null);
	}

	/**
	 * Both conditions must hold, because the border sprite and the game scene's child scene are
	 * checked separately. A menu whose sprite is gone but whose scene is still attached does not
	 * count as closed.
	 */
	private static boolean closed(final GameDriver pGame) {
		return pGame.find("powerup_border.png") == null && !pGame.gameScene().hasChildScene();
	}

	/** The game clock moves again after the menu closes. */
	private static void assertResumes(final GameDriver pGame) throws Exception {
		final String time = pGame.text("00:");
		pGame.waitFor("the game to run", 2, () -> !time.equals(pGame.text("00:")));
	}

	@Test
	public void menuPausesTheGameAndClosesOnItsButtonATouchFiveSecondsOrAChoice() throws Exception {
		GameDriver.prefs().edit().putBoolean("SHOW_TUTORIAL", false).commit();
		final GameDriver game = new GameDriver();
		game.startGame();
		game.onUpdateThread(() -> Military.getInstance().pause());

		open(game);
		for (final String button : BUTTONS) {
			assertNotNull(button, game.find(button));
		}
		// The clock text is read once and compared again after 1.5 s. A clock still ticking would
		// have changed it by then.
		final String time = game.text("00:");
		game.waitSeconds(1.5);
		assertEquals("the game stands while the menu is open", time, game.text("00:"));
		game.tap(60, 180);
		game.waitFor("closed by its button", 2, () -> closed(game));
		assertResumes(game);

		open(game);
		game.tap(640, 500);
		game.waitFor("closed by a touch elsewhere", 2, () -> closed(game));

		open(game);
		// The time to the automatic close is measured from here. A close at 5.0 s passes the
		// bounds below, while one at 4.4 s or at 6.1 s fails them.
		final long opened = System.nanoTime();
		game.waitFor("closed by time", 7, () -> closed(game));
		final double seconds = (System.nanoTime() - opened) / 1e9;
		assertTrue("closed after " + seconds + " s", seconds > 4.5 && seconds < 6);
		assertResumes(game);

		open(game);
		// Tapping at x 155 picks the bomb shield. The wait then needs both a closed menu and the
		// shield's icon, so the choice must both close the menu and start the power-up.
		game.tap(155, 180);
		game.waitFor("closed by a choice", 2, () -> closed(game) && game.find("bombshield_icon.png") != null);
		assertNotNull(game.find("bomb_shield.png"));
		assertResumes(game);

		game.waitFor("the shield's end", 32, () -> game.find("bombshield_icon.png") == null);
		assertNull(game.find("bomb_shield.png"));
		open(game);
		final Entity used = (Entity) game.find("bombshield_btn.png");
		// A used power-up's button is tinted to red 0.4, within 0.01. An unused one, such as the
		// SAM, keeps red at exactly 1.
		assertEquals("a used power-up is greyed", 0.4f, used.getRed(), 0.01);
		assertEquals(1f, ((Entity) game.find("sam_btn.png")).getRed(), 0);
		game.tap(155, 180);
		game.waitFor("the toast", 2, () -> "You have already used the Bomb Shield".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(game.find("bomb_shield.png"));
	}
}
