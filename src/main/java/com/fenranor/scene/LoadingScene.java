/*
 * Builds a plain scene reporting SCENE_LOADING: a white background and a "Loading..." text in the
 * menu font at (640, 360), where the splash image is also centred. Back presses and disposal do
 * nothing.
 */
package com.fenranor.scene;

import com.fenranor.common.ResourceManager;

import org.andengine.entity.scene.background.Background;
import org.andengine.entity.text.Text;
import org.andengine.util.adt.color.Color;

/**
 * Shown while a scene is being built; the back key does nothing here.
 */
public class LoadingScene extends BaseScene {

	@Override
	public void createScene() {
		setBackground(new Background(Color.WHITE));
		attachChild(new Text(640, 360, ResourceManager.getInstance().menuFont, "Loading...", vbom));
	}

	@Override
	public void onBackKeyPressed() {
	}

	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_LOADING;
	}

	@Override
	public void disposeScene() {
	}
}
