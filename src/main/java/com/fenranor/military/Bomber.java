/*
 * Manages a pool of up to 10 enemy bombers, recycled the same way as bombs: reuse the first
 * inactive one, otherwise construct one until the cap. Each update holds a bomber at a fixed
 * leftward speed and drops at most one bomb at a castle x chosen at spawn. A bomber may also
 * release one parachute while it crosses between x 426 and 960. remove() only flags the bomber,
 * and a later unlocked frame hides it and disables its body. getAircraftLocation hands the first
 * qualifying bomber to other military code.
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

public class Bomber extends Sprite implements RemovableEntity{

	private static final int MAX_BOMBER = 10;
	
	private static ArrayList<Bomber> bomberList = new ArrayList<Bomber>();
	public static int bomberCount = 0;
	
	private boolean isActive = false;
	private GameScene scene;
	private Body phyBomber;
	private PhysicsConnector bomberConnector;
	/**
	 * Each flag allows one drop per flight; it is cleared when the drop happens or when the bomber
	 * is removed.
	 */
	private boolean throwBomb;
	private boolean throwParachute;
	/**
	 * Horizontal pixel position to bomb; it is drawn from Military at spawn and again on each
	 * reuse.
	 */
	private float bombTargetX;
	private boolean markForDeletion;
	
	private Bomber(float pX, float pY, boolean throwParachute, GameScene scene) {
		
		super(pX, pY, ResourceManager.getInstance().mBomberTextureRegion, scene.getVertexBufferObjectManager());
		
		this.scene = scene;
		
        phyBomber = PhysicsFactory.createBoxBody(scene.getPhysicsWorld(), this, BodyDef.BodyType.DynamicBody, ResourceManager.FIXTURE_ENEMY_AIRCRAFT);
        phyBomber.setUserData(new UserData("Enemy", "Bomber", this));

        bomberConnector = new PhysicsConnector(this, phyBomber, true, false);
        scene.getChildByIndex(scene.GAME_LAYER1).attachChild(this);
        scene.getPhysicsWorld().registerPhysicsConnector(bomberConnector);
		
		throwBomb = true;
		this.throwParachute = throwParachute;
		// Each bomber gets its own random target, so bombers in the same wave can hit different
		// parts of the castle.
		bombTargetX = Military.getInstance().getCastleRandomX();
		
		markForDeletion = false;
		isActive = true;
		
		bomberCount++;
		
		SoundManager.getInstance().playBomberSound();
	}
	
	static public void createBomber(float pX, float pY, boolean throwParachute, GameScene scene) {
		
		for (int i = 0; i < bomberList.size(); i++) {
			Bomber bomber = bomberList.get(i);

			if (!bomber.isActive) {
				bomber.activate(pX, pY, throwParachute);
				return;
			}
		}

		// With 10 bombers active, another request is only logged and no bomber appears.
		if (bomberCount < MAX_BOMBER) {

			Bomber bomber = new Bomber(pX, pY, throwParachute, scene);
			bomberList.add(bomber);
		}

		else
			GameActivity
					.Log("MAX Bombers are created but none are recycled");
	}
	
private void activate(float pX, float pY, boolean throwParachute) {
		
		if (!isActive) {
			
			throwBomb = true;
			this.throwParachute = throwParachute;
            // The bomb and parachute state must be reset before the body wakes, otherwise a reused
            // bomber would keep the spent flags from its last flight.
            bombTargetX = Military.getInstance().getCastleRandomX();
			
			phyBomber.setAwake(true);
			phyBomber.setActive(true);
			phyBomber.setTransform(
					new Vector2(pX / GameActivity.PIXEL_TO_METER_RATIO,
							pY / GameActivity.PIXEL_TO_METER_RATIO), 0);
			this.setPosition(pX, pY);
			this.setVisible(true);
			this.setIgnoreUpdate(false);
			
			markForDeletion = false;
			isActive = true;
			
			SoundManager.getInstance().playBomberSound();
		}
	}
	
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		
		// Velocity is set every frame, so gravity and collisions never change the path: a constant
		// -15 horizontally and 0 vertically.
		phyBomber.setLinearVelocity(-15, 0);
				
		if ((mX + (getWidth() / 2)) < 0 || (mY + (getHeight() / 2)) < 0 || (mY - (getHeight() / 2)) > GameActivity.CAMERA_HEIGHT
				|| (mX - (getWidth() / 2)) > GameActivity.CAMERA_WIDTH)
			remove();
		
        if(markForDeletion && !scene.getPhysicsWorld().isLocked()) {
            
            phyBomber.setActive(false);
            phyBomber.setAwake(false);
            this.setVisible(false);
            this.setIgnoreUpdate(true);
        }
        
        // Drops when mX plus half the width passes left of the target; with width 100 and target
        // 500, that happens once mX is below 450.
        if(throwBomb && (mX + (getWidth() / 2)) < bombTargetX) {
        	throwBomb = false;
        	// The bomb spawns at the target x itself, not at the bomber's x, and half a height
        	// below the bomber's y.
        	Bomb.createBomb(bombTargetX, getY() - getHeight()/2,scene);
        }
        
        // Clearing the flag limits the parachute to the first frame inside the 426 to 960 window.
        if(throwParachute && mX < 960 && mX > 426) {
        	throwParachute = false;
        	Parachute.createParachute(mX, mY - getHeight()/2,scene);
        }
	}
	
	static public Entity getAircraftLocation() {
		
		Bomber bomber;
		for (int i = 0; i < bomberList.size() ; i++) {
			bomber = bomberList.get(i);
			// Only bombers already left of x 960 are returned; those still entering from the right
			// are skipped.
			if(bomber.isActive && bomber.getX() < 960) 
				return bomber;
		}
		
		return null;
	}

	@Override
	public void remove() {
		// There is no isActive guard, so repeated calls just set the same flags again; clearing
		// both throw flags stops a removed bomber from dropping anything in the frames before it
		// is hidden.
		isActive = false;
		markForDeletion = true;
		throwBomb = false;
		throwParachute = false;
	}
	
/**
 * The first pass flags every bomber, the second destroys bodies and detaches sprites, and then the
 * list and count are reset so later spawns build new instances.
 */
static public void removeAll(GameScene scene) {
		
		for (int i = 0; i < bomberList.size(); i++) {
			Bomber bomber = bomberList.get(i);
			bomber.remove();
		}
		
		for (int i = 0; i < bomberList.size(); i++) {
			Bomber bomber = bomberList.get(i);
			bomber.removeFromSceneAndPhysics(scene);
		}
		
		bomberList.clear();
		bomberCount= 0;
	}
	
    private void removeFromSceneAndPhysics(GameScene scene) {
        
        if (bomberConnector != null)
        	scene.getPhysicsWorld().unregisterPhysicsConnector(bomberConnector);
        if (phyBomber != null) {
        	phyBomber.setActive(false);
        	scene.getPhysicsWorld().destroyBody(phyBomber);
        }
        
		scene.getChildByIndex(scene.GAME_LAYER1).detachChild(this);
	}
}
