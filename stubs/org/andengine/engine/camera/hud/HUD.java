package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.CameraScene;

/** Stand-in for AndEngine's HUD: a camera scene laid over whatever scene the engine shows. */
public class HUD extends CameraScene {
	public HUD() {
		setBackgroundEnabled(false);
	}
}
