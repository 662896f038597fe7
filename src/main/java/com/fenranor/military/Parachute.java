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

public class Parachute extends Sprite implements RemovableEntity { 
	
	/**
	 * Cap on parachutes ever built; inactive ones are reused first.
	 */
	private static final int MAX_PARACHUTES = 10;
	/**
	 * Counts parachutes built, not active ones, and is reset only by removeAll.
	 */
	public static int parachuteCount = 0;
	private static ArrayList<Parachute> parachuteList = new ArrayList<Parachute>();
	private Body phyParachute;
	private GameScene scene;
	private boolean markForDeletion;
	private PhysicsConnector connector;
	private boolean isActive;
	
	
	// Constructor
	private Parachute(float pX, float pY, GameScene g) {
		super(pX, pY, ResourceManager.getInstance().mParachuteTextureRegion, g.getVertexBufferObjectManager());
		scene = g;
		
		// Physics
		phyParachute = PhysicsFactory.createBoxBody(scene.getPhysicsWorld(), this, BodyDef.BodyType.DynamicBody, ResourceManager.FIXTURE_ENEMY_SOLDIER);
		phyParachute.setUserData(new UserData("Enemy", "Parachute", this));		
		// The connector copies position only, so the sprite never takes the body's rotation.
		connector = new PhysicsConnector(this, phyParachute, true, false);
		scene.getPhysicsWorld().registerPhysicsConnector(connector);
		// use layer 2 as targets layer
		scene.getChildByIndex(scene.GAME_LAYER1).attachChild(this);
		markForDeletion = false;
		isActive = true;
		parachuteCount++;
	}
	
	/******************************************************************************
	 * method to create a new Parachute
	 * 
	 * @parameter pX - the X coordinate of the parachute
	 *            pY - the Y coordinate of the parachute
	 *            scene - the scene object
	 * 
	 ******************************************************************************/
	public static void createParachute(float pX, float pY, GameScene scene) {
		// make sure Soldiers are available
		if(!Soldier.isSoldierFree())
			return;
		
		// search and recycle a deactivated parachute
		for(int i = 0; i < parachuteList.size(); i++)
		{
			Parachute current = parachuteList.get(i);
			if(!current.isActive) {
				current.activate(pX, pY);
				return;
			}
		}
		// create a new Parachute only if we must
		if(parachuteCount < MAX_PARACHUTES) {
			// create a new Parachute
			Parachute newParachute = new Parachute(pX, pY, scene);
			parachuteList.add(newParachute);
		}
		else
			GameActivity.Log("MAX Parachutes are created but none are recycled");
	}
	
	private void activate(float pX, float pY) {
		if(!isActive) {
			// Initialise for a new activation
			phyParachute.setAwake(true);
			phyParachute.setActive(true);
			// Pixels to Box2D metres at 32 per metre.
			phyParachute.setTransform(new Vector2(pX/GameActivity.PIXEL_TO_METER_RATIO, pY/GameActivity.PIXEL_TO_METER_RATIO), 0);
			setPosition(pX, pY);
			setVisible(true);
			setIgnoreUpdate(false);
			markForDeletion = false;
			isActive = true;
		}
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// A constant force every frame pushes left and up against gravity, making the drift and
		// slow fall.
		phyParachute.applyForce(-3, 6, phyParachute.getWorldCenter().x, phyParachute.getWorldCenter().y, true);
		
		// Leaving the screen on any side marks it for removal.
		if((mX + getWidth()/2< 0) || (mY + getHeight()/2< 0) ||
				(mY - getHeight()/2)> GameActivity.CAMERA_HEIGHT || (mX - getWidth()/2) > GameActivity.CAMERA_WIDTH) {
			remove();
		}
		
		if(markForDeletion) {
			if(!scene.getPhysicsWorld().isLocked()) {
				phyParachute.setActive(false);
				phyParachute.setAwake(false);
				setVisible(false);
				setIgnoreUpdate(true);
			}
		}
	}
	
	@Override
	public void remove() {
		// The guard makes repeated calls harmless, so marking happens once per activation.
		if(isActive) {
			// Mark this parachute for deletion at the next update loop
			isActive = false;
			markForDeletion = true;
		}
	}
	/******************************************************************************
	 * static method to remove all parachutes from the scene and the physics world
	 * and reset the parachute counter
	 * 
	 * @parameter g - GameScene object needed to remove the entity
	 ******************************************************************************/
	public static void removeAll(GameScene g) {
		int i;
		for(i = 0; i < parachuteList.size(); i++) {
			Parachute current= parachuteList.get(i);
			current.remove();
		}
		// remove all parachutes from the scene and the physics world
		for(i = 0; i < parachuteList.size(); i++) {
			Parachute current= parachuteList.get(i);
			current.removeFromSceneAndPhysics(g);
		}
		parachuteList.clear();
		parachuteCount = 0;
	}
	
	private void removeFromSceneAndPhysics(GameScene g){
		// unregister its physics connector
		if(connector != null)
			g.getPhysicsWorld().unregisterPhysicsConnector(connector);
		// disable and remove this parachute physics body from the physics world
		if(phyParachute != null) {
			phyParachute.setActive(false);
			g.getPhysicsWorld().destroyBody(phyParachute);
		}
		// remove this parachute from the scene child layer
		g.getChildByIndex(g.GAME_LAYER1).detachChild(this);
	}
}
