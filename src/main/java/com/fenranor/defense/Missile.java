/*
 * Keeps a shared pool of up to 50 missile sprites, each with a dynamic Box2D body, and launches
 * them along an angle in radians. createMissile reuses the first missile whose isActive is false
 * through activate, and builds a new one only while under the cap. remove only flags a missile;
 * its next update hides it and deactivates its body once the physics world is unlocked. removeAll
 * destroys every pooled body and empties the pool.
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
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;

public class Missile extends TiledSprite implements RemovableEntity
{
	/**
	 * Cap on missiles ever built; when all 50 exist and none is inactive, createMissile drops the
	 * request and logs it.
	 */
	private static final int MAX_MISSILE = 50;
	/**
	 * Impulse magnitude for each launch; a change through setMissileForce applies only to later
	 * launches.
	 */
	private static int missileForce = 35;

	private boolean isActive;
	private boolean markForDeletion;

	/**
	 * Shared by every scene; createMissile and removeAll keep missileCount equal to its size.
	 */
	private static ArrayList<Missile> missileList = new ArrayList<Missile>();
	private static int missileCount = 0;

	private Body phyMissile;
	private PhysicsConnector missileConnector;
	private GameScene scene;

	private Missile(final float pX, final float pY, final float angle, GameScene scene)
	{
		super(pX, pY, ResourceManager.getInstance().mMissileTextureRegion, scene.getVertexBufferObjectManager());

		isActive = false;

		this.scene = scene;

		phyMissile = PhysicsFactory.createBoxBody(scene.getPhysicsWorld(), this, BodyDef.BodyType.DynamicBody, ResourceManager.FIXTURE_FRIEND);
		phyMissile.setTransform(phyMissile.getWorldCenter(), angle);
		phyMissile.setUserData(new UserData("Ally", "Missile", this));

		missileConnector = new PhysicsConnector(this, phyMissile, true, true);

		scene.getChildByIndex(scene.GAME_LAYER1).attachChild(this);
		scene.getPhysicsWorld().registerPhysicsConnector(missileConnector);

		// The angle is in radians: with force 35, angle 0 gives impulse (35, 0) and angle PI/2
		// gives about (0, 35).
		final float vy = (float) Math.sin(angle) * missileForce;
		final float vx = (float) Math.cos(angle) * missileForce;

		phyMissile.applyLinearImpulse(new Vector2(vx, vy), phyMissile.getWorldCenter(), true);

		this.setCurrentTileIndex(0);

		// One-shot timer: after 0.1 s the sprite switches from tile 0 to tile 1, and the handler
		// unregisters itself.
		scene.getEngine().registerUpdateHandler(new TimerHandler(0.1f, false, new ITimerCallback()
		{
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler)
			{
				scene.getEngine().unregisterUpdateHandler(pTimerHandler);
				setCurrentTileIndex(1);
			}
		}));

		markForDeletion = false;
		isActive = true;

		SoundManager.getInstance().playMissileSound();
	}

	public static void setMissileForce(final int force)
	{
		missileForce = force;
	}

	public static void createMissile(float pX, float pY, float angle, GameScene scene)
	{
		Missile missile;

		for (int i = 0; i < missileList.size(); i++)
		{
			missile = missileList.get(i);

			if (!missile.isActive)
			{
				missile.activate(pX, pY, angle, scene);
				return;
			}
		}

		if (missileCount < MAX_MISSILE)
		{
			missile = new Missile(pX, pY, angle, scene);
			missileList.add(missile);
			missileCount++;
		}
		else
		{
			GameActivity.Log("MAX Missiles are created but none are recycled");
		}
	}

	private void activate(float pX, float pY, float angle, GameScene scene)
	{
		if (!isActive)
		{
			phyMissile.setAwake(true);
			phyMissile.setActive(true);
			// Box2D works in meters, so pixels are divided by PIXEL_TO_METER_RATIO; the sprite is
			// moved directly as well.
			phyMissile.setTransform(new Vector2(pX / GameActivity.PIXEL_TO_METER_RATIO, pY / GameActivity.PIXEL_TO_METER_RATIO), angle);
			this.setPosition(pX, pY);
			this.setVisible(true);
			this.setIgnoreUpdate(false);

			// Clearing the flag cancels a hide still pending from an earlier remove.
			markForDeletion = false;

			final float vy = (float) Math.sin(angle) * missileForce;
			final float vx = (float) Math.cos(angle) * missileForce;

			phyMissile.applyLinearImpulse(new Vector2(vx, vy), phyMissile.getWorldCenter(), true);
			this.setCurrentTileIndex(0);

			scene.getEngine().registerUpdateHandler(new TimerHandler(0.1f, false, new ITimerCallback()
			{
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler)
				{
					scene.getEngine().unregisterUpdateHandler(pTimerHandler);
					setCurrentTileIndex(1);
				}
			}));

			isActive = true;

			SoundManager.getInstance().playMissileSound();
		}
	}

	protected void onManagedUpdate(final float pSecondsElapsed)
	{
		//remove missiles if they are outside the screen
		if (mX + getWidth() / 2 < 0 || mY + getHeight() / 2 < 0 || mY - getHeight() / 2 > GameActivity.CAMERA_HEIGHT || mX - getWidth() / 2 > GameActivity.CAMERA_WIDTH)
		{
			// The check treats mX and mY as the sprite's centre: with width 20, mX = -11 gives -11
			// + 10 = -1 < 0, so the missile is removed.
			remove();
		}

		// Box2D does not allow bodies to change while the world is locked during a step, so the
		// hide waits; markForDeletion stays true and the next update retries.
		if (markForDeletion && !scene.getPhysicsWorld().isLocked())
		{
			phyMissile.setActive(false);
			phyMissile.setAwake(false);

			this.setVisible(false);
			// Ignoring updates stops this method from running until activate clears it.
			this.setIgnoreUpdate(true);
		}

		//rotate the physics body so that the missile's nose always points in the direction of travel
		phyMissile.setTransform(phyMissile.getWorldCenter(), (float) Math.atan2(phyMissile.getLinearVelocity().y, phyMissile.getLinearVelocity().x));
	}

	@Override
	public void remove()
	{
		// isActive drops at once, so createMissile can reuse this missile even before its body is
		// deactivated.
		markForDeletion = true;
		isActive = false;
	}

	public static void removeAll(GameScene scene)
	{
		for (int i = missileList.size() - 1; i >= 0; i--)
		{
			final Missile missile = missileList.get(i);
			missile.remove();
			missile.removeFromSceneAndPhysics(scene);
			missileCount--;
			missileList.remove(missile);
		}
	}

	public void removeFromSceneAndPhysics(GameScene scene)
	{
		if (missileConnector != null)
		{
			scene.getPhysicsWorld().unregisterPhysicsConnector(missileConnector);
		}
		if (phyMissile != null)
		{
			phyMissile.setActive(false);
			scene.getPhysicsWorld().destroyBody(phyMissile);
		}

		//game layer
		scene.getChildByIndex(scene.GAME_LAYER1).detachChild(this);
	}
}
