package org.andengine.engine;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.UpdateHandlerList;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Stand-in for AndEngine's Engine. It runs its own update thread between start and stop, 60 ticks
 * a second. A tick runs what runOnUpdateThread queued, the engine's update handlers, the shown
 * scene (with its child scenes) and then the camera's HUD. Touches are handled on the update
 * thread too, the HUD's first. A tick holds the engine's monitor, so whoever else holds it (the
 * activity's key and lifecycle handling) never interleaves with one. An exception in a tick ends
 * the update thread, as it would crash the app.
 */
public class Engine {
	private static final int TICKS_PER_SECOND = 60;

	private final Camera mCamera;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final MusicManager mMusicManager = new MusicManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final UpdateHandlerList mUpdateHandlers = new UpdateHandlerList();
	private final Queue<Runnable> mRunnables = new ConcurrentLinkedQueue<Runnable>();
	private volatile Scene mScene;
	private boolean mRunning;
	private int mGeneration;
	private long mLastTickNanos;

	public Engine(final EngineOptions pEngineOptions) {
		mCamera = pEngineOptions.getCamera();
	}

	protected int getTicksPerSecond() {
		return TICKS_PER_SECOND;
	}

	public Camera getCamera() {
		return mCamera;
	}

	public TextureManager getTextureManager() {
		return mTextureManager;
	}

	public FontManager getFontManager() {
		return mFontManager;
	}

	public SoundManager getSoundManager() {
		return mSoundManager;
	}

	public MusicManager getMusicManager() {
		return mMusicManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mVertexBufferObjectManager;
	}

	public Scene getScene() {
		return mScene;
	}

	public void setScene(final Scene pScene) {
		mScene = pScene;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.remove(pUpdateHandler);
	}

	/** Queues pRunnable for the start of the next tick; any thread may call it, and it never blocks. */
	public void runOnUpdateThread(final Runnable pRunnable) {
		mRunnables.add(pRunnable);
	}

	public synchronized boolean isRunning() {
		return mRunning;
	}

	public synchronized void start() {
		if (mRunning) {
			return;
		}
		mRunning = true;
		final int generation = ++mGeneration;
		mLastTickNanos = System.nanoTime();
		final Thread updateThread = new Thread("UpdateThread") {
			@Override
			public void run() {
				final long tickNanos = 1000000000L / getTicksPerSecond();
				long nextTick = System.nanoTime();
				while (tick(generation)) {
					nextTick += tickNanos;
					final long sleepNanos = nextTick - System.nanoTime();
					if (sleepNanos > 0) {
						try {
							Thread.sleep(sleepNanos / 1000000L, (int) (sleepNanos % 1000000L));
						} catch (final InterruptedException e) {
							return;
						}
					} else {
						nextTick = System.nanoTime();
					}
				}
			}
		};
		updateThread.setDaemon(true);
		updateThread.start();
	}

	public synchronized void stop() {
		mRunning = false;
	}

	private synchronized boolean tick(final int pGeneration) {
		if (!mRunning || pGeneration != mGeneration) {
			return false;
		}
		final long now = System.nanoTime();
		final float secondsElapsed = (now - mLastTickNanos) / 1e9f;
		mLastTickNanos = now;
		onUpdate(secondsElapsed);
		return true;
	}

	protected void onUpdate(final float pSecondsElapsed) {
		for (int count = mRunnables.size(); count > 0; count--) {
			mRunnables.poll().run();
		}
		mUpdateHandlers.onUpdate(pSecondsElapsed);
		final Scene scene = mScene;
		if (scene != null) {
			scene.onUpdate(pSecondsElapsed);
		}
		// The HUD is updated after the scene here. AndEngine updates the camera, and with it the
		// HUD, before the scene.
		final HUD hud = mCamera.getHUD();
		if (hud != null) {
			hud.onUpdate(pSecondsElapsed);
		}
	}

	/** Hands a touch in camera coordinates to the HUD, then to the shown scene, on the update thread. */
	public boolean onTouchEvent(final TouchEvent pTouchEvent) {
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				final HUD hud = mCamera.getHUD();
				if (hud == null || !hud.onSceneTouchEvent(pTouchEvent)) {
					final Scene scene = mScene;
					if (scene != null) {
						scene.onSceneTouchEvent(pTouchEvent);
					}
				}
			}
		});
		return true;
	}
}
