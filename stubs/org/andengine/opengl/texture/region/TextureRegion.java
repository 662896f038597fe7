/*
 * Holds only a path, a size and a position; unlike AndEngine's, it has no texture or UV
 * coordinates.
 */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

/** Stand-in for AndEngine's TextureRegion: one image's size and atlas position, named by its asset path. */
public class TextureRegion implements ITextureRegion, IBitmapTextureAtlasSource {

	private final String mAssetPath;
	private final int mWidth;
	private final int mHeight;
	private int mTextureX;
	private int mTextureY;

	public TextureRegion(final String pAssetPath, final int pTextureX, final int pTextureY, final int pWidth, final int pHeight) {
		this.mAssetPath = pAssetPath;
		this.mTextureX = pTextureX;
		this.mTextureY = pTextureY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	@Override
	public float getWidth() {
		return this.mWidth;
	}

	@Override
	public float getHeight() {
		return this.mHeight;
	}

	@Override
	public int getTextureWidth() {
		return this.mWidth;
	}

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
