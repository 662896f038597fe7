/*
 * Manages a capped pool of enemy soldier sprites, each tied to a dynamic Box2D body that walks
 * left while its x is above 640 and then halts and may start firing missiles. The static methods
 * share the pool list and the count: createSoldier reuses an inactive soldier or builds a new one
 * while fewer than MAX_SOLDIERS exist, pause and resume toggle the isActive and isPaused flags and
 * stop or restart the firing threads, and removeAll tears everything down. remove only raises
 * flags, and the per-frame update then disables the body and hides the sprite once the physics
 * world is unlocked. Each soldier's firing thread posts missile creation back to the engine's
 * update thread.
 */
package com.fenranor.military;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.fenranor.GameActivity;
import com.fenranor.common.RemovableEntity;
import com.fenranor.common.ResourceManager;
import com.fenranor.common.UserData;
import com.fenranor.scene.GameScene;

import java.util.ArrayList;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;

public class Soldier extends AnimatedSprite implements RemovableEntity {

	private static final int MAX_SOLDIERS = 10; // Maximum number of pooled soldiers
	private static ArrayList<Soldier> soldierList = new ArrayList<Soldier>(); // List of available soldiers in pool.
	/**
	 * Raised only by the constructor and reset only by removeAll, so reusing a pooled soldier does
	 * not raise it and removing one does not lower it.
	 */
	public static int soldierCount = 0;
	/**
	 * False after remove and also while paused; both the firing loop and pool reuse read it.
	 */
	private boolean isActive = false;
	private boolean isPaused = false;
	/**
	 * Holds at most one firing thread per soldier; set back to null after it has been interrupted
	 * and joined, and the update and resume code test for null before starting another.
	 */
	private Thread missileThread = null;
	private GameScene scene;
	/**
	 * Written by the posted runnable on the update thread just before each missile is created.
	 */
	private float missileTargetY;
	private Body phySoldier;
	private PhysicsConnector SoldierConnector;
	/**
	 * Set by remove and acted on in onManagedUpdate only while the physics world is unlocked,
	 * because bodies cannot be changed during a Box2D step.
	 */
	private boolean markForDeletion;

	private Soldier(final float pX, final float pY, final GameScene scene) {
		super(pX, pY, ResourceManager.getInstance().mSoldierTextureRegion,
				scene.getVertexBufferObjectManager());

		this.scene = scene;

		phySoldier = PhysicsFactory.createBoxBody(scene.getPhysicsWorld(), this,
				BodyDef.BodyType.DynamicBody, ResourceManager.FIXTURE_ENEMY_SOLDIER);
		// Tags the body as Enemy/Soldier with a back reference to this sprite.
		phySoldier.setUserData(new UserData("Enemy", "Soldier", this));
		// The connector copies body position to the sprite but not rotation, so the sprite stays
		// upright.
		SoldierConnector = new PhysicsConnector(this, phySoldier, true, false);
		// Soldiers live on the scene's layer at index 1
		scene.getChildByIndex(scene.GAME_LAYER1).attachChild(this);
		scene.getPhysicsWorld().registerPhysicsConnector(SoldierConnector);
		animate(100);
		markForDeletion = false;
		isActive = true;
		soldierCount++;
	}

	// Static method to create a soldier or reuse one from the pool
	public static void createSoldier(final float pX, final float pY, final GameScene scene) {
		// Check if there is an available soldier in the pool
		for (int i = 0; i < soldierList.size(); i++) {
			final Soldier soldier = soldierList.get(i);
			// Paused soldiers also have isActive false, so they count as free here and can be
			// reused.
			if (!soldier.isActive) {
				// Reuse the available soldier
				soldier.activate(pX, pY);
				return;
			}
		}

		// If no available soldiers and the pool is not full, create a new one
		if (soldierCount < MAX_SOLDIERS) {
			// Reached only when every pooled soldier is active; at the cap the call creates
			// nothing.
			final Soldier soldier = new Soldier(pX, pY, scene);
			soldierList.add(soldier);
		}
	}

