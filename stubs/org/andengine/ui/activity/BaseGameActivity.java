/*
 * Drives the game callbacks without rendering anything, since no GL surface or render loop exists
 * here, unlike AndEngine.
 */
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.IGameInterface;

/**
 * Stand-in for AndEngine's BaseGameActivity. onCreate builds the engine, a full-screen content view
 * that hands its touches to the engine in camera coordinates, then the game: onCreateResources,
 * onCreateScene, the engine shows the scene given back, onPopulateScene, onResumeGame (which
 * starts the engine). onPause pauses the game (stopping the engine), onResume resumes it once it
 * exists, onDestroy stops the engine. Key and lifecycle handling hold the engine's monitor, so a
 * tick never runs in the middle of them.
 */
public abstract class BaseGameActivity extends Activity implements IGameInterface {
	protected Engine mEngine;
	private boolean mGameCreated;

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		mEngine = onCreateEngine(onCreateEngineOptions());
		// A plain View takes the place of AndEngine's GL-based RenderSurfaceView, so no frames are
		// drawn and the view only forwards touches.
		setContentView(new RenderSurfaceView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		synchronized (mEngine) {
			// Unlike AndEngine, which creates the game once its GL surface exists, the whole
			// creation chain runs here inside onCreate.
			onCreateGame();
		}
	}

	private void onCreateGame() {
		try {
			onCreateResources(new OnCreateResourcesCallback() {
				@Override
				public void onCreateResourcesFinished() {
					try {
						onCreateScene(new OnCreateSceneCallback() {
							@Override
							public void onCreateSceneFinished(final Scene pScene) {
								mEngine.setScene(pScene);
								try {
									onPopulateScene(pScene, new OnPopulateSceneCallback() {
										@Override
										public void onPopulateSceneFinished() {
											mGameCreated = true;
											onResumeGame();
										}
									});
								} catch (final IOException e) {
									throw new IllegalStateException(e);
								}
							}
						});
					} catch (final IOException e) {
						throw new IllegalStateException(e);
					}
				}
			});
		} catch (final IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public Engine onCreateEngine(final EngineOptions pEngineOptions) {
		return new Engine(pEngineOptions);
	}

	public Engine getEngine() {
		return mEngine;
	}

	public TextureManager getTextureManager() {
		return mEngine.getTextureManager();
	}

	public FontManager getFontManager() {
		return mEngine.getFontManager();
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mEngine.getVertexBufferObjectManager();
	}

	@Override
	public void onResumeGame() {
		mEngine.start();
	}

	@Override
	public void onPauseGame() {
		mEngine.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		synchronized (mEngine) {
			if (mGameCreated) {
				onResumeGame();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		synchronized (mEngine) {
			if (mGameCreated) {
				onPauseGame();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only stops the engine; AndEngine's onDestroy also destroys the engine and calls
		// onGameDestroyed.
		mEngine.stop();
	}

	@Override
	public boolean dispatchKeyEvent(final KeyEvent pEvent) {
		synchronized (mEngine) {
			return super.dispatchKeyEvent(pEvent);
		}
	}

	/** The full-screen view: its MotionEvents become TouchEvents in camera coordinates (x right, y up). */
	private class RenderSurfaceView extends View {
		RenderSurfaceView() {
			super(BaseGameActivity.this);
		}

		@Override
		public boolean onTouchEvent(final MotionEvent pEvent) {
			switch (pEvent.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					onTouch(pEvent, pEvent.getActionIndex(), TouchEvent.ACTION_DOWN);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					onTouch(pEvent, pEvent.getActionIndex(), TouchEvent.ACTION_UP);
					break;
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_CANCEL:
					for (int i = 0; i < pEvent.getPointerCount(); i++) {
						onTouch(pEvent, i, pEvent.getActionMasked());
					}
					break;
				default:
					return false;
			}
			return true;
		}

		private void onTouch(final MotionEvent pEvent, final int pPointerIndex, final int pAction) {
			final Camera camera = mEngine.getCamera();
			final float x = pEvent.getX(pPointerIndex) / getWidth() * camera.getWidth();
			final float y = (1 - pEvent.getY(pPointerIndex) / getHeight()) * camera.getHeight();
			mEngine.onTouchEvent(new TouchEvent(x, y, pAction, pEvent.getPointerId(pPointerIndex)));
		}
	}
}
