/*
 * Builds a static base sprite, a turning barrel sprite and a one-unit pivot rectangle, gives each
 * a Box2D body, and pins the barrel body to the pivot body with a revolute joint. On-screen
 * direction and launch controls call back into the launcher, which queues the barrel rotation and
 * missile creation on the engine's update thread. Both requests are dropped while isPaused is set,
 * and the launcher starts paused, so resume() must be called before any input takes effect. Each
 * queued runnable rechecks isGameRunning, so work queued before remove() or disable() does
 * nothing. An optional Testing thread aims and fires by itself at aircraft, missiles and soldiers.
 */
package com.fenranor.defense;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.fenranor.common.ResourceManager;
import com.fenranor.common.UserData;
import com.fenranor.scene.GameScene;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.camera.hud.controls.BaseOnScreenControl;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.math.MathUtils;

/**
 * 
 * MissileLauncher class.
 * Defines the cannon sprite graphic.
 * Receives direction command
 * and sets the angle accordingly.
 * It also launches a missile when 
 * it's ready.
 */
public class MissileLauncher extends Sprite
	implements 	MissileDirectionControl.IMissileDirectionControlListener, 
				MissileLaunchControl.MissileLaunchControlListener {
	
	private RevoluteJointDef revoluteJointDef;
	private Joint joint;
	private Rectangle missileLauncherJointRect;
	private Sprite missileLauncher;
	/**
	 * Static body built from missileLauncherJointRect; the barrel body turns around its world
	 * centre.
	 */
	private Body phyJoint;
	private PhysicsConnector phyJointConnector;
	private Body phyMissileLauncherBase;
	private PhysicsConnector phyMissileLauncherBaseConnector;
	private Body phyMissileLauncher;
	private PhysicsConnector phyMissileLauncherConnector;
	private MissileLaunchControl launchControl;
	
	private GameScene scene;
	private HUD gameHUD;
	private boolean isGameRunning;
	private MissileDirectionControl directionControl;
	/**
	 * Set by the constructor through pause(), so angle and launch requests are ignored until
	 * resume().
	 */
	private boolean isPaused;
	private Testing testing;

	public MissileLauncher(float pX, float pY, GameScene scene, HUD gameHUD) {
		super(pX, pY, ResourceManager.getInstance().mMissileLauncherBaseTextureRegion, 
				scene.getVertexBufferObjectManager());
		
		this.scene = scene;
		this.gameHUD = gameHUD;
		scene.getChildByIndex(scene.GAME_LAYER1).attachChild(this);
		
		/* Get the joint center coordinates. */
		float[] jointCoordinate = convertLocalCoordinatesToSceneCoordinates(getWidth() / 2f, getHeight() - 15f);
		// The barrel sprite starts 10 units to the right of the pivot point, which is the base's
		// local point (width / 2, height - 15) converted to scene coordinates.
		missileLauncher = new Sprite(jointCoordinate[0] + 10f, jointCoordinate[1],
				ResourceManager.getInstance().mMissileLauncherTextureRegion,
				scene.getVertexBufferObjectManager());
		scene.getChildByIndex(scene.GAME_LAYER1).attachChild(missileLauncher);
		
		// This 1x1 rectangle only gives the pivot body its shape and position.
		missileLauncherJointRect = new Rectangle(jointCoordinate[0], jointCoordinate[1], 1f, 1f, scene.getVertexBufferObjectManager());
		missileLauncherJointRect.setColor(0, 1, 0);
		scene.getChildByIndex(scene.GAME_LAYER1).attachChild(missileLauncherJointRect);
		
		// Must run after missileLauncher and missileLauncherJointRect exist, because their bodies
		// are built from these sprites.
		createPhysics(scene.getPhysicsWorld(), scene.getVertexBufferObjectManager());
		pause();
		isGameRunning = true;

		/* Direction control. */
		directionControl = new MissileDirectionControl(1100, 130, 
				scene.getVertexBufferObjectManager(), scene.getCamera(), this);
		// The direction control is set as the HUD's child scene, while the launch button is
		// attached as a child and needs its own touch-area registration below.
		gameHUD.setChildScene(directionControl);
		
		/* Launch control button.*/
		launchControl = new MissileLaunchControl(60, 60, 
					scene.getVertexBufferObjectManager(), scene.getCamera(), this);
		gameHUD.attachChild(launchControl);
		gameHUD.registerTouchArea(launchControl);
	}

	private void createPhysics(PhysicsWorld physicsWorld, VertexBufferObjectManager vbo) {
		phyMissileLauncherBase = PhysicsFactory.createBoxBody(physicsWorld, this, BodyDef.BodyType.StaticBody, ResourceManager.FIXTURE_NEUTRAL);
		// Both flags are false, so this connector copies neither position nor rotation from the
		// static body to the base sprite.
		phyMissileLauncherBaseConnector = new PhysicsConnector(this, phyMissileLauncherBase, false, false);
		physicsWorld.registerPhysicsConnector(phyMissileLauncherBaseConnector);
		phyMissileLauncherBase.setUserData(new UserData("Ally", "MissileLauncher", this));
		
		phyMissileLauncher = PhysicsFactory.createBoxBody(physicsWorld, missileLauncher, BodyDef.BodyType.DynamicBody, ResourceManager.FIXTURE_NEUTRAL);
		// Only rotation is copied, so the barrel sprite turns with its body but keeps the position
		// it was given in the constructor.
		phyMissileLauncherConnector = new PhysicsConnector(missileLauncher, phyMissileLauncher, false, true);
		physicsWorld.registerPhysicsConnector(phyMissileLauncherConnector);
		phyMissileLauncher.setUserData(new UserData("Ally", "MissileLauncher", this));
		/* Keep the physics simulation from rotating the launcher. */
		phyMissileLauncher.setFixedRotation(true);
		
		phyJoint = PhysicsFactory.createBoxBody(physicsWorld, missileLauncherJointRect, BodyDef.BodyType.StaticBody, ResourceManager.FIXTURE_NEUTRAL);
		phyJointConnector = new PhysicsConnector(missileLauncherJointRect, phyJoint, false, false);
		physicsWorld.registerPhysicsConnector(phyJointConnector);
		
		/* New Revolute joint def. */
		revoluteJointDef = new RevoluteJointDef();
		// Anchoring at the pivot's world centre makes the dynamic barrel body revolve around the
		// static pivot body.
		revoluteJointDef.initialize(phyMissileLauncher, phyJoint, phyJoint.getWorldCenter());
		joint = physicsWorld.createJoint(revoluteJointDef);
	}
	
	/**
	 * Takes degrees, for example 90, and stores 90 * PI / 180 ≈ 1.571 radians as the body angle.
	 */
	public void setMissileLauncherAngle(final float angle) {
		if (!isPaused) {
			/* Set the launcher rotation. */
			scene.getEngine().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					/* Skip if the launcher was removed after this was queued. */
					if (!isGameRunning) return;
					/* Wait while the physics world is locked. */
					while (scene.getPhysicsWorld().isLocked()); 
					// Keeps the barrel's current world centre and replaces only its angle.
					phyMissileLauncher.setTransform(phyMissileLauncher.getWorldCenter(), 
							MathUtils.degToRad(angle));
				}
			});
		}
	}
	
	/**
	 * Returns radians as Box2D stores them, unlike the degrees taken by setMissileLauncherAngle.
	 */
	public float getMissileLauncherAngle() {
		return phyMissileLauncher.getAngle();
	}
	
	public float[] getMissileLauncherPoint() {
		/* Get the point that the Missile will be fired from. */
		return missileLauncher.convertLocalCoordinatesToSceneCoordinates(100f, 19f);
	}
	
	@Override
	public void launchNewMissile() {
		if (!isPaused) {
			// Point and angle are read on the calling thread before queueing, so the missile uses
			// the aim as it stands at the moment of this call.
			final float[] missilePoint = getMissileLauncherPoint();
			final float missileAngle = getMissileLauncherAngle();
	
			scene.getEngine().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					if (isGameRunning)
						Missile.createMissile(missilePoint[0], missilePoint[1], missileAngle,
								scene);
				}
			});
		}
	}
	
	@Override
	public void onControlChange(BaseOnScreenControl pBaseOnScreenControl,
			float pValueX, float pValueY) {
		// Do nothing since we're using the MissileDirectionControlListener.
	}

	/* (non-Javadoc)
	 * @see com.fenranor.defense.MissileDirectionControl.IMissileDirectionControlListener#onMissileDirectionChange(float)
	 */
	@Override
	public void onMissileDirectionChange(float angle) {
		// The control reports its angle in degrees, which is what setMissileLauncherAngle expects.
		setMissileLauncherAngle(angle);
	}
	
	public void remove() {
		// Cleared first so that any runnable already queued on the update thread returns without
		// touching the bodies destroyed below.
		isGameRunning = false;
		// The testing thread reads and turns the barrel's body, so it has ended before the
		// bodies are destroyed.
		if (testing != null) {
			testing.interrupt();
			try { testing.join(); } catch (InterruptedException e) {}
		}
		
		// Destroyed before its two bodies, since destroying a Box2D body also destroys the joints
		// attached to it.
		scene.getPhysicsWorld().destroyJoint(joint);

		// Each connector is unregistered before its body is destroyed, so no connector keeps
		// updating a sprite from a destroyed body.
		if (phyMissileLauncherConnector != null)
			scene.getPhysicsWorld().unregisterPhysicsConnector(phyMissileLauncherConnector);
		if (phyMissileLauncher != null) {
			phyMissileLauncher.setActive(false);
			scene.getPhysicsWorld().destroyBody(phyMissileLauncher);
		}

		scene.getChildByIndex(scene.GAME_LAYER1).detachChild(missileLauncher);

		if (phyMissileLauncherBaseConnector != null)
			scene.getPhysicsWorld().unregisterPhysicsConnector(phyMissileLauncherBaseConnector);
		if (phyMissileLauncherBase != null) {
			phyMissileLauncherBase.setActive(false);
			scene.getPhysicsWorld().destroyBody(phyMissileLauncherBase);
		}

		scene.getChildByIndex(scene.GAME_LAYER1).detachChild(this);

		if (phyJointConnector != null)
			scene.getPhysicsWorld().unregisterPhysicsConnector(phyJointConnector);
		if (phyJoint != null) {
			phyJoint.setActive(false);
			scene.getPhysicsWorld().destroyBody(phyJoint);
		}

		scene.getChildByIndex(scene.GAME_LAYER1).detachChild(missileLauncherJointRect);
		
		// Detaches the HUD controls; the work it repeats here, such as clearing isGameRunning, has
		// no extra effect.
		disable();
		
		gameHUD.clearChildScene();
		
		/* Remove all possible missiles. */
		Missile.removeAll(scene);
	}
	
	/**
	 * Disable launching Missiles.
	 */
	public void disable() {
		// Both controls are set to null below, so a second call, for example disable() inside
		// remove(), does nothing.
		if (launchControl != null && directionControl != null) {
			isGameRunning = false;
			gameHUD.unregisterTouchArea(launchControl);
			gameHUD.detachChild(launchControl);
			launchControl = null;
			
			gameHUD.unregisterTouchArea(directionControl);
			gameHUD.detachChild(directionControl);
			// Stops the detached control from receiving further updates.
			directionControl.setIgnoreUpdate(true);
			directionControl = null;

			/* Remove all possible missiles. */
			Missile.removeAll(scene);
		}
	}

	public void pause() {
		isPaused = true;
	}
	
	public void resume() {
		isPaused = false;
	}

	public void setTesting() {
		// The Testing constructor starts the thread at once.
		testing = new Testing();
	}

	/**
	 * Runs missile launcher in the background.
	 */
	private class Testing extends Thread {

		public Testing() {
			// Sets the missile force to 65 for every missile fired after this point.
			Missile.setMissileForce(65);
			start();
		}

		@Override
		public void run() {
			try {
				// Waits 5 seconds before the first target; an interrupt from remove() cuts the
				// wait short.
				sleep(5000);
			} catch (InterruptedException e1) {}
			
			float deltaX, deltaY, angle;
			Entity e;
			
			// Each target step below is followed by a sleep and then a recheck of the same two
			// conditions, so the loop ends within one sleep of remove().
			while (isGameRunning && Defense.getInstance() != null) {
				/* Acquire aircraft. */
				e = Defense.getInstance().getNextAircraftLocation();
				if (e != null) {
					// Aims from the barrel sprite's position to the target's position; for
					// example, dx = 100 and dy = 100 give atan2 = 45 degrees.
					deltaX = e.getX() - missileLauncher.getX();
					deltaY = e.getY() - missileLauncher.getY();
					
					/* Convert to degrees (from the positive x axis) to give to 
					   the setMissileLauncherAngle().*/
					angle = (float) Math.atan2(deltaY, deltaX);
					setMissileLauncherAngle(MathUtils.radToDeg(angle));
					launchNewMissile();
				}
				
				try { sleep(50); } catch (InterruptedException e2) {}

				/* Stop if the game has ended or the defense is gone. */
				if (!isGameRunning || Defense.getInstance() == null) break;
				/* Acquire missile. */
				e = Defense.getInstance().getNextMissile();
				if (e != null) {
					deltaX = e.getX() - missileLauncher.getX();
					deltaY = e.getY() - missileLauncher.getY();

					/* Convert to degrees (from the positive x axis) to give to 
					   the setMissileLauncherAngle().*/
					angle = (float) Math.atan2(deltaY, deltaX);
					setMissileLauncherAngle(MathUtils.radToDeg(angle));
					launchNewMissile();
				}

				try { sleep(50); } catch (InterruptedException e2) {}

				/* Stop if the game has ended or the defense is gone. */
				if (!isGameRunning || Defense.getInstance() == null) break;
				/* Acquire soldier. */
				if (Defense.getInstance().getNextSoldier()) {
					// Soldiers are fired at horizontally toward x = 640: with the launcher at x =
					// 200, atan2(0, 440) = 0 degrees, and with the launcher past 640 the result is
					// 180 degrees.
					deltaY = 0;
					deltaX = 640 - missileLauncher.getX();

					/* Convert to degrees (from the positive x axis) to give to 
					   the setMissileLauncherAngle().*/
					angle = (float) Math.atan2(deltaY, deltaX);
					setMissileLauncherAngle(MathUtils.radToDeg(angle));
					launchNewMissile();
				}

				// With the two 50 ms sleeps above, one pass over all three target types takes at
				// least 200 ms.
				try { sleep(100); } catch (InterruptedException e2) {}
			}
		}
	}
}
