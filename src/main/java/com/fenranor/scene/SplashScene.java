package com.fenranor.scene;

import com.fenranor.common.ResourceManager;

import org.andengine.entity.sprite.Sprite;

/**
 * First scene on screen; shows the splash image centred on the camera until the menu is built.
 */
public class SplashScene extends BaseScene {
	/**
	 * Kept in a field so disposeScene can detach and dispose the same sprite.
	 */
	private Sprite splash;

	@Override
	public void createScene() {
		splash = new Sprite(640, 360, ResourceManager.getInstance().splash_region, vbom);
		attachChild(splash);
	}

	@Override
	public void onBackKeyPressed() {
	}

	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_SPLASH;
	}

	@Override
	public void disposeScene() {
		// Detached before disposal so the scene no longer draws a sprite whose resources are
		// released.
		splash.detachSelf();
		splash.dispose();
	}
}
