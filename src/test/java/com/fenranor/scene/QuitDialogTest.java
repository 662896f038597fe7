/*
 * Presses back on the pause menu and checks that the quit dialog appears with its title, message
 * and both buttons. Choosing No must dismiss the dialog and leave the pause menu on screen.
 */
package com.fenranor.scene;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenranor.GameDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuitDialogTest {
	@Test
	public void backOnThePauseMenuAsksToQuitAndNoKeepsTheMenu() throws Exception {
		GameDriver.prefs().edit().putBoolean("SHOW_TUTORIAL", false).commit();
		final GameDriver game = new GameDriver();
		game.startGame();
		game.back();
		game.waitFor("the pause menu", 2, () -> game.find("resume.png") != null);

		game.back();
		// The dialog is given a short delay to show before the screen text is read.
		game.waitSeconds(0.2);
		final String screen = game.screen();
		assertTrue(screen, screen.contains("dialog: \"Quit\" \"Do you want to quit the game?\" [Yes] [No]"));
		game.dialog("No");
		// The latest dialog must be closed straight after No. The half-second wait that follows
		// shows that the pause menu stays.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		game.waitSeconds(0.5);
		assertNotNull(game.find("resume.png"));
	}
}
