package com.fenranor.defense;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.fenranor.common.ResourceManager;
import com.fenranor.common.SoundManager;
import com.fenranor.common.UserData;
import com.fenranor.scene.GameScene;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Mounted gun that fires bullets at soldiers on a background thread.
 */
public class MountedGun extends Sprite implements Runnable {

	private Body phyGun;
	private PhysicsConnector phyGunConnector;
	/**
	 * These flags are written by the game thread and read by the gun thread without volatile or
	 * locking, so the gun thread may see a change late.
	 */
	private boolean isGameRunning = false;
	private Thread gunThread;
	private GameScene scene;
	private boolean isPaused = false;

	/**
	 * The y position is raised by half the texture height.
	 */
	public MountedGun(float pX, float pY, GameScene scene) {
		/* Offset the y position by half the gun height. */
		super(pX, 
				pY + (ResourceManager.getInstance().mGunTextureRegion.getHeight() / 2f), 
				ResourceManager.getInstance().mGunTextureRegion, 
				scene.getVertexBufferObjectManager());
		
		this.scene = scene;
		scene.getChildByIndex(scene.GAME_LAYER1).attachChild(this);
		createPhysics(scene.getPhysicsWorld(), scene.getVertexBufferObjectManager());
		isGameRunning = true;
		isPaused = false;
		gunThread = new Thread(this);
		// The gun thread starts as soon as the gun is built, so it is already firing by the end of
		// the constructor. Defense.getInstance() must not be null by then, because run()
		// dereferences it without a check.
		gunThread.start();
	}

	private void createPhysics(PhysicsWorld physicsWorld, VertexBufferObjectManager vbo) {
		// Create the gun body
		phyGun = PhysicsFactory.createBoxBody(physicsWorld, this, BodyDef.BodyType.StaticBody, ResourceManager.FIXTURE_NEUTRAL);
		// The body is static, so copying its rotation has no visible effect unless the body is
		// moved some other way.
		phyGunConnector = new PhysicsConnector(this, phyGun, false, true);
		physicsWorld.registerPhysicsConnector(phyGunConnector);
		phyGun.setUserData(new UserData("Ally", "MountedGun", this));
	}
	
	private void showGunFireAnimation(float pX, float pY) {
		final Sprite gunFireEffect = new Sprite(pX, pY,
				ResourceManager.getInstance().mGunFireTextureRegion,
				scene.getVertexBufferObjectManager());
		scene.attachChild(gunFireEffect);

		/* Start timer. */
		scene.registerUpdateHandler(new TimerHandler(0.1f, false, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				scene.unregisterUpdateHandler(pTimerHandler);
				scene.detachChild(gunFireEffect);
				gunFireEffect.dispose();
			}
		}));
	}
	
	private void fireGun() {
		/* Get the point that the Bullet will be fired from. */
		final float[] gunPoint = convertLocalCoordinatesToSceneCoordinates(getWidth(), getHeight() - 13f);

		/*
		 * Shoot gun bullets on the update thread.
		 */
		scene.getEngine().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				/* Skip if the gun was removed after this was queued. */
				if (!isGameRunning) return;
				showGunFireAnimation(gunPoint[0], gunPoint[1]);
				Bullet.createBullet(gunPoint[0], gunPoint[1], scene);
			}
		});
		
		/* Play gun sound effect. */
		SoundManager.getInstance().playGunFireSound();
	}

	/**
	 * Remove Guns and bullets.
	 */
	public void remove() {
		// The thread is stopped first, so no new bullet is queued while the body and sprite are
		// being torn down.
		disable();
		
		if (phyGunConnector != null)
			scene.getPhysicsWorld().unregisterPhysicsConnector(phyGunConnector);
		if (phyGun != null) {
			phyGun.setActive(false);
			scene.getPhysicsWorld().destroyBody(phyGun);
		}

		scene.getChildByIndex(scene.GAME_LAYER1).detachChild(this);
		
		/* Remove all possible bullets. */
		Bullet.removeAll(scene);
	}

	@Override
	public void run() {
		while (isGameRunning) {
			if (!isPaused) {
				/* Acquire soldier. */
				if (Defense.getInstance().getNextSoldier())
					fireGun();
			}
			try {
				// Checks for a soldier every 80 ms at most, so the gun fires at most about 12
				// times a second.
				Thread.sleep(80);
			} catch (InterruptedException e) {}
		}
	}

	/**
	 * Remove bullets and stop the gun thread.
	 */
	public void disable() {

		Bullet.removeAll(scene);

		// The flag is cleared before interrupt(), so a sleep cut short by the interrupt sees false
		// and leaves the loop. join() then waits for that exit. Calling this from the gun thread
		// itself would block forever.
		isGameRunning = false;
		/* Stop thread. */
		gunThread.interrupt();
		try {
			gunThread.join();
		} catch (InterruptedException e) {
			/* Do nothing. */
		}
	}
	
	public void pause() {
		isPaused = true;
	}
	
	public void resume() {
		isPaused = false;
	}

}
