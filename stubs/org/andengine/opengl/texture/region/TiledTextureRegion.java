package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

/** Stand-in for AndEngine's TiledTextureRegion: an image cut into columns x rows equal tiles, named by its asset path. */
public class TiledTextureRegion implements ITiledTextureRegion, IBitmapTextureAtlasSource {

	private final String mAssetPath;
	private final int mWidth;
	private final int mHeight;
	private final int mTileColumns;
	private final int mTileRows;
	private int mTextureX;
	private int mTextureY;

	public TiledTextureRegion(final String pAssetPath, final int pTextureX, final int pTextureY, final int pWidth, final int pHeight, final int pTileColumns, final int pTileRows) {
		if (pTileColumns < 1 || pTileRows < 1) {
			throw new IllegalArgumentException("Tile columns and rows must be at least 1: " + pAssetPath);
		}
		this.mAssetPath = pAssetPath;
		this.mTextureX = pTextureX;
		this.mTextureY = pTextureY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mTileColumns = pTileColumns;
		this.mTileRows = pTileRows;
	}

	/** Width of one tile. */
	@Override
	public float getWidth() {
		return (float) this.mWidth / this.mTileColumns;
	}

	/** Height of one tile. */
	@Override
	public float getHeight() {
		return (float) this.mHeight / this.mTileRows;
	}

	@Override
	public int getTileCount() {
		return this.mTileColumns * this.mTileRows;
	}

	/** Width of the whole image, all tiles. */
	@Override
	public int getTextureWidth() {
		return this.mWidth;
	}

	/** Height of the whole image, all tiles. */
	@Override
	public int getTextureHeight() {
		return this.mHeight;
	}

	@Override
	public void setTexturePosition(final int pX, final int pY) {
		this.mTextureX = pX;
		this.mTextureY = pY;
	}

	@Override
	public String toString() {
		return this.mAssetPath;
	}
}
