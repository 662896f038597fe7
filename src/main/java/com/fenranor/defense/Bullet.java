package com.fenranor.defense;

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

/**
 * Pooled bullet that always flies to the right along the x axis; it works like AntiAircraftMissile
 * but without guidance.
 */
public class Bullet extends Sprite implements RemovableEntity {

    // List of Bullets
    private static final int MAX_BULLET = 50;
    /**
     * Pool shared across scenes; removeAll must run before the physics world is discarded.
     */
    private static ArrayList<Bullet> bulletList = new ArrayList<Bullet>();
    private static int bulletCount = 0;

    // properties of Bullet
    private boolean isActive = false;
    private int bulletForce = 250;
    private GameScene scene;
    private Body phyBullet;
    private PhysicsConnector bulletConnector;
    private boolean markForDeletion;

    private Bullet(final float pX, final float pY, final GameScene scene) {
	super(pX, pY, ResourceManager.getInstance().mBulletTextureRegion,
		scene.getVertexBufferObjectManager());
	this.scene = scene;

	phyBullet = PhysicsFactory.createBoxBody(scene.getPhysicsWorld(),
		this, BodyDef.BodyType.DynamicBody, ResourceManager.FIXTURE_FRIEND);
	phyBullet.setUserData(new UserData("Ally", "Bullet", this));
	bulletConnector = new PhysicsConnector(this, phyBullet, true, true);
	scene.getChildByIndex(scene.GAME_LAYER1).attachChild(this);

	// add physics connector after adding to scene
	scene.getPhysicsWorld().registerPhysicsConnector(bulletConnector);

	// Initialize force to move it
	phyBullet.applyLinearImpulse(new Vector2(bulletForce, 0),
		phyBullet.getWorldCenter(), true);

	markForDeletion = false;
	isActive = true;
    }

    public static void createBullet(final float pX, final float pY,
	    final GameScene scene) {
	// Recycle Already created Bullets
	for (int i = 0; i < bulletList.size(); i++) {
	    final Bullet bullet = bulletList.get(i);
	    // Reuses the first inactive bullet before creating a new one.
	    if (!bullet.isActive) {
		bullet.activate(pX, pY, scene);
		return;
	    }
	}

	// Create New Bullet
	if (bulletCount < MAX_BULLET) {
	    final Bullet bullet = new Bullet(pX, pY, scene);
	    bulletList.add(bullet);
	    bulletCount++;
	} else {
	    // No more new bullets & none can be reused
	    GameActivity.Log("MAX Bullets are created but none are recycled");
	}
    }

    private void activate(final float pX, final float pY, final GameScene scene) {
	if (!isActive) {
	    // Place the sprite of entity to new position
	    phyBullet.setAwake(true);
	    phyBullet.setActive(true);
	    // Pixels are divided by 32 to get physics units, and the angle is reset to 0 so the bullet
	    // stays level.
	    phyBullet.setTransform(new Vector2(pX / GameActivity.PIXEL_TO_METER_RATIO, pY / GameActivity.PIXEL_TO_METER_RATIO), 0);
	    setPosition(pX, pY);
	    setVisible(true);
	    setIgnoreUpdate(false);
	    markForDeletion = false;

	    // Initialize force to move it
	    phyBullet.applyLinearImpulse(new Vector2(bulletForce, 0),
		    phyBullet.getWorldCenter(), true);
	    isActive = true;
	}
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
	// Removes the bullet once it leaves the 1280 x 720 scene.
	if (mX + getWidth() / 2 < 0 || mY + getHeight() / 2 < 0
		|| mY - getHeight() / 2 > GameActivity.CAMERA_HEIGHT
		|| mX - getWidth() / 2 > GameActivity.CAMERA_WIDTH) {
	    remove();
	}

	// Once physics world is unlocked from previous physics calculations
	// disable it, so that it can be recycled
	if (markForDeletion) {
	    // Deactivation waits for an unlocked world because Box2D rejects body changes during a
	    // step.
	    if (!scene.getPhysicsWorld().isLocked()) {
		// Hide it and deactivate its body
		phyBullet.setActive(false);
		phyBullet.setAwake(false);
		setVisible(false);

		// No further updates till a new position is allocated
		setIgnoreUpdate(true);
	    }
	}
    }

    @Override
    public void remove() {
	// Marks the bullet only; the body is deactivated later in onManagedUpdate.
	markForDeletion = true;
	isActive = false;
    }

    public static void removeAll(final GameScene scene) {
	// Detach all Bullets
	for (int i = bulletList.size() - 1; i >= 0; i--) {
	    final Bullet bullet = bulletList.get(i);
	    bullet.remove();
	    bullet.removeFromSceneAndPhysics(scene);
	    bulletCount--;
	    bulletList.remove(bullet);
	}
    }

    public void removeFromSceneAndPhysics(final GameScene scene) {
	if (bulletConnector != null) {
	    scene.getPhysicsWorld()
		    .unregisterPhysicsConnector(bulletConnector);
	}

	if (phyBullet != null) {
	    phyBullet.setActive(false);
	    scene.getPhysicsWorld().destroyBody(phyBullet);
	}

	// Detaches from scene child 1, the bullet's layer.
	scene.getChildByIndex(scene.GAME_LAYER1).detachChild(this);
    }
}
