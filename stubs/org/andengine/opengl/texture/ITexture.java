/** Stand-in for AndEngine's ITexture: a texture that can be flagged as loaded or unloaded. */
package org.andengine.opengl.texture;

public interface ITexture {

	void load();

	void unload();

	boolean isLoadedToHardware();
}
