package org.andengine.opengl.font;

/** Stand-in for AndEngine's FontManager: an empty placeholder; fonts are not tracked. */
public class FontManager {

	public FontManager() {
	}
}
