package org.andengine.engine.options;

/** Stand-in for AndEngine's TouchOptions: every pointer is handed on, so nothing is kept. */
public class TouchOptions {
	public TouchOptions setNeedsMultiTouch(final boolean pNeedsMultiTouch) {
		return this;
	}
}
