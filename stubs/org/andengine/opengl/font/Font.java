package org.andengine.opengl.font;

/** Stand-in for AndEngine's Font: keeps its asset path and size; no glyphs are rendered. */
public class Font {

	private final String mAssetPath;
	private final float mSize;

	public Font(final String pAssetPath, final float pSize) {
		this.mAssetPath = pAssetPath;
		this.mSize = pSize;
	}

	/**
	 * Does nothing; AndEngine's Font loads its texture here.
	 */
	public void load() {
	}

	public void unload() {
	}

	public float getLineHeight() {
		return this.mSize;
	}

	@Override
	public String toString() {
		return this.mAssetPath;
	}
}
