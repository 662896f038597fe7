/** Stand-in for AndEngine's GLState: there is no GL context, so state changes do nothing. */
package org.andengine.opengl.util;

public class GLState {

	public void enableDither() {
	}
}
