/*
 * Base class for scenes: it takes the shared activity, vertex buffer manager and camera from the
 * ResourceManager singleton and defines the lifecycle methods each scene implements, while
 * getEngine reads the engine from the same singleton. The constructor calls createScene at once,
 * so subclasses build their content during construction.
 */
package com.fenranor.scene;

import com.fenranor.GameActivity;
import com.fenranor.common.ResourceManager;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BaseScene extends Scene {
	// ===========================================================
	// Fields
	// ===========================================================

	protected GameActivity activity;
	protected VertexBufferObjectManager vbom;
	protected Camera camera;

	// ===========================================================
	// Constructors
	// ===========================================================

	public BaseScene() {
		this.activity = ResourceManager.getInstance().activity;
		this.vbom = ResourceManager.getInstance().vbom;
		this.camera = ResourceManager.getInstance().camera;
		// Runs before the subclass constructor and its field initializers, so createScene cannot
		// rely on subclass fields that have initializers, and such initializers would overwrite
		// what it sets.
		createScene();
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public Engine getEngine() {
		return ResourceManager.getInstance().engine;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public abstract void createScene();

	public abstract void onBackKeyPressed();

	public abstract SceneManager.SceneType getSceneType();

	public abstract void disposeScene();
}
