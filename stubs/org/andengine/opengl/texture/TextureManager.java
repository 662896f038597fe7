package org.andengine.opengl.texture;

/** Stand-in for AndEngine's TextureManager: loading a texture just flags it as loaded. */
public class TextureManager {

	public TextureManager() {
	}

	public boolean loadTexture(final ITexture pTexture) {
		pTexture.load();
		// Always true here; AndEngine returns false for a texture it already manages.
		return true;
	}
}
