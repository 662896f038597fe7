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

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;

public class Missile extends TiledSprite implements RemovableEntity { 
	
	/*------------------------------------------------------------------*
	 * PUBLIC STATIC VALUES to provide easy access in Military class
	 *------------------------------------------------------------------*/
	public static final int SPEED_LOW = -12;
	/**
	 * Negative speeds move missiles leftwards, toward lower X.
	 */
	public static final int SPEED_MEDIUM = -15;
	public static final int SPEED_HIGH = -20;
	
	/**
	 * Cap on missiles ever built; inactive ones are reused before a new one is made.
	 */
	private static final int MAX_MISSILE = 30;			
	private static ArrayList<Missile> missileList = new ArrayList<Missile>();
	private static int missileCount = 0;					// current missile counter
	/**
	 * Shared by every missile and read every frame, so a change applies to missiles already in
	 * flight; removeAll resets it to SPEED_LOW.
	 */
	private static int MISSILE_SPEED = SPEED_LOW;
	
	private Body phyMissile;
	private GameScene scene;
	private boolean isActive = false;
	private boolean markForDeletion;
	private float targetY;				// store the initial target to set the speed towards it
	private PhysicsConnector missileConnector;
	
	
	// Constructor
	private Missile(float pX, float pY, float targetY, GameScene g) {
		super(pX, pY, ResourceManager.getInstance().mEnemyMissileTextureRegion, g.getVertexBufferObjectManager());
		scene = g;
		this.targetY = targetY;
		
		this.setCurrentTileIndex(0);
		// Shows tile 0 for 0.1 s, then switches to tile 1.
		scene.getEngine().registerUpdateHandler(new TimerHandler(0.1f, false, new ITimerCallback() {                      
			public void onTimePassed(final TimerHandler pTimerHandler) {                            
			scene.getEngine().unregisterUpdateHandler(pTimerHandler);
			setCurrentTileIndex(1);                                   
			}
		}));
		
		// Physics
		phyMissile = PhysicsFactory.createBoxBody(scene.getPhysicsWorld(), this, BodyDef.BodyType.DynamicBody, ResourceManager.FIXTURE_ENEMY_MISSILE);
		phyMissile.setUserData(new UserData("Enemy", "Missile", this));
		missileConnector = new PhysicsConnector(this, phyMissile, true, true);
		// use layer 2 as targets layer
		scene.getChildByIndex(scene.GAME_LAYER1).attachChild(this);	
		scene.getPhysicsWorld().registerPhysicsConnector(missileConnector);
		markForDeletion = false;
		isActive = true;
		missileCount++;
		
		// finally, play sound
		SoundManager.getInstance().playEnemyMissileSound();
	}
	
	/******************************************************************************
	 * Set the speed of the missile based on the difficulty level
	 * 
	 * @parameter missileSpeed the speed of the missile
	 ******************************************************************************/
	public static void setMissileSpeed(int missileSpeed) {
		MISSILE_SPEED = missileSpeed;
	}
	
	/******************************************************************************
	 * method to create a new Missile to attack the player
	 * 
	 * @parameter pX - the X coordinate where the missile is fired
	 *            pY - the Y coordinate where the missile is fired
	 *            targetY - the Y coordinate of the target
	 *            scene - the scene object
	 * 
	 ******************************************************************************/
	public static void createMissile(float pX, float pY, float targetY, GameScene scene) {
		// search and recycle a deactivated missile
		for(int i = 0; i < missileList.size(); i++)
		{
			Missile current = missileList.get(i);
			// Reuse keeps body and sprite allocations bounded by MAX_MISSILE.
			if(!current.isActive) {
				current.activate(pX, pY, targetY);
				return;
			}
		}
		// create a new missile only if we must
		if(missileCount < MAX_MISSILE) {
			// create a new missile
			Missile newMissile = new Missile(pX, pY, targetY, scene);
			missileList.add(newMissile);
		}
		else
			GameActivity.Log("MAX Missiles are created but none are recycled");
	}
		