	/**
	 * Below the cap a new soldier can always be built; at the cap it returns true only if some
	 * pooled soldier is inactive, matching what createSoldier would do.
	 */
	public static boolean isSoldierFree() {
		if (soldierCount >= MAX_SOLDIERS) {
			for (int i = 0; i < soldierList.size(); i++) {
				final Soldier soldier = soldierList.get(i);
				if (!soldier.isActive) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	public static void pauseSoldiers() {
		for (int i = 0; i < soldierList.size(); i++) {
			final Soldier soldier = soldierList.get(i);
			if (soldier.isActive) {
				// isActive is cleared before the interrupt because an interrupt during the first
				// one-second sleep is swallowed, and the loop then exits only because isActive is
				// already false; join blocks the caller until the thread ends.
				soldier.isActive = false;
				soldier.isPaused = true;
				if (soldier.missileThread != null) {
					soldier.missileThread.interrupt();
					try {
						soldier.missileThread.join();
					} catch (final InterruptedException e) {

					}
					soldier.missileThread = null;
				}
			}
		}

	}

	public static void resumeSoldiers() {
		for (int i = 0; i < soldierList.size(); i++) {
			final Soldier soldier = soldierList.get(i);
			if (soldier.isPaused) {
				soldier.isActive = true;
				soldier.isPaused = false;
				// One still walking starts firing when it halts.
				if (soldier.missileThread == null && soldier.getX() <= 640) {
					soldier.startMissileThread();
				}
			}
		}

	}

	// Activate the soldier at the given position
	private void activate(final float pX, final float pY) {
		if (!isActive) {
			phySoldier.setAwake(true);
			phySoldier.setActive(true);
			// Box2D works in meters, so pixels are divided by the ratio; with a ratio of 32, pX =
			// 800 becomes 25.
			phySoldier.setTransform(new Vector2(pX / GameActivity.PIXEL_TO_METER_RATIO, pY / GameActivity.PIXEL_TO_METER_RATIO), 0);
			setPosition(pX, pY);
			setVisible(true);
			setIgnoreUpdate(false);
			animate(100);
			markForDeletion = false;
			isActive = true;
			isPaused = false;

		}
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		// The position is the sprite's centre, so each edge check fires only once the whole sprite
		// is past that edge: with width 64, x = -33 gives -1 < 0 and the soldier is removed.
		if ((this.mX + this.getWidth() / 2) < 0) {
			this.remove();
		}
		if ((this.mY + this.getHeight() / 2) < 0) {
			this.remove();
		}
		if ((this.mY - this.getHeight() / 2) > GameActivity.CAMERA_HEIGHT) {
			this.remove();
		}
		if ((this.mX - this.getWidth() / 2) > GameActivity.CAMERA_WIDTH) {
			this.remove();
		}
		if (this.markForDeletion && !scene.getPhysicsWorld().isLocked()) {
			this.phySoldier.setActive(false);
			this.phySoldier.setAwake(false);
			this.setVisible(false);
			// setIgnoreUpdate(true) stops further calls to this method until activate clears it,
			// so the deletion work runs only once per removal.
			this.setIgnoreUpdate(true);
			this.stopAnimation();

			if (missileThread != null) {
				missileThread.interrupt();
				try {
					missileThread.join();
				} catch (final InterruptedException e) {

				}
				missileThread = null;
			}

		}

		// The velocity of -5 is in meters per second and moves the body left; at or below x = 640
		// the soldier stops and may start firing.
		if (this.getX() > 640) {
			this.phySoldier.setLinearVelocity(-5, 0);
		} else {
			this.phySoldier.setLinearVelocity(0, 0);
			// Null check keeps a single firing thread; pausing and removal clear it so resuming
			// restarts it. A soldier just taken down starts none.
			if (missileThread == null && isActive) {
				startMissileThread(); // Calling in a different method so that
										// when game resumes, it will start
										// again.
			}
			this.stopAnimation();
		}
	}

	private float[] getMissileStartPoint() {
		// Converts a point centred horizontally and 15 pixels short of the local height into scene
		// coordinates, giving the missile launch point.
		return this.convertLocalCoordinatesToSceneCoordinates(this.getWidth() / 2, this.getHeight() - 15);
	}

	/**
	 * The first missile comes one second after start, then one every five seconds while isActive
	 * holds. Creation is posted with runOnUpdateThread so scene and physics changes run on the
	 * engine's update thread, not this background thread. An interrupt during the first sleep is
	 * ignored, while one during the loop sleep ends the loop.
	 */
	public void startMissileThread() {
		missileThread = new Thread() {
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (final InterruptedException e) {

				}
				while (isActive) {
					scene.getEngine().runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							missileTargetY = Military.getInstance().getCastleRandomY();
							Missile.createMissile(getMissileStartPoint()[0], getMissileStartPoint()[1],
									missileTargetY, scene);
						}
					});
					try {
						Thread.sleep(5000); // Next missile comes after
											// specified amount of time.
					} catch (final InterruptedException e) {
						break;
					}
				}
			}
		};

		missileThread.start();
	}

	/**
	 * Only flags the soldier; the body and sprite are disabled later in onManagedUpdate, and
	 * clearing isActive ends the firing loop at its next check.
	 */
	@Override
	public void remove() {
		isActive = false;
		markForDeletion = true;
	}

	/**
	 * Marks every soldier first so the firing loops stop at their next check, then unregisters,
	 * destroys and detaches each one. The threads are not interrupted here. Afterwards the pool is
	 * empty and the count is zero.
	 */
	public static void removeAll(final GameScene scene) {
		for (int i = 0; i < soldierList.size(); i++) {
			final Soldier soldier = soldierList.get(i);
			soldier.remove();
		}

		for (int i = 0; i < soldierList.size(); i++) {
			final Soldier soldier = soldierList.get(i);
			soldier.removeFromSceneAndPhysics(scene);
		}
		soldierList.clear();
		soldierCount = 0;
	}

	/**
	 * True if some active soldier has x strictly below 640, so one halted exactly at 640 is not
	 * counted.
	 */
	public static boolean getNextSoldier() {
		for (int i = 0; i < soldierList.size(); i++) {
			final Soldier soldier = soldierList.get(i);
			if (soldier.isActive) {
				if (soldier.getX() < 640) {
					return true;
				}
			}
		}
		return false;
	}

	private void removeFromSceneAndPhysics(final GameScene scene) {
		if (SoldierConnector != null) {
			// The connector is unregistered before the body is destroyed so it no longer reads
			// that body.
			scene.getPhysicsWorld().unregisterPhysicsConnector(SoldierConnector);
		}
		if (phySoldier != null) {
			phySoldier.setActive(false);
			scene.getPhysicsWorld().destroyBody(phySoldier);
		}
		scene.getChildByIndex(scene.GAME_LAYER1).detachChild(this);
	}
}
