/*
 * A short-lived explosion animation. It attaches itself to the scene's front layer on the update
 * thread, plays at 100 ms per frame and sounds the explosion effect. After one second it detaches
 * and disposes of itself, so callers only construct it and need not keep a reference.
 */
package com.fenranor.common;

import com.fenranor.scene.GameScene;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Explosion extends AnimatedSprite {

	public Explosion(float pX, float pY, final GameScene gameScene,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, ResourceManager.getInstance().mExplosionTextureRegion, pVertexBufferObjectManager);
		gameScene.getEngine().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				gameScene.getChildByIndex(gameScene.GAME_LAYER1).attachChild(Explosion.this);
				animate(100);
				SoundManager.getInstance().playExplosionSound();
			}});

		this.registerEntityModifier(new DelayModifier(1f) {
			@Override
			protected void onModifierStarted(IEntity pItem) {
				super.onModifierStarted(pItem);
			}

			@Override
			protected void onModifierFinished(IEntity pItem) {
				super.onModifierFinished(pItem);
				// Detaching and disposing are queued to the update thread instead of being done
				// inside the modifier callback itself.
				gameScene.getEngine().runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						Explosion.this.detachSelf();
						Explosion.this.dispose();
					}
				});
			}
		});
	}
}
