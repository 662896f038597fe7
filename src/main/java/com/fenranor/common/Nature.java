/*
 * Builds and tears down the game scene's scenery as a single instance: a mountain, a ground strip
 * with a static physics body, three clouds that appear on scene timers, and a pool of five birds
 * released by a background thread. The thread wakes every five seconds and activates one bird
 * unless pause() has set the paused flag. dispose undoes all of this, stopping the thread first,
 * and then clears the instance so createNature can build a fresh one for the next scene.
 */
package com.fenranor.common;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.fenranor.GameActivity;
import com.fenranor.scene.GameScene;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;

public class Nature {

	private static Nature INSTANCE = null;

	private Cloud cloud1, cloud2, cloud3;

	private Sprite mountain, ground;
	private Body phyGround;
	private PhysicsConnector phyGroundConnector;
	private GameScene scene;
	private boolean isGameRunning, isPaused;
	private Thread birdThread;

	private Nature(GameScene scene) {
		this.scene = scene;
		isGameRunning = true;
		isPaused = false;
		
		// x 640 is the screen centre, so the full-width mountain spans the screen. Its centre sits
		// a quarter of its height above the top of the ground, so its lower quarter overlaps the
		// ground strip, which is attached later and drawn over it.
		mountain = new Sprite(640, ResourceManager.getInstance().mGroundTextureRegion.getHeight() 
				+ ResourceManager.getInstance().mMountainTextureRegion.getHeight()/4f,
				GameActivity.CAMERA_WIDTH, ResourceManager.getInstance().mMountainTextureRegion.getHeight(), 
				ResourceManager.getInstance().mMountainTextureRegion, scene.getVertexBufferObjectManager());
		scene.getChildByIndex(scene.GAME_LAYER0).attachChild(mountain);

		// Clouds appear after 30, 45 and 60 s of the scene's updates; the timers go with the scene.
		// Any that have not appeared yet stay null, which dispose() checks.
		scene.registerUpdateHandler(new TimerHandler(30f, false, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				cloud1 = new Cloud(ResourceManager.getInstance().mCloud1TextureRegion, scene);
			}}));
		
		scene.registerUpdateHandler(new TimerHandler(45f, false, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				cloud2 = new Cloud(ResourceManager.getInstance().mCloud2TextureRegion, scene);
			}}));
		
		scene.registerUpdateHandler(new TimerHandler(60f, false, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				cloud3 = new Cloud(ResourceManager.getInstance().mCloud3TextureRegion, scene);
			}}));
		
		// The pool holds five birds, so at most five can be in the air at once.
		for(int i=0; i<5; i++) Bird.createBird(scene);
		
		birdThread = new Thread() {
			@Override
			public void run() {
				while(isGameRunning) {
					if(!isPaused) {
						Bird.activate(scene);
					}
					try {
						// One bird is released every five seconds. An interrupt from dispose cuts
						// the sleep short, so the loop sees the cleared flag sooner.
						Thread.sleep(5000);
					} catch (InterruptedException e) {}
				}
			}
		};
		birdThread.start();
		
		createGround(scene);
	}

	public static void createNature(GameScene scene) {
		// A second call while an instance exists keeps the old one, even if it is made for a
		// different scene.
		if(INSTANCE == null) {
			INSTANCE = new Nature(scene);
		}
	}

	public static Nature getInstance() {
		return INSTANCE;
	}
	
	public void dispose(GameScene scene) {
		// The flags are cleared before the interrupt and join so that the bird thread leaves its
		// loop. The join waits for the thread to end, so no activate call runs after the birds are
		// removed.
		isPaused = true;
		isGameRunning = false;
		if(birdThread!=null) {
			birdThread.interrupt();
			try {
				birdThread.join();
			} catch (InterruptedException e) {}
		}
		Bird.removeAll(scene);
		if(phyGroundConnector != null) {
			this.scene.getPhysicsWorld().unregisterPhysicsConnector(phyGroundConnector);
		}
		if(phyGround != null) {
			phyGround.setActive(false);
			this.scene.getPhysicsWorld().destroyBody(phyGround);
		}
		this.scene.getChildByIndex(this.scene.GAME_LAYER0).detachChild(ground);
		this.scene.getChildByIndex(this.scene.GAME_LAYER0).detachChild(mountain);
		if(cloud1 != null) cloud1.remove();
		if(cloud2 != null) cloud2.remove();
		if(cloud3 != null) cloud3.remove();
		
		// Cleared so that the next createNature call builds a new instance.
		INSTANCE = null;
	}

	private void createGround(GameScene scene) {
		ground = new Sprite(640, ResourceManager.getInstance().mGroundTextureRegion.getHeight()/2f, 
				GameActivity.CAMERA_WIDTH, ResourceManager.getInstance().mGroundTextureRegion.getHeight(), 
				ResourceManager.getInstance().mGroundTextureRegion, scene.getVertexBufferObjectManager());
		scene.getChildByIndex(scene.GAME_LAYER0).attachChild(ground);
		phyGround = PhysicsFactory.createBoxBody(scene.getPhysicsWorld(), ground,
				BodyDef.BodyType.StaticBody, ResourceManager.FIXTURE_OTHERS);
		// The connector ties the sprite and the body together, and the UserData labels the body
		// "Ground".
		phyGroundConnector = new PhysicsConnector(ground, phyGround, true, true);
		phyGround.setUserData(new UserData("Ground", "Ground", ground));
		scene.getPhysicsWorld().registerPhysicsConnector(phyGroundConnector);
	}
	
	public void pause() {
		isPaused = true;
	}
	
	public void resume() {
		isPaused = false;
	}
	
	public float getGroundHeight() {
		// Returns the scene y of the centre of the ground sprite's top edge.
		return ground.convertLocalCoordinatesToSceneCoordinates(ground.getWidth()/2f, ground.getHeight())[1];
	}

	
}
