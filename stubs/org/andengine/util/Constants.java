package org.andengine.util;

/** Stand-in for AndEngine's Constants: indexes into the float[2] coordinate arrays. */
public final class Constants {
	public static final int VERTEX_INDEX_X = 0;
	public static final int VERTEX_INDEX_Y = 1;

	private Constants() {
	}
}
