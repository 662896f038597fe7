/*
 * Keeps a pool of homing missiles for the player's side. createMissile reuses an inactive missile
 * from a static list or builds a new one, up to 50 in all. Each missile is a sprite tied by a
 * PhysicsConnector to a Box2D body, launched by an impulse along its angle and steered toward its
 * target entity on every update while that target is visible. remove only marks a missile: its
 * body is switched off in a later update once the physics world is unlocked, and the missile then
 * waits in the list for reuse, while removeAll takes every missile out of the scene and the
 * physics world and empties the pool.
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

public class InterceptorMissile extends TiledSprite implements RemovableEntity {

	private static final int MAX_MISSILE = 50;
	private static ArrayList<InterceptorMissile> missileList = new ArrayList<InterceptorMissile>();
	/**
	 * Counts missiles constructed and not yet taken out by removeAll, matching missileList's size.
	 */
	private static int missileCount = 0;
	private boolean isActive = false;
	/**
	 * Size of every impulse: at angle 0 it pushes (30, 0), and at a right angle (0, 30).
	 */
	private int missileForce = 30;

	private Entity target;
	private GameScene scene;
	private Body phyMissile;
	private PhysicsConnector missileConnector;
	private boolean markForDeletion;

	private InterceptorMissile(float pX, float pY, float angle, GameScene scene, Entity target) {
		super(pX, pY, ResourceManager.getInstance().mInterceptorMissileTextureRegion,
				scene.getVertexBufferObjectManager());
		setScale(0.75f);
		this.target = target;
		this.scene = scene;
		phyMissile = PhysicsFactory.createBoxBody(scene.getPhysicsWorld(), this, BodyDef.BodyType.DynamicBody,
				ResourceManager.FIXTURE_FRIEND_MISSILE_INTERCEPTOR);
		// Only the angle is set here; the body keeps the position it was created at from the
		// sprite.
		phyMissile.setTransform(phyMissile.getWorldCenter(), angle);
		phyMissile.setUserData(new UserData("Ally", "Missile", this));
		// The connector copies the body's position and rotation onto the sprite on each physics
		// step.
		missileConnector = new PhysicsConnector(this, phyMissile, true, true);
		scene.getChildByIndex(scene.GAME_LAYER1).attachChild(this);
		scene.getPhysicsWorld().registerPhysicsConnector(missileConnector);
		float vertical = (float) Math.sin(angle) * missileForce;
		float horizontal = (float) Math.cos(angle) * missileForce;
		phyMissile.applyLinearImpulse(new Vector2(horizontal, vertical), phyMissile.getWorldCenter(), true);
		setCurrentTileIndex(0);
		// Tile 0 is shown for the first tenth of a second, then tile 1; the timer unregisters
		// itself after firing once.
		scene.getEngine().registerUpdateHandler(new TimerHandler(0.1f, false, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				scene.getEngine().unregisterUpdateHandler(pTimerHandler);
				InterceptorMissile.this.setCurrentTileIndex(1);
			}
		}));
		markForDeletion = false;
		isActive = true;
		SoundManager.getInstance().playMissileSound();
	}

	/**
	 * The first inactive missile in the list is reused, and a new one is built only when none is
	 * free and fewer than 50 exist. At 50 the request is logged and no missile is launched.
	 */
	public static void createMissile(float pX, float pY, float angle, GameScene scene, Entity target) {
		for (int i = 0; i < missileList.size(); i++) {
			InterceptorMissile missile = missileList.get(i);
			if (!missile.isActive) {
				missile.activate(pX, pY, angle, scene, target);
				return;
			}
		}
		if (missileCount < MAX_MISSILE) {
			InterceptorMissile missile = new InterceptorMissile(pX, pY, angle, scene, target);
			missileList.add(missile);
			missileCount++;
		} else {
			GameActivity.Log("MAX Missiles are created but none are recycled");
		}
	}

	private void activate(float pX, float pY, float angle, GameScene scene, Entity target) {
		if (!isActive) {
			phyMissile.setAwake(true);
			phyMissile.setActive(true);
			// Box2D positions are in metres, so the pixel coordinates are divided by the engine's
			// pixel-to-metre ratio.
			phyMissile.setTransform(new Vector2(pX / GameActivity.PIXEL_TO_METER_RATIO, pY / GameActivity.PIXEL_TO_METER_RATIO), angle);
			setPosition(pX, pY);
			setVisible(true);
			setIgnoreUpdate(false);
			markForDeletion = false;
			float vertical = (float) Math.sin(angle) * missileForce;
			float horizontal = (float) Math.cos(angle) * missileForce;
			phyMissile.applyLinearImpulse(new Vector2(horizontal, vertical), phyMissile.getWorldCenter(), true);
			setCurrentTileIndex(0);
			scene.getEngine().registerUpdateHandler(new TimerHandler(0.1f, false, new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					scene.getEngine().unregisterUpdateHandler(pTimerHandler);
					InterceptorMissile.this.setCurrentTileIndex(1);
				}
			}));
			isActive = true;
			this.target = target;
			SoundManager.getInstance().playMissileSound();
		}
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		// Treating mX and mY as the centre, the missile is removed once it is wholly off screen:
		// with a width of 20, an mX of -11 gives -11 + 10 = -1, past the left edge.
		if (this.mX + this.getWidth() / 2 < 0 || this.mY + this.getHeight() / 2 < 0 || this.mY - this.getHeight() / 2 > GameActivity.CAMERA_HEIGHT
				|| this.mX - this.getWidth() / 2 > GameActivity.CAMERA_WIDTH) {
			remove();
		}
		// Box2D bodies cannot be changed while the world is stepping, so switching the body off
		// waits for an unlocked world. Ignoring updates afterwards stops this method from running
		// until activate clears the flag.
		if (markForDeletion && !scene.getPhysicsWorld().isLocked()) {
				phyMissile.setActive(false);
				phyMissile.setAwake(false);
				setVisible(false);
				setIgnoreUpdate(true);
		}
		// Each frame the velocity is zeroed and one impulse is applied toward the target, so speed
		// does not build up: a target up and to the right at 45 degrees gives about (21.2, 21.2).
		if (target.isVisible()) {
			float angle = (float) Math.atan2(target.getY() - mY, target.getX() - mX);
			phyMissile.setTransform(phyMissile.getWorldCenter(), angle);
			phyMissile.setLinearVelocity(0, 0);
			float vertical = (float) Math.sin(angle) * missileForce;
			float horizontal = (float) Math.cos(angle) * missileForce;
			phyMissile.applyLinearImpulse(new Vector2(horizontal, vertical), phyMissile.getWorldCenter(), true);
		} else {
			// With no visible target the missile keeps flying and only turns its nose along its
			// velocity.
			phyMissile.setTransform(phyMissile.getWorldCenter(),
					(float) Math.atan2(phyMissile.getLinearVelocity().y, phyMissile.getLinearVelocity().x));
		}
	}

	@Override
	public void remove() {
		// Clearing isActive makes the missile available to createMissile at once.
		markForDeletion = true;
		isActive = false;
	}

	public static void removeAll(GameScene scene) {
		// Walking backward lets each element be removed without skipping the next one.
		for (int i = missileList.size() - 1; i >= 0; i--) {
			InterceptorMissile missile = missileList.get(i);
			missile.remove();
			missile.removeFromSceneAndPhysics(scene);
			missileCount--;
			missileList.remove(missile);
		}
	}

	/**
	 * After this the body is destroyed, so the missile must not return to the pool; removeAll
	 * drops it from the list.
	 */
	public void removeFromSceneAndPhysics(GameScene scene) {
		if (missileConnector != null)
			scene.getPhysicsWorld().unregisterPhysicsConnector(missileConnector);
		if (phyMissile != null) {
			phyMissile.setActive(false);
			scene.getPhysicsWorld().destroyBody(phyMissile);
		}
		// The missile is detached from layer 1, where the constructor attached it.
		scene.getChildByIndex(scene.GAME_LAYER1).detachChild(this);
	}
}
