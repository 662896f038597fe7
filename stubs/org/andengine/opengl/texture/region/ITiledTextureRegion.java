package org.andengine.opengl.texture.region;

/** Stand-in for AndEngine's ITiledTextureRegion: a region cut into equal tiles; width/height are one tile's. */
public interface ITiledTextureRegion extends ITextureRegion {

	int getTileCount();
}