	/******************************************************************************
	 * Reactivate X and Y of the recycled missile
	 * 
	 * @parameter pX - the X position of the missile
	 *            pY - the Y position of the missile
	 *            targetY - the Y position of the target
	 ******************************************************************************/
	private void activate(float pX, float pY, float targetY) {
		if(!isActive) {
			// Initialise for a new movement
			this.targetY = targetY;
			phyMissile.setAwake(true);
			phyMissile.setActive(true);
			// Box2D positions are in metres at 32 pixels each, e.g. pixel 640 becomes 20.
			phyMissile.setTransform(new Vector2(pX/GameActivity.PIXEL_TO_METER_RATIO, pY/GameActivity.PIXEL_TO_METER_RATIO), 0);
			setPosition(pX, pY);
			setVisible(true);
			setIgnoreUpdate(false);
			markForDeletion = false;
			
			// animate the rocket
			setCurrentTileIndex(0);                         
			scene.getEngine().registerUpdateHandler(new TimerHandler(0.1f, false, new ITimerCallback() {                      
				public void onTimePassed(final TimerHandler pTimerHandler) {                            
				scene.getEngine().unregisterUpdateHandler(pTimerHandler);
				setCurrentTileIndex(1);                                   
				}
			}));
			isActive = true;
			
			// finally, play sound
			SoundManager.getInstance().playEnemyMissileSound();
		}
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// remove the missile if it is off limits
		if((mX + getWidth()/2< 0) || (mY + getHeight()/2< 0) ||
				(mX - getWidth()/2) > GameActivity.CAMERA_WIDTH) {
			remove();
		}
		
		// Velocity is set every frame from the height above the target: more than 200 px above
		// gives MISSILE_SPEED/3 across and -10 down, e.g. -4 at SPEED_LOW; 100 to 200 gives two
		// thirds of it and -5; otherwise flat at full speed.
		if(mY - targetY > 200)
			phyMissile.setLinearVelocity(MISSILE_SPEED/3, -10);
		else if(mY - targetY > 100)
			phyMissile.setLinearVelocity(MISSILE_SPEED * 2/3, -5);
		else
			phyMissile.setLinearVelocity(MISSILE_SPEED, 0);
		
		if(markForDeletion) {
			// The body cannot be changed while the world is stepping, so deactivation waits for an
			// unlocked update.
			if(!scene.getPhysicsWorld().isLocked()) {
				phyMissile.setActive(false);
				phyMissile.setAwake(false);
				setVisible(false);
				setIgnoreUpdate(true);
			}
		}
	}
	
	/**************************************************************************************
	 * Get the next missile available to the interception algorithm
	 * 
	 * @return entity - the next missile coming to the castle to be intercepted, we 
	 * check array order
	 **************************************************************************************/
	public static Entity getNextMissile() {
		Missile entity;
		for(int i = 0; i < missileList.size(); i++) {
			entity = missileList.get(i);
			// Only active missiles in the left three quarters and lower three quarters of the 1280
			// by 720 screen qualify, taken in list order.
			if(entity.isActive && entity.getX() < (0.75f * GameActivity.CAMERA_WIDTH) &&
					entity.getY() < (0.75f * GameActivity.CAMERA_HEIGHT))
   				return entity;
		}
		return null;
	}
	

	@Override
	public void remove() {
		// Mark this missile for deletion at the next update loop
		markForDeletion = true;
		// Leaves the body in place; onManagedUpdate hides it, and createMissile may reuse it at
		// once.
		isActive = false;
	}
	/******************************************************************************
	 * static method to remove all missiles from the scene and the physics world
	 * and reset the missile counter and speed
	 * 
	 * @parameter g - GameScene object needed to remove the entity
	 ******************************************************************************/
	public static void removeAll(GameScene g) {
		int i;
		for(i = 0; i < missileList.size(); i++) {
			Missile current= missileList.get(i);
			current.remove();
		}
		// remove all missiles from the list
		for(i = 0; i < missileList.size(); i++) {
			Missile current= missileList.get(i);
			current.removeFromSceneAndPhysics(g);
		}
		missileList.clear();
		missileCount = 0;
		MISSILE_SPEED = SPEED_LOW; 
	}
	
	public void removeFromSceneAndPhysics(GameScene g){
		// unregister its physics connector
		if(missileConnector != null)
			g.getPhysicsWorld().unregisterPhysicsConnector(missileConnector);
		// disable and remove this missile physics body from the physics world
		if(phyMissile != null) {
			phyMissile.setActive(false);
			g.getPhysicsWorld().destroyBody(phyMissile);
		}
		// remove this missile from the scene child layer
		g.getChildByIndex(g.GAME_LAYER1).detachChild(this);
	}
}
