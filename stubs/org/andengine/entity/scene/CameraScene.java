package org.andengine.entity.scene;

import org.andengine.engine.camera.Camera;

/**
 * Stand-in for AndEngine's CameraScene: a scene laid out in camera coordinates. The camera never
 * moves here, so those are the scene coordinates too.
 */
public class CameraScene extends Scene {
	private Camera mCamera;

	public CameraScene() {
		this(null);
	}

	/**
	 * Touches are not converted here, unlike AndEngine's CameraScene, which maps them to camera
	 * coordinates.
	 */
	public CameraScene(final Camera pCamera) {
		mCamera = pCamera;
	}

	public Camera getCamera() {
		return mCamera;
	}

	public void setCamera(final Camera pCamera) {
		mCamera = pCamera;
	}
}
