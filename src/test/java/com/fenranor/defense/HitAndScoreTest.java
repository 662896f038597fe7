/*
 * For each enemy kind in turn, with the enemy side paused, spawns one enemy at (520, 290) and
 * holds fire for 0.1 s. It then checks that the score rises by that kind's points and that the
 * target and the missile disappear. A "+points" text must show, and an explosion must appear
 * within 40 units of the target.
 */
package com.fenranor.defense;

import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.fenranor.GameDriver;
import com.fenranor.military.Bomb;
import com.fenranor.military.Bomber;
import com.fenranor.military.Copter;
import com.fenranor.military.Fighter;
import com.fenranor.military.Military;
import com.fenranor.military.Parachute;
import com.fenranor.military.Soldier;
import com.fenranor.scene.GameScene;

import java.util.function.Consumer;

import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HitAndScoreTest {
	/**
	 * Every enemy is made at this one point, which the player's missile must reach within three
	 * seconds.
	 */
	private static final float X = 520, Y = 290;

	@Test
	public void aMissileHittingAnEnemyRemovesBothExplodesAndScoresByKind() throws Exception {
		GameDriver.prefs().edit().putBoolean("SHOW_TUTORIAL", false).commit();
		final GameDriver game = new GameDriver();
		game.startGame();
		game.onUpdateThread(() -> Military.getInstance().pause());

		// Each row holds the asset to find, the points the kill adds, and how to create that enemy
		// on the game scene.
		final Object[][] enemies = {
				{ "bomber.png", 50, (Consumer<GameScene>) s -> Bomber.createBomber(X, Y, false, s) },
				{ "fighter.png", 100, (Consumer<GameScene>) s -> Fighter.createFighter(X, Y, s) },
				{ "copter.png", 100, (Consumer<GameScene>) s -> Copter.createCopter(X, Y, s) },
				{ "soldier.png", 100, (Consumer<GameScene>) s -> Soldier.createSoldier(X, Y, s) },
				{ "parachute.png", 100, (Consumer<GameScene>) s -> Parachute.createParachute(X, Y, s) },
				{ "enemy_missile.png", 200, (Consumer<GameScene>) s -> com.fenranor.military.Missile.createMissile(X, Y, Y, s) },
				{ "bomber_bomb.png", 200, (Consumer<GameScene>) s -> Bomb.createBomb(X, Y, s) } };
		// The score text must read the sum for all kills so far, for example 50 after the bomber
		// and 150 after the fighter.
		long score = 0;
		for (final Object[] enemy : enemies) {
			final String asset = (String) enemy[0];
			final int points = (Integer) enemy[1];
			@SuppressWarnings("unchecked")
			final Consumer<GameScene> create = (Consumer<GameScene>) enemy[2];
			final GameScene scene = game.gameScene();
			game.onUpdateThread(() -> create.accept(scene));
			final IEntity target = game.find(asset);

			game.touch(MotionEvent.ACTION_DOWN, 60, 60);
			game.waitSeconds(0.1);
			game.touch(MotionEvent.ACTION_UP, 60, 60);
			score += points;
			final String expected = "Score: " + score;
			game.waitFor(asset + " hit", 3, () -> expected.equals(game.text("Score: ")));
			// Only the player's missile uses missile.png, since find matches the exact path, so
			// this also waits for the shot to be gone.
			game.waitFor(asset + " removed", 1, () -> !target.isVisible() && game.find("missile.png") == null);
			assertTrue(game.showsText("+" + points));
			game.waitFor("an explosion where " + asset + " was", 1,
					() -> game.findAll("explosion.png").stream().anyMatch(e -> Math.abs(e.getX() - target.getX()) < 40));
			game.waitSeconds(1.1);
		}
	}
}
