package org.andengine.opengl.texture;

/** Stand-in for AndEngine's TextureOptions: the named filter options, as plain marker instances. */
public class TextureOptions {

	public static final TextureOptions BILINEAR = new TextureOptions();
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();

	private TextureOptions() {
	}
}
