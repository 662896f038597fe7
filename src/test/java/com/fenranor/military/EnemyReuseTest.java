package com.fenranor.military;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenranor.GameDriver;
import com.fenranor.common.ResourceManager;
import com.fenranor.common.SoundManager;
import com.fenranor.scene.GameScene;

import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A game of its own: two in one JVM would share the game's static pools and threads. */
@RunWith(RobolectricTestRunner.class)
public class EnemyReuseTest {
	@Test
	public void aSoldierOrCopterTakenDownFiresAgainWhenUsedAgainAndTheCopterSoundStops() throws Exception {
		GameDriver.prefs().edit().putBoolean("SHOW_TUTORIAL", false).commit();
		final GameDriver game = new GameDriver();
		game.startGame();
		game.onUpdateThread(() -> Military.getInstance().pause());
		final GameScene scene = game.gameScene();
		// Soldiers are placed at ground height plus half their texture height.
		final float groundY = scene.getGroundHeight() + ResourceManager.getInstance().mSoldierTextureRegion.getHeight() / 2;

		// Each is taken down, as a hit does, after its first missile, and comes back from the pool.
		for (int round = 0; round < 2; round++) {
			game.onUpdateThread(() -> Soldier.createSoldier(1000, groundY, scene));
			final IEntity soldier = game.find("soldier.png");
			// firedFrom looks right of x 580 for the soldier and right of x 850 for the copter.
			game.waitFor("the soldier's missile", 5, () -> firedFrom(game, 580));
			game.onUpdateThread(() -> ((Soldier) soldier).remove());
			game.waitFor("the soldier gone", 1, () -> !soldier.isVisible());
			// 1.5 s lets the last round's missile leave the area right of the threshold, so the
			// next round sees only its own.
			game.waitSeconds(1.5);
		}
		for (int round = 0; round < 2; round++) {
			game.onUpdateThread(() -> Copter.createCopter(1280, 400, scene));
			final IEntity copter = game.find("copter.png");
			game.waitFor("the copter's missile", 4, () -> firedFrom(game, 850));
			// The copter sound plays while the copter is live.
			assertTrue(ResourceManager.getInstance().copter.isPlaying());
			// Sound is turned off while the copter is heard.
			game.onUpdateThread(() -> {
				// Sound is toggled and the copter removed in one update-thread step, so removal
				// happens with sound off.
				SoundManager.getInstance().toggleSound();
				((Copter) copter).remove();
			});
			// This is checked right after the update-thread step, with no wait, so remove() itself
			// must stop the sound.
			assertFalse("the copter sound stops", ResourceManager.getInstance().copter.isPlaying());
			// Sound is turned back on so the next round can hear the copter again.
			game.onUpdateThread(() -> SoundManager.getInstance().toggleSound());
			game.waitFor("the copter gone", 1, () -> !copter.isVisible());
			game.waitSeconds(1.5);
		}
	}

	/** Whether an enemy missile is in flight right of pX, where only the newest one can be. */
	private static boolean firedFrom(final GameDriver pGame, final float pX) {
		return !pGame.findAll(e -> e instanceof Missile && e.getX() > pX).isEmpty();
	}
}
