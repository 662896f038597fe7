/** Stand-in for AndEngine's TextureManager: loading a texture just flags it as loaded. */
package org.andengine.opengl.texture;

public class TextureManager {

	public TextureManager() {
	}

	public boolean loadTexture(final ITexture pTexture) {
		pTexture.load();
		return true;
	}
}
