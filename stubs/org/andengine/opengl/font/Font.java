package org.andengine.opengl.font;

/** Stand-in for AndEngine's Font: keeps its asset path, size and a loaded flag; no glyphs are rendered. */
public class Font {

	private final String mAssetPath;
	private final float mSize;
	private boolean mLoaded;

	public Font(final String pAssetPath, final float pSize) {
		this.mAssetPath = pAssetPath;
		this.mSize = pSize;
	}

	public void load() {
		this.mLoaded = true;
	}

	public void unload() {
		this.mLoaded = false;
	}

	public boolean isLoaded() {
		return this.mLoaded;
	}

	public float getLineHeight() {
		return this.mSize;
	}

	@Override
	public String toString() {
		return this.mAssetPath;
	}
}
