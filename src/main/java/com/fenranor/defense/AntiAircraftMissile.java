/*
 * Fires guided surface-to-air missiles from a static pool capped at 50. createMissile reuses the
 * first inactive missile through activate, or builds a new one while the cap allows. Both paths
 * place the body, push it with an impulse, switch the sprite tile after 0.1 s and play the launch
 * sound. Each frame, onManagedUpdate retires missiles that have left the camera and hides them
 * once the physics world is unlocked. While the target is visible, it also re-aims the missile at
 * the target. remove only flags a missile for reuse, while removeAll destroys every body and
 * empties the pool.
 */
package com.fenranor.defense;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.fenranor.GameActivity;
import com.fenranor.common.RemovableEntity;
import com.fenranor.common.ResourceManager;
import com.fenranor.common.SoundManager;
import com.fenranor.common.UserData;
import com.fenranor.scene.GameScene;

import java.util.ArrayList;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;

public class AntiAircraftMissile extends TiledSprite implements
	RemovableEntity {

    // List of antiAircraft Missiles
    private static final int MAX_MISSILE = 50;
    /**
     * Shared by every instance and scene; only createMissile adds to it and only removeAll removes
     * from it.
     */
    private static ArrayList<AntiAircraftMissile> missileList = new ArrayList<AntiAircraftMissile>();
    /**
     * Kept equal to missileList.size(): incremented beside each add and decremented beside each
     * remove.
     */
    private static int missileCount = 0;

    // properties of antiAircraft Missile
    private boolean isActive = false;
    /**
     * Impulse magnitude applied along the heading at launch and on each guided frame.
     */
    private int missileForce = 30;
    private Entity target;
    private GameScene scene;
    private Body phyMissile;
    private PhysicsConnector missileConnector;
    /**
     * Set by remove and cleared only by activate, so a retired missile keeps trying to hide until
     * the world is unlocked.
     */
    private boolean markForDeletion;

    private AntiAircraftMissile(final float pX, final float pY,
	    final float angle, final GameScene scene, final Entity target) {
	super(pX, pY, ResourceManager.getInstance().mSAMMissileTextureRegion,
		scene.getVertexBufferObjectManager());
	this.target = target;
	this.scene = scene;
	setScale(0.80f);

	// Create the body and apply it to the sprite
	phyMissile = PhysicsFactory.createBoxBody(scene.getPhysicsWorld(),
		this, BodyDef.BodyType.DynamicBody,
		ResourceManager.FIXTURE_FRIEND_SAM);
	// Passing the current world centre keeps the position and only sets the heading, in radians.
	phyMissile.setTransform(phyMissile.getWorldCenter(), angle);
	phyMissile.setUserData(new UserData("Ally", "Missile", this));
	missileConnector = new PhysicsConnector(this, phyMissile, true, true);
	// Attached to child GAME_LAYER1 of the scene, the same layer removeFromSceneAndPhysics
	// detaches from.
	scene.getChildByIndex(scene.GAME_LAYER1).attachChild(this);
	scene.getPhysicsWorld().registerPhysicsConnector(missileConnector);

	// Apply Forces to fly missile
	final float vy = (float) Math.sin(angle) * missileForce;
	// For example, angle π/2 gives vx ≈ 0 and vy = 30, a push straight along +y.
	final float vx = (float) Math.cos(angle) * missileForce;
	phyMissile.applyLinearImpulse(new Vector2(vx, vy),
		phyMissile.getWorldCenter(), true);

	// Start Missile Launch Animation
	setCurrentTileIndex(0);
	// A one-shot timer that unregisters itself on firing, so tile 0 shows for 0.1 s before tile 1.
	scene.getEngine().registerUpdateHandler(
		new TimerHandler(0.1f, false, new ITimerCallback() {
		    @Override
		    public void onTimePassed(final TimerHandler pTimerHandler) {
			scene.getEngine().unregisterUpdateHandler(pTimerHandler);
			setCurrentTileIndex(1);
		    }
		}));
	markForDeletion = false;
	isActive = true;
	SoundManager.getInstance().playMissileSound();
    }

    public static void createMissile(final float pX, final float pY,
	    final float angle, final GameScene scene, final Entity target) {
	// Recycle Already created Missiles
	for (int i = 0; i < missileList.size(); i++) {
	    final AntiAircraftMissile missile = missileList.get(i);
	    // The first inactive missile in list order is reused, so the pool only grows when every
	    // existing missile is in flight.
	    if (!missile.isActive) {
		missile.activate(pX, pY, angle, scene, target);
		return;
	    }
	}

	// Create New Missile
	if (missileCount < MAX_MISSILE) {
	    final AntiAircraftMissile missile = new AntiAircraftMissile(pX, pY,
		    angle, scene, target);
	    missileList.add(missile);
	    missileCount++;
	} else {
	    // No more new missiles & none can be reused
	    GameActivity.Log("MAX Missiles are created but none are recycled");
	}
    }

    private void activate(final float pX, final float pY, final float angle,
	    final GameScene scene, final Entity target) {
	if (!isActive) {
	    // Place the sprite of entity to new position
	    phyMissile.setAwake(true);
	    phyMissile.setActive(true);
	    // Box2D positions are in metres, so pixels are divided by the ratio, while setPosition
	    // keeps the sprite in pixels.
	    phyMissile.setTransform(new Vector2(pX / GameActivity.PIXEL_TO_METER_RATIO, pY / GameActivity.PIXEL_TO_METER_RATIO), angle);
	    setPosition(pX, pY);
	    setVisible(true);
	    // Undoes the setIgnoreUpdate(true) from retirement so that onManagedUpdate runs again.
	    setIgnoreUpdate(false);
	    markForDeletion = false;

	    // Initialize force to move it
	    final float vy = (float) Math.sin(angle) * missileForce;
	    final float vx = (float) Math.cos(angle) * missileForce;
	    phyMissile.applyLinearImpulse(new Vector2(vx, vy),
		    phyMissile.getWorldCenter(), true);

	    // Start Missile Launch Animation
	    setCurrentTileIndex(0);
	    scene.getEngine().registerUpdateHandler(
		    new TimerHandler(0.1f, false, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
			    scene.getEngine().unregisterUpdateHandler(pTimerHandler);
			    setCurrentTileIndex(1);
			}
		    }));
	    isActive = true;
	    this.target = target;
	    SoundManager.getInstance().playMissileSound();
	}
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
	// Treats mX, mY as the centre and retires the missile only when it is wholly past an edge.
	// With width 20, mX = -11 gives -1 < 0, so it is removed.
	if (mX + getWidth() / 2 < 0 || mY + getHeight() / 2 < 0
		|| mY - getHeight() / 2 > GameActivity.CAMERA_HEIGHT
		|| mX - getWidth() / 2 > GameActivity.CAMERA_WIDTH) {
	    remove();
	}

	// Once physics world is unlocked from previous physics calculations
	// disable it, so that it can be recycled
	if (markForDeletion) {
	    // Box2D does not allow body state changes while the world is locked mid-step, so hiding
	    // waits for a later frame.
	    if (!scene.getPhysicsWorld().isLocked()) {
		// Hide it and deactivate its body
		phyMissile.setActive(false);
		phyMissile.setAwake(false);
		setVisible(false);
		// Stops further onManagedUpdate calls, so guidance and bounds checks pause until activate.
		setIgnoreUpdate(true);
	    }
	}

	// Guided Missile Logic
	if (target.isVisible()) {
	    // Steer missile toward target
	    final float angle = (float) Math.atan2(target.getY() - mY,
		    target.getX() - mX);
	    // Example: missile at (100, 300) and target at (400, 300) gives atan2(0, 300) = 0, so the
	    // heading is +x.
	    phyMissile.setTransform(phyMissile.getWorldCenter(), angle);

	    // Stop previous movement
	    phyMissile.setLinearVelocity(0, 0);

	    // Apply Forces to fly missile
	    final float vy = (float) Math.sin(angle) * missileForce;
	    final float vx = (float) Math.cos(angle) * missileForce;
	    phyMissile.applyLinearImpulse(new Vector2(vx, vy),
		    phyMissile.getWorldCenter(), true);
	} else {
	    // Keep the missile pointed along its flight direction
	    final float angle = (float) Math.atan2(phyMissile.getLinearVelocity().y,
		    phyMissile.getLinearVelocity().x);
	    // With no target, the heading follows velocity; atan2(0, 0) yields 0 if the body is at
	    // rest.
	    phyMissile.setTransform(phyMissile.getWorldCenter(), angle);
	}
    }

    @Override
    public void remove() {
	// Only flags the missile; the body is deactivated later in onManagedUpdate, outside the
	// physics step.
	markForDeletion = true;
	isActive = false;
    }

    /**
     * Walks backwards so that removing an entry does not shift the items still to be visited.
     */
    public static void removeAll(final GameScene scene) {
	// Detach all missiles
	for (int i = missileList.size() - 1; i >= 0; i--) {
	    final AntiAircraftMissile missile = missileList.get(i);
	    missile.remove();
	    missile.removeFromSceneAndPhysics(scene);
	    missileCount--;
	    missileList.remove(missile);
	}
    }

    public void removeFromSceneAndPhysics(final GameScene scene) {
	if (missileConnector != null) {
	    // The connector is unregistered before destroyBody so that it no longer syncs the sprite
	    // from a destroyed body.
	    scene.getPhysicsWorld().unregisterPhysicsConnector(
		    missileConnector);
	}

	if (phyMissile != null) {
	    phyMissile.setActive(false);
	    scene.getPhysicsWorld().destroyBody(phyMissile);
	}

	// Detaches from child 1 of the scene, the layer the constructor used.
	scene.getChildByIndex(scene.GAME_LAYER1).detachChild(this);
    }
}
