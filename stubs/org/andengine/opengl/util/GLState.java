package org.andengine.opengl.util;

/** Stand-in for AndEngine's GLState: there is no GL context, so state changes do nothing. */
public class GLState {

	/**
	 * Empty here; AndEngine enables GL dithering.
	 */
	public void enableDither() {
	}
}
