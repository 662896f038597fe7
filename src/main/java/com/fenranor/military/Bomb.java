/*
 * Manages a pool of up to 20 enemy bombs, each a sprite on GAME_LAYER1 tied to a dynamic Box2D box
 * body through a physics connector. createBomb reuses the first inactive bomb in the static list
 * and builds a new one only if none is free. Removal has two phases: remove() only sets flags, and
 * a later update hides the sprite and disables the body once the physics world is unlocked, which
 * leaves the bomb ready for reuse. removeAll flags every bomb, then destroys each body, detaches
 * each sprite and empties the pool.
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

import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;

public class Bomb extends Sprite implements RemovableEntity {

	private static final int MAX_BOMB = 20;
	/**
	 * Counts constructed bombs, not active ones, so recycling leaves it unchanged and only
	 * removeAll sets it back to zero.
	 */
	public static int bombCount = 0;
	private static ArrayList<Bomb> bombList = new ArrayList<Bomb>();

	private GameScene scene;
	private Body phyBomb;
	private PhysicsConnector connector;
	private boolean markForDeletion;
	private boolean isActive;

	private Bomb(float pX, float pY, GameScene scene) {

		super(pX, pY, ResourceManager.getInstance().mBomberBombTextureRegion,
				scene.getVertexBufferObjectManager());

		this.scene = scene;

		phyBomb = PhysicsFactory.createBoxBody(scene.getPhysicsWorld(), this,
				BodyDef.BodyType.DynamicBody, ResourceManager.FIXTURE_ENEMY_MISSILE);
		// Tags the body as an enemy bomb and keeps a reference back to this sprite, so code that
		// holds only the body can find the sprite.
		phyBomb.setUserData(new UserData("Enemy", "Bomb", this));

		// The connector copies the body's position to the sprite each step but not its rotation.
		connector = new PhysicsConnector(this, phyBomb, true, false);
		scene.getPhysicsWorld().registerPhysicsConnector(connector);

		scene.getChildByIndex(scene.GAME_LAYER1).attachChild(this);

		markForDeletion = false;
		isActive = true;

		bombCount++;
	}

	static public void createBomb(float pX, float pY, GameScene scene) {

		for (int i = 0; i < bombList.size(); i++) {
			Bomb bomb = bombList.get(i);

			if (!bomb.isActive) {
				bomb.activate(pX, pY);
				return;
			}
		}

		// With all 20 bombs built and still active, a further request is only logged and no bomb
		// is dropped.
		if (bombCount < MAX_BOMB) {

			Bomb bomb = new Bomb(pX, pY, scene);
			bombList.add(bomb);
		}

		else
			GameActivity
					.Log("MAX Bombs are created but none are recycled");
	}

	private void activate(float pX, float pY) {

		if (!isActive) {

			phyBomb.setAwake(true);
			phyBomb.setActive(true);
			// Box2D works in meters, so the pixel position is divided by the ratio; with a ratio
			// of 32, (320, 64) becomes (10, 2).
			phyBomb.setTransform(new Vector2(pX / GameActivity.PIXEL_TO_METER_RATIO,
					pY / GameActivity.PIXEL_TO_METER_RATIO), 0);
			this.setPosition(pX, pY);
			this.setVisible(true);
			this.setIgnoreUpdate(false);

			markForDeletion = false;
			isActive = true;
		}
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		// Off-screen test with a half-size margin on each camera edge; for a bomb 40 wide, an mX
		// of -21 gives -1 and counts as gone.
		if ((mX + (getWidth() / 2)) < 0
				|| (mY + (getHeight() / 2)) < 0
				|| (mY - (getHeight() / 2)) > GameActivity.CAMERA_HEIGHT
				|| (mX - (getWidth() / 2)) > GameActivity.CAMERA_WIDTH)
			remove();

		// Bodies cannot be changed while the world is locked during a step, so the work waits for
		// an unlocked frame; the flag stays set, so this block repeats each frame until activate
		// clears it.
		if (markForDeletion && !scene.getPhysicsWorld().isLocked()) {

			phyBomb.setActive(false);
			phyBomb.setAwake(false);
			this.setVisible(false);
			this.setIgnoreUpdate(true);
		}
	}

	@Override
	public void remove() {

		// The guard makes a second remove() on the same bomb do nothing.
		if (isActive) {
			isActive = false;
			markForDeletion = true;
		}
	}

	static public void removeAll(GameScene scene) {

		// All bombs are flagged inactive before any body is destroyed.
		for (int i = 0; i < bombList.size(); i++) {
			Bomb bomb = bombList.get(i);
			bomb.remove();
		}

		for (int i = 0; i < bombList.size(); i++) {
			Bomb bomb = bombList.get(i);
			bomb.removeFromSceneAndPhysics(scene);
		}

		bombList.clear();
		// Resetting the count lets the next createBomb build fresh instances after the list is
		// cleared.
		bombCount = 0;
	}

	private void removeFromSceneAndPhysics(GameScene scene) {

		if (connector != null)
			scene.getPhysicsWorld().unregisterPhysicsConnector(connector);
		if (phyBomb != null) {
			phyBomb.setActive(false);
			scene.getPhysicsWorld().destroyBody(phyBomb);
		}

		scene.getChildByIndex(scene.GAME_LAYER1).detachChild(this);
	}
}
