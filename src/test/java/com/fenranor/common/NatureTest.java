/*
 * Starts a game with the tutorial switched off. It checks that birds and clouds are children of
 * the game scene's first layer and move right. A bird appears within six seconds, but a cloud only
 * after about thirty.
 */
package com.fenranor.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.fenranor.GameDriver;

import java.util.List;

import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NatureTest {
	@Test
	public void birdsAndCloudsCrossTheSkyOnTheBackgroundLayer() throws Exception {
		GameDriver.prefs().edit().putBoolean("SHOW_TUTORIAL", false).commit();
		final GameDriver game = new GameDriver();
		game.startGame();
		final IEntity background = game.gameScene().getChildByIndex(0);

		// The x > 0 filter takes only a bird already past the camera's left edge.
		game.waitFor("a bird", 6, () -> !game.findAll(e -> e instanceof Bird && e.getX() > 0).isEmpty());
		final IEntity bird = game.findAll(e -> e instanceof Bird && e.getX() > 0).get(0);
		assertSame(background, bird.getParent());
		final float birdX = bird.getX();
		game.waitFor("the bird flying right", 2, () -> bird.getX() > birdX + 20);

		game.waitFor("a cloud after 30 s", 32, () -> !game.findAll(e -> e instanceof Cloud).isEmpty());
		final List<IEntity> clouds = game.findAll(e -> e instanceof Cloud);
		final IEntity cloud = clouds.get(0);
		assertSame(background, cloud.getParent());
		final float cloudX = cloud.getX();
		game.waitFor("the cloud moving right", 3, () -> cloud.getX() > cloudX + 20);
		// Birds are still present while the cloud moves, so clouds join the birds rather than
		// replacing them.
		assertFalse(game.findAll(e -> e instanceof Bird).isEmpty());
	}
}
