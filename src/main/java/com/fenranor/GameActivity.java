/*
 * Sets up and drives the game's AndEngine activity: it fixes a 1280x720 landscape camera, runs a
 * 60 FPS engine, and walks the engine's create steps in order, preparing ResourceManager before
 * any scene is built, then opening the database, starting music and showing the splash scene. Two
 * seconds after the scene is populated, a one-shot timer swaps in the menu scene. Pause and resume
 * are passed on to SoundManager and SceneManager, and the back key goes to whatever scene
 * SceneManager holds as current.
 */
package com.fenranor;

import android.view.KeyEvent;

import com.fenranor.common.DBManager;
import com.fenranor.common.ResourceManager;
import com.fenranor.common.SoundManager;
import com.fenranor.scene.SceneManager;

import java.io.IOException;

import org.andengine.engine.Engine;
import org.andengine.engine.LimitedFPSEngine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.WakeLockOptions;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * @see    BaseGameActivity
 *
 */
public class GameActivity extends BaseGameActivity {
	// ===========================================================
	// Constants
	// ===========================================================

	public static final float PIXEL_TO_METER_RATIO = 32;
	/**
	 * The 1280x720 world size is shared: Bird, Cloud and Nature read these values to place sprites
	 * and to set where their movement ends.
	 */
	public static final int CAMERA_WIDTH = 1280;
	public static final int CAMERA_HEIGHT = 720;

	// ===========================================================
	// Fields
	// ===========================================================
	private boolean isAdLoaded;
	private Camera camera;
	private boolean destroyed=false;
	
	public static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	
	@Override
	public Engine onCreateEngine(final EngineOptions pEngineOptions) {
		// Preferred FPS Up to 60
		return new LimitedFPSEngine(pEngineOptions, 60);
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		// Kept in a field because onCreateResources hands this same camera to ResourceManager.
		camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		
		// RatioResolutionPolicy keeps the camera's 16:9 ratio on any screen size instead of
		// stretching the view.
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, 
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);
				
		// Applying bulk params
		engineOptions.getAudioOptions().setNeedsMusic(true).setNeedsSound(true);
		engineOptions.setWakeLockOptions(WakeLockOptions.SCREEN_ON);
		engineOptions.getTouchOptions().setNeedsMultiTouch(true);

		return engineOptions;
	}

	@Override
	public void onCreateResources(
			final OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws IOException {
		// Must happen before onCreateScene, since the splash scene and every sprite take their
		// textures from ResourceManager.
		ResourceManager.prepareManager(mEngine, this, camera, getVertexBufferObjectManager());
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback)
			throws IOException {
		// Opened here, before music starts and before any scene is made, so that
		// DBManager.getInstance() is already set when they use it.
		DBManager.initialize(getApplicationContext());
		SoundManager.getInstance().playMusic();
		SceneManager.getInstance().createSplashScene(pOnCreateSceneCallback);
	}

	@Override
	public void onPopulateScene(Scene pScene,
			OnPopulateSceneCallback pOnPopulateSceneCallback) throws IOException {
		mEngine.registerUpdateHandler(new TimerHandler(2f, new ITimerCallback(){
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				// The handler is removed first so the callback cannot fire again, and the menu is
				// created only once.
				mEngine.unregisterUpdateHandler(pTimerHandler);
				SceneManager.getInstance().createMenuScene();
			}
		}));		
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}
	
	public static void Log(String message) {
		android.util.Log.e("AndEngine", message);
	}

	@Override
	public void onPauseGame() {
		super.onPauseGame();
		SoundManager.getInstance().pauseMusic();
		SceneManager.getInstance().pause();
	}

	@Override
	public void onResumeGame() {
		// Once onDestroy has set the flag, a late resume is ignored, so music and scenes are not
		// restarted on an activity that is being torn down.
		if(!destroyed) {
			super.onResumeGame();
			SoundManager.getInstance().resumeMusic();
			SceneManager.getInstance().resume();
		}
	}

	@Override
	protected void onDestroy() {
		destroyed=true;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			SceneManager.getInstance().getCurrentScene().onBackKeyPressed();
		}
		// Returning false reports the key as not handled here, the back key included.
		return false;
	}
}
