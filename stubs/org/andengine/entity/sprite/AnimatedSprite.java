package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Stand-in for AndEngine's AnimatedSprite: steps through all its tiles, looping, while animated. */
public class AnimatedSprite extends TiledSprite {
	private boolean mAnimationRunning;
	private long mFrameDuration;
	private float mAnimationSeconds;

	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	/** Shows each tile for pFrameDurationEach milliseconds, from tile 0, looping. */
	public void animate(final long pFrameDurationEach) {
		mFrameDuration = pFrameDurationEach;
		mAnimationSeconds = 0;
		mAnimationRunning = true;
		setCurrentTileIndex(0);
	}

	public void stopAnimation() {
		mAnimationRunning = false;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (mAnimationRunning && mFrameDuration > 0) {
			mAnimationSeconds += pSecondsElapsed;
			final long frame = (long) (mAnimationSeconds * 1000 / mFrameDuration);
			setCurrentTileIndex((int) (frame % getTileCount()));
		}
	}
}
