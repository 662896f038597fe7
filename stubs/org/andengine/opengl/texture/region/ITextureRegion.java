/** Stand-in for AndEngine's ITextureRegion: a region's pixel size and its place in the atlas. */
package org.andengine.opengl.texture.region;

public interface ITextureRegion {

	float getWidth();

	float getHeight();

	float getTextureX();

	float getTextureY();
}
