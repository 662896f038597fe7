/*
 * Plays one game by touch alone. A drag on the aiming control turns the launcher barrel to the
 * touch's angle around the control's centre. Holding the fire point at (60, 60) launches missiles
 * repeatedly from the barrel tip. The test then checks that a held fire stops when the pause menu
 * opens and when the castle falls.
 */
package com.fenranor.defense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.fenranor.GameDriver;
import com.fenranor.scene.SceneManager.SceneType;

import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AimAndFireTest {
	@Test
	public void draggingTheControlTurnsTheLauncherAndHoldingFireLaunchesFromTheTip() throws Exception {
		GameDriver.prefs().edit().putBoolean("SHOW_TUTORIAL", false).commit();
		final GameDriver game = new GameDriver();
		game.startGame();
		final IEntity barrel = game.find("missile_launcher.png");

		// The control's centre is (1100, 130); rotation is clockwise in degrees.
		game.touch(MotionEvent.ACTION_DOWN, 1150, 180);
		// (1150, 180) is 50 right of and 50 above the centre (1100, 130); with y up and clockwise
		// rotation that is -45 degrees.
		game.waitFor("up-right", 2, () -> Math.abs(barrel.getRotation() + 45) < 1);
		game.touch(MotionEvent.ACTION_MOVE, 1050, 180);
		game.waitFor("up-left", 2, () -> Math.abs(barrel.getRotation() + 135) < 1);
		game.touch(MotionEvent.ACTION_MOVE, 1050, 80);
		// (1050, 80) is 50 left and 50 below the centre, which is 135 degrees clockwise from the x
		// axis.
		game.waitFor("down-left", 2, () -> Math.abs(barrel.getRotation() - 135) < 1);
		game.touch(MotionEvent.ACTION_MOVE, 1150, 80);
		game.waitFor("down-right", 2, () -> Math.abs(barrel.getRotation() - 45) < 1);
		game.touch(MotionEvent.ACTION_MOVE, 1100, 200);
		game.waitFor("straight up", 2, () -> Math.abs(barrel.getRotation() + 90) < 1);
		game.touch(MotionEvent.ACTION_MOVE, 1150, 180);
		game.touch(MotionEvent.ACTION_UP, 1150, 180);
		game.waitFor("up-right again", 2, () -> Math.abs(barrel.getRotation() + 45) < 1);

		// Taken after the last aim, (100, 19) in the barrel's own coordinates gives the tip in
		// scene coordinates.
		final float[] tip = barrel.convertLocalCoordinatesToSceneCoordinates(100, 19);
		game.touch(MotionEvent.ACTION_DOWN, 60, 60);
		game.waitFor("a missile at once", 0.15, () -> game.playerMissiles() == 1);
		final IEntity missile = game.find("missile.png");
		game.waitFor("the missile in flight", 0.3, () -> Math.hypot(missile.getX() - tip[0], missile.getY() - tip[1]) > 30);
		// The missile is over 30 units from the tip, so atan2 of its offset gives its heading;
		// up-right along the barrel is 45.
		final double direction = Math.toDegrees(Math.atan2(missile.getY() - tip[1], missile.getX() - tip[0]));
		assertEquals("the missile leaves the tip along the barrel", 45, direction, 8);

		game.waitSeconds(0.5);
		game.touch(MotionEvent.ACTION_UP, 60, 60);
		final int fired = game.playerMissiles();
		// The hold covers the waits above plus 0.5 s, giving 3 or 4 missiles in all, the first at
		// once on the DOWN.
		assertTrue(fired + " missiles in 0.5 s", fired == 3 || fired == 4);
		game.waitSeconds(0.5);
		assertEquals("none after the release", fired, game.playerMissiles());

		// Fire held as the game is paused stops there, since its release is not the button's.
		game.touch(MotionEvent.ACTION_DOWN, 60, 60);
		game.waitSeconds(0.3);
		game.back();
		game.waitFor("the pause menu", 2, () -> game.find("resume.png") != null);
		game.touch(MotionEvent.ACTION_UP, 60, 60);
		game.tap(770, 380);
		// The tap at (770, 380) must lead back to play: the game scene current and with no child
		// scene.
		game.waitFor("play again", 8, () -> GameDriver.sceneType() == SceneType.SCENE_GAME && !game.gameScene().hasChildScene());
		game.waitSeconds(2);
		assertTrue("none after the resume", game.findAll("missile.png").isEmpty());

		// Fire held as the castle falls stops with the launcher.
		game.touch(MotionEvent.ACTION_DOWN, 60, 60);
		game.waitSeconds(0.3);
		game.destroyCastle();
		game.waitSeconds(0.5);
		assertEquals("none after the game ended", 0, game.playerMissiles());
	}
}
