package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Stand-in for AndEngine's TiledSprite: shows one tile of its region at a time. */
public class TiledSprite extends Sprite {
	private int mCurrentTileIndex;

	public TiledSprite(final float pX, final float pY, final ITextureRegion pTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	}

	public int getTileCount() {
		final ITextureRegion region = getTextureRegion();
		return (region instanceof ITiledTextureRegion) ? ((ITiledTextureRegion) region).getTileCount() : 1;
	}

	public int getCurrentTileIndex() {
		return mCurrentTileIndex;
	}

	/**
	 * Throws on an index outside 0 to tile count minus 1, unlike AndEngine's TiledSprite, which
	 * stores the index unchecked.
	 */
	public void setCurrentTileIndex(final int pCurrentTileIndex) {
		if (pCurrentTileIndex < 0 || pCurrentTileIndex >= getTileCount()) {
			throw new IllegalArgumentException("Tile " + pCurrentTileIndex + " of " + getTextureRegion() + " with "
					+ getTileCount() + " tiles");
		}
		mCurrentTileIndex = pCurrentTileIndex;
	}
}
