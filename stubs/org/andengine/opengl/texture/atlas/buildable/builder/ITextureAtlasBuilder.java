package org.andengine.opengl.texture.atlas.buildable.builder;

import java.util.List;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

/** Stand-in for AndEngine's ITextureAtlasBuilder: places a list of sources inside an atlas of given size. */
public interface ITextureAtlasBuilder<S extends IBitmapTextureAtlasSource, T> {

	/** Sets the position of every source, or throws when they can't all fit. */
	void build(int pAtlasWidth, int pAtlasHeight, List<S> pSources) throws TextureAtlasBuilderException;

	public static class TextureAtlasBuilderException extends Exception {

		private static final long serialVersionUID = 1L;

		public TextureAtlasBuilderException(final String pMessage) {
			super(pMessage);
		}
	}
}
