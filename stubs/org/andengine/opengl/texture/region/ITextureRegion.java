package org.andengine.opengl.texture.region;

/** Stand-in for AndEngine's ITextureRegion: a region's pixel size. */
public interface ITextureRegion {

	float getWidth();

	float getHeight();

}
