package org.andengine.opengl.texture.region;

/** Stand-in for AndEngine's TiledTextureRegion: an image cut into columns x rows equal tiles, named by its asset path. */
public class TiledTextureRegion extends TextureRegion implements ITiledTextureRegion {

	private final int mTileColumns;
	private final int mTileRows;

	public TiledTextureRegion(final String pAssetPath, final int pTextureX, final int pTextureY, final int pWidth, final int pHeight, final int pTileColumns, final int pTileRows) {
		super(pAssetPath, pTextureX, pTextureY, pWidth, pHeight);
		if (pTileColumns < 1 || pTileRows < 1) {
			throw new IllegalArgumentException("Tile columns and rows must be at least 1: " + pAssetPath);
		}
		this.mTileColumns = pTileColumns;
		this.mTileRows = pTileRows;
	}

	/** Width of one tile; the whole image is getTextureWidth(). */
	@Override
	public float getWidth() {
		return (float) getTextureWidth() / this.mTileColumns;
	}

	/** Height of one tile; the whole image is getTextureHeight(). */
	@Override
	public float getHeight() {
		return (float) getTextureHeight() / this.mTileRows;
	}

	@Override
	public int getTileCount() {
		return this.mTileColumns * this.mTileRows;
	}
}
