/*
 * Manages a pool of at most three enemy helicopters, which are animated sprites on dynamic Box2D
 * bodies. A helicopter flies left until x 960, then hovers by zeroing its velocity and pushing
 * against gravity. While it hovers and is active, a background thread fires a missile every five
 * seconds after a one-second delay, and hands each shot to the engine's update thread.
 * pauseCopters and resumeCopters suspend and restart this by toggling isActive and isPaused and
 * stopping or starting the thread. Removal is flagged first and completed in a later unlocked
 * frame, and the shared helicopter sound stops once no helicopter is active.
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
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;

public class Copter extends AnimatedSprite implements RemovableEntity {
	
	private static ArrayList<Copter> copterList = new ArrayList<Copter>();
	public static int copterCount = 0;
	
	private boolean isActive = false;
	/**
	 * Marks helicopters set aside by pauseCopters, which are not removed; both kinds have isActive
	 * false, and only paused ones are brought back by resumeCopters.
	 */
	private boolean isPaused = false;
	/**
	 * A null value means no firing loop is running, which is the condition both onManagedUpdate
	 * and resumeCopters check before starting a new one.
	 */
	private Thread missileThread = null;
	
	private GameScene scene;
	private Body phyCopter;
	private PhysicsConnector CopterConnector;
		
	private float missileTargetY;
	private boolean markForDeletion;
	
	private Copter(float pX, float pY, GameScene scene) {
		
		super(pX, pY, ResourceManager.getInstance().mCopterTextureRegion, scene.getVertexBufferObjectManager());
		
		this.scene = scene;
		
        phyCopter = PhysicsFactory.createBoxBody(scene.getPhysicsWorld(), this, BodyDef.BodyType.DynamicBody, ResourceManager.FIXTURE_ENEMY_AIRCRAFT);
        phyCopter.setUserData(new UserData("Enemy", "Copter", this));

        CopterConnector = new PhysicsConnector(this, phyCopter, true, false);
        scene.getChildByIndex(scene.GAME_LAYER1).attachChild(this);
        scene.getPhysicsWorld().registerPhysicsConnector(CopterConnector);
		
		this.animate(10);		
		markForDeletion = false;		
		isActive = true;
		
		copterCount++;
		
		SoundManager.getInstance().playCopterSound();
	}
	
	static public void createCopter(float pX, float pY, GameScene scene) {
		
		for (int i = 0; i < copterList.size(); i++) {
			Copter copter = copterList.get(i);
			
			if (!copter.isActive) {
				copter.activate(pX, pY);
				return;
			}
		}
		
		// The cap is 3 and, unlike the other aircraft, an over-cap request is dropped without a
		// log.
		if (copterCount < 3) {
			
			Copter copter = new Copter(pX, pY, scene);
			copterList.add(copter);
		}	
	}
	
	static public void pauseCopters() {
		
		for (int i = 0; i < copterList.size(); i++) {
			Copter copter = copterList.get(i);
			
			if (copter.isActive) {
				copter.isActive = false;	
				copter.isPaused = true;
				
				// The interrupt cuts short the five-second wait. If the thread is still in its
				// first one-second sleep, that interrupt is swallowed, but the loop then sees
				// isActive false and ends. The join waits for the thread to finish before the
				// field is cleared.
				if (copter.missileThread != null) {
	            	copter.missileThread.interrupt();
	    			try {copter.missileThread.join();}
	    			catch (InterruptedException e) {}
	    			copter.missileThread = null;
				}		
			}
		}
		
		SoundManager.getInstance().stopCopterSound();
	}
	
	static public void resumeCopters() {
		
		for (int i = 0; i < copterList.size(); i++) {
			Copter copter = copterList.get(i);
			
			if (copter.isPaused) {
				
				copter.isActive = true;
				copter.isPaused = false;
				
				// One still flying in starts firing when it comes to hover.
				if(copter.missileThread == null && copter.getX() <= 960)
					copter.startMissileThread();
			}
		}
		
		SoundManager.getInstance().playCopterSound();
	}
	
	private void activate(float pX, float pY) {
		
		if (!isActive) {
			
			phyCopter.setAwake(true);
			phyCopter.setActive(true);
			phyCopter.setTransform(
					new Vector2(pX / GameActivity.PIXEL_TO_METER_RATIO,
							pY / GameActivity.PIXEL_TO_METER_RATIO), 0);
			this.setPosition(pX, pY);
			this.setVisible(true);
			this.setIgnoreUpdate(false);
			// The animation is restarted because hiding a helicopter stops it.
			this.animate(10);		
			
			markForDeletion = false;
			isActive = true;
			isPaused = false;
			
			SoundManager.getInstance().playCopterSound();
		}
	}
	
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		
		if ((mX + (getWidth() / 2)) < 0 || (mY + (getHeight() / 2)) < 0 || (mY - (getHeight() / 2)) > GameActivity.CAMERA_HEIGHT
				|| (mX - (getWidth() / 2)) > GameActivity.CAMERA_WIDTH)
			this.remove();
		
        // Besides hiding the helicopter and disabling its body, this ends its firing thread, so a
        // helicopter that is taken down stops launching missiles.
        if(markForDeletion && !scene.getPhysicsWorld().isLocked()) {
            
            phyCopter.setActive(false);
            phyCopter.setAwake(false);
            this.setVisible(false);
            this.setIgnoreUpdate(true);
            this.stopAnimation();
            if (missileThread != null) {
            	missileThread.interrupt();
    			try {missileThread.join();}
    			catch (InterruptedException e) {}
    			missileThread = null;
            }		
        }
        
        // Flies left until x 960, then stops and hovers, starting missile fire on the first hover
        // frame while active; a copter just taken down starts none.
        if (getX() > 960)
        	phyCopter.setLinearVelocity(-10, 0);
        else {
        	// Hover in place by cancelling gravity
        	phyCopter.setLinearVelocity(0,0);
        	// The force is gravity times mass with the sign flipped, so the net force is zero;
        	// with gravity (0, 10) and mass 2, the force applied is (0, -20) at the body's center.
        	phyCopter.applyForce(-scene.getPhysicsWorld().getGravity().x * phyCopter.getMass(), -scene.getPhysicsWorld().getGravity().y * phyCopter.getMass(),
    				phyCopter.getWorldCenter().x, phyCopter.getWorldCenter().y, true);
            if(missileThread == null && isActive)
                startMissileThread();
		}
	}
	
	public void startMissileThread() {

		missileThread = new Thread() {
			
    		@Override
    		public void run() {
    			
    			// The one-second delay before the first shot ignores interrupts, so pausing during
    			// that time still waits for the loop check.
    			try { Thread.sleep(1000); } catch (InterruptedException e) {}
    			
    			// The loop re-reads isActive on each pass, so clearing it ends firing after the
    			// current wait at the latest.
    			while (isActive) {

    				// Missile creation changes the scene and the physics world, so it is posted to
    				// the engine's update thread instead of running on this thread.
    				scene.getEngine().runOnUpdateThread(new Runnable() {

    					@Override
    					public void run() {
    						// A new random castle y is chosen for every shot, and the missile
    						// starts one helicopter height below the helicopter's y.
    						missileTargetY = Military.getInstance().getCastleRandomY();
    						Missile.createMissile(Copter.this.getX(),Copter.this.getY() - Copter.this.getHeight(), missileTargetY, scene);
    					}
    				});
    				// An interrupt during the five-second wait breaks out of the loop at once.
    				try { Thread.sleep(5000); } catch (InterruptedException e) { break; }
    				}
        		}
        };
        missileThread.start();
		
	}
	
	@Override
	public void remove() {
		isActive = false;
		markForDeletion = true;
		
		boolean anyCopterAlive = false;
		// This helicopter is already marked inactive, so it does not count itself when checking
		// whether any other helicopter is still alive.
		for (int i = 0; i < copterList.size(); i++) {
			Copter copter = copterList.get(i);
			if(copter.isActive) 
				anyCopterAlive = true;
		}
		
		if(!anyCopterAlive) 
			SoundManager.getInstance().stopCopterSound(); 
		}

	/**
	 * All helicopters are flagged before their bodies are destroyed and sprites detached, and then
	 * the pool and count are cleared.
	 */
	static public void removeAll(GameScene scene) {
		
		for (int i = 0; i < copterList.size(); i++) {
			Copter copter = copterList.get(i);
			copter.remove();
		}
		
		for (int i = 0; i < copterList.size(); i++) {
			Copter copter = copterList.get(i);
			copter.removeFromSceneAndPhysics(scene);
		}
		
		copterList.clear();
		copterCount= 0;
	}

    private void removeFromSceneAndPhysics(GameScene scene) {
        
        if (CopterConnector != null)
        	scene.getPhysicsWorld().unregisterPhysicsConnector(CopterConnector);
        if (phyCopter != null) {
        	phyCopter.setActive(false);
        	scene.getPhysicsWorld().destroyBody(phyCopter);
        }
        
		scene.getChildByIndex(scene.GAME_LAYER1).detachChild(this);
	}

	static public Entity getAircraftLocation() {
		Copter copter;
		for (int i = 0; i < copterList.size() ; i++) {
			copter = copterList.get(i);
			// Unlike bombers and fighters, any active helicopter is returned whatever its x, even
			// one still flying in from the right.
			if(copter.isActive) 
				return copter;
		}
		
		return null;
	}
}
