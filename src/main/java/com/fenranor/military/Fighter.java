/*
 * Manages a pool of up to 10 enemy fighters that fly left at one class-wide speed and each fire
 * one missile at a castle y chosen at spawn once they pass x 960. Fighters are reused like the
 * other aircraft: the first inactive one is reactivated, otherwise a new one is built until the
 * cap. remove() only flags a fighter, and a later unlocked frame hides it and disables its body.
 * removeAll destroys all bodies, empties the pool and sets the speed back to SPEED_LOW.
 */
package com.fenranor.military;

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

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;

public class Fighter extends Sprite implements RemovableEntity {

	private static final int MAX_FIGHTER = 10;
	/**
	 * The speeds are negative because a negative x velocity moves the fighter left.
	 */
	public static final int SPEED_LOW = -15;
	public static final int SPEED_MEDIUM = -20;
	public static final int SPEED_HIGH = -25;

	private static ArrayList<Fighter> fighterList = new ArrayList<Fighter>();
	public static int fighterCount = 0;
	/**
	 * Shared by every fighter, so a change through setFighterSpeed affects fighters already in
	 * flight from their next update.
	 */
	private static int FIGHTER_SPEED = SPEED_LOW;

	private boolean isActive = false;
	private GameScene scene;
	private Body phyFighter;
	private PhysicsConnector fighterConnector;
	private boolean throwMissile;
	private float missileTargetY;
	private boolean markForDeletion;

	private Fighter(float pX, float pY, GameScene scene) {

		super(pX, pY, ResourceManager.getInstance().mFighterTextureRegion,
				scene.getVertexBufferObjectManager());

		this.scene = scene;

		phyFighter = PhysicsFactory.createBoxBody(scene.getPhysicsWorld(),
				this, BodyDef.BodyType.DynamicBody,
				ResourceManager.FIXTURE_ENEMY_AIRCRAFT);
		phyFighter.setUserData(new UserData("Enemy", "Fighter", this));

		fighterConnector = new PhysicsConnector(this, phyFighter, true, false);
		scene.getChildByIndex(scene.GAME_LAYER1).attachChild(this);
		scene.getPhysicsWorld().registerPhysicsConnector(fighterConnector);

		throwMissile = true;
		// The target y is drawn once per flight, at construction here and again in activate.
		missileTargetY = Military.getInstance().getCastleRandomY();

		markForDeletion = false;
		isActive = true;

		SoundManager.getInstance().playFighterSound();

		fighterCount++;
	}

	static public void createFighter(float pX, float pY, GameScene scene) {

		for (int i = 0; i < fighterList.size(); i++) {
			Fighter fighter = fighterList.get(i);

			if (!fighter.isActive) {
				fighter.activate(pX, pY);
				return;
			}
		}

		// With 10 fighters active, another request is only logged.
		if (fighterCount < MAX_FIGHTER) {

			Fighter fighter = new Fighter(pX, pY, scene);
			fighterList.add(fighter);
		}

		else
			GameActivity
					.Log("MAX Fighters are created but none are recycled");
	}

	public static void setFighterSpeed(int fighterSpeed) {
		FIGHTER_SPEED = fighterSpeed;
	}

	private void activate(float pX, float pY) {

		if (!isActive) {

			throwMissile = true;
			// The missile flag and target must be reset on reuse, or a recycled fighter would not
			// fire, since the flag was cleared on its last flight.
			missileTargetY = Military.getInstance().getCastleRandomY();

			phyFighter.setAwake(true);
			phyFighter.setActive(true);
			phyFighter.setTransform(new Vector2(pX / GameActivity.PIXEL_TO_METER_RATIO,
					pY / GameActivity.PIXEL_TO_METER_RATIO), 0);
			this.setPosition(pX, pY);
			this.setVisible(true);
			this.setIgnoreUpdate(false);

			markForDeletion = false;
			isActive = true;

			SoundManager.getInstance().playFighterSound();
		}
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		// Horizontal speed, adjustable through setFighterSpeed
		phyFighter.setLinearVelocity(FIGHTER_SPEED, 0);

		// Leaves once any edge test passes; a fighter flying left goes when mX plus half its width
		// drops below 0.
		if ((mX + (getWidth() / 2)) < 0
				|| (mY + (getHeight() / 2)) < 0
				|| (mY - (getHeight() / 2)) > GameActivity.CAMERA_HEIGHT
				|| (mX - (getWidth() / 2)) > GameActivity.CAMERA_WIDTH)
			remove();

		// The body can only be changed when the world is not stepping, so an unlocked frame is
		// awaited; the flag stays set until activate clears it.
		if (markForDeletion && !scene.getPhysicsWorld().isLocked()) {

			phyFighter.setActive(false);
			phyFighter.setAwake(false);
			this.setVisible(false);
			this.setIgnoreUpdate(true);
		}

		// Fires once, on the first frame with mX below 960; the missile starts one fighter height
		// below the fighter's y and aims at the stored target y.
		if (throwMissile && (mX < 960)) {
			throwMissile = false;
			Missile.createMissile(getX(), getY() - getHeight(), missileTargetY,
					scene);
		}
	}

	@Override
	public void remove() {
		// Unlike Bomber.remove, the missile flag is left set, so the x check below still runs in
		// the frame of removal.
		isActive = false;
		markForDeletion = true;
	}

	static public void removeAll(GameScene scene) {

		for (int i = 0; i < fighterList.size(); i++) {
			Fighter fighter = fighterList.get(i);
			fighter.remove();
		}

		for (int i = 0; i < fighterList.size(); i++) {
			Fighter fighter = fighterList.get(i);
			fighter.removeFromSceneAndPhysics(scene);
		}

		fighterList.clear();
		fighterCount = 0;
		// Resetting the speed here means a new round starts slow until setFighterSpeed is called
		// again.
		FIGHTER_SPEED = SPEED_LOW;
	}

	private void removeFromSceneAndPhysics(GameScene scene) {

		if (fighterConnector != null)
			scene.getPhysicsWorld().unregisterPhysicsConnector(fighterConnector);
		if (phyFighter != null) {
			phyFighter.setActive(false);
			scene.getPhysicsWorld().destroyBody(phyFighter);
		}

		scene.getChildByIndex(scene.GAME_LAYER1).detachChild(this);
	}

	static public Entity getAircraftLocation() {

		Fighter fighter;
		for (int i = 0; i < fighterList.size() ; i++) {
			fighter = fighterList.get(i);
			// Only fighters already left of x 960 are returned, the same rule used by
			// Bomber.getAircraftLocation.
			if(fighter.isActive && fighter.getX() < 960)
				return fighter;
		}
		return null;
	}
}
