/*
 * Launches the game once and checks its first two screens. Right after setup the splash scene is
 * current and its image is visible. Within five seconds the main menu appears with its play button
 * and with both toggle tiles on tile 0. The background music is playing, looping, at full volume.
 */
package com.fenranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenranor.common.ResourceManager;
import com.fenranor.scene.SceneManager.SceneType;

import org.andengine.audio.music.Music;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launchShowsTheSplashThenTheMainMenuWithTheMusicPlaying() throws Exception {
		final GameDriver game = new GameDriver();
		assertEquals(SceneType.SCENE_SPLASH, GameDriver.sceneType());
		assertNotNull(game.find("splash.png"));

		game.waitFor("the main menu", 5, () -> GameDriver.sceneType() == SceneType.SCENE_MENU);
		assertNotNull(game.find("play.png"));
		// No preferences are written before this launch, so both tiles show their state for
		// default settings.
		assertEquals(0, ((org.andengine.entity.sprite.TiledSprite) game.find("sound_tile.png")).getCurrentTileIndex());
		assertEquals(0, ((org.andengine.entity.sprite.TiledSprite) game.find("music_tile.png")).getCurrentTileIndex());
		final Music music = ResourceManager.getInstance().backgroundMusic;
		assertTrue(music.isPlaying() && music.isLooping());
		assertEquals(1f, music.getVolume(), 0);
	}
}
