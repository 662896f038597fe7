/** Stand-in for AndEngine's FontManager: an empty placeholder; fonts are not tracked. */
package org.andengine.opengl.font;

public class FontManager {

	public FontManager() {
	}
}
