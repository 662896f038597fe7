package org.andengine.opengl.texture.atlas.bitmap.source;

/** Stand-in for AndEngine's IBitmapTextureAtlasSource: an image of known size that a builder places in an atlas. */
public interface IBitmapTextureAtlasSource {

	int getTextureWidth();

	int getTextureHeight();

	/** Called by the atlas builder with the source's top-left position in the atlas. */
	void setTexturePosition(int pX, int pY);
}
