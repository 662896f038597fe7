/*
 * Keeps a static pool of bird sprites that fly across the sky. createBird builds hidden, idle
 * birds in the scene's back layer. activate wakes the first idle bird with a random height and
 * speed, and a finished flight returns that bird to the pool. Sprite changes go through the
 * engine's update thread because activate is called from Nature's own thread. removeAll detaches
 * every pooled bird and empties the list, so the pool must be refilled before activate can find a
 * bird again.
 */
package com.fenranor.common;

import com.fenranor.GameActivity;
import com.fenranor.scene.GameScene;

import java.util.ArrayList;
import java.util.Random;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.modifier.IModifier;

class Bird extends AnimatedSprite implements IEntityModifier.IEntityModifierListener {
	private final int BIRD_MIN_DURATION = 20;
	private final int BIRD_DURATION_RANGE = 20;
	private static final Random birdRand = new Random();
	/**
	 * Static, so the pool outlives a single scene; when the list is empty, activate does nothing.
	 */
	private static final ArrayList<Bird> birdList = new ArrayList<Bird>();
	private MoveModifier moveModifier;
	private boolean isActive = false;
	private GameScene scene;

	/**
	 * Each bird starts off screen, hidden and skipping updates, until it is activated.
	 */
	private Bird(float pX, float pY, ITiledTextureRegion pTextureRegion, GameScene scene) {
		super(pX, pY, pTextureRegion, scene.getVertexBufferObjectManager());
		this.scene = scene;
		scene.getChildByIndex(scene.GAME_LAYER0).attachChild(this);
		setVisible(false);
		this.setIgnoreUpdate(true);
		isActive = false;
	}
	
	public static void createBird(GameScene scene) {
		Bird bird = new Bird(-GameActivity.CAMERA_WIDTH, -GameActivity.CAMERA_HEIGHT, getRandomBirdTexture(), scene);
		birdList.add(bird);
	}
	
	public static void activate(GameScene scene) {
		// The start x is between -29 and -20, just left of the screen. The y is 180 plus up to
		// 180, so birds fly between heights 180 and 360.
		float pX = -(birdRand.nextInt(10) + 20);
		float pY = GameActivity.CAMERA_HEIGHT/4f + birdRand.nextFloat()*GameActivity.CAMERA_HEIGHT/4f;
		for(int i=0; i<birdList.size(); i++) {
			Bird bird = birdList.get(i);
			// Only the first idle bird is used; if every bird is already flying, the call does
			// nothing.
			if(!bird.isActive) {
				bird.activate(pX, pY, scene);
				break;
			}
		}
	}
	
	private void activate(final float pX, final float pY, final GameScene scene) {
		// Set straight away on the calling thread, so a second activate that runs before the
		// queued runnable picks a different bird.
		isActive = true;
		scene.getEngine().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				setVisible(true);
				Bird.this.setIgnoreUpdate(false);
				Bird.this.animate(100);
				// A flight lasts 20 to 40 seconds and ends mirrored past the right edge; a start x
				// of -25 ends at x 1305.
				moveModifier = new MoveModifier(BIRD_MIN_DURATION + birdRand.nextFloat()*BIRD_DURATION_RANGE , pX, pY, 
						GameActivity.CAMERA_WIDTH - pX, pY, Bird.this);
				registerEntityModifier(moveModifier);
			}});
	}
	
	private static ITiledTextureRegion getRandomBirdTexture() {
		ITiledTextureRegion textureRegion;
		// nextInt(3) yields only 0 to 2, so the default case is never reached.
		switch (birdRand.nextInt(3)) {
		case 0:
			textureRegion = ResourceManager.getInstance().mBird1TextureRegion;
			break;
		case 1:
			textureRegion = ResourceManager.getInstance().mBird2TextureRegion;
			break;
		case 2:
			textureRegion = ResourceManager.getInstance().mBird3TextureRegion;
			break;
		default:
			textureRegion = ResourceManager.getInstance().mBird1TextureRegion;
			break;
		}
		return textureRegion;
	}

	@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
	}

	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		scene.getEngine().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				Bird.this.unregisterEntityModifier(moveModifier);
				Bird.this.setVisible(false);
				Bird.this.setIgnoreUpdate(true);
				Bird.this.stopAnimation();
				// Cleared last, so the bird returns to the pool only once it is fully hidden and
				// stopped.
				Bird.this.isActive = false;
			}});
	}

	public static void removeAll(GameScene scene) {
		for(int i=0; i<birdList.size(); i++) {
			Bird bird = birdList.get(i);
			bird.unregisterEntityModifier(bird.moveModifier);
			bird.setVisible(false);
			bird.setIgnoreUpdate(true);
			bird.stopAnimation();
			scene.getChildByIndex(scene.GAME_LAYER0).detachChild(bird);
		}
		// detached birds must not be picked again by activate()
		birdList.clear();
	}
}
