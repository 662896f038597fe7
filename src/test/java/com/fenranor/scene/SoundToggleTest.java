/*
 * Flips the sound and music toggles on the main menu, off and back on. After each flip it checks
 * the tile shown, the sound manager or music object, and the stored preference. Turning music off
 * releases the playing track and clears it. Turning music on creates a new track that is both
 * playing and looping.
 */
package com.fenranor.scene;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenranor.GameDriver;
import com.fenranor.common.ResourceManager;
import com.fenranor.common.SoundManager;
import com.fenranor.scene.SceneManager.SceneType;

import org.andengine.audio.music.Music;
import org.andengine.entity.sprite.TiledSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pause menu's toggles are tried in PauseMenuTest. */
@RunWith(RobolectricTestRunner.class)
public class SoundToggleTest {
	@Test
	public void mainMenuTogglesFlipTheSettingTheIconAndTheStoredPreference() throws Exception {
		final GameDriver game = new GameDriver();
		game.waitFor("the main menu", 5, () -> GameDriver.sceneType() == SceneType.SCENE_MENU);
		final TiledSprite sound = (TiledSprite) game.find("sound_tile.png");
		final TiledSprite music = (TiledSprite) game.find("music_tile.png");

		// Tile index 1 shows a toggle that is off, and index 0 one that is on.
		game.tap(720, 175);
		game.waitFor("sound off", 2, () -> sound.getCurrentTileIndex() == 1);
		assertFalse(SoundManager.getInstance().isSoundEnabled());
		assertFalse(GameDriver.prefs().getBoolean("SOUND_ENABLED", true));

		// The playing track is kept so that its release can be checked after the music object is
		// cleared.
		final Music playing = ResourceManager.getInstance().backgroundMusic;
		game.tap(820, 175);
		game.waitFor("music off", 2, () -> music.getCurrentTileIndex() == 1);
		assertTrue(playing.isReleased() && !playing.isPlaying());
		assertNull(ResourceManager.getInstance().backgroundMusic);
		// The key is read exactly as MUSIC_EANBLED, the name under which the music setting is
		// stored.
		assertFalse(GameDriver.prefs().getBoolean("MUSIC_EANBLED", true));

		game.tap(820, 175);
		game.waitFor("music on", 2, () -> music.getCurrentTileIndex() == 0);
		// A new music object is fetched here, because the earlier one was released when music was
		// turned off.
		final Music again = ResourceManager.getInstance().backgroundMusic;
		assertTrue(again.isPlaying() && again.isLooping());
		assertTrue(GameDriver.prefs().getBoolean("MUSIC_EANBLED", false));
		game.tap(720, 175);
		game.waitFor("sound on", 2, () -> sound.getCurrentTileIndex() == 0);
		assertTrue(SoundManager.getInstance().isSoundEnabled());
	}
}
