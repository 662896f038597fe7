/*
 * A cloud sprite that drifts from left to right without end. Each pass starts at a random x up to
 * one screen width left of the screen and a random height from 360 to 720, and lasts 60 to 80
 * seconds. When a pass ends, the cloud restarts with new random values until remove() detaches it.
 */
package com.fenranor.common;

import com.fenranor.GameActivity;
import com.fenranor.scene.GameScene;

import java.util.Random;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.modifier.IModifier;

class Cloud extends Sprite implements IEntityModifier.IEntityModifierListener {
	private final int CLOUD_MIN_DURATION = 60;
	private final int CLOUD_DURATION_RANGE = 20;
	private static final Random cloudRand = new Random();
	private MoveModifier moveModifier;
	private GameScene scene;

	public Cloud(ITextureRegion pTextureRegion, GameScene scene) {
		super(-GameActivity.CAMERA_WIDTH*cloudRand.nextFloat(), 360 + cloudRand.nextFloat()*360,
				pTextureRegion, scene.getVertexBufferObjectManager());
		this.scene = scene;
		scene.getChildByIndex(scene.GAME_LAYER0).attachChild(this);
		// The end x mirrors the start x past the right edge, so a cloud starting at x -400 travels
		// to x 1680.
		moveModifier = new MoveModifier(CLOUD_MIN_DURATION + cloudRand.nextFloat()*CLOUD_DURATION_RANGE , getX(), getY(), 
				GameActivity.CAMERA_WIDTH - getX(), getY(), this);
		registerEntityModifier(moveModifier);
	}

	@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
	}

	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		scene.getEngine().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				float pX = -GameActivity.CAMERA_WIDTH*cloudRand.nextFloat();
				float pY = 360 + cloudRand.nextFloat()*360;
				// The finished modifier is unregistered before the new one is stored in the field,
				// so remove() drops the pass that is currently running.
				unregisterEntityModifier(moveModifier);
				moveModifier = new MoveModifier(CLOUD_MIN_DURATION + cloudRand.nextFloat()*CLOUD_DURATION_RANGE , pX, pY, 
						GameActivity.CAMERA_WIDTH - pX, pY, Cloud.this);
				registerEntityModifier(moveModifier);
			}});
	}

	public void remove() {
		unregisterEntityModifier(moveModifier);
		setVisible(false);
		this.setIgnoreUpdate(true);
		scene.getChildByIndex(scene.GAME_LAYER0).detachChild(this);
	}
}
