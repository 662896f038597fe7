/*
 * Taps play on the main menu and checks that the loading scene, with its "Loading..." text, shows
 * before the game scene. It then checks that the game scene holds the castle tower and the missile
 * launcher.
 */
package com.fenranor.scene;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenranor.GameDriver;
import com.fenranor.scene.SceneManager.SceneType;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuPlayTest {
	@Test
	public void playShowsTheLoadingSceneThenAGame() throws Exception {
		final GameDriver game = new GameDriver();
		game.waitFor("the main menu", 5, () -> GameDriver.sceneType() == SceneType.SCENE_MENU);
		// The watch is set up before the tap. The loading scene can pass before any later check,
		// so its condition has to be tracked while the switch happens.
		final AtomicBoolean loading = game.watch(
				() -> GameDriver.sceneType() == SceneType.SCENE_LOADING && game.text("Loading...") != null);
		game.tap(770, 310);
		game.waitFor("the game scene", 3, () -> GameDriver.sceneType() == SceneType.SCENE_GAME);
		assertTrue("the loading scene first", loading.get());
		assertNotNull(game.find("castle_main_tower.png"));
		assertNotNull(game.find("missile_launcher.png"));
	}
}
