/*
 * Only records regions for the builder to place; unlike AndEngine, build fills no bitmap and load
 * and unload do nothing.
 */
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;
import java.util.List;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;

/** Stand-in for AndEngine's BuildableBitmapTextureAtlas: collects its regions and lets a builder place them. */
public class BuildableBitmapTextureAtlas implements ITexture {

	private final int mWidth;
	private final int mHeight;
	private final List<IBitmapTextureAtlasSource> mSources = new ArrayList<IBitmapTextureAtlasSource>();

	public BuildableBitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	/** Called by BitmapTextureAtlasTextureRegionFactory for each region it creates on this atlas. */
	void addTextureAtlasSource(final IBitmapTextureAtlasSource pSource) {
		this.mSources.add(pSource);
	}

	public BuildableBitmapTextureAtlas build(final ITextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas> pBuilder) throws ITextureAtlasBuilder.TextureAtlasBuilderException {
		pBuilder.build(this.mWidth, this.mHeight, this.mSources);
		return this;
	}

	@Override
	public void load() {
	}

	@Override
	public void unload() {
	}

}
